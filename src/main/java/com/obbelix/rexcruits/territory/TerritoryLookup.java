/*
 * Resolves a block position to the claim covering its chunk, the claim's owner faction and its
 * specialization, by combining the claims manager's chunk lookup with the per-level
 * TerritoryRegistry. The specialization handlers call lookup first and then use isFactionMember to
 * decide whether a player gets a bonus.
 */
package com.obbelix.rexcruits.territory;

import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class TerritoryLookup {

    private TerritoryLookup() {}

    /**
     * Holds the lookup outcome in final fields. For an unclaimed position the specialization is
     * NONE and both the faction and the claim ID are null.
     */
    public static final class Result {
        public final TerritorySpecialization specialization;
        public final RecruitsFaction owningFaction;
        public final UUID claimId;

        Result(TerritorySpecialization specialization, RecruitsFaction owningFaction, UUID claimId) {
            this.specialization = specialization;
            this.owningFaction = owningFaction;
            this.claimId = claimId;
        }
    }

    public static Result lookup(ServerLevel level, BlockPos pos) {
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
        if (claim == null) {
            return new Result(TerritorySpecialization.NONE, null, null);
        }
        RecruitsFaction owner = claim.getOwnerFaction();
        // A claimed chunk can still carry any specialization the registry returns for the claim's
        // UUID, including NONE, and its owner may be null.
        TerritorySpecialization spec = TerritoryRegistry.get(level).getSpecialization(claim.getUUID());
        return new Result(spec, owner, claim.getUUID());
    }

    /**
     * Factions are compared by string ID, not by reference. The result is false if either side is
     * null, so two null factions never count as a match.
     */
    public static boolean isFactionMember(RecruitsFaction owningFaction, RecruitsFaction playerFaction) {
        return owningFaction != null && playerFaction != null
                && owningFaction.getStringID().equals(playerFaction.getStringID());
    }
}
