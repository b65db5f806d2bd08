/*
 * Changes the crop a mill district structure produces. The server handler checks the position, the
 * sender's claim ownership and that the block entity belongs to a mill, always acting on the
 * structure's anchor block entity. It then applies the reselection cooldown and, for the secondary
 * crop, a tier 3 minimum, before calling MillProductionHandler and reporting the resulting crops.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.fortifications.FortifiedBlock;
import com.obbelix.rexcruits.structures.BuildingType;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.MillProductionHandler;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Cycles a mill's primary (or secondary) crop. Server re-checks that the
 * target is a mill and that its tier is >= 3 for the secondary-cycle
 * variant, then updates the anchor BE and emits feedback.
 *
 * <p>Reselection is limited by
 * {@link RexcruitsConfig#structureOutputReselectionBufferSeconds}.
 */
public class CycleMillCropPacket {

    private final BlockPos pos;
    private final int which; // 1 = secondary, anything else = primary

    public CycleMillCropPacket(BlockPos pos, int which) {
        this.pos = pos; this.which = which;
    }

    public static void encode(CycleMillCropPacket p, FriendlyByteBuf b) {
        b.m_130064_(p.pos); b.m_130130_(p.which);
    }

    public static CycleMillCropPacket decode(FriendlyByteBuf b) {
        return new CycleMillCropPacket(b.m_130135_(), b.m_130242_());
    }

    public static void handle(CycleMillCropPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            if (!(sp.m_9236_() instanceof ServerLevel level)) return;
            // Position and claim checks end silently, with no message to the sender.
            if (!level.m_46749_(packet.pos) || sp.m_20238_(Vec3.m_82512_(packet.pos)) > 64.0D) return;
            if (!FortifiedBlock.ownsClaim(sp, level, packet.pos)) return;
            BlockEntity be = level.m_7702_(packet.pos);
            if (!(be instanceof DistrictStructureBlockEntity sb)) return;
            // Any block entity of the structure resolves to its anchor, so type, tier, cooldown
            // and crop state are always read and written there.
            DistrictStructureBlockEntity anchor = sb.getAnchorBe();
            if (anchor.getBuildingType() != BuildingType.MILL) return;
            long now = level.m_46467_();
            int cd = RexcruitsConfig.structureOutputReselectionBufferSeconds.get();
            // A buffer of zero or less turns the cooldown off; otherwise the anchor decides from
            // now and the buffer whether a change is allowed.
            if (cd > 0 && !anchor.canChangeOutputSelection(now, cd)) {
                sp.m_213846_(RexcruitsText.body("Crop reselection is on cooldown."));
                return;
            }
            // Only which == 1 picks the secondary crop; 0, 2 or any other value cycles the
            // primary.
            if (packet.which == 1) {
                if (anchor.getTier().getLevel() < 3) {
                    sp.m_213846_(RexcruitsText.body("Secondary crop unlocks at Tier 3."));
                    return;
                }
                MillProductionHandler.cycleSecondary(anchor, now);
            } else {
                MillProductionHandler.cyclePrimary(anchor, now);
            }
            // The secondary crop name is appended only at tier 3 or above, so a tier 2 mill
            // reports just the primary crop.
            sp.m_213846_(RexcruitsText.body("Mill crop set: "
                    + MillProductionHandler.getPrimaryCrop(anchor).m_41466_().getString()
                    + (anchor.getTier().getLevel() >= 3
                       ? " + " + MillProductionHandler.getSecondaryCrop(anchor).m_41466_().getString() : "")));
        });
        ctx.setPacketHandled(true);
    }
}
