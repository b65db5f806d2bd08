/*
 * Client request to invite the player identified by targetId. The UUID is the only field, and the
 * handler passes it with the sending player to FactionInviteService.sendInvite on the main thread,
 * doing nothing when there is no sender.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.diplomacy.FactionInviteService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class FactionInvitePacket {

    private final UUID targetId;

    public FactionInvitePacket(UUID targetId) {
        this.targetId = targetId;
    }

    public static void encode(FactionInvitePacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.targetId);
    }

    public static FactionInvitePacket decode(FriendlyByteBuf buf) {
        return new FactionInvitePacket(buf.m_130259_());
    }

    public static void handle(FactionInvitePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) {
                FactionInviteService.sendInvite(sender, p.targetId);
            }
        });
        // Marked handled at once, before the queued invite runs.
        ctx.get().setPacketHandled(true);
    }
}
