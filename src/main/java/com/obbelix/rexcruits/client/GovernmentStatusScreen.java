/*
 * Displays a read-only, scrollable list of government effect lines under a heading and the
 * government title, each tinted green or red by the matching entry in buffFlags. m_7856_ computes
 * the scrolled top edge and shares it with the draw method through topY, then places a single back
 * button. A scroll that actually moves the offset calls m_169413_ and re-runs m_7856_, so the text
 * and the button both follow the new position.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public class GovernmentStatusScreen extends Screen {
    private final String governmentTitle;
    private final List<String> lines;
    private final List<Boolean> buffFlags; // true = buff (green), false = debuff (red)
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    private int topY;

    public GovernmentStatusScreen(String governmentTitle, List<String> lines, List<Boolean> buffFlags) {
        super(RexcruitsLang.t("ui.government_status"));
        this.governmentTitle = governmentTitle;
        this.lines = new ArrayList<>(lines);
        this.buffFlags = new ArrayList<>(buffFlags);
    }

    @Override
    protected void m_7856_() {
        // Estimated height is 50 for the headings and padding, 14 per line and 40 for the button;
        // five lines give 160.
        int contentH = 50 + lines.size() * 14 + 40;
        scroll.configure(contentH, this.f_96544_);
        // Centers the block when it fits and never starts above 10; with a view height of 240 and
        // content of 160, topY is 40 before scrolling.
        topY = Math.max(10, (this.f_96544_ - contentH) / 2) - scroll.offset();
        if (contentH > this.f_96544_ - 20) topY = 10 - scroll.offset();
        int y = topY + 30 + lines.size() * 14 + 16;
        // The min keeps the button at least 30 above the bottom edge even when the list runs past
        // it.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), btn -> this.m_7379_())
                .m_252987_(this.f_96543_ / 2 - 40, Math.min(y, this.f_96544_ - 30), 80, 20).m_253136_());
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (scroll.onMouseScrolled(delta)) { this.m_169413_(); m_7856_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        int y = topY;

        graphics.m_280137_(this.f_96547_, "Live Government Effects", cx, y, 0xFFFFD700);
        y += 14;
        graphics.m_280137_(this.f_96547_, governmentTitle, cx, y, 0xFFAAAAAA);
        y += 18;

        for (int i = 0; i < lines.size(); i++) {
            // A missing flag counts as a debuff, so any lines beyond the end of buffFlags draw red
            // with a "- " prefix.
            boolean buff = i < buffFlags.size() && buffFlags.get(i);
            int color = buff ? 0xFF55FF55 : 0xFFFF5555;
            String prefix = buff ? "+ " : "- ";
            // Lines that already start with +, - or ~ keep the flag's color but get no added
            // prefix.
            if (lines.get(i).startsWith("+") || lines.get(i).startsWith("-") || lines.get(i).startsWith("~")) {
                prefix = "";
            }
            graphics.m_280137_(this.f_96547_, prefix + lines.get(i), cx, y, color);
            y += 14;
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) graphics.m_280137_(this.f_96547_, "Scroll for more", cx, this.f_96544_ - 12, 0xFF888888);
    }
}
