/*
 * Answers claim-ownership questions by scanning the Recruits claim manager's claim list on each
 * call, matching factions by string ID and players by the UUID in a claim's player info.
 * Faction-scoped queries skip claims with no owner faction or no player info. Nothing is cached,
 * so results reflect the manager at call time and cost grows with the total number of claims.
 */
package com.obbelix.rexcruits.government;

import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Claim-ownership queries against the live Recruits claim manager.
 */
public final class ClaimOwnershipHelper {

    private ClaimOwnershipHelper() {}

    /** True if {@code player} owns at least one claim owned by {@code faction}. */
    public static boolean ownsAnyClaim(final ServerPlayer player, final RecruitsFaction faction) {
        final UUID uuid = player.m_20148_();
        // Stops at the first matching claim, unlike getOwnedClaims, which gathers them all.
        for (final RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            final RecruitsFaction ofaction = claim.getOwnerFaction();
            if (ofaction == null || !faction.getStringID().equals(ofaction.getStringID())) continue;
            final RecruitsPlayerInfo owner = claim.getPlayerInfo();
            if (owner != null && uuid.equals(owner.getUUID())) return true;
        }
        return false;
    }

    /** Claims owned by {@code playerUuid} within {@code faction}. */
    public static List<RecruitsClaim> getOwnedClaims(final UUID playerUuid, final RecruitsFaction faction) {
        // A new list on every call; empty when the player owns none of the faction's claims, never
        // null.
        final List<RecruitsClaim> out = new ArrayList<>();
        for (final RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            final RecruitsFaction ofaction = claim.getOwnerFaction();
            if (ofaction == null || !faction.getStringID().equals(ofaction.getStringID())) continue;
            final RecruitsPlayerInfo owner = claim.getPlayerInfo();
            if (owner != null && playerUuid.equals(owner.getUUID())) {
                out.add(claim);
            }
        }
        return out;
    }

    /** Player who owns the claim containing {@code pos}, or null if there is none. */
    public static UUID getClaimOwnerAt(final ServerLevel level, final BlockPos pos) {
        // Only the chunk containing pos is looked up, so the block's height plays no part.
        final RecruitsClaim c = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
        if (c == null) return null;
        final RecruitsPlayerInfo owner = c.getPlayerInfo();
        return owner != null ? owner.getUUID() : null;
    }

    /** Number of distinct players who own {@code faction}'s claims. */
    public static int countUniqueOwners(final RecruitsFaction faction) {
        // The set removes duplicates: a player owning three of the faction's claims counts once,
        // and info with a null UUID is left out.
        final java.util.Set<UUID> seen = new HashSet<>();
        for (final RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            final RecruitsFaction ofaction = claim.getOwnerFaction();
            if (ofaction == null || !faction.getStringID().equals(ofaction.getStringID())) continue;
            final RecruitsPlayerInfo owner = claim.getPlayerInfo();
            if (owner != null && owner.getUUID() != null) seen.add(owner.getUUID());
        }
        return seen.size();
    }
}
