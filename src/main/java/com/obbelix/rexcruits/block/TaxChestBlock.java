/*
 * A chest block that allows one placed chest per player, tracked in TaxChestRegistry by the
 * placer's UUID. m_5573_ refuses placement when the player already has an entry. m_6402_ stores
 * the placer as owner on the TaxChestBlockEntity and registers the position, and m_5707_ and
 * m_6810_ remove the owner's entry when the chest goes. Using the chest plays a sound and particle
 * burst on the server before the normal chest behaviour runs.
 */
package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TaxChestBlock extends ChestBlock {

    public TaxChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> typeSupplier) {
        super(properties, typeSupplier);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The limit is checked only on the server. Returning null makes the placement fail after
        // the player is told why; client-side calls fall through to super.
        if (context.m_43723_() instanceof ServerPlayer player
                && context.m_43725_() instanceof ServerLevel serverLevel) {
            TaxChestRegistry registry = TaxChestRegistry.get(serverLevel);
            if (registry.playerHasChest(player.m_20148_())) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_already_have_a_tax_chest_placed"));
                return null;
            }
        }
        return super.m_5573_(context);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Owner and registry entry are set only when a ServerPlayer places the chest, so a chest
        // placed any other way has no owner and no registry entry.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel
                && placer instanceof ServerPlayer player) {
            // BlockEntity is now actually created — safe to call setOwnerUuid (which marks it changed).
            if (level.m_7702_(pos) instanceof TaxChestBlockEntity teTaxChest) {
                teTaxChest.setOwnerUuid(player.m_20148_());
                // Registration replaces any earlier position stored for this player.
                TaxChestRegistry.get(serverLevel).registerChest(player.m_20148_(), pos);
            }
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // An unowned chest has nothing to remove. removeChest ignores missing entries, so running
        // both this and m_6810_ for one break does no harm.
        if (!level.m_5776_() && level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof TaxChestBlockEntity teTaxChest
                && teTaxChest.getOwnerUuid() != null) {
            TaxChestRegistry.get(serverLevel).removeChest(teTaxChest.getOwnerUuid());
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Covers removals that no player causes; runs before super so the block entity can still be read.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel serverLevel
                && level.m_7702_(pos) instanceof TaxChestBlockEntity teTaxChest
                && teTaxChest.getOwnerUuid() != null) {
            // The first condition compares the old state with the new state's block, so a change
            // that leaves a TaxChestBlock in place keeps the entry.
            TaxChestRegistry.get(serverLevel).removeChest(teTaxChest.getOwnerUuid());
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Effects run on the server only; the result always comes from super, so the chest opens
        // like any other chest.
        if (!level.m_5776_()) {
            // Play a sound when the Tax Chest is used
            level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 0.5F, level.f_46441_.m_188501_() * 0.1F + 0.9F);

            // Spawn a visual particle burst
            if (level instanceof ServerLevel serverLevel) {
                // The 0.5 offsets centre the burst in the block.
                serverLevel.m_8767_(ParticleTypes.f_123760_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 20, 0.3, 0.3, 0.3, 0.05);
            }
        }
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // This must be a TaxChestBlockEntity, because the owner lookups in m_6402_, m_5707_ and
        // m_6810_ check for that type and skip anything else.
        return new TaxChestBlockEntity(pos, state);
    }
}
