/*
 * Switches the client to the government screen from any thread by queueing the switch as a task on
 * the client's executor.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.government.DemocracyBonusStat;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.SocialTrait;

import net.minecraft.client.Minecraft;

/**
 * Entry point that swaps to the {@link GovernmentScreen} on the client thread.
 */
public final class GovernmentScreenOpener {

    private GovernmentScreenOpener() {}

    public static void open(String factionId, String factionName,
                             EconomicTrait economic,
                             SocialTrait social,
                             ForeignTrait foreign,
                             DemocracyBonusStat democracyStat,
                             int changeCost,
                             String changeCurrencyItem,
                             String prestigeRankName) {
        // Both the screen lookup and the screen construction run inside the queued task, so the
        // screen is built on the same thread that displays it.
        Minecraft.m_91087_().execute(() ->
                Minecraft.m_91087_().m_91152_(
                        new GovernmentScreen(factionId, factionName, economic, social, foreign,
                                democracyStat, prestigeRankName)));
    }
}
