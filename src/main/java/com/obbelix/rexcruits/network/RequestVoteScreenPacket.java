package com.obbelix.rexcruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server, no payload: "Cast Vote" on the government screen. The server answers through
 * {@link OpenVoteScreenPacket#sendTo}, which also checks eligibility.
 */
public class RequestVoteScreenPacket {

    public static void encode(RequestVoteScreenPacket p, FriendlyByteBuf buf) {}

    public static RequestVoteScreenPacket decode(FriendlyByteBuf buf) {
        return new RequestVoteScreenPacket();
    }

    public static void handle(RequestVoteScreenPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            OpenVoteScreenPacket.sendTo(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
