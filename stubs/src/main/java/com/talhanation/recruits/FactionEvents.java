// Stand-in for Recruits' FactionEvents: the faction and diplomacy managers, loading at server start, sync at login.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFactionManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FactionEvents {
    public static RecruitsFactionManager recruitsFactionManager = new RecruitsFactionManager();
    public static RecruitsDiplomacyManager recruitsDiplomacyManager = new RecruitsDiplomacyManager();

    /** The recruit joins the team (its scoreboard entry is its UUID string). */
    public static void addRecruitToTeam(AbstractRecruitEntity recruit, PlayerTeam team, ServerLevel level) {
        level.m_6188_().m_6546_(recruit.m_20149_(), team);
    }

    /** Reads the saved factions, relations, claims and groups. */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        ServerLevel level = event.getServer().m_129783_();
        recruitsFactionManager.load(level);
        recruitsDiplomacyManager.load(level);
        ClaimEvents.recruitsClaimManager.load(level);
        RecruitEvents.recruitsGroupsManager.load(level);
    }

    /** A joining player's client gets the factions, claims and their groups. */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        recruitsFactionManager.broadcastFactionsToPlayer(player);
        ClaimEvents.recruitsClaimManager.broadcastClaimsToPlayer(player);
        RecruitEvents.recruitsGroupsManager.broadCastGroupsToPlayer(player);
    }
}
