/*
 * Boosts wood production in LUMBER claims. Every 20 server ticks it reads the LUMBER claim IDs
 * from the overworld's TerritoryRegistry and resolves each one through the claims manager. It then
 * samples six random positions in each loaded claimed chunk, and tagged blocks it finds get an
 * extra state update with the owner faction's chance. Breaking a block in the second tag inside a
 * LUMBER claim, as a member of the owning faction, can spawn one extra item of that block. Both
 * paths use one Random and the same chance: the configured lumber percent times the government
 * lumber multiplier, capped at 1.
 */
package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class LumberSpecializationHandler {

    private static final Random RANDOM = new Random();
    private static final int GROWTH_CHECK_INTERVAL_TICKS = 20;
    private static final int SAMPLES_PER_CHUNK = 6;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().m_129921_() % GROWTH_CHECK_INTERVAL_TICKS != 0) return;

        int baseChance = RexcruitsConfig.lumberBoostPercent.get();
        // A zero or negative percent ends the pass before any registry or claim work.
        if (baseChance <= 0) return;

        ServerLevel overworld = event.getServer().m_129783_();
        TerritoryRegistry registry = TerritoryRegistry.get(overworld);
        Set<UUID> lumberClaimIds = registry.getClaimsWithSpecialization(TerritorySpecialization.LUMBER);
        if (lumberClaimIds.isEmpty()) return;

        int minY = overworld.m_141937_();
        int maxY = overworld.m_151558_();

        for (UUID claimId : lumberClaimIds) {
            RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(claimId);
            // Claims that the manager no longer holds, or that have no owner, are skipped, because
            // the multiplier needs the owner's string ID.
            if (claim == null || claim.getOwnerFaction() == null) continue;

            double chance = Math.min(1.0, (baseChance / 100.0)
                    * GovernmentProductivityModifier.getLumberChanceMultiplier(overworld, claim.getOwnerFaction().getStringID()));

            for (ChunkPos chunkPos : claim.getClaimedChunks()) {
                // Only touch chunks that are already loaded — never force-load chunks just to grow saplings.
                if (!overworld.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) continue;

                int baseX = chunkPos.m_45604_();
                int baseZ = chunkPos.m_45605_();

                for (int i = 0; i < SAMPLES_PER_CHUNK; i++) {
                    int px = baseX + RANDOM.nextInt(16);
                    int pz = baseZ + RANDOM.nextInt(16);
                    // nextInt excludes its bound, so y runs from minY up to maxY minus one; with
                    // minY -64 and maxY 320 that is -64..319. maxY must exceed minY, or nextInt
                    // throws.
                    int py = minY + RANDOM.nextInt(maxY - minY);
                    BlockPos pos = new BlockPos(px, py, pz);

                    BlockState state = overworld.m_8055_(pos);
                    // The tag test runs before the random roll, so rolls are only used on matching
                    // blocks. A hit calls the state's method with the overworld, the position and
                    // the level's random field.
                    if (state.m_204336_(BlockTags.f_13104_) && RANDOM.nextDouble() < chance) {
                        state.m_222972_(overworld, pos, overworld.f_46441_);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        TerritoryLookup.Result result = TerritoryLookup.lookup(level, event.getPos());
        if (result.specialization != TerritorySpecialization.LUMBER) return;

        BlockState state = event.getState();
        if (!state.m_204336_(BlockTags.f_13106_)) return;

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
        // A null owner or a player with no faction fails here, so the owner's string ID is only
        // read for a real owner.
        if (!TerritoryLookup.isFactionMember(result.owningFaction, playerFaction)) return;

        double chance = Math.min(1.0, (RexcruitsConfig.lumberBoostPercent.get() / 100.0)
                * GovernmentProductivityModifier.getLumberChanceMultiplier(level, result.owningFaction.getStringID()));
        if (RANDOM.nextDouble() >= chance) return;

        // The bonus is a single item of the broken block's own item, spawned at the block's
        // centre. It does not depend on the tool and is added on top of the normal drops.
        ItemStack bonus = new ItemStack(state.m_60734_().m_5456_());
        Vec3 center = Vec3.m_82512_(event.getPos());
        level.m_7967_(new ItemEntity(level, center.f_82479_, center.f_82480_, center.f_82481_, bonus));
    }

    private LumberSpecializationHandler() {}
}
