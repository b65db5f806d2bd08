/*
 * Client request to hire a guard at a block position. The position is the only field, and the
 * handler passes it with the sender to GuardHireService.hire on the main thread, doing nothing
 * when there is no sending player.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.guard.GuardHireService;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HireGuardPacket {
    private final BlockPos pos;

    public HireGuardPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(HireGuardPacket p, FriendlyByteBuf buf) {
        // encode and decode must keep this single position field in step.
        buf.m_130064_(p.pos);
    }

    public static HireGuardPacket decode(FriendlyByteBuf buf) {
        return new HireGuardPacket(buf.m_130135_());
    }

    public static void handle(HireGuardPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                GuardHireService.hire(player, packet.pos);
            }
        });
        ctx.setPacketHandled(true);
    }
}
