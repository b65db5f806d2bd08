/*
 * Shows a centred panel of pact buttons for one selected nation, plus a Back button that returns
 * to the parent DiplomacyScreen. The pact-mask bits in the screen data decide which rows of
 * ACTIONS appear (visibleActions). m_7856_ builds buttons for the rows in the current scroll
 * window, and each button sends a DiplomacyPactActionPacket with its action and the target id. The
 * mouse-wheel handler changes scroll and calls m_232761_. m_7856_ and m_88315_ each compute the
 * same panel rectangle, so the buttons line up with the drawn background only while the two
 * formulas stay identical.
 */
package com.obbelix.rexcruits.client.diplomacy;

import com.obbelix.rexcruits.network.DiplomacyPactActionPacket;
import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Lists the pact actions (form and break) that apply to the current pact mask
 * with the selected nation, as a scrollable column of buttons.
 */
public class PactsScreen extends Screen {

    /**
     * The texture is tiled across the panel by blitCalcite, and the colour constants are ARGB with
     * a full-alpha top byte.
     */
    private static final ResourceLocation CALCITE = new ResourceLocation("minecraft", "textures/block/calcite.png");
    private static final int GOLD = 0xFFC9A227;
    private static final int TEXT = 0xFF1A1A1A;
    private static final int MUTED = 0xFF3A3A3A;

    private final DiplomacyScreen parent;
    private final OpenDiplomacyScreenPacket.DiplomacyScreenData data;
    private final int selectedIndex;
    /**
     * Index into the filtered action list of the first button row. m_6050_ changes it and the
     * clamp in m_7856_ keeps it in range.
     */
    private int scroll = 0;

    /**
     * Each row is {button label, action name}. The second column is passed to
     * DiplomacyPactActionPacket.Action.valueOf, so it must match an enum constant exactly or
     * building the screen throws IllegalArgumentException.
     */
    private static final String[][] ACTIONS = {
            {"Form NAP", "FORM_NAP"},
            {"Form Alliance", "FORM_ALLIANCE"},
            {"Form Defense Pact", "FORM_DEFENSE"},
            {"Form Economic Bloc", "FORM_ECONOMIC"},
            {"Form Hegemony (you = overlord)", "FORM_HEGEMONY"},
            {"Start Coalition vs them", "FORM_COALITION"},
            {"Join Coalition vs them", "JOIN_COALITION"},
            {"Break NAP", "BREAK_NAP"},
            {"Break Alliance", "BREAK_ALLIANCE"},
            {"Break Defense Pact", "BREAK_DEFENSE"},
            {"Leave Economic Bloc", "BREAK_ECONOMIC"},
            {"Break / Leave Hegemony", "BREAK_HEGEMONY"},
            {"Leave Coalition", "LEAVE_COALITION"}
    };

    public PactsScreen(DiplomacyScreen parent, OpenDiplomacyScreenPacket.DiplomacyScreenData data, int selectedIndex) {
        super(RexcruitsLang.t("ui.pacts"));
        this.parent = parent;
        this.data = data;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void m_7856_() {
        // Width is 58% of the screen, bounded to 300..400, and height is 85%, bounded to 260..340.
        // For example, a 640x360 screen gives w=371 and h=306, placed at x=134, y=27.
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.58), 300, 400);
        int h = Mth.m_14045_((int)(this.f_96544_ * 0.85), 260, 340);
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        // Taken once here and captured by every button handler, so each packet names the nation
        // that was selected when the screen was built.
        String targetId = data.ids.get(selectedIndex);
        List<String[]> shown = visibleActions();

        int rowH = 22;
        int top = y + 70;
        // Row count for the window is (h-100)/22. With h in 260..340 this gives 7 to 10 rows, so
        // the floor of 4 is never reached.
        int visible = Math.max(4, (h - 100) / rowH);
        int maxScroll = Math.max(0, shown.size() - visible);
        // The filtered list always has 7 entries, or 8 when bit 64 is set, so maxScroll is at most
        // 1. For example, h=260 gives 7 visible rows, and with 8 actions maxScroll is 1.
        scroll = Mth.m_14045_(scroll, 0, maxScroll);

        // Stops at whichever comes first, the window size or the end of the list, so a short list
        // leaves empty rows instead of indexing past its end.
        for (int i = 0; i < visible && scroll + i < shown.size(); i++) {
            int idx = scroll + i;
            String label = shown.get(idx)[0];
            DiplomacyPactActionPacket.Action act = DiplomacyPactActionPacket.Action.valueOf(shown.get(idx)[1]);
            this.m_142416_(Button.m_253074_(Component.m_237113_(label),
                    b -> RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyPactActionPacket(act, targetId)))
                    .m_252987_(x + 16, top + i * rowH, w - 32, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(x + w / 2 - 40, y + h - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.58), 300, 400);
        int h = Mth.m_14045_((int)(this.f_96544_ * 0.85), 260, 340);
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        blitCalcite(g, x, y, w, h);
        g.m_280509_(x, y, x + w, y + 3, GOLD);
        g.m_280509_(x, y + h - 3, x + w, y + h, GOLD);
        g.m_280509_(x, y, x + 3, y + h, GOLD);
        g.m_280509_(x + w - 3, y, x + w, y + h, GOLD);
        // The title is centred by subtracting half its measured width from the panel's midline.
        g.m_280056_(this.f_96547_, "Pacts", x + w / 2 - this.f_96547_.m_92895_("Pacts") / 2, y + 10, TEXT, false);
        g.m_280056_(this.f_96547_, "With: " + data.names.get(selectedIndex), x + 16, y + 28, TEXT, false);
        g.m_280056_(this.f_96547_, "Scroll for all pact types. Isolationist blocked.", x + 16, y + 42, MUTED, false);
        g.m_280056_(this.f_96547_, "Yours: " + data.opinionsOurs.get(selectedIndex)
                + "  Theirs: " + data.opinionsTheirs.get(selectedIndex), x + 16, y + 54, MUTED, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each wheel event moves exactly one row whatever the magnitude of delta, and a positive
        // delta scrolls up. The value can go past its range here until the clamp in m_7856_ runs.
        scroll += delta > 0 ? -1 : 1;
        this.m_232761_();
        return true;
    }

    /**
     * Filters ACTIONS against the mask for the selected nation. Bits 1, 2, 4 and 8 each show
     * either the form row (bit clear) or the break row (bit set). Bits 16 and 32 together control
     * hegemony, and bit 64 controls leaving a coalition. For example, mask 5 hides FORM_NAP and
     * FORM_DEFENSE but shows BREAK_NAP and BREAK_DEFENSE.
     */
    private List<String[]> visibleActions() {
        int mask = 0;
        // A missing list or an out-of-range index leaves mask at 0, so only the form rows and the
        // two coalition rows appear.
        if (data.pactMasks != null && selectedIndex >= 0 && selectedIndex < data.pactMasks.size()) {
            mask = data.pactMasks.get(selectedIndex);
        }
        List<String[]> out = new ArrayList<>();
        for (String[] row : ACTIONS) {
            String act = row[1];
            boolean keep;
            switch (act) {
                case "FORM_NAP": keep = (mask & 1) == 0; break;
                case "FORM_ALLIANCE": keep = (mask & 2) == 0; break;
                case "FORM_DEFENSE": keep = (mask & 4) == 0; break;
                case "FORM_ECONOMIC": keep = (mask & 8) == 0; break;
                // Either hegemony bit hides the form row and shows the break row, so exactly one
                // of the two appears for any mask.
                case "FORM_HEGEMONY": keep = (mask & 16) == 0 && (mask & 32) == 0; break;
                case "BREAK_NAP": keep = (mask & 1) != 0; break;
                case "BREAK_ALLIANCE": keep = (mask & 2) != 0; break;
                case "BREAK_DEFENSE": keep = (mask & 4) != 0; break;
                case "BREAK_ECONOMIC": keep = (mask & 8) != 0; break;
                case "BREAK_HEGEMONY": keep = (mask & 16) != 0 || (mask & 32) != 0; break;
                case "LEAVE_COALITION": keep = (mask & 64) != 0; break;
                // FORM_COALITION and JOIN_COALITION have no case and reach this default, so they
                // are listed for every mask.
                default: keep = true; break;
            }
            if (keep) out.add(row);
        }
        return out;
    }

    /**
     * Draws the texture in 16-pixel tiles from the top-left, clipping the last column and row. For
     * example, w=371 ends with a tile 3 pixels wide at px=368.
     */
    private static void blitCalcite(GuiGraphics g, int x, int y, int w, int h) {
        int tile = 16;
        for (int py = 0; py < h; py += tile) {
            for (int px = 0; px < w; px += tile) {
                int dw = Math.min(tile, w - px);
                int dh = Math.min(tile, h - py);
                g.m_280163_(CALCITE, x + px, y + py, 0.0F, 0.0F, dw, dh, tile, tile);
            }
        }
    }

    @Override public boolean m_7043_() { return false; }
}
