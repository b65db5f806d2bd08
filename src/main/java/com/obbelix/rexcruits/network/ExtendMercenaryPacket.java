/*
 * Asks the server to extend a hired mercenary company, passing the hire id and the sending player
 * to MercenaryService.extend on the server thread.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.mercenary.MercenaryService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server request to extend a hired mercenary company.
 * Payload: {@code String hireId}.
 */
public final class ExtendMercenaryPacket {

    public final String hireId;

    public ExtendMercenaryPacket(String hireId) {
        // Null becomes an empty string, which is what the field holds and what decode rebuilds.
        this.hireId = hireId == null ? "" : hireId;
    }

    public static void encode(ExtendMercenaryPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.hireId);
    }

    public static ExtendMercenaryPacket decode(FriendlyByteBuf buf) {
        return new ExtendMercenaryPacket(buf.m_130277_());
    }

    public static void handle(ExtendMercenaryPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            MercenaryService.extend(player, p.hireId);
        });
        // Marked handled right after queuing, before the queued extend call runs.
        ctx.get().setPacketHandled(true);
    }
}
