/*
 * Turns the page of a warehouse menu the sender already has open. A position and a signed page
 * step travel from client to server. handle changes nothing unless the sender's current menu is a
 * WarehouseMenu.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.structures.WarehouseMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class WarehousePagePacket {

    private final BlockPos pos;
    private final int delta;

    public WarehousePagePacket(BlockPos pos, int delta) {
        this.pos = pos;
        this.delta = delta;
    }

    public static void encode(WarehousePagePacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
        buf.m_130130_(p.delta);
    }

    public static WarehousePagePacket decode(FriendlyByteBuf buf) {
        return new WarehousePagePacket(buf.m_130135_(), buf.m_130242_());
    }

    public static void handle(WarehousePagePacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            AbstractContainerMenu openMenu = player.f_36096_;
            if (!(openMenu instanceof WarehouseMenu menu)) return;
            // The sent position must equal the open menu's block entity position. A packet naming
            // any other warehouse is ignored rather than paging a menu the player is not viewing.
            if (!menu.getBlockEntity().m_58899_().equals(packet.pos)) return;
            menu.changePage(packet.delta);
        });
        ctx.setPacketHandled(true);
    }
}
