/*
 * Models a 3x3x3 multiblock in which every part stores its own offset (part_x, part_y, part_z) and
 * a shared front face, so any part can find the anchor position through anchorPos. placeAssembled
 * writes all 27 states in one pass, and m_142194_ gives the anchor a BankVaultBlockEntity and the
 * other bottom-layer parts a proxy entity. A click on any part is redirected to the anchor's
 * entity, which revalidates its requirements and then opens a screen carrying the anchor position.
 * A player break or a replacement of the anchor drops the vault contents and unregisters the vault
 * under the faction that owns the anchor's claimed chunk, and a player break also removes the
 * other parts.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModRegistry;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Bank vault: 3x3x3 multiblock. The anchor is the bottom-center block
 * (part_x/y/z = 1/0/1). All blocks are placed by {@link #placeAssembled}.
 * All blocks in the assembled structure share the same block
 * so the multiblock is bound together.
 */
public class BankVaultBlock extends BaseEntityBlock {

    /** Position of this block within the 3x3x3 structure. The anchor is part 1/0/1. */
    public static final IntegerProperty PART_X = IntegerProperty.m_61631_("part_x", 0, 2);
    /**
     * PART_Y counts up from the bottom layer, so unlike X and Z it has no centre shift: layer 0 is
     * the anchor's layer.
     */
    public static final IntegerProperty PART_Y = IntegerProperty.m_61631_("part_y", 0, 2);
    public static final IntegerProperty PART_Z = IntegerProperty.m_61631_("part_z", 0, 2);

    /**
     * placeAssembled gives all 27 parts the same value.
     */
    public static final EnumProperty<Direction> FRONT_FACE = EnumProperty.m_61587_("front_face", Direction.class);

    public BankVaultBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is the anchor part facing SOUTH, so a block placed on its own without
        // placeAssembled counts as an anchor and gets the vault entity from m_142194_.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(PART_X, 1).m_61124_(PART_Y, 0).m_61124_(PART_Z, 1)
                .m_61124_(FRONT_FACE, Direction.SOUTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be declared here before the constructor and placeAssembled can
        // set them on a state.
        builder.m_61104_(PART_X, PART_Y, PART_Z, FRONT_FACE);
    }

    /**
     * Undoes the part's offset: X and Z are stored as offset + 1, so 1 is subtracted, and Y is
     * stored as is. Example: part 2/1/0 at (10,65,20) gives offsets 1, 1 and -1, so the anchor is
     * (9,64,21).
     */
    public static BlockPos anchorPos(BlockPos partPos, BlockState state) {
        int xi = state.m_61143_(PART_X) - 1;
        int yi = state.m_61143_(PART_Y);
        int zi = state.m_61143_(PART_Z) - 1;
        return partPos.m_7918_(-xi, -yi, -zi);
    }

    /** Places the 27 blocks of the assembled structure, with the anchor at the bottom center. */
    public static void placeAssembled(ServerLevel level, BlockPos anchor, Direction frontFace) {
        Block block = ModRegistry.BANK_VAULT_BLOCK.get();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = anchor.m_7918_(dx, dy, dz);
                    // dx and dz run from -1 to 1 and are shifted into the property range 0..2,
                    // while dy runs 0..2 unchanged; anchorPos reverses exactly this mapping.
                    BlockState state = block.m_49966_()
                            .m_61124_(PART_X, dx + 1)
                            .m_61124_(PART_Y, dy)
                            .m_61124_(PART_Z, dz + 1)
                            .m_61124_(FRONT_FACE, frontFace);
                    // Sets the block at each of the 27 positions whatever was there before; the
                    // part at offset 0/0/0 receives its vault entity through m_142194_.
                    level.m_46597_(pos, state);
                }
            }
        }
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Part 1/0/1 is the only part that carries the vault entity and therefore all stored
        // items.
        boolean anchor = state.m_61143_(PART_X) == 1 && state.m_61143_(PART_Y) == 0 && state.m_61143_(PART_Z) == 1;
        if (anchor) return new BankVaultBlockEntity(pos, state);

        // Other bottom-layer parts get a proxy block entity.
        if (state.m_61143_(PART_Y) == 0) return new BankVaultBottomProxyBlockEntity(pos, state);
        // Parts in layers 1 and 2 carry no block entity.
        return null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // When level.m_5776_() is true, SUCCESS is returned with no further work, and everything
        // below runs only when it is false.
        if (level.m_5776_()) return InteractionResult.SUCCESS;

        // Any of the 27 parts can be clicked, but the vault entity exists only at the anchor, so
        // every lookup goes through anchorPos.
        BlockPos anchor = anchorPos(pos, state);
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
        // If the computed anchor holds no BankVaultBlockEntity, the click is consumed without
        // opening anything.
        if (!(level.m_7702_(anchor) instanceof BankVaultBlockEntity vault)) return InteractionResult.CONSUME;

        // Requirement revalidation on interaction
        vault.revalidateRequirements(serverLevel);

        // The buffer carries the anchor position so that the receiving menu can locate the same
        // vault entity.
        NetworkHooks.openScreen(serverPlayer, vault, buf -> buf.m_130064_(anchor));
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Drop vault contents on the anchor BE before the 27 parts are torn down.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel) {
            // The anchor is computed from the broken part, so breaking any of the 27 blocks drops
            // the whole vault's contents at the anchor.
            BlockPos anchor = anchorPos(pos, state);
            if (level.m_7702_(anchor) instanceof BankVaultBlockEntity vault) {
                vault.dropAllContents(serverLevel, anchor);
                // Unregister vault record when broken
                net.minecraft.world.level.ChunkPos cpos = new net.minecraft.world.level.ChunkPos(anchor);
                com.talhanation.recruits.world.RecruitsClaim claim =
                        com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getClaim(cpos);
                if (claim != null && claim.getOwnerFaction() != null) {
                    BankVaultRegistry.get(serverLevel).unregister(claim.getOwnerFaction().getStringID());
                }
            }
            // When broken with an axe, drop one item per structure block.
            if (player.m_21205_().m_204117_(ItemTags.f_271360_)) {
                for (int i = 0; i < 27; i++) {
                    Containers.m_18992_(level, anchor.m_123341_() + 0.5,
                            anchor.m_123342_() + 1.0, anchor.m_123343_() + 0.5,
                            new ItemStack(Items.f_41912_));
                }
            }
            // Tear down the rest of the structure.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = 0; dy <= 2; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos p = anchor.m_7918_(dx, dy, dz);
                        if (p.equals(pos)) continue;
                        BlockState s = level.m_8055_(p);
                        if (s.m_60713_(this)) level.m_46961_(p, false);
                    }
                }
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // When the anchor is replaced by another block (e.g. via explosion),
        // drop the vault contents and unregister the vault.
        if (!state.m_60713_(newState.m_60734_()) && !level.m_5776_() && level instanceof ServerLevel serverLevel) {
            // Only the anchor holds contents, so removing any other part takes no extra action
            // here.
            boolean isAnchor = state.m_61143_(PART_X) == 1 && state.m_61143_(PART_Y) == 0 && state.m_61143_(PART_Z) == 1;

            if (isAnchor && level.m_7702_(pos) instanceof BankVaultBlockEntity vault) {
                vault.dropAllContents(serverLevel, pos);

                net.minecraft.world.level.ChunkPos cpos = new net.minecraft.world.level.ChunkPos(pos);
                com.talhanation.recruits.world.RecruitsClaim claim = com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getClaim(cpos);
                if (claim != null && claim.getOwnerFaction() != null) {
                    BankVaultRegistry.get(serverLevel).unregister(claim.getOwnerFaction().getStringID());
                }
            }
        }
        // super runs last so that the anchor's block entity can still be read above before it is
        // removed.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
