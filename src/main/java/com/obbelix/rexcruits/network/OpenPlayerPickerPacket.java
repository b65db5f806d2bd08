/*
 * Sends a player a list of the other online players so the client can open a player-picker screen.
 * sendTo builds the UUID-to-name map on the server and sends it to that one player. encode and
 * decode carry the map as a count followed by UUID and name pairs, and the client handler hands it
 * to PlayerPickerScreenOpener.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.PlayerPickerScreenOpener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class OpenPlayerPickerPacket {

    private final Map<UUID, String> onlinePlayers;

    public OpenPlayerPickerPacket(Map<UUID, String> onlinePlayers) {
        this.onlinePlayers = onlinePlayers;
    }

    public static void sendTo(ServerPlayer player) {
        // LinkedHashMap keeps the server's iteration order through encoding and decoding, so the
        // picker lists players in that order. The recipient is skipped by UUID, so a server with
        // only that player yields an empty map.
        Map<UUID, String> online = new LinkedHashMap<>();
        for (ServerPlayer other : player.m_20194_().m_6846_().m_11314_()) {
            if (other.m_20148_().equals(player.m_20148_())) continue;
            online.put(other.m_20148_(), other.m_36316_().getName());
        }
        RexcruitsNetwork.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OpenPlayerPickerPacket(online)
        );
    }

    public static void encode(OpenPlayerPickerPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.onlinePlayers.size());
        for (Map.Entry<UUID, String> entry : packet.onlinePlayers.entrySet()) {
            buf.m_130077_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }

    /**
     * Entries are read back as UUID and then name, matching encode, and the count prefix says how
     * many pairs follow.
     */
    public static OpenPlayerPickerPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        Map<UUID, String> players = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            UUID id = buf.m_130259_();
            String name = buf.m_130277_();
            players.put(id, name);
        }
        return new OpenPlayerPickerPacket(players);
    }

    public static void handle(OpenPlayerPickerPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The opener is reached only on the client, and enqueueWork runs it on the main thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> PlayerPickerScreenOpener.open(packet.onlinePlayers)
        ));
        ctx.setPacketHandled(true);
    }
}
