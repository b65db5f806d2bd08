/*
 * Runs faction wars on the server. declare checks the acting player and the pacts between the two
 * factions, records the war in WarRegistry and lowers opinions. It may also open separate wars for
 * the target's defense and alliance partners, and for members of a coalition against the target.
 * whitePeace and surrender look up an existing war between the actor's faction and the target, and
 * both finish through endWar. addKillScore credits kill points to the killer's side. setEnemy and
 * setNeutral write the upstream relation in both directions.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Faction-vs-faction war system.
 * Declaring war sets the upstream diplomacy to ENEMY; ending a war (white peace / surrender)
 * sets it back to NEUTRAL.
 */
public final class WarService {
    private WarService() {}

    /**
     * Checks run in a fixed order, and each failed check hands the actor a keyed text and returns
     * before any war is recorded.
     */
    public static void declare(ServerPlayer actor, String targetFactionId, WarRegistry.CasusBelli casus) {
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_need_a_faction")); return; }
        // Passes when the actor's m_20148_() value equals teamLeaderID or when m_20310_(2) is
        // true; a null teamLeaderID falls through to the m_20310_ test.
        if (!(mine.teamLeaderID != null && mine.teamLeaderID.equals(actor.m_20148_())) && !actor.m_20310_(2)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_can_declare_war")); return; }
        // Declaring on one's own faction returns without any text.
        if (mine.getStringID().equals(targetFactionId)) return;
        RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(targetFactionId);
        if (target == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.unknown_faction")); return; }
        ServerLevel level = actor.m_284548_();
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        // Coalitions are purged against the current m_46467_() value before any pact lookup, and
        // the same value timestamps every war declared below.
        pacts.purgeExpiredCoalitions(level.m_46467_());
        String myId = mine.getStringID();

        if (pacts.hasNap(myId, targetFactionId) || pacts.hasAlliance(myId, targetFactionId) || pacts.hasDefense(myId, targetFactionId)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.cannot_declare_war_while_a_nap_alliance_or_defen")); return;
        }
        // hasHegemony is tested in both argument orders, so a hegemony pact in either direction
        // blocks war.
        if (pacts.hasHegemony(myId, targetFactionId) || pacts.hasHegemony(targetFactionId, myId)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.cannot_declare_war_on_your_hegemony_partner_brea")); return;
        }
        String overlord = pacts.getOverlord(myId);
        // A faction with no overlord skips this check; one with an overlord may declare only if
        // allowSubjectWars is true for that overlord.
        if (overlord != null && !pacts.allowSubjectWars(overlord)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.subjects_cannot_declare_war_while_under_hegemony")); return;
        }
        if (casus == WarRegistry.CasusBelli.REVENGE) {
            if (!pacts.hasRevengeCasus(myId, targetFactionId)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_revenge_casus_belli")); return; }
            // The revenge casus is consumed here, before the already-at-war test below runs.
            pacts.consumeRevengeCasus(myId, targetFactionId);
        }
        WarRegistry wars = WarRegistry.get(level);
        if (wars.findBetween(myId, targetFactionId) != null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.already_at_war_with_that_faction")); return; }

        // War always lowers opinion (attacker hit smaller than defender hit).
        int opHit = Math.max(0, RexcruitsConfig.diplomacyWarOpinionHit.get());
        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        // Example: with diplomacyWarOpinionHit at 20, the (attacker, target) entry drops by 20 and
        // the (target, attacker) entry by 30. A negative config value is clamped to 0, which
        // leaves only a 10-point hit on the target's entry.
        op.add(myId, targetFactionId, -opHit);
        op.add(targetFactionId, myId, -(opHit + 10));

        // The war record is created before the relation change and the broadcasts; its id is
        // reported to the actor at the end. The broadcast shows the casus name with underscores
        // turned into spaces.
        WarRegistry.War war = wars.declare(myId, targetFactionId, casus, level.m_46467_());
        setEnemy(level, myId, targetFactionId);
        broadcast(level, "§c§l[War]§r " + mine.getTeamDisplayName() + " declared war on " + target.getTeamDisplayName() + " (" + casus.name().replace('_', ' ') + ")!");

        // Auto-call defense and alliance partners of the target into the war on the target's side.
        if (RexcruitsConfig.diplomacyAutoCallDefense.get()) {
            // The set merges both partner lists, so a faction holding a defense pact and an
            // alliance with the target is called only once.
            Set<String> defenders = new HashSet<>();
            defenders.addAll(pacts.defensePartners(targetFactionId));
            defenders.addAll(pacts.alliancePartners(targetFactionId));
            for (String ally : defenders) {
                if (ally.equals(myId) || ally.equals(targetFactionId)) continue;
                // Each called partner gets its own record with the attacker as attacker and casus
                // COALITION, unless findBetween already finds a war for that pair.
                if (wars.findBetween(myId, ally) == null) {
                    wars.declare(myId, ally, WarRegistry.CasusBelli.COALITION, level.m_46467_());
                    setEnemy(level, myId, ally);
                    broadcast(level, "§c§l[War Call]§r " + name(ally) + " has been called to defend " + target.getTeamDisplayName() + " against " + mine.getTeamDisplayName() + "!");
                }
            }
        }
        // Members of a coalition against the target join the war on the attacker's side.
        if (RexcruitsConfig.diplomacyAutoCallCoalition.get()) {
            // Only the single coalition returned by findCoalitionAgainst is used. Each of its
            // members other than attacker and target opens its own COALITION war against the
            // target.
            DiplomacyPactRegistry.Coalition coal = pacts.findCoalitionAgainst(targetFactionId);
            if (coal != null) {
                for (String member : coal.members) {
                    if (member.equals(myId) || member.equals(targetFactionId)) continue;
                    if (wars.findBetween(member, targetFactionId) == null) {
                        wars.declare(member, targetFactionId, WarRegistry.CasusBelli.COALITION, level.m_46467_());
                        setEnemy(level, member, targetFactionId);
                        broadcast(level, "§c§l[Coalition]§r " + name(member) + " joins the war against " + target.getTeamDisplayName() + " alongside " + mine.getTeamDisplayName() + "!");
                    }
                }
            }
        }
        actor.m_213846_(RexcruitsText.body("War declared. Id: " + war.id));
    }

    /**
     * Needs only an existing war between the actor's faction and the target, and the war ends at
     * once. A faction-less actor returns without any text, unlike in declare.
     */
    public static void whitePeace(ServerPlayer actor, String targetFactionId) {
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) return;
        if (!(mine.teamLeaderID != null && mine.teamLeaderID.equals(actor.m_20148_())) && !actor.m_20310_(2)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_can_offer_peace")); return; }
        ServerLevel level = actor.m_284548_();
        WarRegistry wars = WarRegistry.get(level);
        WarRegistry.War war = wars.findBetween(mine.getStringID(), targetFactionId);
        if (war == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_at_war_with_that_faction")); return; }
        endWar(level, war, "white peace");
    }

    /**
     * Same checks as whitePeace; only the reason text, which names the actor's faction, differs.
     */
    public static void surrender(ServerPlayer actor, String targetFactionId) {
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) return;
        if (!(mine.teamLeaderID != null && mine.teamLeaderID.equals(actor.m_20148_())) && !actor.m_20310_(2)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_can_surrender")); return; }
        ServerLevel level = actor.m_284548_();
        WarRegistry wars = WarRegistry.get(level);
        WarRegistry.War war = wars.findBetween(mine.getStringID(), targetFactionId);
        if (war == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_at_war_with_that_faction")); return; }
        endWar(level, war, "surrender by " + mine.getTeamDisplayName());
    }

    /**
     * Removes the war by id and resets only its attacker and defender to NEUTRAL. Wars opened for
     * called partners are separate records and stay. The broadcast reads the final score from the
     * passed War object.
     */
    public static void endWar(ServerLevel level, WarRegistry.War war, String reason) {
        WarRegistry.get(level).end(war.id);
        setNeutral(level, war.attackerId, war.defenderId);
        broadcast(level, "§6[Peace]§r War between " + name(war.attackerId) + " and " + name(war.defenderId) + " ended (" + reason + "). Score " + war.attackerScore + "–" + war.defenderScore + ".");
    }

    public static void addKillScore(ServerLevel level, String killerFactionId, String victimFactionId) {
        // Null ids or a kill within one faction add nothing, and so does a kill between factions
        // that are not at war.
        if (killerFactionId == null || victimFactionId == null || killerFactionId.equals(victimFactionId)) return;
        WarRegistry wars = WarRegistry.get(level);
        WarRegistry.War war = wars.findBetween(killerFactionId, victimFactionId);
        if (war == null) return;
        // With diplomacyWarScorePerKill at 0 or below, each kill still gives 1 point.
        int pts = Math.max(1, RexcruitsConfig.diplomacyWarScorePerKill.get());
        // The killer is credited as attacker only when its id equals attackerId; any other killer
        // in this war is credited to the defender.
        if (war.attackerId.equals(killerFactionId)) war.attackerScore += pts; else war.defenderScore += pts;
        // The score fields are changed in place on the War, then m_77762_ is called on the
        // registry holding it.
        wars.m_77762_();
    }

    private static void setEnemy(ServerLevel level, String a, String b) {
        // Sets the relation both ways, then saves and broadcasts the map; an exception at any step
        // is caught and dropped, and the steps after it are skipped.
        try { FactionEvents.recruitsDiplomacyManager.setRelation(a, b, RecruitsDiplomacyManager.DiplomacyStatus.ENEMY, level);
            FactionEvents.recruitsDiplomacyManager.setRelation(b, a, RecruitsDiplomacyManager.DiplomacyStatus.ENEMY, level);
            FactionEvents.recruitsDiplomacyManager.save(level); FactionEvents.recruitsDiplomacyManager.broadcastDiplomacyMapToAll(level);
        } catch (Exception ignored) {}
    }
    private static void setNeutral(ServerLevel level, String a, String b) {
        try { FactionEvents.recruitsDiplomacyManager.setRelation(a, b, RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL, level);
            FactionEvents.recruitsDiplomacyManager.setRelation(b, a, RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL, level);
            FactionEvents.recruitsDiplomacyManager.save(level); FactionEvents.recruitsDiplomacyManager.broadcastDiplomacyMapToAll(level);
        } catch (Exception ignored) {}
    }
    /**
     * Falls back to the raw id when the faction is unknown or the lookup throws.
     */
    private static String name(String id) { try { RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(id); return f == null ? id : f.getTeamDisplayName(); } catch (Exception e) { return id; } }
    /**
     * Sends the literal text to every ServerPlayer in the m_11314_() list of the level's server,
     * whatever level each player is in.
     */
    private static void broadcast(ServerLevel level, String msg) { for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) p.m_213846_(Component.m_237113_(msg)); }
}
