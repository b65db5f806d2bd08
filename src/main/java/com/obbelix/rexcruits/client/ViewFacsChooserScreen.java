/*
 * A small centred panel with three stacked buttons. The first opens the diplomacy team list, the
 * second asks the server for the invite player list, and the third goes back to the parent screen.
 * Init and render each compute the same panel geometry on their own, so the buttons only line up
 * with the drawn panel while both use the same sizes. Render fills the panel, frames it with gold,
 * and draws a scaled title before the widgets.
 */
package com.obbelix.rexcruits.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbelix.rexcruits.network.OpenInvitePlayerListPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.client.gui.diplomacy.DiplomacyTeamListScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

/** Compact picker for opening the faction list or inviting a player. */
public class ViewFacsChooserScreen extends Screen {

    /**
     * Colours are ARGB with full alpha.
     */
    private static final int GOLD = 0xFFC9A227;
    private static final int PANEL = 0xFFD8C9A0;
    private static final int TEXT = 0xFF1A1A1A;

    private final Screen parent;

    public ViewFacsChooserScreen(Screen parent) {
        super(RexcruitsLang.t("ui.view_factions"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int panelW = 260;
        int panelH = 150;
        int panelX = (this.f_96543_ - panelW) / 2;
        // The panel sits 90 px above the vertical centre but never closer than 20 px to the top.
        // For example, at a height of 240: 120-90 = 30, so the buttons start at 30+48 = 78 and
        // stack every 28 px.
        int panelY = Math.max(20, this.f_96544_ / 2 - 90);
        int btnW = 200;
        int btnX = panelX + (panelW - btnW) / 2;
        int btnY = panelY + 48;

        // The team list is given this screen's parent rather than the chooser itself.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.faction_list"),
                b -> this.f_96541_.m_91152_(new DiplomacyTeamListScreen(this.parent, true)))
                .m_252987_(btnX, btnY, btnW, 22).m_253136_());
        // Only sends a request and leaves this screen open. Any list that follows has to come from
        // the server's reply.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.invite_player"),
                b -> RexcruitsNetwork.CHANNEL.sendToServer(new OpenInvitePlayerListPacket()))
                .m_252987_(btnX, btnY + 28, btnW, 22).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"),
                b -> this.f_96541_.m_91152_(this.parent))
                .m_252987_(btnX, btnY + 56, btnW, 22).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int panelW = 260;
        int panelH = 150;
        int panelX = (this.f_96543_ - panelW) / 2;
        int panelY = Math.max(20, this.f_96544_ / 2 - 90);
        // The panel fill is drawn first, then four 3 px gold strips along its edges.
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, PANEL);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + 3, GOLD);
        g.m_280509_(panelX, panelY + panelH - 3, panelX + panelW, panelY + panelH, GOLD);
        g.m_280509_(panelX, panelY, panelX + 3, panelY + panelH, GOLD);
        g.m_280509_(panelX + panelW - 3, panelY, panelX + panelW, panelY + panelH, GOLD);

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The title is drawn at 1.4 scale around the screen centre. Its x is minus half its
        // unscaled width because the scale is applied after the translate. The push and pop keep
        // the scale from affecting the widgets drawn afterwards.
        pose.m_85837_(this.f_96543_ / 2.0, panelY + 12, 0);
        pose.m_85841_(1.4f, 1.4f, 1f);
        g.m_280056_(this.f_96547_, "View Factions", -this.f_96547_.m_92895_("View Factions") / 2, 0, TEXT, false);
        pose.m_85849_();

        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
