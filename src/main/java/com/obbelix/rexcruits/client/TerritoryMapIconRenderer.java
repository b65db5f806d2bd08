package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanSettlementTier;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsClaim;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.ChunkPos;

/**
 * Draws a marker over each specialized district on the Recruits claim map, called from
 * ClaimRendererMixin after the claim overlay. The only Rexcruits data a claim carries is its name,
 * which SetTerritorySpecializationPacket tags with " [Spec]" and UrbanSettlementManager renames to
 * "<Tier> of <Place> [Urban]", so the marker is read from that tag: the tier letter (S/V/T/C) for
 * Urban districts, a short code for the others. The claims are the client's copy that Recruits keeps
 * for its map, so the markers sit on the same chunks the overlay fills.
 */
public final class TerritoryMapIconRenderer {
    private static final int BG = 0xC0000000;
    private static final int BORDER = 0xFFFFD700;

    private TerritoryMapIconRenderer() {}

    /**
     * Map coordinates follow the claim overlay's parameters: a block at world x lands at
     * mapOffsetX + x * scale (z likewise on the vertical axis). Each marker sits on the centre of
     * the claim's centre chunk, or of its first chunk when no centre is set.
     */
    public static void renderAll(GuiGraphics gg, double mapOffsetX, double mapOffsetY, double scale) {
        List<RecruitsClaim> claims = new ArrayList<>();
        try {
            if (ClientManager.recruitsClaims == null) return;
            claims.addAll(ClientManager.recruitsClaims);
        } catch (Throwable t) {
            // The list may be replaced by a sync while it is copied; the next frame tries again.
            return;
        }

        Font font = Minecraft.m_91087_().f_91062_;
        for (RecruitsClaim claim : claims) {
            String marker = markerFor(claim.getName());
            if (marker == null) continue;
            ChunkPos anchor = claim.getCenter();
            if (anchor == null) {
                if (claim.getClaimedChunks() == null || claim.getClaimedChunks().isEmpty()) continue;
                anchor = claim.getClaimedChunks().get(0);
            }
            int x = (int) Math.round(mapOffsetX + (anchor.f_45578_ * 16 + 8) * scale);
            int y = (int) Math.round(mapOffsetY + (anchor.f_45579_ * 16 + 8) * scale);
            int w = font.m_92895_(marker) + 4;
            int h = 11;
            int left = x - w / 2;
            int top = y - h / 2;
            gg.m_280509_(left - 1, top - 1, left + w + 1, top + h + 1, BORDER);
            gg.m_280509_(left, top, left + w, top + h, BG);
            gg.m_280056_(font, marker, left + 2, top + 2, BORDER, false);
        }
    }

    /**
     * The marker for a claim name, or null for a claim without a specialization tag. For example,
     * "Town of Ashford [Urban]" gives "T" and "Home [Fort]" gives "Ft".
     */
    static String markerFor(String name) {
        if (name == null) return null;
        String trimmed = name.trim();
        if (!trimmed.endsWith("]")) return null;
        int open = trimmed.lastIndexOf('[');
        if (open < 0) return null;
        String tag = trimmed.substring(open + 1, trimmed.length() - 1).trim();
        for (TerritorySpecialization spec : TerritorySpecialization.values()) {
            if (spec == TerritorySpecialization.NONE || !spec.getDisplayName().equalsIgnoreCase(tag)) continue;
            return switch (spec) {
                case URBAN -> urbanLetter(trimmed.substring(0, open).trim());
                case FIELD -> "Fi";
                case FORT -> "Ft";
                case LUMBER -> "L";
                case QUARRY -> "Q";
                case TRAINING_FIELD -> "TF";
                case NONE -> null;
            };
        }
        return null;
    }

    /**
     * The tier's map letter when the base name starts with a tier name ("City of X" gives "C"),
     * else "U".
     */
    private static String urbanLetter(String baseName) {
        for (UrbanSettlementTier tier : UrbanSettlementTier.values()) {
            String display = tier.getDisplayName();
            if (baseName.equals(display) || baseName.startsWith(display + " of ")) return tier.getMapLetter();
        }
        return "U";
    }
}
