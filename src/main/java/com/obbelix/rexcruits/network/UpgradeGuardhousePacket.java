/*
 * Forwards a guardhouse upgrade request from a client to GuardHireService.upgrade on the server
 * thread. The block position is the only payload. Apart from dropping a missing sender, this
 * handler does no checks of its own before passing the sender and position on.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.guard.GuardHireService;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UpgradeGuardhousePacket {
    private final BlockPos pos;
    public UpgradeGuardhousePacket(BlockPos pos) { this.pos = pos; }
    public static void encode(UpgradeGuardhousePacket p, FriendlyByteBuf buf) { buf.m_130064_(p.pos); }
    public static UpgradeGuardhousePacket decode(FriendlyByteBuf buf) { return new UpgradeGuardhousePacket(buf.m_130135_()); }
    public static void handle(UpgradeGuardhousePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player != null) GuardHireService.upgrade(player, packet.pos);
        });
        ctx.setPacketHandled(true);
    }
}
