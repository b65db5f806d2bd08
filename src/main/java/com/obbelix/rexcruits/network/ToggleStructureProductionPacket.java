/*
 * Turns production on or off for a district structure at a block position sent by the client, then
 * reports the new state to the player. The position is the only payload. Before the block entity
 * is touched, handle drops a missing sender, a non-server level, a failed position guard or 64.0
 * threshold guard on packet.pos, and a player for whom FortifiedBlock.ownsClaim is false.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.fortifications.FortifiedBlock;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class ToggleStructureProductionPacket {

    private final BlockPos pos;

    public ToggleStructureProductionPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(ToggleStructureProductionPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
    }

    public static ToggleStructureProductionPacket decode(FriendlyByteBuf buf) {
        return new ToggleStructureProductionPacket(buf.m_130135_());
    }

    public static void handle(ToggleStructureProductionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;
            if (!level.m_46749_(packet.pos) || player.m_20238_(Vec3.m_82512_(packet.pos)) > 64.0D) return;
            if (!FortifiedBlock.ownsClaim(player, level, packet.pos)) return;

            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (blockEntity instanceof DistrictStructureBlockEntity structureBe) {
                // The state is read and written on the entity returned by getAnchorBe, which may
                // differ from the block entity found at packet.pos.
                DistrictStructureBlockEntity anchor = structureBe.getAnchorBe();
                anchor.setProductionEnabled(!anchor.isProductionEnabled());
                // The message is built after the toggle and reads the state back, so it shows the
                // new value. For example, it shows ON when production was off before the click.
                player.m_213846_(RexcruitsText.body(anchor.getBuildingType().getInspectorName()
                    + " production " + (anchor.isProductionEnabled() ? "ON" : "OFF")));
            }
        });
        ctx.setPacketHandled(true);
    }
}
