/*
 * Static entry point that builds a ClaimManagerScreen from the claim's specialization, chunk
 * counts, faction totals and upkeep settings, and hands it to the client to display.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.territory.TerritorySpecialization;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ClaimManagerScreenOpener {

    /** Opens the claim manager screen for the given claim on the client thread. */
    public static void open(UUID claimId, TerritorySpecialization current, int claimChunks, Map<TerritorySpecialization, Integer> factionCounts, int factionTotalChunks, int factionTotalChunkCap, int upkeepAmount, int upkeepIntervalSeconds, int upkeepExtraPercent) {
        Minecraft mc = Minecraft.m_91087_();
        // The screen is built inside the queued task, so it is constructed and shown together when
        // the client runs that task, not on the caller's thread.
        mc.execute(() -> mc.m_91152_(new ClaimManagerScreen(claimId, current, claimChunks, factionCounts, factionTotalChunks, factionTotalChunkCap, upkeepAmount, upkeepIntervalSeconds, upkeepExtraPercent)));
    }

    /**
     * Private constructor, so the class cannot be instantiated from outside and serves only its
     * static helper.
     */
    private ClaimManagerScreenOpener() {}
}
