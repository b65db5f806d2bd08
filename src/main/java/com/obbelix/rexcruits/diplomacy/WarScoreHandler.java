/*
 * Turns deaths into war score. On a server-side death with the module enabled, the killer and
 * victim are each mapped to a faction id, players through RecruitsIntegration and recruit entities
 * through their team name. When both have one, the pair goes to WarService.addKillScore, which
 * decides what the kill is worth.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Reports kills between faction members (players or recruit entities) to
 * WarService so the killer's faction can gain war score against the
 * victim's faction.
 */
public final class WarScoreHandler {

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored, and the pattern also binds the server level needed for
        // scoring.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;
        if (!ModuleToggles.isEnhancedDiplomacyEnabled()) return;
        LivingEntity dead = event.getEntity();
        // Deaths with no living entity as source, such as falls or fire, never count.
        if (!(event.getSource().m_7639_() instanceof LivingEntity killer)) return;

        String victimFac = factionOf(dead);
        String killerFac = factionOf(killer);
        // Both sides need a faction; kills of or by factionless players, recruits without a team,
        // or other mobs are dropped.
        if (victimFac == null || killerFac == null) return;

        WarService.addKillScore(level, killerFac, victimFac);
    }

    /**
     * Returns a faction id, or null for anything that is neither a player nor a recruit entity.
     */
    private static String factionOf(LivingEntity e) {
        if (e instanceof ServerPlayer p) {
            RecruitsFaction f = RecruitsIntegration.getPlayerFaction(p);
            return f != null ? f.getStringID() : null;
        }
        if (e instanceof AbstractRecruitEntity recruit) {
            try {
                // A recruit's faction id is the name of the team it is on, and errors while
                // reading it count as no faction.
                if (recruit.m_5647_() == null) return null;
                return recruit.m_5647_().m_5758_();
            } catch (Exception ex) { return null; }
        }
        return null;
    }
}
