/*
 * Shows a paged guide built from translated title and body keys, one section at a time, inside a
 * centred panel that shrinks with the window. The layout pass sizes the panel, adds Prev, Close
 * and Next buttons and wraps the current section. rewrap fills the wrapped lines and the visible
 * line count and clamps the scroll; drawing and wheel handling read those fields. Changing section
 * resets the scroll and rewraps.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class RexcruitsGuidebookScreen extends Screen {
    // Panel size caps — scale down on small resolutions so prev/close/next
    // never clip off-screen.
    private static final int PANEL_W_MAX = 340;
    private static final int PANEL_H_MAX = 240;
    private static final int PANEL_W_MIN = 200;
    private static final int PANEL_H_MIN = 140;
    /**
     * Inset of the body text from each side, so the text width is panelW - 32.
     */
    private static final int PAD = 16;
    private static final int LINE_H = 12;
    /**
     * Title band: title at top + 5, section counter at top + 17, divider at top + 32.
     */
    private static final int TITLE_H = 36;
    private static final int FOOTER_H = 18;

    /**
     * Set only in the layout pass, and rewrap and drawing depend on them.
     */
    private int panelW;
    private int panelH;

    /**
     * Zero-based index into sections; the buttons keep it between 0 and size - 1.
     */
    private int section = 0;
    /**
     * Index of the first visible wrapped line, kept between 0 and maxScroll().
     */
    private int scroll = 0;

    /**
     * Built once per screen object, each title and body already turned into plain text.
     */
    private final List<Section> sections = Sections.all();
    private List<FormattedCharSequence> wrapped = List.of();
    private int visibleLines;

    public RexcruitsGuidebookScreen() {
        super(RexcruitsLang.t("ui.rexcruits_guidebook"));
    }

    @Override
    protected void m_7856_() {
        // Clamped to 200..340: a value of 300 gives 276, while 200 gives 176 and is raised to 200,
        // wider than the 176 the formula allows.
        panelW = Math.max(PANEL_W_MIN, Math.min(PANEL_W_MAX, this.f_96543_ - 24));
        panelH = Math.max(PANEL_H_MIN, Math.min(PANEL_H_MAX, this.f_96544_ - 48));
        int left = (this.f_96543_ - panelW) / 2;
        int top = (this.f_96544_ - panelH) / 2;
        int btnY = top + panelH + 6;

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.prev"), b -> {
            // Clamped, so Prev on the first section stays there but still resets the scroll and
            // rewraps.
            section = Math.max(0, section - 1);
            scroll = 0;
            rewrap();
        }).m_252987_(left, btnY, 70, 20).m_253136_());

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"), b -> this.m_7379_())
                .m_252987_(left + panelW / 2 - 40, btnY, 80, 20).m_253136_());

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.next"), b -> {
            // Clamped at the last section in the same way.
            section = Math.min(sections.size() - 1, section + 1);
            scroll = 0;
            rewrap();
        }).m_252987_(left + panelW - 70, btnY, 70, 20).m_253136_());

        // Wrapping uses the panel size just computed, and rewrap's clamp pulls the scroll back if
        // fewer lines now exist.
        rewrap();
    }

    private void rewrap() {
        Section s = sections.get(section);
        int textWidth = panelW - (PAD * 2);
        wrapped = this.f_96547_.m_92923_(Component.m_237113_(s.body), textWidth);
        // Body height leaves out the title band, footer and 8 pixels: a 240 panel leaves 178,
        // which is 14 lines of 12.
        int bodyH = panelH - TITLE_H - FOOTER_H - 8;
        // At least one line, so even a tiny panel scrolls line by line.
        visibleLines = Math.max(1, bodyH / LINE_H);
        // Needed after rewrapping, because a wider panel or a shorter section can have fewer lines
        // than the old offset.
        scroll = Math.min(scroll, maxScroll());
    }

    private int maxScroll() {
        // Zero when everything fits; 30 wrapped lines with 14 visible give 16.
        return Math.max(0, wrapped.size() - visibleLines);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Nothing is drawn until both fields are set.
        if (this.f_96541_ == null) return;
        if (this.f_96547_ == null) return;
        this.m_280273_(g);

        int left = (this.f_96543_ - panelW) / 2;
        int top = (this.f_96544_ - panelH) / 2;
        // Three nested fills give a two-tone frame, 4 and 2 pixels wide, around the light panel.
        g.m_280509_(left - 4, top - 4, left + panelW + 4, top + panelH + 4, 0xFF1A3A5C);
        g.m_280509_(left - 2, top - 2, left + panelW + 2, top + panelH + 2, 0xFF2E5A8A);
        g.m_280509_(left, top, left + panelW, top + panelH, 0xFFF0F4FA);

        Section s = sections.get(section);
        drawScaledCentered(g, s.title, top + 5, 1.15f, 0xFF000000);
        drawScaledCentered(g, "Section " + (section + 1) + " of " + sections.size(), top + 17, 1.0f, 0xFF333333);

        g.m_280509_(left + PAD, top + TITLE_H - 4, left + panelW - PAD, top + TITLE_H - 3, 0xFFAAAAAA);

        int bodyTop = top + TITLE_H;
        int bodyBottom = top + panelH - FOOTER_H;
        g.m_280588_(left + PAD - 2, bodyTop, left + panelW - PAD + 2, bodyBottom);
        // Each scroll step raises the text 12 pixels, so with scroll 3 the fourth line lands at
        // bodyTop + 4.
        int y = bodyTop + 4 - scroll * LINE_H;
        for (FormattedCharSequence line : wrapped) {
            // Only lines overlapping bodyTop..bodyBottom are drawn, but y still advances for every
            // line.
            if (y + LINE_H > bodyTop && y < bodyBottom) {
                g.m_280649_(this.f_96547_, line, left + PAD, y, 0xFF000000, false);
            }
            y += LINE_H;
        }
        g.m_280618_();

        // ▲ shows once scrolled down and ▼ until the last line is visible; a section that fits
        // shows the end marker instead.
        String foot = maxScroll() > 0
                ? ((scroll > 0 ? "▲ " : "  ") + "Scroll for more" + (scroll < maxScroll() ? " ▼" : "  "))
                : "— End of section —";
        drawScaledCentered(g, foot, top + panelH - 13, 1.1f, 0xFF333333);

        super.m_88315_(g, mouseX, mouseY, partial);
    }

    private void drawScaledCentered(GuiGraphics g, String text, int y, float scale, int color) {
        int width = this.f_96547_.m_92895_(text);
        g.m_280168_().m_85836_();
        // Moving to the screen middle before scaling, then drawing at minus half the unscaled
        // width, keeps the text centred at any scale.
        g.m_280168_().m_252880_(this.f_96543_ / 2f, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.drawString(this.f_96547_, text, -width / 2f, 0, color, false);
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // One line per wheel step whatever the size of delta; the event is always consumed, so the
        // superclass never sees it.
        if (delta > 0) {
            scroll = Math.max(0, scroll - 1);
        } else if (delta < 0) {
            scroll = Math.min(maxScroll(), scroll + 1);
        }
        return true;
    }

    @Override
    public boolean m_7043_() { return false; }

    private record Section(String title, String body) {
        /**
         * Both keys are resolved to strings here, so the record holds text, not keys.
         */
        static Section lang(String titleKey, String bodyKey) {
            return new Section(
                    Component.m_237115_(titleKey).getString(),
                    Component.m_237115_(bodyKey).getString()
            );
        }
    }

    private static final class Sections {
        /**
         * The list order is the page order and the numbering shown as "Section N of M".
         */
        static List<Section> all() {
            List<Section> s = new ArrayList<>();
            s.add(Section.lang("rexcruits.guide.01_getting_started.title", "rexcruits.guide.01_getting_started.body"));
            s.add(Section.lang("rexcruits.guide.02_table_of_contents.title", "rexcruits.guide.02_table_of_contents.body"));
            s.add(Section.lang("rexcruits.guide.03_welcome.title", "rexcruits.guide.03_welcome.body"));
            s.add(Section.lang("rexcruits.guide.04_economy_tax.title", "rexcruits.guide.04_economy_tax.body"));
            s.add(Section.lang("rexcruits.guide.05_government_overview.title", "rexcruits.guide.05_government_overview.body"));
            s.add(Section.lang("rexcruits.guide.06_economic_traits.title", "rexcruits.guide.06_economic_traits.body"));
            s.add(Section.lang("rexcruits.guide.07_social_traits.title", "rexcruits.guide.07_social_traits.body"));
            s.add(Section.lang("rexcruits.guide.08_foreign_traits.title", "rexcruits.guide.08_foreign_traits.body"));
            s.add(Section.lang("rexcruits.guide.09_instability_corruption.title", "rexcruits.guide.09_instability_corruption.body"));
            s.add(Section.lang("rexcruits.guide.10_faction_prestige.title", "rexcruits.guide.10_faction_prestige.body"));
            s.add(Section.lang("rexcruits.guide.11_assassination.title", "rexcruits.guide.11_assassination.body"));
            s.add(Section.lang("rexcruits.guide.12_territory_specialization.title", "rexcruits.guide.12_territory_specialization.body"));
            s.add(Section.lang("rexcruits.guide.13_building_cores_overview.title", "rexcruits.guide.13_building_cores_overview.body"));
            s.add(Section.lang("rexcruits.guide.14_armory.title", "rexcruits.guide.14_armory.body"));
            s.add(Section.lang("rexcruits.guide.15_barracks.title", "rexcruits.guide.15_barracks.body"));
            s.add(Section.lang("rexcruits.guide.16_mill.title", "rexcruits.guide.16_mill.body"));
            s.add(Section.lang("rexcruits.guide.17_processor.title", "rexcruits.guide.17_processor.body"));
            s.add(Section.lang("rexcruits.guide.18_sawmill.title", "rexcruits.guide.18_sawmill.body"));
            s.add(Section.lang("rexcruits.guide.19_town_hall.title", "rexcruits.guide.19_town_hall.body"));
            s.add(Section.lang("rexcruits.guide.20_bank_vault.title", "rexcruits.guide.20_bank_vault.body"));
            s.add(Section.lang("rexcruits.guide.21_urban_settlements.title", "rexcruits.guide.21_urban_settlements.body"));
            s.add(Section.lang("rexcruits.guide.22_warehouse.title", "rexcruits.guide.22_warehouse.body"));
            s.add(Section.lang("rexcruits.guide.23_structure_rules.title", "rexcruits.guide.23_structure_rules.body"));
            s.add(Section.lang("rexcruits.guide.24_fortifications.title", "rexcruits.guide.24_fortifications.body"));
            s.add(Section.lang("rexcruits.guide.25_guard_units.title", "rexcruits.guide.25_guard_units.body"));
            s.add(Section.lang("rexcruits.guide.26_diplomacy_war.title", "rexcruits.guide.26_diplomacy_war.body"));
            s.add(Section.lang("rexcruits.guide.27_admin_information.title", "rexcruits.guide.27_admin_information.body"));
            return s;
        }
    }
}
