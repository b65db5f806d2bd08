package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfigBridge;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: edited config values from a config screen. Applied and saved to disk only for
 * a sender with permission level 2, the level {@code /rexcruits} requires.
 */
public class SaveGlobalConfigPacket {

    private final Map<String, String> values;

    public SaveGlobalConfigPacket(Map<String, String> values) {
        this.values = values;
    }

    public static void encode(SaveGlobalConfigPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.values.size());
        for (Map.Entry<String, String> e : p.values.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130070_(e.getValue());
        }
    }

    public static SaveGlobalConfigPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) values.put(buf.m_130277_(), buf.m_130277_());
        return new SaveGlobalConfigPacket(values);
    }

    public static void handle(SaveGlobalConfigPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Re-checked here, since any client can send this packet.
            if (!player.m_20310_(2)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_permission"));
                return;
            }
            RexcruitsConfigBridge.applyAll(p.values);
        });
        ctx.get().setPacketHandled(true);
    }
}
