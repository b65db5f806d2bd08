/*
 * Runs a two-mode war panel for one selected nation, with Back to the parent DiplomacyScreen. The
 * mode toggle flips peaceMode and calls m_232761_, so m_7856_ builds either a scrollable
 * casus-belli list with Declare, White Peace and Surrender buttons, or a scrollable peace-term
 * list with an Impose Term button. Clicking a list row stores it in selectedCb or selectedTerm and
 * calls m_232761_ again, so the "> " marker moves. Action buttons read the selected field when
 * pressed and send a DiplomacyWarActionPacket or a DiplomacyPeacePacket. The fields persist across
 * these rebuilds, while the wheel handler moves only the list for the current mode.
 */
package com.obbelix.rexcruits.client.diplomacy;

import com.obbelix.rexcruits.diplomacy.PeaceDealService;
import com.obbelix.rexcruits.diplomacy.WarRegistry;
import com.obbelix.rexcruits.network.DiplomacyPeacePacket;
import com.obbelix.rexcruits.network.DiplomacyWarActionPacket;
import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * War actions: declare with a casus belli, white peace, surrender, or, in peace
 * mode, impose a selected peace term.
 */
public class WarsScreen extends Screen {

    private static final ResourceLocation CALCITE = new ResourceLocation("minecraft", "textures/block/calcite.png");
    private static final int GOLD = 0xFFC9A227;
    private static final int TEXT = 0xFF1A1A1A;
    private static final int MUTED = 0xFF3A3A3A;

    private final DiplomacyScreen parent;
    private final OpenDiplomacyScreenPacket.DiplomacyScreenData data;
    private final int selectedIndex;
    /**
     * Starts at CONQUER_CLAIM and is sent with every war action, including white peace and
     * surrender, not only with declare.
     */
    private WarRegistry.CasusBelli selectedCb = WarRegistry.CasusBelli.CONQUER_CLAIM;
    private PeaceDealService.Term selectedTerm = PeaceDealService.Term.WHITE_PEACE;
    /**
     * Each list keeps its own scroll offset, so switching modes and back restores where each list
     * was left.
     */
    private int cbScroll = 0;
    private int termScroll = 0;
    private boolean peaceMode = false;

    public WarsScreen(DiplomacyScreen parent, OpenDiplomacyScreenPacket.DiplomacyScreenData data, int selectedIndex) {
        super(RexcruitsLang.t("ui.wars"));
        this.parent = parent;
        this.data = data;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void m_7856_() {
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.58), 320, 400);
        int h = Mth.m_14045_((int)(this.f_96544_ * 0.82), 260, 320);
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        String targetId = data.ids.get(selectedIndex);

        // The label is fixed when m_7856_ runs, so it reflects the new mode only because the
        // handler calls m_232761_ after flipping.
        this.m_142416_(Button.m_253074_(Component.m_237113_(peaceMode ? "Mode: Peace Terms" : "Mode: Declare War"),
                b -> {
                    peaceMode = !peaceMode;
                    this.m_232761_();
                }).m_252987_(x + 16, y + 42, w - 32, 18).m_253136_());

        int listTop = y + 68;
        int listBottom = y + h - 64;
        int rowH = 18;
        // The list area is h-132 pixels. With h in 260..320 that gives 7 to 10 rows of 18 pixels,
        // so the floor of 3 is never reached.
        int visible = Math.max(3, (listBottom - listTop) / rowH);

        if (!peaceMode) {
            WarRegistry.CasusBelli[] cbs = WarRegistry.CasusBelli.values();
            int maxScroll = Math.max(0, cbs.length - visible);
            // Brings a scroll value pushed out of range by m_6050_ back within 0..(count -
            // visible). For example, 12 constants and 7 visible rows allow offsets 0 to 5.
            cbScroll = Mth.m_14045_(cbScroll, 0, maxScroll);
            for (int i = 0; i < visible && cbScroll + i < cbs.length; i++) {
                int idx = cbScroll + i;
                WarRegistry.CasusBelli cb = cbs[idx];
                // A constant such as CONQUER_CLAIM is shown as "CONQUER CLAIM", prefixed with "> "
                // when it is the current selection so the marked row matches the value that will
                // be sent.
                String label = (cb == selectedCb ? "> " : "  ") + cb.name().replace('_', ' ');
                this.m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {
                    // Reads the array through the captured per-row idx, so the row picks the
                    // constant it displays even after scrolling.
                    selectedCb = cbs[idx];
                    this.m_232761_();
                }).m_252987_(x + 16, listTop + i * rowH, w - 32, 16).m_253136_());
            }
        } else {
            PeaceDealService.Term[] terms = PeaceDealService.Term.values();
            int maxScroll = Math.max(0, terms.length - visible);
            termScroll = Mth.m_14045_(termScroll, 0, maxScroll);
            for (int i = 0; i < visible && termScroll + i < terms.length; i++) {
                int idx = termScroll + i;
                PeaceDealService.Term term = terms[idx];
                String label = (term == selectedTerm ? "> " : "  ") + term.name().replace('_', ' ');
                this.m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {
                    selectedTerm = terms[idx];
                    this.m_232761_();
                }).m_252987_(x + 16, listTop + i * rowH, w - 32, 16).m_253136_());
            }
        }

        int bot = y + h - 56;
        // Three buttons share the width with 6-pixel gaps. For example, w=320 gives bw=90 at x+12,
        // x+108 and x+204.
        int bw = (w - 48) / 3;
        if (!peaceMode) {
            // The lambda reads selectedCb when pressed, not when built, so it always sends the
            // currently marked casus belli.
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.declare"), b ->
                    RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyWarActionPacket(
                            DiplomacyWarActionPacket.Action.DECLARE, targetId, selectedCb)))
                    .m_252987_(x + 12, bot, bw, 20).m_253136_());
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.white_peace"), b ->
                    RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyWarActionPacket(
                            DiplomacyWarActionPacket.Action.WHITE_PEACE, targetId, selectedCb)))
                    .m_252987_(x + 18 + bw, bot, bw, 20).m_253136_());
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.surrender"), b ->
                    RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyWarActionPacket(
                            DiplomacyWarActionPacket.Action.SURRENDER, targetId, selectedCb)))
                    .m_252987_(x + 24 + bw * 2, bot, bw, 20).m_253136_());
        } else {
            // Sends the current selectedTerm, which defaults to WHITE_PEACE until the player picks
            // another row.
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.impose_term"), b ->
                    RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyPeacePacket(targetId, selectedTerm)))
                    .m_252987_(x + 16, bot, w - 32, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(x + w / 2 - 40, y + h - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        // Must match the rectangle in m_7856_ so the drawn panel sits behind the buttons placed
        // there.
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.58), 320, 400);
        int h = Mth.m_14045_((int)(this.f_96544_ * 0.82), 260, 320);
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        blitCalcite(g, x, y, w, h);
        g.m_280509_(x, y, x + w, y + 3, GOLD);
        g.m_280509_(x, y + h - 3, x + w, y + h, GOLD);
        g.m_280509_(x, y, x + 3, y + h, GOLD);
        g.m_280509_(x + w - 3, y, x + w, y + h, GOLD);
        g.m_280056_(this.f_96547_, "Wars", x + w / 2 - this.f_96547_.m_92895_("Wars") / 2, y + 10, TEXT, false);
        g.m_280056_(this.f_96547_, "Target: " + data.names.get(selectedIndex), x + 16, y + 28, TEXT, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the list for the active mode moves, one row per wheel event. A positive delta
        // scrolls up, and the range is enforced only by the clamps in m_7856_.
        if (peaceMode) termScroll += delta > 0 ? -1 : 1;
        else cbScroll += delta > 0 ? -1 : 1;
        this.m_232761_();
        return true;
    }

    /**
     * Tiles the texture in 16-pixel squares, and the final column and row are cut to whatever
     * width or height remains.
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
