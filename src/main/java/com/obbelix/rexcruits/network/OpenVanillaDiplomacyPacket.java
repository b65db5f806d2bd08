/*
 * On arrival, the client queues a call to VanillaDiplomacyOpener on its main thread, and
 * DistExecutor keeps that client-only class from loading on a dedicated server.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.VanillaDiplomacyOpener;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> client, no payload: enhanced diplomacy is off, so the client opens Recruits' own
 * diplomacy list instead.
 */
public class OpenVanillaDiplomacyPacket {

    /**
     * Encode writes nothing and decode builds a fresh empty instance, so on the wire the message
     * is only its index.
     */
    public static void encode(OpenVanillaDiplomacyPacket p, FriendlyByteBuf buf) {}

    public static OpenVanillaDiplomacyPacket decode(FriendlyByteBuf buf) {
        return new OpenVanillaDiplomacyPacket();
    }

    public static void handle(OpenVanillaDiplomacyPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> VanillaDiplomacyOpener.open()));
        ctx.get().setPacketHandled(true);
    }
}
