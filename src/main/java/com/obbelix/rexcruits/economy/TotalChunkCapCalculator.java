/*
 * Computes a faction's total chunk cap from the configured base plus purchased bonus chunks,
 * multiplies it, and then adds per-tier chunks. Only the EXPANSIONIST foreign trait changes the
 * multiplier or the tier bonus.
 */
package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;

import net.minecraft.server.level.ServerLevel;

public final class TotalChunkCapCalculator {

    /**
     * Example: a base of 50 plus 10 purchased gives 60. Expansionist doubles this to 120, and tier
     * 3 at 5 chunks per tier adds 15, for 135. Any other trait gives 60.
     */
    public static int compute(ServerLevel level, String factionId) {
        int base = RexcruitsConfig.factionTotalChunkCap.get()
                + FactionHeartRegistry.get(level).getPurchasedBonusChunks(factionId);
        int total = (int) Math.round(base * getMultiplier(level, factionId));
        return total + getExpansionistTierBonusChunks(level, factionId);
    }

    /**
     * Added after the multiplier, so these chunks are never doubled.
     */
    public static int getExpansionistTierBonusChunks(ServerLevel level, String factionId) {
        FactionGovernment gov = GovernmentRegistry.get(level).get(factionId);
        if (gov.foreignTrait() != ForeignTrait.EXPANSIONIST) return 0;
        int tierLevel = PrestigeRegistry.get(level).getTier(factionId).getLevel();
        return tierLevel * RexcruitsConfig.expansionistExtraChunksPerTier.get();
    }

    /**
     * The rounding in compute only matters if this ever returns a fractional multiplier.
     */
    public static double getMultiplier(ServerLevel level, String factionId) {
        FactionGovernment gov = GovernmentRegistry.get(level).get(factionId);
        return gov.foreignTrait() == ForeignTrait.EXPANSIONIST ? 2.0 : 1.0;
    }

    private TotalChunkCapCalculator() {}
}
