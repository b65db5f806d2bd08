/*
 * Implements a 3×3×3 multiblock whose 27 cells each carry their own offset in
 * PART_X/PART_Y/PART_Z. The clicked cell becomes the anchor at part (1,0,1), and the other 26 fill
 * the ring around it and the two layers above. Placement is checked against free space, the
 * player's faction and rank, chunk ownership and a per-level registry allowing one heart per
 * faction. Only the anchor's block entity stores the owner id and inventory. Breaking, replacing
 * or exploding any part runs destroyEntireHeart, which drops the inventory, unregisters the heart
 * and removes every part. isHeartExposed decides from the VULNERABLE flag, bankruptcy and chunk
 * claims whether break speed and explosion resistance are lowered.
 */
package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.ModRegistry;
import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

public class FactionHeartBlock extends BaseEntityBlock {
    // Position of this part within the 3x3x3 structure; the anchor is (1, 0, 1).
    public static final IntegerProperty PART_X = IntegerProperty.m_61631_("part_x", 0, 2);
    public static final IntegerProperty PART_Y = IntegerProperty.m_61631_("part_y", 0, 2);
    public static final IntegerProperty PART_Z = IntegerProperty.m_61631_("part_z", 0, 2);
    /** When true the heart is breakable and loses its explosion resistance. */
    public static final BooleanProperty VULNERABLE = BooleanProperty.m_61465_("vulnerable");

    /**
     * The default state is the anchor part and not vulnerable, the same part values the placement
     * method returns.
     */
    public FactionHeartBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(PART_X, 1)
                .m_61124_(PART_Y, 0)
                .m_61124_(PART_Z, 1)
                .m_61124_(VULNERABLE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(PART_X, PART_Y, PART_Z, VULNERABLE);
    }

    /** Convert any part position into its anchor (the 1-0-1 part). */
    BlockPos anchorPos(BlockPos partPos, BlockState state) {
        // PART_Y has no -1 because the anchor sits on the bottom layer while X and Z are centred.
        // Example: part (0,2,2) at (10,66,20) gives the anchor (11,64,19).
        int px = state.m_61143_(PART_X) - 1;
        int py = state.m_61143_(PART_Y);
        int pz = state.m_61143_(PART_Z) - 1;
        return partPos.m_7918_(-px, -py, -pz);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The placement position becomes the anchor; the structure spans x and z from -1 to +1 and
        // y from 0 to +2 around it.
        BlockPos anchor = ctx.m_8083_();
        Level level = ctx.m_43725_();

        // All 27 cells must be replaceable.
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = 0; dy <= 2; dy++)
        for (int dz = -1; dz <= 1; dz++) {
            BlockPos target = anchor.m_7918_(dx, dy, dz);
            // Returning null from this placement-state method refuses the placement, so a single
            // non-replaceable cell is enough to cancel it.
            if (!level.m_8055_(target).m_60629_(ctx)) return null;
        }

        // These checks run only after the space check. A placer that is not a ServerPlayer, or a
        // level that is not a ServerLevel, gets null with no message.
        if (!(ctx.m_43723_() instanceof ServerPlayer player)) return null;
        if (!(level instanceof ServerLevel sLevel)) return null;
        var recruitsFaction = RecruitsIntegration.getPlayerFaction(player);
        if (recruitsFaction == null) {
            player.m_213846_(RexcruitsText.body(
                    "You must be in a faction to place a Faction Heart."));
            return null;
        }
        if (!RanksIntegration.isLeaderOrCoLeader(player, recruitsFaction)) {
            player.m_213846_(RexcruitsText.body(
                    "Only a faction Leader or Co-Leader can place a Faction Heart."));
            return null;
        }
        // Every cell of the 3×3×3 footprint must be inside a chunk owned by
        // the placing player's faction.
        for (int dx = -1; dx <= 1; dx++)
        for (int dz = -1; dz <= 1; dz++) {
            // Only the bottom layer is checked. The upper layers share the same x and z, so they
            // fall in the same nine-cell column of chunks. One unclaimed or foreign chunk refuses
            // placement.
            BlockPos cell = anchor.m_7918_(dx, 0, dz);
            ChunkPos cp = new ChunkPos(cell);
            RecruitsFaction owner = RecruitsIntegration.getFactionOwningChunk(sLevel, cp);
            // The literal "null" only feeds the log line; the refusal test below checks owner
            // itself.
            String ownerId = owner != null ? owner.getStringID() : "null";
            Rexcruits.LOGGER.info(
                    "[Rexcruits] Placement check: chunk {} owner='{}' playerFaction='{}' match={}",
                    cp, ownerId, recruitsFaction.getStringID(),
                    ownerId.equals(recruitsFaction.getStringID()));
            if (owner == null || !owner.getStringID().equals(recruitsFaction.getStringID())) {
                player.m_213846_(RexcruitsText.body(
                        "The Faction Heart must be placed entirely within your own faction's district."));
                return null;
            }
        }
        // One heart per faction.
        var heartRegistry = FactionHeartRegistry.get(sLevel);
        // The registry is keyed by faction id, so a second heart for the same faction is refused,
        // even if it would sit in a different chunk.
        if (heartRegistry.factionHasHeart(recruitsFaction.getStringID())) {
            player.m_213846_(RexcruitsText.body(
                    "Your faction already has a Faction Heart placed."));
            return null;
        }
        // Return the part (1,0,1) for the clicked cell.
        return m_49966_()
                .m_61124_(PART_X, 1)
                .m_61124_(PART_Y, 0)
                .m_61124_(PART_Z, 1);
    }

    /** Toggle the VULNERABLE flag on every part. */
    public static void setVulnerable(ServerLevel level,
                                     BlockPos anchor, boolean vulnerable) {
        // Cells that are no longer heart blocks are skipped, so a partly broken structure is only
        // updated where parts remain. Flag 3 notifies neighbours and sends the change to clients.
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = 0; dy <= 2; dy++)
        for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = anchor.m_7918_(dx, dy, dz);
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof FactionHeartBlock) {
                level.m_7731_(p, s.m_61124_(VULNERABLE, vulnerable), 3);
            }
        }
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Part filling, ownership and registration run only past these two guards, and only once
        // per placement. The anchor itself was already set by the normal placement.
        if (level.m_5776_()) return;
        if (!(level instanceof ServerLevel sLevel)) return;

        // Fill in the 26 other parts around the anchor.
        for (int dx = -1; dx <= 1; dx++)
        for (int dy = 0; dy <= 2; dy++)
        for (int dz = -1; dz <= 1; dz++) {
            // Skips the anchor cell. Example: dx=-1, dy=2, dz=1 writes part (0,2,2) at the
            // position one block west, two up and one south.
            if (dx == 0 && dy == 0 && dz == 0) continue;
            BlockPos p = pos.m_7918_(dx, dy, dz);
            BlockState part = m_49966_()
                    .m_61124_(PART_X, dx + 1)
                    .m_61124_(PART_Y, dy)
                    .m_61124_(PART_Z, dz + 1);
            // These writes replace whatever occupies the cell; the replaceability check in the
            // placement method is what keeps other blocks out of the footprint.
            level.m_7731_(p, part, 3);
        }
        // Stamp ownership on the anchor BE and register the heart in the per-level registry.
        if (placer instanceof ServerPlayer sp
                && level.m_7702_(pos) instanceof FactionHeartBlockEntity be) {
            // Without a faction here, the block entity keeps a null owner and the heart is not
            // registered; isHeartExposed then treats it as protected.
            var faction = RecruitsIntegration.getPlayerFaction(sp);
            if (faction != null) {
                be.setOwnerFactionId(faction.getStringID());
                var registry = FactionHeartRegistry.get(sLevel);
                registry.registerHeart(faction.getStringID(), pos);
            }
        }
    }

    /** Set on the server while {@link #destroyEntireHeart} runs, so the
     *  removeBlock cascade inside it doesn't re-enter and tear the structure
     *  down twice. */
    private static final ThreadLocal<Boolean> TEARING_DOWN =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Called when any part of the 3×3×3 heart is destroyed. Drops the heart's
     * inventory at the anchor, unregisters the heart and clears the remaining
     * parts. Re-entry is blocked via {@link #TEARING_DOWN}.
     */
    private void destroyEntireHeart(Level level, BlockPos dropPos, BlockState partState) {
        if (level.m_5776_()) return;
        // The part removals further down call back into this method through the block's removal
        // hooks; this flag turns those nested calls into no-ops.
        if (TEARING_DOWN.get()) return;
        if (!(level instanceof ServerLevel sLevel)) return;
        if (!(partState.m_60734_() instanceof FactionHeartBlock)) return;

        // The anchor comes from the broken part's own state, so dropPos can be any of the 27
        // cells.
        BlockPos anchor = anchorPos(dropPos, partState);
        TEARING_DOWN.set(Boolean.TRUE);
        try {
            // Drain the inventory by dropping every stack at the anchor.
            if (level.m_7702_(anchor) instanceof FactionHeartBlockEntity fhe) {
                dropHeartInventory(sLevel, anchor, fhe);
                // A heart with no owner id was never registered, so there is nothing to remove.
                if (fhe.getOwnerFactionId() != null) {
                    var registry = FactionHeartRegistry.get(sLevel);
                    registry.removeHeart(fhe.getOwnerFactionId());
                }
            }
            // Remove every remaining part without drops.
            for (int dx = -1; dx <= 1; dx++)
            for (int dy = 0; dy <= 2; dy++)
            for (int dz = -1; dz <= 1; dz++) {
                BlockPos p = anchor.m_7918_(dx, dy, dz);
                BlockState s = level.m_8055_(p);
                if (s.m_60734_() instanceof FactionHeartBlock) {
                    level.m_7471_(p, false);
                }
            }
        } finally {
            // Resetting in finally keeps a failed tear-down from leaving the flag set. A stuck
            // flag would disable every later tear-down on this thread.
            TEARING_DOWN.set(Boolean.FALSE);
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Non-creative players breaking with a suitable tool get the heart item back.
        if (!level.m_5776_() && !player.m_7500_()) {
            ItemStack tool = player.m_21205_();
            // The heart item is only handed back when the held tool passes either the correct-tool
            // check or the item-tag check. It drops at the broken part's position, not at the
            // anchor.
            if (tool.m_41735_(state) || tool.m_204117_(ItemTags.f_271360_)) {
                Block.m_49840_(level, pos, new ItemStack(ModRegistry.FACTION_HEART_ITEM.get()));
            }
        }
        // This removes all 27 parts, the broken one included, before the superclass break handling
        // continues.
        destroyEntireHeart(level, pos, state);
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // If a part is replaced by a different block, tear the rest down too.
        if (!state.m_60713_(newState.m_60734_())) {
            destroyEntireHeart(level, pos, state);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void onBlockExploded(BlockState state, Level level, BlockPos explodedPos, Explosion explosion) {
        // The superclass explosion handling is not called; destroyEntireHeart removes this part
        // along with the rest.
        destroyEntireHeart(level, explodedPos, state);
    }

    private static void dropHeartInventory(ServerLevel sLevel,
                                           BlockPos anchor, FactionHeartBlockEntity fhe) {
        // Each slot is emptied right after its drop, so the handler is empty before the anchor is
        // removed. Every setStackInSlot also marks the block entity changed.
        ItemStackHandler inv = fhe.getInventory();
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            if (s.m_41619_()) continue;
            Containers.m_18992_(sLevel,
                    anchor.m_123341_() + 0.5, anchor.m_123342_() + 0.5, anchor.m_123343_() + 0.5, s.m_41777_());
            inv.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    /**
     * True when the heart may be broken: the VULNERABLE flag is set, the
     * owning faction is bankrupt, or the anchor's chunk is claimed by a
     * different faction than the heart's owner.
     */
    public static boolean isHeartExposed(Level level, BlockPos partPos, BlockState state) {
        if (!(state.m_60734_() instanceof FactionHeartBlock block)) return false;
        // A vulnerable state returns true before any block-entity or registry lookup.
        if (state.m_61138_(VULNERABLE) && state.m_61143_(VULNERABLE)) return true;
        if (level.m_5776_()) return false;
        BlockPos anchor = block.anchorPos(partPos, state);
        // Ownership lives only on the anchor's block entity, so a click on any part resolves
        // through the anchor.
        var be = level.m_7702_(anchor) instanceof FactionHeartBlockEntity fhbe ? fhbe : null;
        if (be == null && level.m_7702_(partPos) instanceof FactionHeartBlockEntity fhbe2) be = fhbe2;
        // Without a known owner the heart stays protected.
        if (be == null || be.getOwnerFactionId() == null) return false;
        if (level instanceof ServerLevel sLevel) {
            var registry = FactionHeartRegistry.get(sLevel);
            // A bankrupt owner exposes the heart no matter who claims the chunk.
            if (registry.isBankrupt(be.getOwnerFactionId())) return true;
        }
        if (level instanceof ServerLevel sl2) {
            // Any error from the claim lookup is swallowed, and the heart then counts as not
            // exposed.
            try {
                FactionHeartBlockEntity fhb = be;
                ChunkPos cp = new ChunkPos(anchor);
                RecruitsFaction claimFac = RecruitsIntegration.getFactionOwningChunk(sl2, cp);
                // An unclaimed chunk leaves the heart protected; only a claim by a different
                // faction exposes it. For example, owner "x" with the chunk claimed by "y" returns
                // true.
                if (claimFac != null
                        && !fhb.getOwnerFactionId().equals(claimFac.getStringID())) {
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        return false;
    }

    @Override
    public float m_5880_(BlockState state, Player player,
                         BlockGetter level, BlockPos pos) {
        // When exposed, the superclass value is divided by breakTimeMultiplier. For example, 0.02
        // with a multiplier of 4 gives 0.005.
        float base = super.m_5880_(state, player, level, pos);
        if (level instanceof Level realLevel
                && isHeartExposed(realLevel, pos, state)) {
            double mult = RexcruitsConfig.breakTimeMultiplier.get();
            return (float) (base / mult);
        }
        return base;
    }

    /**
     * Explosion resistance: low while the heart is exposed or vulnerable,
     * otherwise high enough to make it explosion-proof.
     */
    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level,
                                        BlockPos pos, Explosion explosion) {
        // Exposure already covers VULNERABLE, but the second check also handles getters that are
        // not a Level, where isHeartExposed cannot be called.
        if (level instanceof Level real
                && isHeartExposed(real, pos, state)) {
            return 6.0F;
        }
        if (state.m_61143_(VULNERABLE)) {
            return 6.0F;
        }
        // 1200 against 6 is the gap between a protected heart and an exposed or vulnerable one.
        return 1200.0F;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Sneak-right-click is left to CompassLinkListener.
        if (player.m_6144_()) return InteractionResult.PASS;
        if (level.m_5776_()) return InteractionResult.SUCCESS;
        // Any part opens the anchor's block entity. The anchor position is written into the
        // open-screen buffer, so the receiving menu can locate the heart.
        BlockPos anchor = anchorPos(pos, state);
        if (level.m_7702_(anchor) instanceof FactionHeartBlockEntity be
                && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, be, buf -> buf.m_130064_(anchor));
            return InteractionResult.CONSUME;
        }
        // PASS is returned when no heart block entity exists at the computed anchor.
        return InteractionResult.PASS;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the anchor part owns the BE.
        boolean isAnchor = state.m_61143_(PART_X) == 1
                && state.m_61143_(PART_Y) == 0
                && state.m_61143_(PART_Z) == 1;
        // The 26 other parts get no block entity, so every inventory or owner lookup must go
        // through anchorPos.
        return isAnchor ? new FactionHeartBlockEntity(pos, state) : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
