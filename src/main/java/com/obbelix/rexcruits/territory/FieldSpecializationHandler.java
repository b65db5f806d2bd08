/*
 * Adds farming bonuses to claims whose registered specialization is FIELD: forced crop growth,
 * duplicated animal drops and an extra set of drops from breaking crops. Each handler first
 * resolves the position through TerritoryLookup. It then computes a chance as the configured field
 * boost percent times the owning faction's government field multiplier, capped at 1. Forced growth
 * needs only an owning faction, while the drop and harvest bonuses also require the acting player
 * to belong to that faction. A single Random is shared by all three handlers.
 */
package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FieldSpecializationHandler {

    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onCropGrowPre(BlockEvent.CropGrowEvent.Pre event) {
        // Events from non-server levels return here, so nothing below runs on the client.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        TerritoryLookup.Result result = TerritoryLookup.lookup(level, event.getPos());
        if (result.specialization != TerritorySpecialization.FIELD) return;
        if (result.owningFaction == null) return;

        // With a boost of 25 percent and a multiplier of 1.2, the chance is 0.25 × 1.2 = 0.3, so
        // about 30 percent of growth checks succeed. A product above 1 is clamped, so the roll
        // then always succeeds.
        double chance = (RexcruitsConfig.fieldBoostPercent.get() / 100.0)
                * GovernmentProductivityModifier.getFieldChanceMultiplier(level, result.owningFaction.getStringID());
        chance = Math.min(1.0, chance);
        boolean triggered = RANDOM.nextDouble() < chance;
        Rexcruits.LOGGER.info("[Rexcruits] Field growth-boost check at {}: chance={} triggered={}",
                event.getPos(), chance, triggered);

        if (triggered) {
            // Setting ALLOW forces growth on this check; otherwise the result is left unchanged
            // and normal growth rules apply.
            event.setResult(Event.Result.ALLOW);
        }
    }

    @SubscribeEvent
    public static void onAnimalDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof Animal)) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        TerritoryLookup.Result result = TerritoryLookup.lookup(level, event.getEntity().m_20183_());
        if (result.specialization != TerritorySpecialization.FIELD) return;

        // The damage source's entity must be a ServerPlayer, so deaths with no such entity get no
        // bonus.
        Entity killer = event.getSource().m_7639_();
        if (!(killer instanceof ServerPlayer player)) return;

        RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
        // isFactionMember is false when the owner is null, which guarantees result.owningFaction
        // is non-null when getStringID is called below.
        if (!TerritoryLookup.isFactionMember(result.owningFaction, playerFaction)) return;

        double chance = (RexcruitsConfig.fieldBoostPercent.get() / 100.0)
                * GovernmentProductivityModifier.getFieldChanceMultiplier(level, result.owningFaction.getStringID());
        chance = Math.min(1.0, chance);
        if (RANDOM.nextDouble() >= chance) return;

        // Each drop gets one copy at the same position with a copied stack, so a successful roll
        // doubles the whole drop list. Copies are gathered in a separate list and appended after
        // the loop, so the collection being iterated is never modified during iteration.
        List<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity original : event.getDrops()) {
            ItemEntity duplicate = new ItemEntity(
                    level,
                    original.m_20185_(), original.m_20186_(), original.m_20189_(),
                    original.m_32055_().m_41777_()
            );
            extra.add(duplicate);
        }
        event.getDrops().addAll(extra);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        TerritoryLookup.Result result = TerritoryLookup.lookup(level, event.getPos());
        if (result.specialization != TerritorySpecialization.FIELD) return;

        BlockState state = event.getState();
        // Only blocks whose block is a CropBlock qualify, and the next check further restricts
        // which crop states pay out.
        if (!(state.m_60734_() instanceof CropBlock crop)) return;
        if (crop.m_52305_(state) != crop.m_7419_()) return;

        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
        if (!TerritoryLookup.isFactionMember(result.owningFaction, playerFaction)) return;

        double chance = (RexcruitsConfig.fieldBoostPercent.get() / 100.0)
                * GovernmentProductivityModifier.getFieldChanceMultiplier(level, result.owningFaction.getStringID());
        chance = Math.min(1.0, chance);
        boolean triggered = RANDOM.nextDouble() < chance;
        Rexcruits.LOGGER.info("[Rexcruits] Field harvest-bonus check at {}: chance={} triggered={}",
                event.getPos(), chance, triggered);
        if (!triggered) return;

        // Any Throwable from the bonus drop is caught and logged, so a failure here does not
        // escape the break event handler. The first call only builds a drop list for the log line.
        // The second call spawns one extra set of drops using the player's held item, on top of
        // the normal break.
        try {
            List<ItemStack> preview = Block.m_49874_(state, level, event.getPos(), null, player, player.m_21205_());
            StringBuilder previewText = new StringBuilder();
            for (ItemStack stack : preview) {
                previewText.append(stack.m_41720_()).append(" x").append(stack.m_41613_()).append("; ");
            }
            Rexcruits.LOGGER.info("[Rexcruits] Field harvest-bonus computed drops for {} at {}: [{}]",
                    state.m_60734_(), event.getPos(), previewText);

            Block.m_49881_(state, level, event.getPos(), null, player, player.m_21205_());
            Rexcruits.LOGGER.info("[Rexcruits] Field harvest-bonus dropResources() call completed with no exception at {}",
                    event.getPos());
        } catch (Throwable t) {
            Rexcruits.LOGGER.error(
                    "[Rexcruits] Field harvest-bonus dropResources() threw an exception at " + event.getPos(), t);
        }
    }

    private FieldSpecializationHandler() {}
}
