/*
 * Client request to hire a mercenary by preset id; the string is the only field, and the handler
 * forwards it with the sender to MercenaryService.hireById on the main thread.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.mercenary.MercenaryService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

// Client -> Server
public final class HireMercenaryPacket {
    public final String presetId;

    /**
     * Null becomes an empty string so encode always has a value to write, and decode then yields
     * that empty id too.
     */
    public HireMercenaryPacket(String presetId) { this.presetId = presetId == null ? "" : presetId; }

    public static void encode(HireMercenaryPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.presetId);
    }

    public static HireMercenaryPacket decode(FriendlyByteBuf buf) {
        return new HireMercenaryPacket(buf.m_130277_());
    }

    public static void handle(HireMercenaryPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            MercenaryService.hireById(player, p.presetId);
        });

        ctx.get().setPacketHandled(true);
    }
}
