/*
 * Gives a client the list of players it could invite. The empty request reaches the server, which
 * builds an InviteListData from the online players and sends it back to the sender alone. The
 * client decodes that reply and passes it to the invite screen opener. Both handlers do their work
 * inside enqueueWork, on the receiving side's main thread.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.InvitePlayerListScreenOpener;
import com.obbelix.rexcruits.integration.RecruitsIntegration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Request with no payload. The server answers the sender with an InviteListData of the online
 * players who belong to no faction.
 */
public final class OpenInvitePlayerListPacket {

    /**
     * Nothing is written; the message index alone says what is being asked.
     */
    public static void encode(OpenInvitePlayerListPacket p, FriendlyByteBuf buf) {}

    public static OpenInvitePlayerListPacket decode(FriendlyByteBuf buf) {
        return new OpenInvitePlayerListPacket();
    }

    public static void handle(OpenInvitePlayerListPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // There is no sender when this arrives on a client, so nothing is built or sent there.
            if (player == null) return;
            InviteListData data = InviteListData.build(player);
            RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), data);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Parallel lists: index i of ids and names describes one player. */
    public static class InviteListData {
        /**
         * build and decode always add to both lists together, so they stay the same length and
         * encode can read each name by its id's index.
         */
        public final List<UUID> ids = new ArrayList<>();
        public final List<String> names = new ArrayList<>();

        /** Online players other than the viewer who are in no faction, in player-list order. */
        public static InviteListData build(ServerPlayer viewer) {
            InviteListData d = new InviteListData();
            for (ServerPlayer other : viewer.m_20194_().m_6846_().m_11314_()) {
                if (other.m_20148_().equals(viewer.m_20148_())) continue;
                // Players already in a faction are left out. If none qualify, both lists stay
                // empty and a count of 0 is sent.
                if (RecruitsIntegration.getPlayerFaction(other) != null) continue;
                d.ids.add(other.m_20148_());
                d.names.add(other.m_36316_().getName());
            }
            return d;
        }

        public static void encode(InviteListData p, FriendlyByteBuf buf) {
            // The count goes first, then each id followed by its name; decode reads them back in
            // exactly that order.
            buf.m_130130_(p.ids.size());
            for (int i = 0; i < p.ids.size(); i++) {
                buf.m_130077_(p.ids.get(i));
                buf.m_130070_(p.names.get(i));
            }
        }

        public static InviteListData decode(FriendlyByteBuf buf) {
            InviteListData d = new InviteListData();
            int n = buf.m_130242_();
            for (int i = 0; i < n; i++) {
                d.ids.add(buf.m_130259_());
                d.names.add(buf.m_130277_());
            }
            return d;
        }

        public static void handle(InviteListData p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT,
                    () -> () -> InvitePlayerListScreenOpener.open(p)));
            ctx.get().setPacketHandled(true);
        }
    }
}
