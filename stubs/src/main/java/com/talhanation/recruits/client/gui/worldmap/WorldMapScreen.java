// Stand-in for Recruits' WorldMapScreen: the map with the claims overlay and a line per claim.
package com.talhanation.recruits.client.gui.worldmap;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.worldmap.claim.ClaimRenderer;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WorldMapScreen extends Screen {
    public WorldMapScreen() {
        super(Component.m_237113_("World Map"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        double offX = this.f_96543_ / 2.0;
        double offY = this.f_96544_ / 2.0;
        ClaimRenderer.renderClaimsOverlayTransparent(graphics, null, offX, offY, 1.0);
        ClaimRenderer.renderClaimsOverlay(graphics, null, offX, offY, 1.0);
        int y = 20;
        for (RecruitsClaim claim : ClientManager.recruitsClaims) {
            String owner = claim.getOwnerFaction() == null ? "-" : claim.getOwnerFaction().getTeamDisplayName();
            graphics.m_280056_(this.f_96547_, claim.getName() + " (" + owner + ", " + claim.getClaimedChunks().size()
                    + " chunks" + (claim.isUnderSiege ? ", under siege" : "") + ")", 10, y, 0xFFFFFF, false);
            y += 12;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
