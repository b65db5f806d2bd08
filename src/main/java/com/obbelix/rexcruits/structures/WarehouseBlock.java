/*
 * Implements a 3x3x3 multiblock in which each of the 27 positions records its offset from an
 * anchor in PART_X/Y/Z, with the anchor at (1,0,1) in the bottom centre, plus a shared horizontal
 * FRONT_FACE. placeAssembled writes every part at once. anchorPos maps any part back to the
 * anchor, which alone holds the WarehouseBlockEntity, so using or breaking any part acts on the
 * anchor's inventory. Breaking drops the stored contents, releases the district's entry in
 * WarehouseRegistry and removes the remaining parts. Removal of the anchor by replacement is
 * handled separately in m_6810_.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModRegistry;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class WarehouseBlock extends BaseEntityBlock {

    /**
     * Horizontal offsets are stored shifted by one, so part_x 0..2 stands for dx -1..1 from the
     * anchor.
     */
    public static final IntegerProperty PART_X = IntegerProperty.m_61631_("part_x", 0, 2);
    /**
     * Vertical offset is stored as is, because the cube only extends upward from the anchor's
     * layer.
     */
    public static final IntegerProperty PART_Y = IntegerProperty.m_61631_("part_y", 0, 2);
    public static final IntegerProperty PART_Z = IntegerProperty.m_61631_("part_z", 0, 2);
    /**
     * Only the four horizontal directions are allowed, so a vertical value must never reach this
     * property.
     */
    public static final DirectionProperty FRONT_FACE = DirectionProperty.m_61549_("front_face",
            Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);

    public WarehouseBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is the anchor part facing south.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(PART_X, 1).m_61124_(PART_Y, 0).m_61124_(PART_Z, 1)
                .m_61124_(FRONT_FACE, Direction.SOUTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(new Property[]{PART_X, PART_Y, PART_Z, FRONT_FACE});
    }

    /**
     * Reverses the offsets written by placeAssembled; for example, part (2,1,0) at (10,65,-4)
     * gives dx=1, dy=1, dz=-1 and anchor (9,64,-3).
     */
    public static BlockPos anchorPos(BlockPos pos, BlockState state) {
        int dx = state.m_61143_(PART_X) - 1;
        int dy = state.m_61143_(PART_Y);
        int dz = state.m_61143_(PART_Z) - 1;
        return pos.m_7918_(-dx, -dy, -dz);
    }

    public static void placeAssembled(ServerLevel level, BlockPos anchor, Direction frontFace) {
        // A vertical facing is not a legal FRONT_FACE value, so it is replaced with SOUTH before
        // any state is built.
        if (frontFace.m_122434_() == Direction.Axis.Y) frontFace = Direction.SOUTH;
        Block block = ModRegistry.WAREHOUSE_BLOCK.get();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Every part gets its offset plus one for x and z and dy for y, which is
                    // exactly what anchorPos and the anchor test in m_142194_ read back.
                    level.m_46597_(anchor.m_7918_(dx, dy, dz),
                            block.m_49966_()
                                    .m_61124_(PART_X, dx + 1)
                                    .m_61124_(PART_Y, dy)
                                    .m_61124_(PART_Z, dz + 1)
                                    .m_61124_(FRONT_FACE, frontFace));
                }
            }
        }
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the anchor part (1,0,1) carries the real inventory BE; every
        // other part gets a proxy.
        boolean isAnchor = state.m_61143_(PART_X) == 1 && state.m_61143_(PART_Y) == 0 && state.m_61143_(PART_Z) == 1;
        // Every lookup of the inventory goes through anchorPos to this block entity; proxies at
        // the other positions are not queried for it here.
        if (isAnchor) return new WarehouseBlockEntity(pos, state);
        return new WarehouseProxyBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                      InteractionHand hand, BlockHitResult hit) {
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        BlockPos anchor = anchorPos(pos, state);
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // Requirements are re-checked before each opening, so the menu reflects the district's
            // current state; the anchor position is written into the extra data sent with the
            // screen.
            if (level.m_7702_(anchor) instanceof WarehouseBlockEntity warehouse) {
                warehouse.revalidateRequirements(serverLevel);
                NetworkHooks.openScreen(serverPlayer, warehouse, buf -> buf.m_130064_(anchor));
            }
            // CONSUME is returned on the server even when no Warehouse block entity sits at the
            // anchor, so the click is swallowed without opening anything.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
            BlockPos anchor = anchorPos(pos, state);
            // Drop the stored contents and release the district's Warehouse slot.
            if (level.m_7702_(anchor) instanceof WarehouseBlockEntity be) {
                // Contents are dropped at the anchor, not at the broken part, and the registry
                // entry is keyed by the claim of the anchor's chunk.
                be.dropAllContents(serverLevel, anchor);
                RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(anchor));
                if (claim != null) WarehouseRegistry.get(serverLevel).unregister(claim.getUUID());
            }
            // Breaking with a tool from this tag drops one item per part at the anchor.
            if (player.m_21205_().m_204117_(ItemTags.f_271207_)) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = 0; dy <= 2; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            // One item is dropped for each of the 27 parts, all at the anchor's
                            // centre one block up.
                            Containers.m_18992_(level,
                                    anchor.m_123341_() + 0.5, anchor.m_123342_() + 1.0,
                                    anchor.m_123343_() + 0.5,
                                    new ItemStack(Items.f_42768_));
                        }
                    }
                }
            }
            // Tear down the remaining parts of the cube.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = 0; dy <= 2; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos partPos = anchor.m_7918_(dx, dy, dz);
                        // The broken position itself is left to the normal break flow in super.
                        if (partPos.equals(pos)) continue;
                        // Only positions still holding this block are removed, so foreign blocks
                        // inside the cube's volume are never destroyed.
                        if (level.m_8055_(partPos).m_60713_(this)) {
                            level.m_46961_(partPos, false);
                        }
                    }
                }
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Runs when the block is replaced by a different block, also when
     * {@link #m_5707_} was not called. If the removed part is the anchor, its
     * contents are dropped and the district registration is released.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The test is skipped when the replacement is this same block, so changing a part's state
        // does not count as removal.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_() && level instanceof ServerLevel serverLevel) {
            // The anchor test matches the one in m_142194_, since only that part carries the
            // inventory and the registration.
            boolean isAnchor = state.m_61143_(PART_X) == 1 && state.m_61143_(PART_Y) == 0 && state.m_61143_(PART_Z) == 1;
            if (isAnchor && level.m_7702_(pos) instanceof WarehouseBlockEntity be) {
                be.dropAllContents(serverLevel, pos);
                RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
                if (claim != null) WarehouseRegistry.get(serverLevel).unregister(claim.getUUID());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
