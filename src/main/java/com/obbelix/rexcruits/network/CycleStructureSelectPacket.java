/*
 * Lets a client ask the server to step one of a district structure's output selections to its next
 * choice, then reports the new choice back to the player in chat. The packet carries a block
 * position and an integer mode, written and read back in that order. handle queues the work on the
 * server thread and passes the request through sender, level, distance, claim ownership, block
 * entity and cooldown checks before switching on the mode to call the matching production handler.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.fortifications.FortifiedBlock;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.MillProductionHandler;
import com.obbelix.rexcruits.structures.ProcessorProductionHandler;
import com.obbelix.rexcruits.structures.SawmillProductionHandler;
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

public class CycleStructureSelectPacket {

    /**
     * Mode codes sent over the wire; the client must send the same numbers the switch in handle
     * tests, and any other value passes every check but changes nothing.
     */
    public static final int MODE_MILL_CROP1 = 0;
    public static final int MODE_MILL_CROP2 = 1;
    public static final int MODE_PROCESSOR_STONE = 2;
    public static final int MODE_SAWMILL_PRODUCT = 3;

    private final BlockPos pos;
    private final int mode;

    public CycleStructureSelectPacket(BlockPos pos, int mode) {
        this.pos = pos;
        this.mode = mode;
    }

    public static void encode(CycleStructureSelectPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
        buf.m_130130_(p.mode);
    }

    public static CycleStructureSelectPacket decode(FriendlyByteBuf buf) {
        return new CycleStructureSelectPacket(buf.m_130135_(), buf.m_130242_());
    }

    public static void handle(CycleStructureSelectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            Level level = player.m_9236_();
            if (!(level instanceof ServerLevel serverLevel)) return;

            // Returns without any message when the level check on the position fails or the
            // player's distance value from the block centre is greater than 64.0.
            if (!serverLevel.m_46749_(msg.pos) || player.m_20238_(Vec3.m_82512_(msg.pos)) > 64.0D) return;
            if (!FortifiedBlock.ownsClaim(player, serverLevel, msg.pos)) return;

            BlockEntity blockEntity = serverLevel.m_7702_(msg.pos);
            if (!(blockEntity instanceof DistrictStructureBlockEntity districtBlockEntity)) return;

            // Selections and their cooldown are read and written on the entity returned by
            // getAnchorBe, not on the block entity found at the sent position.
            DistrictStructureBlockEntity anchor = districtBlockEntity.getAnchorBe();
            long now = serverLevel.m_46467_();
            int cooldownSeconds = RexcruitsConfig.structureOutputReselectionBufferSeconds.get();
            // A configured buffer of zero or less skips the cooldown entirely; otherwise the
            // anchor decides from the current game time whether enough time has passed.
            if (cooldownSeconds > 0 && !anchor.canChangeOutputSelection(now, cooldownSeconds)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.reselection_is_on_cooldown"));
                return;
            }

            switch (msg.mode) {
                case MODE_MILL_CROP1 -> {
                    MillProductionHandler.cyclePrimary(anchor, now);
                    player.m_213846_(RexcruitsText.body("Mill crop 1: " + MillProductionHandler.getPrimaryCrop(anchor).m_41466_().getString()));
                }
                case MODE_MILL_CROP2 -> {
                    // The secondary crop needs tier level 3 or higher: a tier 2 mill gets the
                    // unlock message and keeps its selection, while a tier 3 mill cycles.
                    if (anchor.getTier().getLevel() < 3) {
                        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.secondary_crop_unlocks_at_tier_3"));
                        return;
                    }
                    MillProductionHandler.cycleSecondary(anchor, now);
                    player.m_213846_(RexcruitsText.body("Mill crop 2: " + MillProductionHandler.getSecondaryCrop(anchor).m_41466_().getString()));
                }
                case MODE_PROCESSOR_STONE -> {
                    ProcessorProductionHandler.cycleStone(anchor, now);
                    player.m_213846_(RexcruitsText.body("Processor stone: " + ProcessorProductionHandler.getSelectedStone(anchor).m_41466_().getString()));
                }
                case MODE_SAWMILL_PRODUCT -> {
                    SawmillProductionHandler.cycleProduct(anchor, now);
                    player.m_213846_(RexcruitsText.body("Sawmill product: " + SawmillProductionHandler.getSelectedProduct(anchor).m_41466_().getString()));
                }
                default -> {
                    // no-op
                }
            }
        });
        context.setPacketHandled(true);
    }
}
