/*
 * Defines a stair block that carries the shared DAMAGE integer state and reuses FortifiedBlock's
 * static helpers for mining progress, explosion hits and tooltip text, so stairs and full
 * fortified blocks follow one damage model. Explosions reach it through applyExplosionHit with
 * this class's DAMAGE property. Repairs lower damage by one step per use, and reaching zero clears
 * the FortificationDamageTracker entry and the progress display at that position. Its drop is a
 * single copy of the stair, whatever the damage.
 */
package com.obbelix.rexcruits.fortifications;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stair variant of a fortified block: carries the shared DAMAGE state,
 * can be repaired by the claim's faction and drops itself.
 */
public class FortifiedStairBlock extends StairBlock {
    /**
     * Same property object as FortifiedBlock.DAMAGE, so helpers that take a property read and
     * write stair states exactly as they do full blocks.
     */
    public static final IntegerProperty DAMAGE = FortifiedBlock.DAMAGE;

    /**
     * Block this stair was made for, kept only for callers of getBaseBlock; the stair's shape and
     * behaviour come from the supplied base state instead.
     */
    private final Block baseBlock;

    /**
     * Properties are copied from one fixed vanilla block and then overridden with map color,
     * hardness 50, resistance 1200 and a sound type, so every fortified stair shares them
     * regardless of baseBlock.
     */
    public FortifiedStairBlock(final Supplier<BlockState> baseState,
                               final Block baseBlock) {
        super(baseState, BlockBehaviour.Properties.m_60926_(Blocks.f_50635_)
                .m_284180_(MapColor.f_283947_)
                .m_60999_()
                .m_60913_(50.0f, 1200.0f)
                .m_60918_(SoundType.f_56742_)
                .m_60955_());
        this.baseBlock = baseBlock;
        // Default state starts at damage 0; DAMAGE is already registered because the state-builder
        // override below runs during super construction.
        this.m_49959_(this.m_49966_().m_61124_(DAMAGE, 0));
    }

    public Block getBaseBlock() { return baseBlock; }

    @Override
    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(DAMAGE);
    }

    /**
     * Vanilla's progress value is computed first and handed to
     * FortifiedBlock.computeDestroyProgress, which may adjust it using the state and player.
     */
    @Override
    public float m_5880_(final BlockState state, final Player player, final BlockGetter level, final BlockPos pos) {
        return FortifiedBlock.computeDestroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
    }

    /**
     * Loot parameters are ignored and a fresh single-item stack is returned, so the DAMAGE value
     * is not carried into the drop.
     */
    @Override
    public List<ItemStack> m_49635_(final BlockState state, final LootParams.Builder params) {
        return Collections.singletonList(new ItemStack(this));
    }

    /**
     * Static entry for explosion handling that passes this class's DAMAGE so the generic routine
     * works on stair states; its boolean is returned unchanged.
     */
    public static boolean applyExplosionHit(final ServerLevel level, final BlockPos pos, final BlockState state) {
        return FortifiedBlock.applyExplosionHitGeneric(level, pos, state, DAMAGE);
    }

    @Override
    public InteractionResult m_6227_(final BlockState state, final Level level, final BlockPos pos,
                                     final Player player, final InteractionHand hand, final BlockHitResult hit) {
        // With the fortifications module off, the interaction is passed on so the stair behaves
        // like a plain block.
        if (!ModuleToggles.isFortificationsEnabled()) return InteractionResult.PASS;

        final ItemStack stack = player.m_21120_(hand);
        // Only the checked item repairs, and only on a state whose DAMAGE is above 0, so using it
        // on an intact stair passes and spends nothing.
        if (!stack.m_150930_(Items.f_42416_)
                || !state.m_61138_(DAMAGE)
                || state.m_61143_(DAMAGE) <= 0) {
            return InteractionResult.PASS;
        }

        // When m_5776_ holds, success is returned at once with no change to state or stack; the
        // actual repair happens only on the ServerLevel path below.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        // Players with the f_35937_ ability flag skip the claim check; anyone else must belong to
        // the faction owning the claim at pos, or they get a message and FAIL.
        if (!player.m_150110_().f_35937_ && !FortifiedBlock.ownsClaim(serverPlayer, serverLevel, pos)) {
            serverPlayer.m_213846_(RexcruitsText.body(
                    "Only your faction can repair fortified blocks in its claims."));
            return InteractionResult.FAIL;
        }

        // The same flag spares the item; otherwise one is consumed per repair step.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // One step per use, floored at 0: damage 3 becomes 2 and needs two more uses to reach 0.
        final int next = Math.max(0, state.m_61143_(DAMAGE) - 1);
        level.m_7731_(pos, state.m_61124_(DAMAGE, next), 3);
        // Once fully repaired, the tracker entry for pos is cleared and progress -1 is sent under
        // pos.hashCode(), so no leftover damage data remains for this position.
        if (next <= 0) {
            FortificationDamageTracker.clear(level, pos);
            serverLevel.m_6801_(pos.hashCode(), pos, -1);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Tooltip lines come entirely from FortifiedBlock; super is not called, so only the fortified
     * text is added.
     */
    @Override
    public void m_5871_(final ItemStack stack, @Nullable final BlockGetter level,
                        final List<Component> tip, final TooltipFlag flag) {
        FortifiedBlock.appendFortifiedTooltip(tip);
    }
}
