/*
 * Every 200 server ticks, at the end of the tick, finds each faction whose government's foreign
 * trait is Isolationist and, if the vassalsuzerain mod is loaded, severs the vassals that faction
 * holds. It then turns every ally relation that touches one of those factions into neutral. The
 * first pass collects the isolationist ids so the later pair scan can test either side of a
 * relation.
 */
package com.obbelix.rexcruits.government;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Periodically enforces the Isolationist foreign trait: severs any vassals the
 * faction itself holds (via VassalSuzerainBridge, only when vassalsuzerain is
 * loaded), and downgrades every ally relation involving it to neutral.
 */
public class IsolationistVassalEnforcer {
    /**
     * 200 ticks is ten seconds at the standard 20 ticks per second.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        ServerLevel overworld = event.getServer().m_129783_();
        // Collected before any relation is changed, so the pair loop can check both factions of
        // each pair against it.
        Set<String> isolationistIds = new HashSet<>();

        for (RecruitsFaction faction : FactionEvents.recruitsFactionManager.getFactions()) {
            String id = faction.getStringID();
            FactionGovernment gov = GovernmentRegistry.get(overworld).get(id);
            if (gov.foreignTrait() != ForeignTrait.ISOLATIONIST) {
                continue;
            }
            isolationistIds.add(id);

            if (ModList.get().isLoaded("vassalsuzerain")) {
                VassalSuzerainBridge.severOwnedVassals(overworld, faction);
            }
        }

        // Skips the faction-by-faction pair scan when no faction is isolationist.
        if (isolationistIds.isEmpty()) {
            return;
        }

        RecruitsDiplomacyManager diplomacy = FactionEvents.recruitsDiplomacyManager;
        for (RecruitsFaction a : FactionEvents.recruitsFactionManager.getFactions()) {
            for (RecruitsFaction b : FactionEvents.recruitsFactionManager.getFactions()) {
                if (a.getStringID().equals(b.getStringID())) {
                    continue;
                }
                // Ally relations between two non-isolationist factions are left as they are.
                if (!isolationistIds.contains(a.getStringID()) && !isolationistIds.contains(b.getStringID())) {
                    continue;
                }
                // Each pair is visited as both (a, b) and (b, a), so the relation is checked in
                // both orders.
                if (diplomacy.getRelation(a.getStringID(), b.getStringID()) == RecruitsDiplomacyManager.DiplomacyStatus.ALLY) {
                    diplomacy.setRelation(a.getStringID(), b.getStringID(), RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL, overworld);
                }
            }
        }
    }

    private IsolationistVassalEnforcer() {
    }
}
