package com.obbelix.rexcruits.guidebook;

import com.obbelix.rexcruits.ModRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Hands the Rexcruits guidebook to a player the first time they ever log into
 * the server. Tracked in the player's persistent NBT so it only ever fires
 * once per character, across sessions and server restarts.
 */
public class GuidebookFirstJoinHandler {

    private static final String RECEIVED_TAG = "rexcruits_received_guidebook";

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players hold the persistent data that records the gift, so any other
        // entity is ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128471_(RECEIVED_TAG)) return;

        // The flag is written before the book is handed over. giveGuidebook always either stores
        // or drops the book, so the flag never marks a book that was not given.
        persistent.m_128379_(RECEIVED_TAG, true);
        giveGuidebook(player);
    }

    /**
     * Leaves the received flag untouched, so calling this directly gives an extra book without
     * affecting first-join tracking.
     */
    public static void giveGuidebook(ServerPlayer player) {
        ItemStack book = new ItemStack(ModRegistry.GUIDEBOOK.get());
        // If their inventory is full, the book is dropped at their feet
        // instead of being silently lost.
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
    }

    private GuidebookFirstJoinHandler() {}
}
