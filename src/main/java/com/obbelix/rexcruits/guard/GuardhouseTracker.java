package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Caches the per-faction guard cap bonus granted by guardhouses.
 * Recalculated whenever a guardhouse is loaded, removed or upgraded.
 */
public final class GuardhouseTracker {

    /**
     * This map is keyed by faction string id and is replaced as a whole on each recalculation.
     */
    private static final Map<String, Integer> BONUS = new HashMap<>();

    /** Per-dimension faction totals; BONUS is the sum over all dimensions. */
    private static final Map<ResourceKey<Level>, Map<String, Integer>> PER_LEVEL = new HashMap<>();

    private GuardhouseTracker() {}

    /**
     * Bucket key is the owning {@link RecruitsFaction#getStringID()}.
     */
    public static void recalculate(ServerLevel level) {
        // Totals are built in a separate map and merged into BONUS only after the scan.
        Map<String, Integer> next = new HashMap<>();
        // Each house adds (tier + 1) × per, so tier 0 still counts. With per 2, tiers 0 and 2 give
        // 2 + 6 = 8.
        int per = Math.max(0, RexcruitsConfig.guardCapPerGuardhouseTier.get());
        for (var it = GuardhousePositions.ALL.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            // Only this level's houses are counted. Other dimensions keep their last totals.
            if (!level.m_46472_().equals(e.getValue())) continue;
            BlockPos pos = e.getKey();
            // Entries in unloaded chunks are kept but add nothing to this recalculation.
            if (!level.m_46749_(pos)) continue;
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof GuardhouseBlockEntity house) {
                RecruitsFaction fac = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(pos));
                // A house in a chunk owned by no faction stays registered but grants no bonus.
                if (fac == null) continue;
                next.merge(fac.getStringID(), (house.getTier() + 1) * per, Integer::sum);
            } else {
                // Only loaded positions without a guardhouse are pruned.
                it.remove(); // stale entry: no guardhouse at this loaded position anymore
            }
        }
        PER_LEVEL.put(level.m_46472_(), next);
        BONUS.clear();
        for (Map<String, Integer> m : PER_LEVEL.values()) {
            m.forEach((k, v) -> BONUS.merge(k, v, Integer::sum));
        }
    }

    /** Total flat bonus for the given faction (sum across all its guardhouses). */
    public static int totalTierBonus(ServerLevel level, String factionId) {
        // Returns the cached total, or 0 for a faction with no counted houses. The level is not
        // consulted.
        return BONUS.getOrDefault(factionId, 0);
    }

    /** True if any GuardhouseBlockEntity already lives inside {@code claimId}. */
    public static boolean hasGuardhouseInClaim(ServerLevel level, UUID claimId) {
        return hasGuardhouseInClaim(level, claimId, null);
    }

    /**
     * True if a guardhouse lives in {@code claimId} other than at {@code except} (e.g. during a
     * place event, to exclude the candidate position).
     */
    public static boolean hasGuardhouseInClaim(ServerLevel level, UUID claimId, BlockPos except) {
        for (var e : GuardhousePositions.ALL.entrySet()) {
            if (except != null && except.equals(e.getKey())) continue;
            if (!level.m_46472_().equals(e.getValue())) continue;
            // Positions in unloaded chunks are skipped, so a guardhouse there is not detected in
            // its claim.
            if (!level.m_46749_(e.getKey())) continue;
            RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(e.getKey()));
            if (claim != null && claimId.equals(claim.getUUID())
                    && level.m_7702_(e.getKey()) instanceof GuardhouseBlockEntity) return true;
        }
        return false;
    }

    /** Effective total cap for {@code factionId} = base + bonus. */
    public static int cap(ServerLevel level, String factionId) {
        // A negative base is clamped to 0, and the bonus is added on top.
        return Math.max(0, RexcruitsConfig.guardCapBase.get()) + totalTierBonus(level, factionId);
    }
}
