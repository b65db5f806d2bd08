/*
 * Asks the server to disband a player company by id; the handler forwards the id with the sending
 * player to MercenaryService on the server thread.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.mercenary.MercenaryService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server request to disband a player company.
 */
public final class DisbandPlayerCompanyPacket {

    public final String companyId;

    public DisbandPlayerCompanyPacket(String companyId) {
        // A null id is stored as an empty string so encode can always write it.
        this.companyId = companyId == null ? "" : companyId;
    }

    public static void encode(DisbandPlayerCompanyPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.companyId);
    }

    public static DisbandPlayerCompanyPacket decode(FriendlyByteBuf buf) {
        return new DisbandPlayerCompanyPacket(buf.m_130277_());
    }

    public static void handle(DisbandPlayerCompanyPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender the queued task does nothing, and the packet is still marked handled.
            if (player != null) {
                MercenaryService.disbandPlayerCompany(player, p.companyId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
