/*
 * Defines a reinforced block that visually joins identical neighbours and resists mining unless
 * the tool is strong enough. It wears down through a 0..4 damage stage when explosions hit it.
 * Placement and neighbour updates recompute six connection flags through withConnections. The
 * stage is raised by applyExplosionHit and lowered by the repair action in m_6227_, while
 * FortificationDamageTracker keeps the exact hit count beside the coarse stage. Claim ownership,
 * checked through RecruitsIntegration, decides who may mine faster, reclaim or repair, and slabs
 * and stairs reuse the static destroy-progress, explosion and tooltip helpers.
 */
package com.obbelix.rexcruits.fortifications;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public class FortifiedBlock extends Block {

    /**
     * Visible damage stage, from 0 for intact to 4; it is a coarse summary of hits taken scaled
     * against the configured maximum, and the slab uses this same property object.
     */
    public static final IntegerProperty DAMAGE = IntegerProperty.m_61631_("damage", 0, 4);
    /**
     * Each direction flag is true only when the neighbour on that side is the very same block, so
     * fortified variants made from different bases do not join.
     */
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty EAST  = BooleanProperty.m_61465_("east");
    public static final BooleanProperty WEST  = BooleanProperty.m_61465_("west");
    public static final BooleanProperty UP    = BooleanProperty.m_61465_("up");
    public static final BooleanProperty DOWN  = BooleanProperty.m_61465_("down");

    /**
     * The block this variant was made from; it is only exposed through getBaseBlock, and nothing
     * in this class's behaviour reads it.
     */
    private final Block baseBlock;

    /**
     * Every instance gets the same hardness and resistance whatever its base; the default state
     * starts undamaged and unconnected, and m_5573_ and m_6807_ then set the real flags.
     */
    public FortifiedBlock(Block baseBlock) {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60999_()
                .m_60913_(50.0F, 1200.0F)
                .m_60918_(SoundType.f_56742_));
        this.baseBlock = baseBlock;
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(DAMAGE, 0)
                .m_61124_(NORTH, false)
                .m_61124_(SOUTH, false)
                .m_61124_(EAST, false)
                .m_61124_(WEST, false)
                .m_61124_(UP, false)
                .m_61124_(DOWN, false));
    }

    public Block getBaseBlock() {
        return this.baseBlock;
    }

    /**
     * All seven properties must be registered here, or the m_61124_ calls in the constructor and
     * in withConnections would hit an unknown property.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(DAMAGE, NORTH, SOUTH, EAST, WEST, UP, DOWN);
    }

    /**
     * Runs only off the client: first every adjacent FortifiedBlock is re-linked, then this block
     * itself, so the new block and its neighbours agree at once; a neighbour of another variant is
     * refreshed but, by isSameType, does not connect back.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!level.f_46443_) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_121945_(d);
                BlockState ns = level.m_8055_(n);
                if (ns.m_60734_() instanceof FortifiedBlock) {
                    level.m_7731_(n, withConnections(ns, level, n), 3);
                }
            }
            level.m_7731_(pos, withConnections(state, level, pos), 3);
        }
    }

    /**
     * Placement always starts at damage 0, with flags computed from the blocks around the target
     * position.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return withConnections(this.m_49966_().m_61124_(DAMAGE, 0), ctx.m_43725_(), ctx.m_8083_());
    }

    /**
     * Any neighbour change recomputes all six flags, not just the flag for the side that changed.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return withConnections(state, level, pos);
    }

    /**
     * Compares block identity, so two fortified blocks built from different bases count as
     * different types.
     */
    public static boolean isSameType(BlockState self, BlockState other) {
        return other.m_60734_() == self.m_60734_();
    }

    /**
     * Example: with same-type blocks above and to the north, NORTH and UP become true and the
     * other four false.
     */
    private static BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos) {
        return state
                .m_61124_(NORTH, isSameType(state, level.m_8055_(pos.m_122012_())))
                .m_61124_(SOUTH, isSameType(state, level.m_8055_(pos.m_122019_())))
                .m_61124_(EAST,  isSameType(state, level.m_8055_(pos.m_122029_())))
                .m_61124_(WEST,  isSameType(state, level.m_8055_(pos.m_122024_())))
                .m_61124_(UP,    isSameType(state, level.m_8055_(pos.m_7494_())))
                .m_61124_(DOWN,  isSameType(state, level.m_8055_(pos.m_7495_())));
    }

    /**
     * Faster mining needs the config flag and the module both on, plus a player identity equal to
     * the id of the faction owning the claim at pos. The identity is the faction id for server
     * players, or else the name from player.m_5647_(); with neither, the answer is false.
     */
    public static boolean canQuickbreak(Player player, BlockGetter level, BlockPos pos) {
        if (!RexcruitsConfig.fortificationQuickbreakEnabled.get()) return false;
        if (!ModuleToggles.isFortificationsEnabled()) return false;
        if (player == null) return false;
        RecruitsFaction playerFac = null;
        if (player instanceof ServerPlayer serverPlayer) {
            playerFac = RecruitsIntegration.getPlayerFaction(serverPlayer);
        }
        String playerId = null;
        if (playerFac != null) {
            playerId = playerFac.getStringID();
        } else if (player.m_5647_() != null) {
            playerId = player.m_5647_().m_5758_();
        }
        if (playerId == null) return false;
        // On a server level the chunk owner comes from RecruitsIntegration. Elsewhere the claim
        // manager is read directly, and any throwable there, including a missing class, yields
        // false.
        if (level instanceof ServerLevel serverLevel) {
            com.talhanation.recruits.world.RecruitsFaction claimFac =
                    RecruitsIntegration.getFactionOwningChunk(serverLevel, new net.minecraft.world.level.ChunkPos(pos));
            return claimFac != null && playerId.equals(claimFac.getStringID());
        }
        try {
            com.talhanation.recruits.world.RecruitsClaim claim =
                    com.talhanation.recruits.ClaimEvents.recruitsClaimManager
                            .getClaim(new net.minecraft.world.level.ChunkPos(pos));
            return claim != null && claim.getOwnerFaction() != null
                    && playerId.equals(claim.getOwnerFaction().getStringID());
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Passes the normal progress along so computeDestroyProgress can fall back to it when the
     * module is off.
     */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        return computeDestroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
    }

    /**
     * Returns the fraction of the block broken per tick. Players whose ability flag f_35937_ is
     * set break it in one tick, and with the module off the normal progress is used unchanged.
     */
    public static float computeDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos, float vanilla) {
        if (player.m_150110_().f_35937_) {
            return 1.0F;
        }
        if (!ModuleToggles.isFortificationsEnabled()) {
            return vanilla;
        }

        // A tool that is neither correct for the reference block nor at least 8.0 fast against it
        // makes no progress at all.
        ItemStack tool = player.m_21205_();
        if (!tool.m_41735_(net.minecraft.world.level.block.Blocks.f_50080_.m_49966_())) {
            if (tool.m_41691_(net.minecraft.world.level.block.Blocks.f_50080_.m_49966_()) < 8.0F) {
                return 0.0F;
            }
        }
        // Example: with 50 seconds configured the normal rate is 1/(50*20) = 0.001 per tick, 1000
        // ticks in all, and quickbreak is five times that, 0.005, or 200 ticks; settings below 1
        // second are raised to 1.
        if (canQuickbreak(player, level, pos)) {
            float seconds = Math.max(1.0F, RexcruitsConfig.fortificationDestroyTimeSeconds.get().floatValue());
            return (1.0F / (seconds * 20.0F)) * 5.0F;
        }
        float seconds = Math.max(1.0F, RexcruitsConfig.fortificationDestroyTimeSeconds.get().floatValue());
        return 1.0F / (seconds * 20.0F);
    }

    /**
     * Always exactly one of this block, ignoring loot tables and the damage stage, so a damaged
     * block still returns itself when mined.
     */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        return Collections.singletonList(new ItemStack(this));
    }

    /**
     * Two use actions: sneaking with a strong pick on an undamaged block picks it back up, and
     * holding the repair item on a damaged block lowers the stage by one. The client only answers
     * SUCCESS. The server checks ownership, sending non-owners a message and FAIL, while players
     * with ability f_35937_ skip the check and keep their items.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!ModuleToggles.isFortificationsEnabled()) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_() && state.m_61143_(DAMAGE) <= 0 && isDiamondTierPick(stack)) {
            if (level.m_5776_()) return InteractionResult.SUCCESS;
            if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                if (!ownsClaim(serverPlayer, serverLevel, pos) && !player.m_150110_().f_35937_) {
                    serverPlayer.m_213846_(RexcruitsText.body("Only your faction can reclaim fortified blocks in its claims."));
                    return InteractionResult.FAIL;
                }
                // The block is removed before the item is given; if the inventory cannot take it,
                // it is dropped for the player instead, and the pick loses one point of
                // durability.
                level.m_7471_(pos, false);
                if (!player.m_150110_().f_35937_) {
                    ItemStack drop = new ItemStack(this.m_5456_());
                    if (!player.m_150109_().m_36054_(drop)) player.m_36176_(drop, false);
                    stack.m_41622_(1, player, u -> u.m_21190_(hand));
                }
                level.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.BLOCKS, 1.0F, 1.0F);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        if (stack.m_150930_(Items.f_42416_) && state.m_61143_(DAMAGE) > 0) {
            if (level.m_5776_()) return InteractionResult.SUCCESS;
            if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                if (!player.m_150110_().f_35937_ && !ownsClaim(serverPlayer, serverLevel, pos)) {
                    serverPlayer.m_213846_(RexcruitsText.body("Only your faction can repair fortified blocks in its claims."));
                    return InteractionResult.FAIL;
                }
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
                // Repair lowers one stage, not one hit. Example: stage 3 becomes 2, and the
                // overlay becomes min(9, max(1, 2*9/4)) = 4; reaching 0 clears the tracked count
                // and removes the overlay with -1.
                int next = Math.max(0, state.m_61143_(DAMAGE) - 1);
                level.m_7731_(pos, state.m_61124_(DAMAGE, next), 3);
                if (next <= 0) {
                    FortificationDamageTracker.clear(level, pos);
                    // The overlay is keyed by pos.hashCode(), the same id the explosion code uses,
                    // so repair replaces the crack it drew.
                    serverLevel.m_6801_(pos.hashCode(), pos, -1);
                } else {
                    int crack = Math.min(9, Math.max(1, (next * 9) / 4));
                    serverLevel.m_6801_(pos.hashCode(), pos, crack);
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    /**
     * A stack qualifies if it is correct for the reference block or mines it at speed 8.0 or more,
     * and an empty stack never does; computeDestroyProgress uses the same two tests.
     */
    static boolean isDiamondTierPick(ItemStack stack) {
        if (stack.m_41619_()) return false;
        return stack.m_41735_(net.minecraft.world.level.block.Blocks.f_50080_.m_49966_())
                || stack.m_41691_(net.minecraft.world.level.block.Blocks.f_50080_.m_49966_()) >= 8.0F;
    }

    /**
     * True when either the player's faction id or the name from player.m_5647_() equals the id of
     * the faction owning the chunk; an unclaimed chunk never matches.
     */
    public static boolean ownsClaim(ServerPlayer player, ServerLevel level, BlockPos pos) {
        RecruitsFaction playerFac = RecruitsIntegration.getPlayerFaction(player);
        RecruitsFaction claimFac = RecruitsIntegration.getFactionOwningChunk(level, new net.minecraft.world.level.ChunkPos(pos));
        if (playerFac != null && claimFac != null
            && playerFac.getStringID().equals(claimFac.getStringID())) return true;
        if (player.m_5647_() != null && claimFac != null
            && player.m_5647_().m_5758_().equals(claimFac.getStringID())) return true;
        return false;
    }

    /**
     * Returns true only when the hit removed the block. Slabs and stairs go through
     * applyExplosionHitGeneric, which reads their stage the same way.
     */
    public static boolean applyExplosionHit(ServerLevel level, BlockPos pos, BlockState state) {
        // The slab extends SlabBlock rather than this class, so its case has to be routed before
        // the instanceof FortifiedBlock check below.
        Block b = state.m_60734_();
        if (b instanceof FortifiedSlabBlock) {
            return applyExplosionHitGeneric(level, pos, state, com.obbelix.rexcruits.fortifications.FortifiedSlabBlock.DAMAGE);
        }
        if (b instanceof FortifiedStairBlock) {
            return applyExplosionHitGeneric(level, pos, state, com.obbelix.rexcruits.fortifications.FortifiedStairBlock.DAMAGE);
        }
        if (!(b instanceof FortifiedBlock)) return false;
        // FortifiedBlock path
        state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof FortifiedBlock)) return false;
        int max = Math.max(1, RexcruitsConfig.fortificationMaxHits.get());
        int stage = state.m_61143_(DAMAGE); // 0..4 damage stage
        // Turns the stage back into hits taken. Example: max 5, stage 2 gives round(2*4/4.0) = 2,
        // so this is hit 3. With max 1 every hit reaches max and removes the block. The counted
        // hits are used instead while they still give the stored stage.
        int hitsTaken = (max <= 1) ? stage : (int) Math.round(stage * (max - 1) / 4.0);
        int counted = FortificationDamageTracker.hits(level, pos);
        // Example: max 5 with 2 counted hits gives ceil(1.6) = 2, which matches stage 2, so the
        // exact count 2 replaces the estimate.
        if (counted > 0 && (int) Math.ceil(counted * 4.0 / max) == stage) hitsTaken = counted;
        int hitsSoFar = hitsTaken + 1;

        // The hit is recorded before the removal check, so the tracker sees it even when the block
        // is then destroyed and cleared.
        FortificationDamageTracker.markHit(level, pos);

        // Removal path: break effects, particles and sound, then the block is removed, its tracked
        // count cleared and the overlay dropped with -1.
        if (hitsSoFar >= max) {
            level.m_46796_(2001, pos, Block.m_49956_(state));
            level.m_8767_(ParticleTypes.f_123796_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 12, 0.35, 0.35, 0.35, 0.02);
            level.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.BLOCKS, 1.0F, 0.9F);
            level.m_7471_(pos, false);
            FortificationDamageTracker.clear(level, pos);
            level.m_6801_(pos.hashCode(), pos, -1);
            return true;
        }

        // A surviving block stores the exact count, and both visuals scale against max. Example:
        // max 5 and hitsSoFar 3 give stage ceil(2.4) = 3 and crack 27/5 = 5.
        FortificationDamageTracker.countHits(level, pos, hitsSoFar);
        int visual = Math.min(4, Math.max(1, (int) Math.ceil(hitsSoFar * 4.0 / max)));
        int crack = Math.min(9, Math.max(1, (hitsSoFar * 9) / max));

        BlockState next = state.m_61124_(DAMAGE, visual);
        level.m_7731_(pos, next, 3);
        level.m_6801_(pos.hashCode(), pos, crack);
        level.m_7260_(pos, state, next, 3);
        return false;
    }

    /**
     * The stored value of damageProp is a stage that is turned back into the hits already taken.
     * A state without the property is ignored and reports false.
     */
    public static boolean applyExplosionHitGeneric(ServerLevel level, BlockPos pos, BlockState state, net.minecraft.world.level.block.state.properties.IntegerProperty damageProp) {
        // Unlike the full-block path, this uses the state as passed in, does not touch the tracker
        // when the block breaks, and draws the overlay as stage times 2.
        if (!state.m_61138_(damageProp)) return false;
        int dmg = state.m_61143_(damageProp);
        int max = Math.max(1, com.obbelix.rexcruits.RexcruitsConfig.fortificationMaxHits.get());
        // next counts the hits including this one. Example: max 5 and stored 3 give round(3*4/4.0)
        // = 3, so next is 4; with max 1, next is at least 1 and the block breaks.
        int next = ((max <= 1) ? dmg : (int) Math.round(dmg * (max - 1) / 4.0)) + 1;
        int counted = FortificationDamageTracker.hits(level, pos);
        if (counted > 0 && (int) Math.ceil(counted * 4.0 / max) == dmg) next = counted + 1;
        int visualMax = 4;
        if (next >= max) {
            level.m_46961_(pos, false);
            level.m_46796_(2001, pos, net.minecraft.world.level.block.Block.m_49956_(state));
            return true;
        }
        // Example: max 5, damage 0 gives next 1, stored ceil(0.8) = 1, crack 2. The crack overlay
        // is the stage times 2, so 0..8.
        int visual = Math.min(visualMax, Math.max(1, (int) Math.ceil(next * (double) visualMax / max)));
        BlockState ns = state.m_61124_(damageProp, visual);
        level.m_7731_(pos, ns, 3);
        level.m_6801_(pos.hashCode(), pos, visual * 2);
        level.m_7260_(pos, state, ns, 3);
        // The tracker is updated only on the surviving path, after the new state has been written.
        FortificationDamageTracker.markHit(level, pos);
        FortificationDamageTracker.countHits(level, pos, next);
        return false;
    }

    /**
     * Falls back to 5 hits, 50 seconds and 300 seconds if reading the config throws; the hits
     * shown are the raw config value, not the value clamped to at least 1 as in the explosion
     * code.
     */
    public static void appendFortifiedTooltip(List<Component> tip) {
        int hits = 5;
        double mineSec = 50.0;
        int healSec = 300;
        try {
            hits = com.obbelix.rexcruits.RexcruitsConfig.fortificationMaxHits.get();
            mineSec = com.obbelix.rexcruits.RexcruitsConfig.fortificationDestroyTimeSeconds.get();
            healSec = com.obbelix.rexcruits.RexcruitsConfig.fortificationIdleHealSeconds.get();
        } catch (Throwable ignored) {}
        tip.add(Component.m_237110_("rexcruits.tooltip.fort_hits", hits).m_130940_(ChatFormatting.GRAY));
        // Mining seconds are rounded to a whole number for display.
        tip.add(Component.m_237110_("rexcruits.tooltip.fort_mine", (int) Math.round(mineSec)).m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237110_("rexcruits.tooltip.fort_repair", healSec).m_130940_(ChatFormatting.GRAY));
        tip.add(com.obbelix.rexcruits.util.RexcruitsLang.t("ui.slabs_stairs_do_not_share_iron_borders_with_full").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * The slab shows this same tooltip through appendFortifiedTooltip.
     */
    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tip, TooltipFlag flag) {
        appendFortifiedTooltip(tip);
    }
}
