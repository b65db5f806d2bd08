package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * MERCENARY foreign trait: recruits of the faction's members gain bonus XP wherever they are.
 * Same technique as the Training Field: every check awards a percent of the XP gained since the
 * previous check.
 */
public class MercenaryTrainingHandler {
    /** One check every five seconds. */
    private static final int CHECK_INTERVAL_TICKS = 100;

    // XP each recruit had at its previous check while its owner's faction was Mercenary
    private static final Map<UUID, Integer> lastKnownXp = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        for (ServerLevel level : event.getServer().m_129785_()) {
            // box spanning the whole world so every loaded recruit is found
            for (AbstractRecruitEntity recruit : level.m_45976_(AbstractRecruitEntity.class,
                    new AABB(-3.0E7, -64.0, -3.0E7, 3.0E7, 320.0, 3.0E7))) {
                tickRecruit(level, recruit);
            }
        }
    }

    private static void tickRecruit(ServerLevel level, AbstractRecruitEntity recruit) {
        // The owner must be online to know the faction; an offline owner's recruit keeps its
        // baseline, so XP gained meanwhile is rewarded at the next check that passes.
        if (!(recruit.getOwner() instanceof ServerPlayer owner)) return;
        RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(owner);
        if (faction == null
                || GovernmentRegistry.get(level).get(faction.getStringID()).foreignTrait() != ForeignTrait.MERCENARY) {
            // Not (or no longer) Mercenary: the baseline is dropped, so XP from before is never
            // rewarded later.
            lastKnownXp.remove(recruit.m_20148_());
            return;
        }

        int currentXp = recruit.getXp();
        Integer previous = lastKnownXp.get(recruit.m_20148_());
        if (previous != null && currentXp > previous) {
            // Each Prestige tier adds its bonus percent to the configured boost.
            int percent = RexcruitsConfig.mercenaryXpBoostPercent.get()
                    + GovernmentProductivityModifier.getTierBonusExtraPercent(level, faction.getStringID());
            // Example: 40 XP gained at 25% gives 10 bonus XP.
            int bonus = Math.round((currentXp - previous) * percent / 100.0f);
            if (bonus > 0) recruit.addXp(bonus);
        }
        // Read after the bonus, so the bonus is never itself counted as gained XP.
        lastKnownXp.put(recruit.m_20148_(), recruit.getXp());
    }

    private MercenaryTrainingHandler() {
    }
}
