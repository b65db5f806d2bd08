package com.obbelix.rexcruits.integration;

import com.knightmare.ranksandtitles.data.FactionRoleSavedData;
import com.knightmare.ranksandtitles.faction.FactionRole;
import com.obbelix.rexcruits.Rexcruits;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Thin wrapper around the Ranks and Titles mod's API for reading in-faction roles. */
public final class RanksIntegration {

    /**
     * Empty when the faction is null, the player is not in a ServerLevel, or no role is stored for
     * the player.
     */
    public static Optional<FactionRole> getPlayerRole(ServerPlayer player, RecruitsFaction faction) {
        // Role data lives in the level's saved data, which only a ServerLevel provides.
        if (faction == null || !(player.m_9236_() instanceof ServerLevel level)) return Optional.empty();

        FactionRoleSavedData data = FactionRoleSavedData.get(level);
        // Roles are keyed by the faction's string ID and the player's UUID as a string. Both must
        // match the keys the role data was saved under.
        FactionRole role = data.getRole(faction.getStringID(), player.m_20148_().toString());

        // Diagnostic logging of the role read at runtime.
        Rexcruits.LOGGER.info("[Rexcruits] Role lookup: player={} faction={} -> role={}",
            player.m_36316_().getName(), faction.getStringID(), role);

        return Optional.ofNullable(role);
    }

    /** True for the faction's leader, or anyone with the CO_LEADER role. */
    public static boolean isLeaderOrCoLeader(ServerPlayer player, RecruitsFaction faction) {
        if (faction == null) return false;
        // The leader is checked by UUID before any role data is read, so the leader passes even
        // without a stored role.
        if (player.m_20148_().equals(faction.getTeamLeaderUUID())) return true;
        return getPlayerRole(player, faction)
            .map(role -> role == FactionRole.CO_LEADER)
            .orElse(false);
    }

    /**
     * Same as {@link #isLeaderOrCoLeader} but also includes Elders.
     */
    public static boolean isLeaderCoLeaderOrElder(ServerPlayer player, RecruitsFaction faction) {
        if (faction == null) return false;
        if (player.m_20148_().equals(faction.getTeamLeaderUUID())) return true;
        return getPlayerRole(player, faction)
            .map(role -> role == FactionRole.CO_LEADER || role == FactionRole.ELDER)
            .orElse(false);
    }

    private RanksIntegration() {}
}
