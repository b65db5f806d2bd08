package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.guard.GuardHireService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Player asked to "Show Guards": the guards of their faction glow for a while. The work runs
 * server-side via {@link GuardHireService}.
 */
public class ShowGuardsPacket {

    public static void encode(ShowGuardsPacket p, FriendlyByteBuf buf) {}

    public static ShowGuardsPacket decode(FriendlyByteBuf buf) {
        return new ShowGuardsPacket();
    }

    public static void handle(ShowGuardsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            GuardHireService.showGuards(player);
        });
        ctx.setPacketHandled(true);
    }
}
