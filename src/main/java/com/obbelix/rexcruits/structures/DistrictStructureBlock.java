/*
 * A three-block-tall building block whose part_y state marks the anchor at the bottom (0) up to
 * the top (2). All interaction and removal logic resolves to the anchor's block entity, which owns
 * the materials and output inventories. On right-click it either reports status or opens the
 * anchor's menu. When any part is broken, the anchor's inventories spill, the building is
 * unregistered from the district registry for the claim covering its chunk, and the other parts
 * are removed. Holding an item from a specific tag while breaking also drops the building's
 * constituent items.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModRegistry;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

/**
 * The 1x1x3 building block. One instance per {@link BuildingType}; the {@code part_y} property is
 * the part index (0 anchor .. 2 top). The anchor's block entity holds the building's inventories.
 * Breakable as a whole: breaking any part breaks every part and spills the anchor's inventories.
 */
public class DistrictStructureBlock extends BaseEntityBlock {

    /**
     * Part index within the stack: 0 is the anchor, 1 the middle, 2 the top.
     */
    public static final IntegerProperty PART_Y = IntegerProperty.m_61631_("part_y", 0, 2);

    private final BuildingType buildingType;

    public DistrictStructureBlock(BuildingType buildingType, BlockBehaviour.Properties properties) {
        super(properties);
        this.buildingType = buildingType;
        // New placements default to the anchor part. placeAssembled overrides this for the upper
        // parts.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(PART_Y, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PART_Y);
    }

    public BuildingType getBuildingType() { return buildingType; }

    /** @return the anchor (part_y == 0) position for a part at {@code pos}. */
    private static BlockPos anchorPos(BlockPos pos, BlockState state) {
        // Moves down by the part index, so a part with part_y 2 at y=65 resolves to an anchor at
        // y=63.
        return pos.m_6625_(state.m_61143_(PART_Y));
    }

    /** Place all 3 parts (anchor .. top) starting at {@code anchorPos}. */
    public static void placeAssembled(ServerLevel level, BlockPos anchorPos, BuildingType type) {
        Block block = ModRegistry.STRUCTURE_BLOCKS.get(type).get();
        for (int y = 0; y <= 2; y++) {
            // Each of the three blocks gets part_y equal to its offset above the anchor.
            level.m_46597_(anchorPos.m_6630_(y), block.m_49966_().m_61124_(PART_Y, y));
        }
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DistrictStructureBlockEntity(buildingType, pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only acknowledges the click; all menu and report logic runs on the server.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        BlockPos anchor = anchorPos(pos, state);
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
        if (level.m_7702_(anchor) instanceof DistrictStructureBlockEntity be) {
            if (player.m_6144_()) {
                // Sneak-right-click: quick status report.
                StructureProgressionManager.reportStatusPublic(serverPlayer, be.getAnchorBe());
            } else {
                // Writes the anchor position into the open-screen buffer so the client side can
                // find the block entity that owns the menu, whichever part was clicked.
                NetworkHooks.openScreen(serverPlayer, be.getAnchorBe(), buf -> buf.m_130064_(anchor));
            }
        }
        // Returns CONSUME even when no block entity is found at the anchor.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
            BlockPos anchor = anchorPos(pos, state);
            if (level.m_7702_(anchor) instanceof DistrictStructureBlockEntity be) {
                dropStructureInventory(serverLevel, anchor, be);
                // The claim is looked up by the anchor's chunk, and its UUID is the registry key
                // that gets removed.
                RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(anchor));
                if (claim != null) DistrictStructureRegistry.get(serverLevel).unregister(claim.getUUID());
            }
            // Breaking with a main-hand item from this tag also drops the building's constituent items.
            if (player.m_21205_().m_204117_(ItemTags.f_271360_)) {
                this.dropConstituentItems(serverLevel, anchor);
            }
            // Remove the other parts without drops.
            for (int y = 0; y <= 2; y++) {
                BlockPos part = anchor.m_6630_(y);
                // Skips the part being broken and any position no longer holding this block, so
                // only matching parts are removed.
                if (!part.equals(pos) && level.m_8055_(part).m_60713_(this)) {
                    level.m_46961_(part, false);
                }
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block changes to a different block, so state-only updates on the same
        // block do not spill or unregister anything.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_() && level instanceof ServerLevel serverLevel) {
            // Only the anchor owns the block entity, so upper parts removed here do nothing beyond
            // the default behavior.
            if (state.m_61143_(PART_Y) == 0 && level.m_7702_(pos) instanceof DistrictStructureBlockEntity be) {
                dropStructureInventory(serverLevel, pos, be);
                RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
                if (claim != null) DistrictStructureRegistry.get(serverLevel).unregister(claim.getUUID());
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /** Spill both of the anchor BE's inventories so a broken structure never eats goods. */
    private static void dropStructureInventory(ServerLevel level, BlockPos pos, DistrictStructureBlockEntity be) {
        dropHandler(level, pos, be.getMaterialsInventory());
        dropHandler(level, pos, be.getOutputInventory());
    }

    /**
     * Drops one stack per non-empty slot at the block's centre.
     */
    private static void dropHandler(ServerLevel level, BlockPos pos, ItemStackHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            if (!s.m_41619_()) {
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s.m_41777_());
                // Clears the slot after dropping it, so if the break path and the removal path
                // both spill the same anchor, the second pass finds empty slots and duplicates
                // nothing.
                inv.setStackInSlot(i, ItemStack.f_41583_);
            }
        }
    }

    /** Drop the two base items plus this building type's top item at the structure's middle part. */
    private void dropConstituentItems(ServerLevel level, BlockPos anchor) {
        // The y offset of 1.5 centres the drops on the middle part, one block above the anchor.
        double x = anchor.m_123341_() + 0.5, y = anchor.m_123342_() + 1.5, z = anchor.m_123343_() + 0.5;
        Containers.m_18992_(level, x, y, z, new ItemStack(Items.f_42153_));
        Containers.m_18992_(level, x, y, z, new ItemStack(Items.f_42264_));
        Containers.m_18992_(level, x, y, z, new ItemStack(topItemFor(buildingType)));
    }

    /** The top item dropped for each building type. */
    private static Item topItemFor(BuildingType type) {
        // The switch has no default, so adding a BuildingType constant without a case here stops
        // compilation.
        return switch (type) {
            case MILL -> Items.f_42129_;
            case SMELTERY -> Items.f_41905_;
            case ARMORY -> Items.f_42775_;
            case BARRACKS -> Items.f_42772_;
            case TOWN_HALL -> Items.f_42774_;
            case SAWMILL -> Items.f_41837_;
        };
    }
}
