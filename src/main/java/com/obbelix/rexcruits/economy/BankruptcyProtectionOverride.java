/*
 * Works only on block breaks and entity placements that an earlier handler has already cancelled.
 * When the block's chunk belongs to a faction that FactionHeartRegistry marks bankrupt, it clears
 * the cancellation so the action goes ahead. Uncancelled events and cancelled ones elsewhere pass
 * through unchanged.
 */
package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listens to {@link BlockEvent.BreakEvent} / {@link BlockEvent.EntityPlaceEvent}
 * at LOWEST priority, so it runs after other handlers. A break or place that
 * was cancelled inside a bankrupt faction's territory gets un-cancelled.
 *
 * Anything cancelled OUTSIDE bankrupt territory is left alone.
 */
public class BankruptcyProtectionOverride {

    /**
     * receiveCanceled = true is required here: without it, this handler would never see the
     * cancelled events, which are the only ones it acts on.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!event.isCanceled()) {
            // Every uncancelled break is logged at info level before returning; placements log
            // nothing.
            Rexcruits.LOGGER.info("[Rexcruits] BankruptcyOverride: break at {} was NOT cancelled by anything, nothing to override", event.getPos());
            return;
        }

        boolean bankrupt = isBankruptTerritory(event.getLevel(), event.getPos());
        Rexcruits.LOGGER.info("[Rexcruits] BankruptcyOverride: break at {} WAS cancelled, bankrupt district = {}", event.getPos(), bankrupt);
        if (bankrupt) {
            event.setCanceled(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!event.isCanceled()) return;

        if (isBankruptTerritory(event.getLevel(), event.getPos())) {
            event.setCanceled(false);
        }
    }

    /**
     * Returns false for a non-server level, an unclaimed chunk or a faction that is not bankrupt.
     * Ownership is judged by the block's chunk, so any position in that chunk's 16x16 column gives
     * the same answer.
     */
    private static boolean isBankruptTerritory(LevelAccessor levelAccessor, BlockPos pos) {
        if (!(levelAccessor instanceof ServerLevel level)) return false;
        ChunkPos cp = new ChunkPos(pos);
        RecruitsFaction owner = RecruitsIntegration.getFactionOwningChunk(level, cp);
        if (owner == null) return false;
        return FactionHeartRegistry.get(level).isBankrupt(owner.getStringID());
    }

    private BankruptcyProtectionOverride() {}
}
