/*
 * Compass item whose target is a player UUID stored in the stack's tag under "TrackedPlayer", read
 * and written through getTrackedPlayer and setTrackedPlayer. Each stack gets its own fuel
 * capability provider. On the server, use sends the holder one of two screens, chosen by whether
 * they are sneaking.
 */
package com.obbelix.rexcruits.item;

import com.obbelix.rexcruits.network.OpenPlayerPickerPacket;
import com.obbelix.rexcruits.network.OpenTrackingCompassFuelPacket;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

/**
 * Compass that tracks a chosen player while it holds fuel in its capability
 * handler. Sneak-use opens the fuel screen, plain use opens the player picker.
 * Only compasses held in a hand are ticked by {@link TrackingCompassManager}.
 */
public class TrackingCompassItem extends Item {

    public TrackingCompassItem(Properties props) {
        super(props);
    }

    /**
     * Returns null when the stack has no tag or no "TrackedPlayer" key. It only reads the tag and
     * never creates one.
     */
    public static UUID getTrackedPlayer(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128403_("TrackedPlayer")) return null;
        return tag.m_128342_("TrackedPlayer");
    }

    /**
     * Creates the stack's tag if it is missing. Passing null removes the key, so getTrackedPlayer
     * then returns null.
     */
    public static void setTrackedPlayer(ItemStack stack, UUID playerUUID) {
        CompoundTag tag = stack.m_41784_();
        if (playerUUID == null) {
            tag.m_128473_("TrackedPlayer");
        } else {
            tag.m_128362_("TrackedPlayer", playerUUID);
        }
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag nbt) {
        // A new provider for each stack, so every compass keeps its own fuel separately.
        return new TrackingCompassFuelProvider();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            // Sneaking opens the fuel screen for the hand that was used. Otherwise the player
            // picker opens.
            if (player.m_6144_()) {
                OpenTrackingCompassFuelPacket.sendTo(sp, hand);
            } else {
                OpenPlayerPickerPacket.sendTo(sp);
            }
            return InteractionResultHolder.m_19090_(stack);
        }
        // Client side: no screen is opened here, and the held stack is returned unchanged.
        return InteractionResultHolder.m_19090_(stack);
    }
}
