package com.obbelix.rexcruits.item;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

/** Drives fuel consumption, compass tracking and the glow effect, server-side only. */
public class TrackingCompassManager {

    /** Consume one fuel item every 60 seconds (1200 ticks). */
    private static final int FUEL_INTERVAL_TICKS = 20 * 60;
    private static final double GLOW_RANGE = 10.0;

    // Fuel tick counters, keyed by holder UUID. Not persisted across
    // restarts - worst case is it takes a bit longer to eat its next fuel
    // item right after a server restart.
    private static final Map<UUID, Integer> fuelTickCounters = new HashMap<>();
    // Same as above, for a compass held in the off hand.
    private static final Map<UUID, Integer> offHandFuelTickCounters = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires at both START and END. Filtering here keeps each compass to
        // one update per tick.
        if (event.phase != TickEvent.Phase.END) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Only the two hands are checked. Compasses elsewhere in the inventory are not ticked
            // and burn no fuel.
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.m_21120_(hand);
                if (!(stack.m_41720_() instanceof TrackingCompassItem)) continue;

                tickCompass(player, stack);
            }
        }
    }

    private static void tickCompass(ServerPlayer holder, ItemStack compass) {
        UUID trackedUUID = TrackingCompassItem.getTrackedPlayer(compass);
        // A compass with no target does nothing and burns no fuel.
        if (trackedUUID == null) return;

        ServerPlayer tracked = holder.m_20194_().m_6846_().m_11259_(trackedUUID);
        if (tracked == null) return; // offline - don't burn fuel or update a stale position

        // Fuel handling
        ItemStackHandler fuelHandler = (ItemStackHandler) compass.getCapability(ForgeCapabilities.ITEM_HANDLER)
            .orElse(null);
        if (fuelHandler == null) return;

        ItemStack fuel = fuelHandler.getStackInSlot(0);
        if (fuel.m_41619_()) {
            // No fuel - stop updating but leave the last tracked position in NBT
            // so it still points somewhere rather than vanishing entirely.
            return;
        }

        UUID holderUUID = holder.m_20148_();
        // There is one counter per holder UUID and hand, and entries stay in the map after the holder
        // leaves. The counter only advances on ticks when the target is online and fuel is
        // present. On the 1200th such tick, one item is removed and the counter restarts at 0.
        Map<UUID, Integer> counters = holder.m_21120_(InteractionHand.OFF_HAND) == compass
            ? offHandFuelTickCounters : fuelTickCounters;
        int ticks = counters.getOrDefault(holderUUID, 0) + 1;
        if (ticks >= FUEL_INTERVAL_TICKS) {
            // Once the last item is removed, the next tick stops at the empty-fuel check.
            fuelHandler.extractItem(0, 1, false);
            ticks = 0;
        }
        counters.put(holderUUID, ticks);

        // Tracking
        CompoundTag tag = compass.m_41784_();
        tag.m_128379_("LodestoneTracked", true);
        // The dimension is stored alongside the position, so a target in another world is recorded
        // with its own dimension. Both are rewritten every fuelled tick, so they lag the target by
        // at most one tick.
        tag.m_128359_("LodestoneDimension", tracked.m_9236_().m_46472_().m_135782_().toString());

        BlockPos trackedPos = tracked.m_20183_();
        CompoundTag posTag = new CompoundTag();
        // Block coordinates are whole numbers, so the position within the block is dropped.
        posTag.m_128405_("X", trackedPos.m_123341_());
        posTag.m_128405_("Y", trackedPos.m_123342_());
        posTag.m_128405_("Z", trackedPos.m_123343_());
        tag.m_128365_("LodestonePos", posTag);

        // Glow, only when both players are in the same dimension and close by
        if (holder.m_9236_() == tracked.m_9236_() && holder.m_20270_(tracked) <= GLOW_RANGE) {
            // The effect lasts 60 ticks, 3 seconds at 20 ticks per second. Because it is reapplied
            // every tick while in range, it lingers up to 3 seconds after the players move apart.
            tracked.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
        }
    }

    private TrackingCompassManager() {}
}
