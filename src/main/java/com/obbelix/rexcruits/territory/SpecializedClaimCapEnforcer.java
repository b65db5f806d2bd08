/*
 * Limits claims with a specialization other than NONE to a configured number of chunks. On each
 * claim update it reads the specialization from TerritoryRegistry. If the claim holds more chunks
 * than the cap, it removes chunks from the end of its list until the cap holds and saves the claim
 * through the claims manager. It then messages every online player whose team matches the owner
 * faction's string ID.
 */
package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvent;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SpecializedClaimCapEnforcer {

    @SubscribeEvent
    public static void onClaimUpdated(ClaimEvent.Updated event) {
        RecruitsClaim claim = event.getClaim();
        ServerLevel level = event.getLevel();

        TerritoryRegistry registry = TerritoryRegistry.get(level);
        TerritorySpecialization spec = registry.getSpecialization(claim.getUUID());
        // Claims with no specialization are never capped.
        if (spec == TerritorySpecialization.NONE) return;

        int cap = RexcruitsConfig.specializedClaimChunkCap.get();
        List<ChunkPos> chunks = claim.getClaimedChunks();

        Rexcruits.LOGGER.info("[Rexcruits] SpecializedClaimCapEnforcer: claim {} spec={} chunks={} cap={}",
                claim.getUUID(), spec, chunks.size(), cap);

        if (chunks.size() <= cap) return;

        int removedCount = 0;
        // The loop ends only as chunks.size() falls, so it depends on removeChunk shrinking this
        // same list.
        while (chunks.size() > cap) {
            // Chunks are removed from the end of the list: a cap of 9 with 12 chunks removes the
            // last three and reports "3 extra chunks".
            ChunkPos excessChunk = chunks.get(chunks.size() - 1);
            claim.removeChunk(excessChunk);
            removedCount++;
        }
        if (removedCount > 0) {
            ClaimEvents.recruitsClaimManager.addOrUpdateClaim(level, claim);
        }

        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return;
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            // The recipients are players whose m_5647_ result is non-null and whose m_5758_ value
            // equals the owner's string ID.
            if (player.m_5647_() != null && owner.getStringID().equals(player.m_5647_().m_5758_())) {
                player.m_213846_(RexcruitsText.body(
                        "This specialized district is already at its " + cap + "-chunk cap — "
                                + removedCount + " extra chunk" + (removedCount == 1 ? "" : "s")
                                + " could not be claimed."
                ));
            }
        }
    }

    private SpecializedClaimCapEnforcer() {}
}
