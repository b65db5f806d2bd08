package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfigBridge;
import com.obbelix.rexcruits.client.RexcruitsGlobalConfigScreenOpener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server -> client: every exposed config value, for the global config screens. Sent by
 * {@code /rexcruits gui}, which already requires permission level 2.
 */
public class OpenGlobalConfigPacket {

    /** Kept in snapshot order; the screens group and list keys by that order. */
    private final Map<String, String> values;

    public OpenGlobalConfigPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void sendTo(ServerPlayer player) {
        RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenGlobalConfigPacket(RexcruitsConfigBridge.snapshotAll()));
    }

    /** Written as an ordered list of key and value pairs, so decode rebuilds the same order. */
    public static void encode(OpenGlobalConfigPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.values.size());
        for (Map.Entry<String, String> e : p.values.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130070_(e.getValue());
        }
    }

    public static OpenGlobalConfigPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) values.put(buf.m_130277_(), buf.m_130277_());
        return new OpenGlobalConfigPacket(values);
    }

    public static void handle(OpenGlobalConfigPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> RexcruitsGlobalConfigScreenOpener.open(p.values)));
        ctx.get().setPacketHandled(true);
    }
}
