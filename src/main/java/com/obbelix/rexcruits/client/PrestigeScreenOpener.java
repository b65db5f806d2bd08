/*
 * Passes the ten Prestige values into a new PrestigeScreen and hands it to m_91152_. The work is
 * wrapped in execute on the Minecraft instance, so the screen is created on that instance's
 * executor instead of directly in the caller.
 */
package com.obbelix.rexcruits.client;

import net.minecraft.client.Minecraft;

public final class PrestigeScreenOpener {
    public static void open(boolean atMaxTier, String nextTierName,
                            int currentChunks, int neededChunks,
                            int currentRecruits, int neededRecruits,
                            int currentStreak, int neededStreak,
                            int cost, String currencyItem) {
        Minecraft.m_91087_().execute(() ->
            Minecraft.m_91087_().m_91152_(new PrestigeScreen(
                atMaxTier, nextTierName, currentChunks, neededChunks,
                currentRecruits, neededRecruits, currentStreak, neededStreak, cost, currencyItem)));
    }
    private PrestigeScreenOpener() {}
}
