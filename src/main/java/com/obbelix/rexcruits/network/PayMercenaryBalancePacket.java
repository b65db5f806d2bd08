/*
 * Carries a hire record id from client to server. The handler runs on the server thread and passes
 * the sending player and the id to MercenaryService.payBalance, which decides whether anything is
 * paid.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.mercenary.MercenaryService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Asks to pay the balance due for one hire record. */
public final class PayMercenaryBalancePacket {
    public final String hireId;

    public PayMercenaryBalancePacket(String hireId) {
        // A null id is stored as an empty string, so encode always has a string to write.
        this.hireId = hireId == null ? "" : hireId;
    }

    public static void encode(PayMercenaryBalancePacket p, FriendlyByteBuf buf) { buf.m_130070_(p.hireId); }
    public static PayMercenaryBalancePacket decode(FriendlyByteBuf buf) { return new PayMercenaryBalancePacket(buf.m_130277_()); }

    public static void handle(PayMercenaryBalancePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sender there is no player to charge, so nothing is paid.
            if (player == null) return;
            MercenaryService.payBalance(player, p.hireId);
        });
        ctx.get().setPacketHandled(true);
    }
}
