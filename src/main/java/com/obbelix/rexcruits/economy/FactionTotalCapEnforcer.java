package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvent;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/*
 * Enforces the faction-wide TOTAL chunk cap: a faction's sum of chunks across
 * ALL its claims may not exceed {@link TotalChunkCapCalculator#compute}.
 *
 * Sweeps periodically (every 10 seconds) over every faction with at least one claim and
 * removes chunks until the faction is back under its cap. The cap is also
 * enforced whenever a claim is updated (removal order per claim: last in the
 * list out first).
 */
public class FactionTotalCapEnforcer {

    private static final int SWEEP_INTERVAL_TICKS = 200; // ~10s at 20 TPS

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs once every 200 ticks, on the END phase only.
        if (event.getServer().m_129921_() % SWEEP_INTERVAL_TICKS != 0) return;

        // The cap for every faction is computed against the overworld, whichever dimension its
        // claims lie in.
        ServerLevel overworld = event.getServer().m_129783_();

        // Each faction holding at least one claim is checked once per sweep.
        Set<String> seenFactionIds = new HashSet<>();
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction faction = claim.getOwnerFaction();
            if (faction == null) continue;
            if (seenFactionIds.add(faction.getStringID())) {
                enforceCapFor(overworld, faction.getStringID());
            }
        }
    }

    @SubscribeEvent
    public static void onClaimUpdated(ClaimEvent.Updated event) {
        RecruitsClaim claim = event.getClaim();
        ServerLevel level = event.getLevel();
        RecruitsFaction faction = claim.getOwnerFaction();
        if (faction == null) return;
        enforceCapFor(level, faction.getStringID());
    }

    /**
     * Example: with 12 chunks and a cap of 10, two chunks are removed, taken from the tail of the
     * first matching claim that still has chunks.
     */
    private static void enforceCapFor(ServerLevel level, String factionId) {
        int total = countTotalChunks(factionId);
        int cap = TotalChunkCapCalculator.compute(level, factionId);
        if (total <= cap) return;

        int evicted = 0;
        // Evict from each of the faction's claims in claim order, last chunk in the list first.
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction f = claim.getOwnerFaction();
            if (f == null || !factionId.equals(f.getStringID())) continue;
            List<ChunkPos> chunks = claim.getClaimedChunks();
            boolean changed = false;
            // The loop stops as soon as the total is back at the cap, or when this claim runs out
            // of chunks.
            while (total > cap && !chunks.isEmpty()) {
                ChunkPos last = chunks.get(chunks.size() - 1);
                claim.removeChunk(last);
                total--;
                evicted++;
                changed = true;
            }
            if (changed) ClaimEvents.recruitsClaimManager.addOrUpdateClaim(level, claim);
            if (total <= cap) break;
        }

        if (evicted == 0) return;

        // The notice goes only to online players whose team name equals the faction id, and only
        // if something was evicted.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (player.m_5647_() != null && factionId.equals(player.m_5647_().m_5758_())) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_don_t_have_the_chunk_capacity_for_this_claim"));
            }
        }
    }

    private static int countTotalChunks(String factionId) {
        int total = 0;
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction f = claim.getOwnerFaction();
            if (f == null || !factionId.equals(f.getStringID())) continue;
            total += claim.getClaimedChunks().size();
        }
        return total;
    }

    private FactionTotalCapEnforcer() {
    }
}
