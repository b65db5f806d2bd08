package com.obbelix.rexcruits.government;

import com.knightmare.ranksandtitles.faction.FactionRole;
import com.knightmare.ranksandtitles.service.FactionRoleService;
import com.mojang.authlib.GameProfile;
import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Periodic tick that checks whether each Rexcruits faction's election
 * interval has elapsed for Republic/Democracy, then resolves the most-voted
 * candidate for Leader and promotes them, also promoting the runner-up to
 * Co-Leader and reopening the Democracy bonus stat selection.
 */
public class ElectionManager {

    /**
     * This is both the spacing between checks and the amount added to each faction's elapsed
     * counter per check.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;

    // Per-faction tick counters since last election start, kept in memory.
    // Resets on server restart, so the timer just starts over.
    private static final Map<String, Integer> ticksSinceLastElection = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Limits the check to the END phase so it runs once per server tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Proceeds only when m_129921_() is a multiple of CHECK_INTERVAL_TICKS, because the
        // per-faction counter below adds exactly that many ticks on each pass.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;
        if (!ModuleToggles.isGovernmentEnabled()) return;

        ServerLevel overworld = event.getServer().m_129783_();
        GovernmentRegistry registry = GovernmentRegistry.get(overworld);

        for (RecruitsFaction faction : FactionEvents.recruitsFactionManager.getFactions()) {
            String factionId = faction.getStringID();
            FactionGovernment government = registry.get(factionId);

            boolean electoralSystem = government.socialTrait() == SocialTrait.REPUBLIC
                    || government.socialTrait() == SocialTrait.DEMOCRACY;
            if (!electoralSystem) {
                // Reset timer so it starts fresh if this faction later
                // switches to Republic/Democracy.
                ticksSinceLastElection.remove(factionId);
                continue;
            }

            // The config value is in seconds at 20 ticks each. For example, 3600 s gives 72000
            // ticks, so resolution happens on the 360th check, when elapsed reaches 72000.
            int elapsed = ticksSinceLastElection.getOrDefault(factionId, 0) + CHECK_INTERVAL_TICKS;
            int electionIntervalTicks = RexcruitsConfig.electionIntervalSeconds.get() * 20;

            if (elapsed < electionIntervalTicks) {
                ticksSinceLastElection.put(factionId, elapsed);
                continue;
            }

            // Reset for the next term either way - the interval elapsed even
            // if no valid resolution happens (no votes cast, etc.)
            ticksSinceLastElection.put(factionId, 0);

            resolveElection(event.getServer(), overworld, faction);
        }
    }

    private static void resolveElection(net.minecraft.server.MinecraftServer server,
                                        ServerLevel overworld,
                                        RecruitsFaction faction) {
        String factionId = faction.getStringID();

        Map<UUID, UUID> votes = ElectionRegistry.get(overworld).getVotes(factionId);
        // With no votes the term ends with no leader change and no Co-Leader promotion. Clearing
        // still runs so the next term starts empty.
        if (votes.isEmpty()) {
            ElectionRegistry.get(overworld).clearVotes(factionId);
            announceToFaction(server, faction, "This term's election had no votes cast — Leader and Co-Leader remain unchanged.");
            return;
        }

        // Votes are keyed by voter, so each voter counts once, for their latest candidate.
        Map<UUID, Integer> tally = new HashMap<>();
        for (UUID candidate : votes.values()) {
            tally.merge(candidate, 1, Integer::sum);
        }

        // Strict ">" means a tie goes to whichever candidate HashMap iteration reaches first. For
        // example, tallies A=3, B=5, C=4 give winner B and runner-up C.
        UUID winner = null;
        UUID runnerUp = null;
        int winnerVotes = -1;
        int runnerUpVotes = -1;
        for (Map.Entry<UUID, Integer> entry : tally.entrySet()) {
            if (entry.getValue() > winnerVotes) {
                runnerUp = winner;
                runnerUpVotes = winnerVotes;
                winner = entry.getKey();
                winnerVotes = entry.getValue();
            } else if (entry.getValue() > runnerUpVotes) {
                runnerUp = entry.getKey();
                runnerUpVotes = entry.getValue();
            }
        }

        // Votes are cleared before the name lookup, so even an unresolved winner leaves the next
        // term starting with no votes.
        ElectionRegistry.get(overworld).clearVotes(factionId);

        // Resolve winner's name from the profile cache, offline-safe.
        Optional<GameProfile> winnerProfile = server.m_129927_() != null
                ? server.m_129927_().m_11002_(winner)
                : Optional.empty();
        // With no cached profile for the winner, nothing changes and nothing is announced, but
        // this term's votes are already gone.
        if (winnerProfile.isEmpty()) {
            return;
        }
        String winnerName = winnerProfile.get().getName();

        faction.setTeamLeaderID(winner);
        faction.setTeamLeaderName(winnerName);
        // Sent after both leader fields are set, so clients receive the new ID and name together.
        FactionEvents.recruitsFactionManager.broadcastFactionsToAll(overworld);

        // Democracy: a new Leader clears the stored bonus stat so it can be
        // picked again in the UI.
        FactionGovernment currentGov = GovernmentRegistry.get(overworld).get(faction.getStringID());
        if (currentGov.socialTrait() == SocialTrait.DEMOCRACY && currentGov.democracyBonusStat() != null) {
            GovernmentRegistry.get(overworld).set(faction.getStringID(), new FactionGovernment(
                    currentGov.economicTrait(),
                    currentGov.socialTrait(),
                    currentGov.foreignTrait(),
                    null, // null = awaiting selection
                    currentGov.baseFactionName(),
                    currentGov.mercenaryBaselineMaxNPCsPerPlayer(),
                    currentGov.mercenaryBaselineMaxNPCs(),
                    currentGov.socialistRedistributionItems(),
                    currentGov.mercantileAlternateUpkeepItem()
            ));
            announceToFaction(server, faction, "Democracy bonus stat unlocked — the new Leader can set it on the Government screen.");
        }

        // Promote the runner-up to Co-Leader, if there is one and the winner is online.
        ServerPlayer winnerPlayer = server.m_6846_().m_11259_(winner);
        boolean coLeaderPromoted = false;
        // setMemberRank is passed the winner's ServerPlayer, so a runner-up is promoted only while
        // the winner is online and has a cached profile.
        if (runnerUp != null && winnerPlayer != null) {
            Optional<GameProfile> runnerUpProfile = server.m_129927_() != null
                    ? server.m_129927_().m_11002_(runnerUp)
                    : Optional.empty();
            coLeaderPromoted = runnerUpProfile.isPresent()
                    && FactionRoleService.setMemberRank(winnerPlayer, runnerUpProfile.get().getName(), FactionRole.CO_LEADER);
        }

        announceToFaction(server, faction, "Election results: " + winnerName + " is the new Leader"
                + (coLeaderPromoted ? ", promoted alongside a new Co-Leader." : "."));
    }

    private static void announceToFaction(net.minecraft.server.MinecraftServer server,
                                          RecruitsFaction faction,
                                          String message) {
        // Only online players whose faction string ID matches receive the message.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
            if (playerFaction != null && faction.getStringID().equals(playerFaction.getStringID())) {
                player.m_213846_(RexcruitsText.body(message));
            }
        }
    }

    /**
     * Whether a given player is eligible to vote in their faction's next
     * election, based on the faction's social trait.
     */
    public static boolean isEligibleToVote(ServerPlayer player, RecruitsFaction faction, FactionGovernment government) {
        // Democracy lets every member vote, Republic only claim owners, and every other social
        // trait nobody.
        if (government.socialTrait() == SocialTrait.DEMOCRACY) {
            return true; // everyone votes
        }
        if (government.socialTrait() == SocialTrait.REPUBLIC) {
            return ClaimOwnershipHelper.ownsAnyClaim(player, faction);
        }
        return false;
    }

    /**
     * Holds only static members, so it is never instantiated.
     */
    private ElectionManager() {}
}
