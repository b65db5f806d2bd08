/*
 * When a member of the owning faction breaks an ore-tagged block or one of four listed stone-type
 * blocks inside a QUARRY claim, the block's drops are spawned a second time with some chance. The
 * chance is the configured quarry percent times the owning faction's government quarry multiplier,
 * capped at 1, and is rolled on one shared Random.
 */
package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class QuarrySpecializationHandler {

    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        TerritoryLookup.Result result = TerritoryLookup.lookup(level, event.getPos());
        if (result.specialization != TerritorySpecialization.QUARRY) return;

        BlockState state = event.getState();
        boolean isOre = state.m_204336_(Tags.Blocks.ORES);
        boolean isStoneType = state.m_60713_(Blocks.f_50069_)
                || state.m_60713_(Blocks.f_50652_)
                || state.m_60713_(Blocks.f_152550_)
                || state.m_60713_(Blocks.f_152551_);
        if (!isOre && !isStoneType) return;

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
        // isFactionMember rejects a null owner, so getStringID below always has a faction to read
        // from.
        if (!TerritoryLookup.isFactionMember(result.owningFaction, playerFaction)) return;

        double chance = Math.min(1.0, (RexcruitsConfig.quarryBoostPercent.get() / 100.0)
                * GovernmentProductivityModifier.getQuarryChanceMultiplier(level, result.owningFaction.getStringID()));
        if (RANDOM.nextDouble() >= chance) return;

        // Spawns the block's drops again using the player's held item, in addition to what the
        // normal break yields. The block-entity argument is passed as null.
        Block.m_49881_(state, level, event.getPos(), null, player, player.m_21205_());
    }

    private QuarrySpecializationHandler() {}
}
