/*
 * Slab form of the fortified block. It shares FortifiedBlock's DAMAGE property and hands mining
 * speed, explosion damage and the tooltip to FortifiedBlock's static helpers, so config values act
 * on both alike. Its own code adds drops that count double slabs and a repair action that lowers
 * the stage by one. It has no connection flags and no sneak reclaim.
 */
package com.obbelix.rexcruits.fortifications;

public class FortifiedSlabBlock extends net.minecraft.world.level.block.SlabBlock {

    /**
     * The same property object as FortifiedBlock.DAMAGE, so the stage range 0..4 and code written
     * against either class read slab states alike.
     */
    public static final net.minecraft.world.level.block.state.properties.IntegerProperty DAMAGE = com.obbelix.rexcruits.fortifications.FortifiedBlock.DAMAGE;
    private final net.minecraft.world.level.block.Block baseBlock;

    /**
     * Same hardness and resistance as the full block; the default state is an undamaged bottom
     * slab.
     */
    public FortifiedSlabBlock(net.minecraft.world.level.block.Block baseBlock) {
        super(net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_()
                .m_284180_(net.minecraft.world.level.material.MapColor.f_283947_)
                .m_60999_()
                .m_60913_(50.0F, 1200.0F)
                .m_60918_(net.minecraft.world.level.block.SoundType.f_56742_)
                .m_60955_());
        this.baseBlock = baseBlock;
        this.m_49959_(this.m_49966_().m_61124_(DAMAGE, 0).m_61124_(net.minecraft.world.level.block.SlabBlock.f_56353_, net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
    }

    public net.minecraft.world.level.block.Block getBaseBlock() { return this.baseBlock; }

    /**
     * Both the slab properties from super and DAMAGE are needed, since the constructor sets a
     * value for each in the default state.
     */
    @Override
    protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> b) {
        super.m_7926_(b); b.m_61104_(DAMAGE);
    }

    public boolean m_7923_(net.minecraft.world.level.block.state.BlockState s) { return true; }

    @Override
    public float m_5880_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.entity.player.Player player, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return com.obbelix.rexcruits.fortifications.FortifiedBlock.computeDestroyProgress(state, player, level, pos, super.m_5880_(state, player, level, pos));
    }

    @Override
    public java.util.List<net.minecraft.world.item.ItemStack> m_49635_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.storage.loot.LootParams.Builder params) {
        // One slab item (two for a double slab) whatever the damage. This matches FortifiedBlock.
        int count = state.m_61143_(net.minecraft.world.level.block.SlabBlock.f_56353_) == net.minecraft.world.level.block.state.properties.SlabType.DOUBLE ? 2 : 1;
        return java.util.Collections.singletonList(new net.minecraft.world.item.ItemStack(this, count));
    }

    /**
     * Slabs go through applyExplosionHitGeneric, which reads the stored value as a stage.
     */
    public static boolean applyExplosionHit(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return com.obbelix.rexcruits.fortifications.FortifiedBlock.applyExplosionHitGeneric(level, pos, state, DAMAGE);
    }

    /**
     * Repair is the only use action. Holding the repair item on a damaged slab lowers the stage by
     * one on the server after the claim check. Players with ability f_35937_ skip both the check
     * and the item use, and the client only answers SUCCESS.
     */
    @Override
    public net.minecraft.world.InteractionResult m_6227_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.Level level,
                                      net.minecraft.core.BlockPos pos, net.minecraft.world.entity.player.Player player,
                                      net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        if (!com.obbelix.rexcruits.ModuleToggles.isFortificationsEnabled()) return net.minecraft.world.InteractionResult.PASS;
        net.minecraft.world.item.ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42416_) && state.m_61143_(DAMAGE) > 0) {
            if (level.m_5776_()) return net.minecraft.world.InteractionResult.SUCCESS;
            if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer && level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                if (!player.m_150110_().f_35937_ && !com.obbelix.rexcruits.fortifications.FortifiedBlock.ownsClaim(serverPlayer, serverLevel, pos)) {
                    serverPlayer.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.body("Only your faction can repair fortified blocks in its claims."));
                    return net.minecraft.world.InteractionResult.FAIL;
                }
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
                // Example: stage 1 becomes 0, which also clears the tracked hits, so the next
                // explosion estimates its count from stage 0.
                int next = Math.max(0, state.m_61143_(DAMAGE) - 1);
                level.m_7731_(pos, state.m_61124_(DAMAGE, next), 3);
                if (next <= 0) {
                    FortificationDamageTracker.clear(level, pos);
                    serverLevel.m_6801_(pos.hashCode(), pos, -1);
                }
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            return net.minecraft.world.InteractionResult.PASS;
        }
        return net.minecraft.world.InteractionResult.PASS;
    }

    @Override
    public void m_5871_(net.minecraft.world.item.ItemStack stack, @javax.annotation.Nullable net.minecraft.world.level.BlockGetter level, java.util.List<net.minecraft.network.chat.Component> tip, net.minecraft.world.item.TooltipFlag flag) {
        com.obbelix.rexcruits.fortifications.FortifiedBlock.appendFortifiedTooltip(tip);
    }
}
