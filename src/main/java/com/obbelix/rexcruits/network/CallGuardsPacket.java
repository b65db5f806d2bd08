/*
 * Carries one block position from client to server and, on the server's main thread, passes it
 * with the sending player to GuardHireService.callGuards; encode and decode write and read only
 * that position, in the same order.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.guard.GuardHireService;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Player asked to "Call the Guards" at a block position. The work runs
 * server-side via {@link GuardHireService}.
 */
public class CallGuardsPacket {

    private final BlockPos pos;

    public CallGuardsPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(CallGuardsPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
    }

    public static CallGuardsPacket decode(FriendlyByteBuf buf) {
        return new CallGuardsPacket(buf.m_130135_());
    }

    /**
     * Marks the packet handled at once while the queued work runs later; packets with no sending
     * player are dropped there, so callGuards always receives a non-null player.
     */
    public static void handle(CallGuardsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            GuardHireService.callGuards(player, packet.pos);
        });
        ctx.setPacketHandled(true);
    }
}
