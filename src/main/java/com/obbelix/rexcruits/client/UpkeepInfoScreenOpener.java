/*
 * Opens the upkeep info screen from a set of faction upkeep figures, passing every value through
 * unchanged. It does no checking of its own.
 */
package com.obbelix.rexcruits.client;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class UpkeepInfoScreenOpener {

    public static void open(String factionId, int claimedChunks, int baseChunkCap, int purchasedBonusChunks,
            int chunkCapMultiplierPercent, boolean bankrupt, int graceSecondsRemaining,
            List<String> taxRequirements, int upkeepAmount, int upkeepIntervalSeconds,
            int upkeepExtraPercent) {
        // The screen is built and shown inside a task handed to the client's execute. This lets
        // open be called from outside the client thread.
        Minecraft.m_91087_().execute(() -> Minecraft.m_91087_().m_91152_(new UpkeepInfoScreen(
                factionId, claimedChunks, baseChunkCap, purchasedBonusChunks,
                chunkCapMultiplierPercent, bankrupt, graceSecondsRemaining,
                taxRequirements, upkeepAmount, upkeepIntervalSeconds, upkeepExtraPercent)));
    }

    private UpkeepInfoScreenOpener() {
    }
}
