/*
 * Reacts to living-entity deaths: when a villager dies in a ServerLevel, it hands that level and
 * the entity's position to UrbanSettlementManager.onVillagerDeathInClaim.
 */
package com.obbelix.rexcruits.urban;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class UrbanSettlementEvents {

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {

        if (!(event.getEntity() instanceof Villager)) return;

        // The pattern match binds level for the call below and returns early for any level that is
        // not a ServerLevel.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        UrbanSettlementManager.onVillagerDeathInClaim(level, event.getEntity().m_20183_());
    }

    private UrbanSettlementEvents() {}
}
