/*
 * Every 100 server ticks, finds the recruits in each level and adds bonus XP to those standing in
 * a Training Field claim that their owner's faction owns. The bonus is proportional to the XP they
 * earned since the previous check. lastKnownXp links the checks: the first qualifying check only
 * records a baseline, and leaving the field clears it.
 */
package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Periodically checks the recruits standing in Training Field territories whose
 * owner belongs to the territory's faction and awards bonus experience based
 * on the XP they gained since the last check.
 */
public class TrainingFieldSpecializationHandler {
    private static final int CHECK_INTERVAL_TICKS = 100;

    // XP each recruit had at its previous check inside a Training Field
    private static final Map<UUID, Integer> lastKnownXp = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Skips the START phase and any tick where the m_129921_ counter is not a multiple of
        // CHECK_INTERVAL_TICKS.
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        for (ServerLevel level : event.getServer().m_129785_()) {
            // box spanning the whole world so every loaded recruit is found
            List<AbstractRecruitEntity> recruits = level.m_45976_(
                    AbstractRecruitEntity.class,
                    new AABB(-3.0E7, -64.0, -3.0E7, 3.0E7, 320.0, 3.0E7));
            for (AbstractRecruitEntity recruit : recruits) {
                tickRecruit(level, recruit);
            }
        }
    }

    private static void tickRecruit(ServerLevel level, AbstractRecruitEntity recruit) {
        TerritoryLookup.Result result = TerritoryLookup.lookup(level, recruit.m_20183_());
        if (result.specialization != TerritorySpecialization.TRAINING_FIELD) {
            lastKnownXp.remove(recruit.m_20148_());
            return;
        }

        Player owner = recruit.getOwner();
        if (!(owner instanceof ServerPlayer serverOwner)) {
            return;
        }

        RecruitsFaction ownerFaction = RecruitsIntegration.getPlayerFaction(serverOwner);
        // Returning here, as for a non-player owner, leaves any stored baseline as it was.
        if (!TerritoryLookup.isFactionMember(result.owningFaction, ownerFaction)) {
            return;
        }

        int currentXp = recruit.getXp();
        Integer previous = lastKnownXp.get(recruit.m_20148_());
        // A recruit with no baseline, or whose XP did not rise, gets no bonus, only a fresh
        // baseline.
        if (previous != null && currentXp > previous) {
            int gained = currentXp - previous;
            double multiplier = GovernmentProductivityModifier
                    .getTrainingMultiplier(level, result.owningFaction.getStringID());
            // Example: 40 XP gained with a 25 percent boost and multiplier 1.0 gives round(10.0) =
            // 10. A gain of 1 gives round(0.25) = 0, so no bonus is added.
            int bonus = Math.round((float) (gained * (RexcruitsConfig.trainingFieldXpBoostPercent.get() / 100.0) * multiplier));
            if (bonus > 0) {
                recruit.addXp(bonus);
            }
        }
        // Reads XP after addXp, so the bonus just granted is not counted as gain at the next
        // check.
        lastKnownXp.put(recruit.m_20148_(), recruit.getXp());
    }

    private TrainingFieldSpecializationHandler() {
    }
}
