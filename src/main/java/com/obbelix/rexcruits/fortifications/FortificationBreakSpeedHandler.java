package com.obbelix.rexcruits.fortifications;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Fortified blocks break at a speed of 1 / {@link RexcruitsConfig#fortificationDestroyTimeSeconds}
 * (at least 1 second). Where {@link FortifiedBlock#canQuickbreak} allows it, the tool's own speed
 * is used, but never less than 20 times that base speed; creative players break them at once.
 */
public final class FortificationBreakSpeedHandler {

    private FortificationBreakSpeedHandler() {}

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (!ModuleToggles.isFortificationsEnabled()) return;
        BlockState state = event.getState();
        if (!FortificationExplosionHandler.isFortified(state.m_60734_())) return;

        if (event.getEntity().m_150110_().f_35937_) {
            // creative: instant-ish
            event.setNewSpeed(1000.0F);
            return;
        }
        // A speed of 0 or less means the block is unbreakable for this player; returning keeps it
        // that way instead of overriding it below.
        if (event.getOriginalSpeed() <= 0.0F) return; // can't be broken at all — leave it

        // The configured time is floored at 1 second. For example, 10 s gives a base speed of 0.1,
        // and quickbreak then uses at least 2.0.
        float seconds = Math.max(1.0F, RexcruitsConfig.fortificationDestroyTimeSeconds.get().floatValue());
        float barehand = 1.0F / seconds; // base speed when quickbreak doesn't apply

        // With no position the quickbreak check can't run, so the slower base speed applies.
        boolean quickelig = event.getPosition().isPresent()
                && FortifiedBlock.canQuickbreak(event.getEntity(), event.getEntity().m_9236_(),
                event.getPosition().get());
        if (quickelig) {
            // quickbreak: full tool speed, floored at 20x the base speed
            float tool = event.getOriginalSpeed();
            event.setNewSpeed(Math.max(tool, barehand * 20.0F));
        } else {
            event.setNewSpeed(barehand);
        }
    }

    /**
     * The game skips a block's use when a sneaking player holds an item; the reclaim in
     * {@link FortifiedBlock} needs exactly that (sneaking, diamond-tier pick, undamaged block).
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!ModuleToggles.isFortificationsEnabled() || !event.getEntity().m_6144_()) return;
        BlockState state = event.getLevel().m_8055_(event.getPos());
        if (state.m_60734_() instanceof FortifiedBlock && state.m_61143_(FortifiedBlock.DAMAGE) <= 0
                && FortifiedBlock.isDiamondTierPick(event.getItemStack())) {
            event.setUseBlock(Event.Result.ALLOW);
        }
    }
}
