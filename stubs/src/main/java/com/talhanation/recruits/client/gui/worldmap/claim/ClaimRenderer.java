// Stand-in for Recruits' ClaimRenderer: draws the claimed chunks on the world map (drawing records nothing).
package com.talhanation.recruits.client.gui.worldmap.claim;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.ChunkPos;

public class ClaimRenderer {
    /** Fills every claimed chunk in its owner's colour, the selected claim brighter. */
    public static void renderClaimsOverlay(GuiGraphics graphics, RecruitsClaim selected, double mapOffsetX,
                                           double mapOffsetY, double scale) {
        fillClaims(graphics, selected, mapOffsetX, mapOffsetY, scale, 0xFF000000);
        host.Mixins.tail(ClaimRenderer.class, "renderClaimsOverlay", graphics, selected, mapOffsetX, mapOffsetY, scale);
    }

    /** The same, see-through. */
    public static void renderClaimsOverlayTransparent(GuiGraphics graphics, RecruitsClaim selected, double mapOffsetX,
                                                      double mapOffsetY, double scale) {
        fillClaims(graphics, selected, mapOffsetX, mapOffsetY, scale, 0x66000000);
        host.Mixins.tail(ClaimRenderer.class, "renderClaimsOverlayTransparent", graphics, selected, mapOffsetX, mapOffsetY, scale);
    }

    private static void fillClaims(GuiGraphics graphics, RecruitsClaim selected, double offX, double offY,
                                   double scale, int alpha) {
        for (RecruitsClaim claim : ClientManager.recruitsClaims) {
            int rgb = claim.getOwnerFaction() == null ? 0xFFFFFF : claim.getOwnerFaction().getTeamColor();
            if (selected != null && selected.getUUID().equals(claim.getUUID())) rgb |= 0x404040;
            for (ChunkPos pos : claim.getClaimedChunks()) {
                int x = (int) (offX + pos.f_45578_ * 16 * scale);
                int z = (int) (offY + pos.f_45579_ * 16 * scale);
                int size = (int) Math.max(1, 16 * scale);
                graphics.m_280509_(x, z, x + size, z + size, alpha | rgb);
            }
        }
    }
}
