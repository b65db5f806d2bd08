/*
 * A fixed-height panel for one selected nation: it shows both opinion values and offers insult,
 * denounce, gift and support-rebels buttons, plus Back to the parent DiplomacyScreen. m_7856_
 * builds an edit box and the buttons, and each button sends one packet naming the target id. Gift
 * goes through DiplomacyPactActionPacket, while the other three actions use
 * DiplomacyRelationActionPacket. m_88315_ repeats the panel geometry from m_7856_ and draws the
 * background and labels before the widgets.
 */
package com.obbelix.rexcruits.client.diplomacy;

import com.obbelix.rexcruits.network.DiplomacyPactActionPacket;
import com.obbelix.rexcruits.network.DiplomacyRelationActionPacket;
import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Both opinions + relations actions: insult, denounce, gift, support rebels.
 */
public class RelationsScreen extends Screen {

    private static final ResourceLocation CALCITE = new ResourceLocation("minecraft", "textures/block/calcite.png");
    private static final int GOLD = 0xFFC9A227;
    private static final int TEXT = 0xFF1A1A1A;
    private static final int MUTED = 0xFF3A3A3A;

    private final DiplomacyScreen parent;
    private final OpenDiplomacyScreenPacket.DiplomacyScreenData data;
    private final int selectedIndex;
    /**
     * Kept as a field so the insult button's handler can read its text at press time, not when the
     * screen is built.
     */
    private EditBox insultBox;

    public RelationsScreen(DiplomacyScreen parent, OpenDiplomacyScreenPacket.DiplomacyScreenData data, int selectedIndex) {
        super(RexcruitsLang.t("ui.relations"));
        this.parent = parent;
        this.data = data;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void m_7856_() {
        // Width is 55% of the screen bounded to 280..380, while height is fixed at 258. For
        // example, a 640-wide screen gives w=352, x=144.
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.55), 280, 380);
        int h = 258;
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        // Captured by every handler below, so all four actions target the nation selected when the
        // screen was built.
        String targetId = data.ids.get(selectedIndex);

        // Placed at y+88, under the "Insult Message:" label that m_88315_ draws at y+76.
        insultBox = new EditBox(this.f_96547_, x + 16, y + 88, w - 32, 18, RexcruitsLang.t("ui.insult"));
        insultBox.m_94199_(120);
        insultBox.m_257771_(RexcruitsLang.t("ui.type_your_insult"));
        this.m_142416_(insultBox);

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.send_insult_pay"), b -> {
            // A null value is treated as empty and the text is trimmed, so input of only spaces
            // sends nothing. Otherwise the trimmed text travels as the packet's message.
            String msg = insultBox.m_94155_() == null ? "" : insultBox.m_94155_().trim();
            if (msg.isEmpty()) return;
            RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyRelationActionPacket(
                    DiplomacyRelationActionPacket.Action.INSULT, targetId, msg));
        }).m_252987_(x + 16, y + 112, w - 32, 20).m_253136_());

        // Denounce and support-rebels have no message of their own and pass an empty string in the
        // message slot.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.denounce"), b ->
                RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyRelationActionPacket(
                        DiplomacyRelationActionPacket.Action.DENOUNCE, targetId, "")))
                .m_252987_(x + 16, y + 136, w - 32, 20).m_253136_());

        // Gift uses the pact packet's GIFT action, which takes no message, unlike the relation
        // actions around it.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.send_gift_pay_cooldown"), b ->
                RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyPactActionPacket(
                        DiplomacyPactActionPacket.Action.GIFT, targetId)))
                .m_252987_(x + 16, y + 160, w - 32, 20).m_253136_());

        // The action rows sit 24 pixels apart, at y+112, y+136, y+160 and y+184, each 20 pixels
        // tall.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.support_rebels"), b ->
                RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyRelationActionPacket(
                        DiplomacyRelationActionPacket.Action.SUPPORT_REBELS, targetId, "")))
                .m_252987_(x + 16, y + 184, w - 32, 20).m_253136_());

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(x + w / 2 - 40, y + h - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        // Must stay equal to the geometry in m_7856_, or the drawn panel and the widgets drift
        // apart.
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.55), 280, 380);
        int h = 258;
        int x = (this.f_96543_ - w) / 2;
        int y = (this.f_96544_ - h) / 2;
        blitCalcite(g, x, y, w, h);
        g.m_280509_(x, y, x + w, y + 3, GOLD);
        g.m_280509_(x, y + h - 3, x + w, y + h, GOLD);
        g.m_280509_(x, y, x + 3, y + h, GOLD);
        g.m_280509_(x + w - 3, y, x + w, y + h, GOLD);
        g.m_280056_(this.f_96547_, "Relations", x + w / 2 - this.f_96547_.m_92895_("Relations") / 2, y + 10, TEXT, false);
        g.m_280056_(this.f_96547_, "Target: " + data.names.get(selectedIndex), x + 16, y + 28, TEXT, false);
        // The two opinion lines read the same selectedIndex from separate lists, so the lists must
        // be index-aligned with names and ids.
        g.m_280056_(this.f_96547_, "Your Opinion of Them: " + data.opinionsOurs.get(selectedIndex),
                x + 16, y + 42, MUTED, false);
        g.m_280056_(this.f_96547_, "Their Opinion of You: " + data.opinionsTheirs.get(selectedIndex),
                x + 16, y + 54, MUTED, false);
        g.m_280056_(this.f_96547_, "Insult Message:", x + 16, y + 76, MUTED, false);
        // Called last, so the edit box and buttons draw over the tiled background and labels.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Tiles the texture in 16-pixel squares and clips the final column and row to the panel edge.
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
