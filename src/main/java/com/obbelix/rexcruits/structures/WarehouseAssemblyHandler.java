package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.territory.TerritoryLookup;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Assembles a Warehouse in-world: a sneaking player right-clicks any block of a
 * complete 3x3x3 cube of the assembly block, and the cube is replaced by the
 * assembled Warehouse.
 */
public class WarehouseAssemblyHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Assembly only fires while the player is sneaking.
        if (!event.getEntity().m_6144_()) return;
        // Assembly runs only on the server side.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!ModuleToggles.isStructuresEnabled()) return;
        if (!level.m_8055_(event.getPos()).m_60713_(Blocks.f_50618_)) return;

        // The clicked block may be any part of the cube, so every anchor
        // position that would contain it is tried.
        BlockPos clicked = event.getPos();
        Direction face = event.getFace();
        // Pick a horizontal front-facing. When the player clicks the top/bottom
        // face there is no horizontal click direction, so the front is taken
        // as the opposite of the player's facing.
        Direction front = face.m_122434_() == Direction.Axis.Y
                ? event.getEntity().m_6350_().m_122424_()
                : face;

        // The anchor is the bottom-centre block of the cube. The clicked block can sit at any of
        // the 27 offsets from it, so each offset is inverted to get a candidate anchor. The first
        // success stops the search.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (tryAssemble(level, clicked.m_7918_(-dx, -dy, -dz), front, event)) return;
                }
            }
        }
    }

    /** Full 3x3x3 of the assembly block around `anchor`, a claim on the anchor's
     * chunk and a specialized territory => place the assembled Warehouse.*/
    private static boolean tryAssemble(net.minecraft.server.level.ServerLevel level, BlockPos anchor,
                                        Direction frontFace,
                                       PlayerInteractEvent.RightClickBlock event) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // One missing block rejects this anchor without a message, so other candidates
                    // are still tried.
                    if (!level.m_8055_(anchor.m_7918_(dx, dy, dz)).m_60713_(Blocks.f_50618_)) return false;
                }
            }
        }
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(anchor));
        // An unclaimed chunk rejects silently. The Warehouse registry is keyed by claim UUID.
        if (claim == null) return false;
        TerritoryLookup.Result lookup = TerritoryLookup.lookup(level, anchor);
        if (lookup.specialization == null || lookup.specialization == TerritorySpecialization.NONE) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                sp.m_213846_(RexcruitsText.body(
                        "Warehouse requires a specialized district."));
            }
            return false;
        }
        // Each claim allows at most one Warehouse.
        if (WarehouseRegistry.get(level).hasWarehouse(claim.getUUID())) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                sp.m_213846_(RexcruitsText.body(
                        "This district already has a Warehouse."));
            }
            return false;
        }
        // A top or bottom face was already turned into a horizontal front, and placeAssembled
        // still maps any vertical face to SOUTH.
        WarehouseBlock.placeAssembled(level, anchor, frontFace);
        WarehouseRegistry.get(level).register(claim.getUUID(), anchor);
        level.m_5594_(null, anchor, SoundEvents.f_11725_, SoundSource.BLOCKS, 1f, 1f);
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.m_213846_(RexcruitsText.bodyKey(
                    "rexcruits.msg.warehouse_assembled_tier_0"));
        }
        // Cancelled only on success, so a failed assembly leaves the normal click behaviour
        // intact.
        event.setCanceled(true);
        return true;
    }

    private WarehouseAssemblyHandler() {}
}
