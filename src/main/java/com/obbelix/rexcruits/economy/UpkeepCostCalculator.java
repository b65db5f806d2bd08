package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.server.level.ServerLevel;

/**
 * Stateless helpers that compute upkeep without the per-faction remainder carried by
 * UpkeepManager, so a value from here can differ by one from what a payment actually takes.
 */
public final class UpkeepCostCalculator {

    /**
     * Counts the total number of claimed chunks for a faction.
     */
    public static int countTotalChunks(String factionId) {
        // Claims with no owner faction are skipped; ownership is matched by string id only.
        int total = 0;
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner != null && factionId.equals(owner.getStringID())) {
                total += claim.getClaimedChunks().size();
            }
        }
        return total;
    }

    /**
     * Computes the scaled upkeep amount for a given number of chunks,
     * without any government trait modifiers (socialist increase, belligerent
     * penalty, command economy exemption). Does NOT apply inflation.
     *
     * @param totalChunks Number of claimed chunks
     * @return Scaled upkeep amount (at least base amount)
     */
    public static int computeScaledAmount(int totalChunks) {
        return computeScaledAmount(totalChunks, 0);
    }

    /**
     * Computes the scaled upkeep amount for a given number of chunks and an
     * inflation percent, without any government trait modifiers. Use this when
     * the inflation level is already known.
     *
     * @param totalChunks   Number of claimed chunks
     * @param inflationPct  Current inflation percent for the faction
     * @return Scaled upkeep amount (at least base amount after inflation)
     */
    public static int computeScaledAmount(int totalChunks, int inflationPct) {
        int base = RexcruitsConfig.upkeepAmountPerInterval.get();
        int scalePct = RexcruitsConfig.upkeepScalePercentPerChunk.get();

        int amount = base;

        // Apply chunk-based scaling (no remainder tracking for hypothetical)
        if (scalePct > 0) {
            // Rounds to nearest instead of carrying a remainder. With base 10, 5% per chunk and 7
            // chunks, 3.5 rounds to 4, giving 14.
            int extra = Math.round(base * (scalePct / 100.0f) * totalChunks);
            amount = base + extra;
            // Ensure scaled amount is always at least the base (never reduces)
            amount = Math.max(base, amount);
        }

        // Apply inflation (if provided)
        if (inflationPct > 0) {
            // Inflation rounds to nearest: 14 at 25% is 17.5, giving 18.
            amount = Math.round(amount * (1.0f + inflationPct / 100.0f));
        }

        // The result is at least 1, even when the configured base is zero or negative.
        return Math.max(1, amount);
    }

    /**
     * Computes the scaled upkeep amount at the given level for a faction,
     * including current inflation.
     *
     * @param level      Server level (for SavedData access)
     * @param factionId  Faction ID
     * @param totalChunks Number of claimed chunks
     * @return Scaled upkeep amount
     */
    public static int computeScaledAmount(ServerLevel level, String factionId, int totalChunks) {
        int inflationPct = InstabilityStateRegistry.get(level).getInflationPercent(factionId);
        return computeScaledAmount(totalChunks, inflationPct);
    }

    /**
     * Returns the percentage of extra upkeep from chunk scaling relative to base.
     */
    public static int computeExtraPercent(int totalChunks) {
        int base = RexcruitsConfig.upkeepAmountPerInterval.get();
        if (base <= 0) return 0;
        int scaled = computeScaledAmount(totalChunks);
        // Leaves out inflation. With base 10 and a scaled 14, this gives 40.
        return Math.round((scaled - base) * 100.0f / base);
    }

    private UpkeepCostCalculator() {}
}
