package com.obbelix.rexcruits.integration;

import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/** Thin wrapper around the Recruits mod's claim and faction lookups. */
public final class RecruitsIntegration {

    /**
     * Null when no claim covers the chunk.
     */
    public static RecruitsFaction getFactionOwningChunk(ServerLevel level, ChunkPos pos) {
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(pos);
        return (claim != null) ? claim.getOwnerFaction() : null;
    }

    public static RecruitsFaction getPlayerFaction(ServerPlayer player) {
        // Null until the Recruits faction manager exists, and whenever the player belongs to no
        // faction. Callers must handle null.
        if (player == null || FactionEvents.recruitsFactionManager == null) return null;

        // Primary path: the player's scoreboard team name matches the
        // faction's string ID.
        if (player.m_5647_() != null) {
            RecruitsFaction byTeam = FactionEvents.recruitsFactionManager.getFactionByStringID(player.m_5647_().m_5758_());
            if (byTeam != null) return byTeam;
        }

        // Fallback: scan for the player's UUID directly against each faction's
        // leader field and member list.
        for (RecruitsFaction faction : FactionEvents.recruitsFactionManager.getFactions()) {
            if (faction == null) continue;
            if (player.m_20148_().equals(faction.getTeamLeaderUUID())) return faction;

            if (faction.getMembers() != null) {
                for (RecruitsPlayerInfo member : faction.getMembers()) {
                    if (member == null) continue;
                    if (player.m_20148_().equals(member.getUUID())) return faction;
                }
            }
        }
        return null;
    }

    private RecruitsIntegration() {}
}
