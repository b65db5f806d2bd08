/*
 * Sends a block position from client to server to ask for an upgrade of a district structure.
 * handle looks up the block entity at that position on the server thread. Only if it is a
 * DistrictStructureBlockEntity does it pass the player, the level and that entity to
 * StructureProgressionManager.tryStartUpgrade.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.StructureProgressionManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class RequestStructureUpgradePacket {
    /**
     * The structure's block position, and the packet's only payload.
     */
    private final BlockPos pos;

    public RequestStructureUpgradePacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(RequestStructureUpgradePacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
    }

    public static RequestStructureUpgradePacket decode(FriendlyByteBuf buf) {
        return new RequestStructureUpgradePacket(buf.m_130135_());
    }

    public static void handle(RequestStructureUpgradePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Work is queued onto the main server thread, because world and block entity access
        // belongs there rather than on the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            BlockEntity blockEntity = level.m_7702_(packet.pos);
            // Any other block entity, or an empty position, is ignored without a reply to the
            // player.
            if (blockEntity instanceof DistrictStructureBlockEntity structureBe) {
                StructureProgressionManager.tryStartUpgrade(player, level, structureBe);
            }
        });
        ctx.setPacketHandled(true);
    }
}
