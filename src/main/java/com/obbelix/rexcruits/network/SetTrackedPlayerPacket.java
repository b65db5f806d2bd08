/*
 * Carries a player UUID from client to server, where a tracking compass held by the sender is
 * pointed at that player. encode writes the UUID and decode reads it back into a new packet.
 * handle queues the compass lookup on the main server thread and marks the packet handled at once.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.item.TrackingCompassItem;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SetTrackedPlayerPacket {

    private final UUID targetPlayer;

    public SetTrackedPlayerPacket(UUID targetPlayer) {
        this.targetPlayer = targetPlayer;
    }

    public static void encode(SetTrackedPlayerPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.targetPlayer);
    }

    public static SetTrackedPlayerPacket decode(FriendlyByteBuf buf) {
        return new SetTrackedPlayerPacket(buf.m_130259_());
    }

    public static void handle(SetTrackedPlayerPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Find the tracking compass in either hand
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack stack = player.m_21120_(hand);
                // Hands are checked in the order of InteractionHand.values(). The return after the
                // first match means only one compass is updated, even if both hands hold one. With
                // no compass in either hand, nothing changes and no message is sent.
                if (stack.m_41720_() instanceof TrackingCompassItem) {
                    TrackingCompassItem.setTrackedPlayer(stack, packet.targetPlayer);
                    player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.now_tracking_that_player"));
                    return;
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
