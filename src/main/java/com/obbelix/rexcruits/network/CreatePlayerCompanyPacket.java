/*
 * Carries a group id, name, description and cost from client to server and forwards them to
 * MercenaryService.createPlayerCompany, with nulls turned into empty strings by the constructor.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.mercenary.MercenaryService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Player creates a new mercenary company from one of their groups. */
public final class CreatePlayerCompanyPacket {
    public final String groupUuid, name, description;
    public final int cost;

    public CreatePlayerCompanyPacket(String groupUuid, String name, String description, int cost) {
        this.groupUuid = groupUuid == null ? "" : groupUuid;
        this.name = name == null ? "" : name;
        this.description = description == null ? "" : description;
        this.cost = cost;
    }
    /**
     * Writes three strings, then the cost; decode reads them back in that order, relying on
     * left-to-right argument evaluation.
     */
    public static void encode(CreatePlayerCompanyPacket p, FriendlyByteBuf b) {
        b.m_130070_(p.groupUuid); b.m_130070_(p.name); b.m_130070_(p.description); b.m_130130_(p.cost);
    }
    public static CreatePlayerCompanyPacket decode(FriendlyByteBuf b) {
        return new CreatePlayerCompanyPacket(b.m_130277_(), b.m_130277_(), b.m_130277_(), b.m_130242_());
    }
    /**
     * The work runs queued on the server's main thread and is skipped when there is no sending
     * player.
     */
    public static void handle(CreatePlayerCompanyPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sp = ctx.get().getSender();
            if (sp == null) return;
            MercenaryService.createPlayerCompany(
                    sp, p.groupUuid, p.name, p.description, p.cost);
        });
        ctx.get().setPacketHandled(true);
    }
}
