/*
 * Block with a facing direction and a block entity that holds one banner slot. Placing it moves
 * the banner stored on the item into that slot. Using it while sneaking calls
 * RallyPointService.rally for the clicking player; using it otherwise opens the
 * RallyPointBlockEntity menu with the position and the player's group list written after it.
 * writeRallyGroups produces the byte layout that the RallyPointMenu position-and-buffer
 * constructor reads back, so the two must change together.
 */
package com.obbelix.rexcruits.rally;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Placeable rally point. Shift + use rallies the player's recruits in the selected groups; right-click opens the banner storage GUI. */
public class RallyPointBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public RallyPointBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces NORTH; this only works because m_7926_ adds FACING to the state
        // definition.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Faces the opposite of the placing player's horizontal look direction, so the front turns
        // toward them: a player looking east places a block facing west.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // A mirror is turned into the rotation that maps the current facing to its mirrored one,
        // and that rotation is then applied to the state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    /**
     * Only a RallyPointBlockEntity at pos is filled, and only when the item carries a RallyBanner
     * tag; otherwise the slot stays empty.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @javax.annotation.Nullable LivingEntity placer, ItemStack stack) {
        // The banner the item was crafted with goes into the new block's banner slot.
        if (level.m_7702_(pos) instanceof RallyPointBlockEntity be) be.fromItem(stack);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client side returns at once, and all real work happens on the server.
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.CONSUME;
        // Sneaking rallies troops instead of opening the menu, and the banner is left alone.
        if (player.m_6144_()) {
            RallyPointService.rally(serverPlayer, pos);
            return InteractionResult.CONSUME;
        }
        // If the block entity is missing or of another type, nothing opens, but the call still
        // returns CONSUME.
        if (level.m_7702_(pos) instanceof RallyPointBlockEntity entity) {
            // Fresh group list per opening.
            net.minecraftforge.network.NetworkHooks.openScreen(serverPlayer, entity, buf -> {
                // The position is written before the group block, in the order the menu side
                // expects.
                buf.m_130064_(pos);
                writeRallyGroups(buf, serverPlayer);
            });
        }
        return InteractionResult.CONSUME;
    }

    /** Rally-GUI group block (see RallyPointMenu ctor): [int n]([UUID][str name][bool on])*n. */
    private static void writeRallyGroups(net.minecraft.network.FriendlyByteBuf buf, ServerPlayer player) {
        // Starts as an empty list, so a failed or absent Recruits lookup still writes a count of
        // 0.
        java.util.List<com.talhanation.recruits.world.RecruitsGroup> groups = java.util.List.of();
        try {
            var mgr = com.talhanation.recruits.RecruitEvents.recruitsGroupsManager;
            if (mgr != null) groups = mgr.getPlayerGroups(player);
        } catch (Throwable ignored) {}
        // Loads the player's selected group UUIDs as strings, the same list RallyPointService
        // reads when choosing whom to rally.
        var sel = player.getPersistentData().m_128437_("rex_rally_groups", 8);
        java.util.HashSet<String> on = new java.util.HashSet<>();
        for (int i = 0; i < sel.size(); i++) on.add(sel.m_128778_(i));
        buf.m_130130_(groups == null ? 0 : groups.size());
        if (groups != null) for (var g : groups) {
            buf.m_130077_(g.getUUID());
            // A null name is sent as "Group", so the string write never sees null.
            buf.m_130070_(g.getName() == null ? "Group" : g.getName());
            // The flag is true when the group's UUID string appears in the saved selection list.
            buf.writeBoolean(on.contains(g.getUUID().toString()));
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops a copy only when the block becomes a different block, so a state change of this
        // same block keeps the banner in place.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof RallyPointBlockEntity entity) {
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), entity.getBanners().getStackInSlot(0).m_41777_());
        }
        // Runs after the drop because the base removal discards the block entity that the drop
        // reads from.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RallyPointBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Renders with the block model; BaseEntityBlock would otherwise leave it invisible.
        return RenderShape.MODEL;
    }
}
