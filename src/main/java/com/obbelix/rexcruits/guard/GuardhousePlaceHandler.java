package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Guardhouse placement rules:
 *  - the guard units module must be enabled
 *  - the chunk must be part of an existing Recruits claim
 *  - the claim must be URBAN (specialized via the territory module)
 *  - the claim may only contain a single Guardhouse
 * Breaking any rule cancels the place event; a placing player is told why.
 */
public final class GuardhousePlaceHandler {

    private GuardhousePlaceHandler() {}

    /**
     * HIGH priority runs this before normal-priority listeners, so they see a placement that is
     * already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Other blocks pass untouched. A non-ServerLevel also returns without cancelling.
        if (!(event.getPlacedBlock().m_60734_() instanceof GuardhouseBlock)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // A disabled module cancels the placement silently, unlike the rules below.
        if (!ModuleToggles.isGuardUnitsEnabled()) { event.setCanceled(true); return; }

        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(event.getPos()));
        // The placer may not be a player. The rules still cancel the placement, but no message is
        // sent.
        ServerPlayer player = event.getEntity() instanceof ServerPlayer sp ? sp : null;
        if (claim == null) {
            event.setCanceled(true);
            if (player != null) player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.guardhouse_must_be_placed_in_a_claim"));
            return;
        }

        TerritorySpecialization spec = TerritoryRegistry.get(level).getSpecialization(claim.getUUID());
        if (spec != TerritorySpecialization.URBAN) {
            event.setCanceled(true);
            if (player != null) player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.guardhouse_must_be_placed_in_an_urban_district"));
            return;
        }

        // one per claim
        if (GuardhouseTracker.hasGuardhouseInClaim(level, claim.getUUID(), event.getPos())) {
            event.setCanceled(true);
            if (player != null) player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.this_urban_district_already_has_a_guardhouse"));
        }
    }
}
