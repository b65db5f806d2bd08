/*
 * Both counts keep only entities that pass GuardData.isGuard and a liveness check, and then
 * compare the entity's team name with the faction's string id, so a guard counts only while it is
 * on a team named after that faction. The hire path uses the faction-wide count to enforce its
 * cap.
 */
package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModuleToggles;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;

/**
 * Counts living guards whose team is a given faction, either within a claim
 * or within the whole world border.
 */
public final class GuardManager {

    private GuardManager() {
    }

    public static int countGuardsInClaim(ServerLevel level, RecruitsClaim claim) {
        if (!ModuleToggles.isGuardUnitsEnabled() || claim == null || claim.getOwnerFaction() == null) return 0;
        if (claim.getClaimedChunks() == null || claim.getClaimedChunks().isEmpty()) return 0;

        String fid = claim.getOwnerFaction().getStringID();

        // Takes the block-edge extremes of every claimed chunk. In a non-rectangular claim the
        // resulting box also covers unclaimed chunks in between, and guards standing there are
        // counted too.
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (ChunkPos cp : claim.getClaimedChunks()) {
            minX = Math.min(minX, cp.m_45604_());
            minZ = Math.min(minZ, cp.m_45605_());
            maxX = Math.max(maxX, cp.m_45608_());
            maxZ = Math.max(maxZ, cp.m_45609_());
        }
        // Adds 1 to the maximum x and z so the box reaches the far side of the last block column.
        AABB box = new AABB(minX, level.m_141937_(), minZ, maxX + 1, level.m_151558_(), maxZ + 1);

        int count = 0;
        for (AbstractRecruitEntity r : level.m_6443_(AbstractRecruitEntity.class, box,
                e -> GuardData.isGuard(e) && e.m_6084_())) {
            if (r.m_5647_() != null && fid.equals(r.m_5647_().m_5758_())) {
                count++;
            }
        }
        return count;
    }

    /** Count guards independent of claim — faction-wide. */
    public static int countGuardsInFaction(ServerLevel level, String factionId) {
        if (!ModuleToggles.isGuardUnitsEnabled() || factionId == null) return 0;
        // Spans the world border and the full build height, so the count is faction-wide across
        // the level rather than limited to any claim.
        AABB box = new AABB(
                level.m_6857_().m_61955_(), level.m_141937_(), level.m_6857_().m_61956_(),
                level.m_6857_().m_61957_(), level.m_151558_(), level.m_6857_().m_61958_()
        );
        int count = 0;
        for (AbstractRecruitEntity r : level.m_6443_(AbstractRecruitEntity.class, box,
                e -> GuardData.isGuard(e) && e.m_6084_())) {
            if (r.m_5647_() != null && factionId.equals(r.m_5647_().m_5758_())) {
                count++;
            }
        }
        return count;
    }
}
