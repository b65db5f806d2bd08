/*
 * Carries out a faction leader's diplomatic actions: sending gifts, forming the six pact types,
 * joining a coalition and breaking pacts. Results are written to the per-level
 * DiplomacyPactRegistry and DiplomacyOpinionRegistry. Each public action first passes leaderOnly,
 * and gifts and new pacts also pass subjectRelationsBlocked, before any registry is read. formPair
 * holds the shared pact path: validate factions and governments, compare opinions against
 * configured thresholds, run type-specific limits, charge the currency item through consume,
 * record the pact, broadcast it and then raise opinion. A government's foreign trait either
 * cheapens costs and raises boosts (DIPLOMATIC) or blocks pacts outright (ISOLATIONIST).
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Stateless holder of static entry points; the private constructor keeps it from being
 * instantiated, and all state lives in the level's registries.
 */
public final class DiplomacyPactService {
    private DiplomacyPactService() {}

    /**
     * Pays the gift cost, then raises the target's opinion of the sender by the full boost and the
     * sender's opinion of the target by half, and starts a per-pair cooldown. Example with the
     * DIPLOMATIC trait, cost 5 and boost 10: the sender pays 2, the target's opinion rises by 14
     * and the sender's by 7.
     */
    public static void sendGift(ServerPlayer actor, String targetFactionId) {
        if (!leaderOnly(actor)) return;
        if (subjectRelationsBlocked(actor)) return;
        ServerLevel level = actor.m_284548_();
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(targetFactionId);
        if (mine == null || target == null) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.invalid_faction"));
            return;
        }
        // Gifting one's own faction returns without a message, before any cooldown or payment is
        // touched.
        if (mine.getStringID().equals(targetFactionId)) {
            return;
        }
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        // Level time in ticks; the cooldown check and the stored expiry both use this same clock.
        long now = level.m_46467_();
        if (!pacts.canGift(mine.getStringID(), targetFactionId, now)) {
            // cooldown is tracked in ticks; show seconds
            long left = pacts.giftCooldownRemaining(mine.getStringID(), targetFactionId, now) / 20L;
            // Integer division truncates, so 1234 ticks left shows as 61s, and anything under 20
            // ticks shows as 0s.
            actor.m_213846_(RexcruitsText.body("Gift cooldown: " + left + "s remaining."));
            return;
        }
        Item currency = currencyItem();
        // Negative config values are clamped to 0. The DIPLOMATIC halving then floors at 1, so a
        // cost of 5 becomes 2 and even a configured 0 becomes 1.
        int cost = Math.max(0, RexcruitsConfig.diplomacyGiftCost.get());
        FactionGovernment gov = GovernmentRegistry.get(level).get(mine.getStringID());
        if (gov != null && gov.foreignTrait() == ForeignTrait.DIPLOMATIC) {
            cost = Math.max(1, cost / 2);
        }
        // When the actor's ability flag f_35937_ is set, the gift is free. Otherwise consume takes
        // nothing unless the whole cost is present, so a refusal leaves the inventory untouched.
        if (!actor.m_150110_().f_35937_ && !consume(actor, currency, cost)) {
            actor.m_213846_(RexcruitsText.body("Need " + cost + "x " + currency.m_41466_().getString() + "."));
            return;
        }
        // DIPLOMATIC adds a flat 4 after clamping, so a configured 0 still gives the target +4 and
        // the sender +2.
        int boost = Math.max(0, RexcruitsConfig.diplomacyGiftOpinionBoost.get());
        if (gov != null && gov.foreignTrait() == ForeignTrait.DIPLOMATIC) boost += 4;
        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        op.add(targetFactionId, mine.getStringID(), boost);
        op.add(mine.getStringID(), targetFactionId, boost / 2);
        // The cooldown is stored only after payment succeeded, converting seconds to ticks; 300
        // seconds becomes 6000 ticks.
        pacts.markGiftSent(mine.getStringID(), targetFactionId, now, 20L * Math.max(0, RexcruitsConfig.diplomacyGiftCooldownSeconds.get()));
        actor.m_213846_(RexcruitsText.body("Gift sent to " + target.getTeamDisplayName() + ". Their opinion of you rose."));
        // Notifying the target's members is best effort: any failure here is swallowed after the
        // gift has already been applied.
        try {
            for (ServerPlayer p : FactionEvents.recruitsFactionManager.getPlayersInTeam(targetFactionId, level)) {
                if (p != null) {
                    p.m_213846_(RexcruitsText.body(mine.getTeamDisplayName() + " sent a diplomatic gift to your faction."));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static void formNap(ServerPlayer actor, String targetFactionId) {
        formPair(actor, targetFactionId, DiplomacyPactRegistry.PactType.NAP);
    }

    public static void formAlliance(ServerPlayer actor, String targetFactionId) {
        formPair(actor, targetFactionId, DiplomacyPactRegistry.PactType.ALLIANCE);
    }

    public static void formDefense(ServerPlayer actor, String targetFactionId) {
        formPair(actor, targetFactionId, DiplomacyPactRegistry.PactType.DEFENSE);
    }

    public static void formEconomic(ServerPlayer actor, String targetFactionId) {
        formPair(actor, targetFactionId, DiplomacyPactRegistry.PactType.ECONOMIC);
    }

    public static void formHegemony(ServerPlayer actor, String subjectFactionId) {
        formPair(actor, subjectFactionId, DiplomacyPactRegistry.PactType.HEGEMONY);
    }

    public static void startCoalition(ServerPlayer actor, String rivalFactionId) {
        formPair(actor, rivalFactionId, DiplomacyPactRegistry.PactType.COALITION);
    }

    /**
     * Adds the actor's faction to an existing coalition against the rival; creating one goes
     * through startCoalition instead. Unlike formPair, this path has no opinion check and no cost.
     */
    public static void joinCoalition(ServerPlayer actor, String rivalFactionId) {
        if (!leaderOnly(actor)) return;
        ServerLevel level = actor.m_284548_();
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) return;
        FactionGovernment myGov = GovernmentRegistry.get(level).get(mine.getStringID());
        if (isIsolationist(myGov)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.isolationist_factions_cannot_join_coalitions"));
            return;
        }
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        // Expired coalitions are removed first, so findCoalitionAgainst cannot return one that has
        // already run out.
        pacts.purgeExpiredCoalitions(level.m_46467_());
        DiplomacyPactRegistry.Coalition c = pacts.findCoalitionAgainst(rivalFactionId);
        if (c == null) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_active_coalition_against_that_faction"));
            return;
        }
        if (c.members.contains(mine.getStringID())) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.already_in_that_coalition"));
            return;
        }
        // A faction cannot join a coalition aimed at itself; this returns without a message.
        if (mine.getStringID().equals(rivalFactionId)) return;
        pacts.joinCoalition(c, mine.getStringID());
        broadcast(level, mine.getTeamDisplayName() + " joined the coalition against " + nameOf(rivalFactionId) + "!");
    }

    /**
     * Removes one pact between the actor's faction and another and applies the matching opinion
     * penalty, with no payment involved. The four plain pact types clear their flag and call
     * applyBreakOpinion, while HEGEMONY and COALITION follow their own rules below.
     */
    public static void breakPact(ServerPlayer actor, String otherFactionId, DiplomacyPactRegistry.PactType type) {
        if (!leaderOnly(actor)) return;
        ServerLevel level = actor.m_284548_();
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) return;
        String myId = mine.getStringID();
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        switch (type) {
            case NAP -> {
                pacts.setNap(myId, otherFactionId, false);
                applyBreakOpinion(op, myId, otherFactionId, DiplomacyPactRegistry.PactType.NAP);
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.nap_broken"));
            }
            case ALLIANCE -> {
                pacts.setAlliance(myId, otherFactionId, false);
                applyBreakOpinion(op, myId, otherFactionId, DiplomacyPactRegistry.PactType.ALLIANCE);
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.alliance_broken"));
            }
            case DEFENSE -> {
                pacts.setDefense(myId, otherFactionId, false);
                applyBreakOpinion(op, myId, otherFactionId, DiplomacyPactRegistry.PactType.DEFENSE);
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.defense_pact_broken"));
            }
            case ECONOMIC -> {
                pacts.setEconomic(myId, otherFactionId, false);
                applyBreakOpinion(op, myId, otherFactionId, DiplomacyPactRegistry.PactType.ECONOMIC);
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.economic_bloc_left"));
            }
            case HEGEMONY -> {
                // We are the overlord of the other faction, so releasing the subject costs no
                // opinion.
                if (pacts.hasHegemony(myId, otherFactionId)) {
                    pacts.setHegemony(myId, otherFactionId, false);
                    actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.released_subject"));
                } else if (myId.equals(pacts.getOverlord(otherFactionId)) || myId.equals(otherFactionId)) {
                    pacts.setHegemony(myId, otherFactionId, false);
                    pacts.setHegemony(otherFactionId, myId, false);
                    actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.hegemony_link_cleared"));
                } else if (otherFactionId.equals(pacts.getOverlord(myId))) {
                    // a subject leaving its overlord costs opinion on both sides
                    pacts.setHegemony(otherFactionId, myId, false);
                    // Our opinion of the former overlord drops by 20 and theirs of us by 25.
                    op.add(myId, otherFactionId, -20);
                    op.add(otherFactionId, myId, -25);
                    actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.left_hegemony"));
                } else {
                    pacts.setHegemony(myId, otherFactionId, false);
                    pacts.setHegemony(otherFactionId, myId, false);
                    actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.hegemony_link_cleared"));
                }
            }
            // Leaving a coalition ignores otherFactionId. It removes the actor's faction from
            // whichever coalition findCoalitionOf returns, by editing that coalition's member set
            // directly.
            case COALITION -> {
                DiplomacyPactRegistry.Coalition c = pacts.findCoalitionOf(myId);
                if (c != null) {
                    c.members.remove(myId);
                    actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.left_coalition"));
                } else {
                    actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_in_a_coalition"));
                }
            }
        }
    }

    /**
     * Returns true, after telling the actor, only when the faction has an overlord that does not
     * allow subject relations. Factionless players and factions with no overlord pass. sendGift
     * and formPair call it right after leaderOnly.
     */
    public static boolean subjectRelationsBlocked(ServerPlayer actor) {
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) {
            return false;
        }
        ServerLevel level = actor.m_284548_();
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        String over = pacts.getOverlord(mine.getStringID());
        if (over == null) {
            return false;
        }
        if (pacts.allowSubjectRelations(over)) {
            return false;
        }
        actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.overlord_forbids_independent_relations"));
        return true;
    }

    /**
     * Shared path for every pact type. All checks run before consume, so any refusal costs
     * nothing, and the pact is recorded before applyFormOpinion raises opinion.
     */
    private static void formPair(ServerPlayer actor, String targetId, DiplomacyPactRegistry.PactType type) {
        if (!leaderOnly(actor)) return;
        if (subjectRelationsBlocked(actor)) return;
        ServerLevel level = actor.m_284548_();
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(targetId);
        if (mine == null || target == null) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.invalid_faction"));
            return;
        }
        String myId = mine.getStringID();
        // Targeting one's own faction returns without a message.
        if (myId.equals(targetId)) return;

        // Either side being ISOLATIONIST blocks the pact; a faction with no recorded government
        // counts as not isolationist.
        FactionGovernment myGov = GovernmentRegistry.get(level).get(myId);
        FactionGovernment theirGov = GovernmentRegistry.get(level).get(targetId);
        if (isIsolationist(myGov) || isIsolationist(theirGov)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.isolationist_factions_cannot_form_pacts"));
            return;
        }

        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        int ourOfThem = op.get(myId, targetId);
        int theirOfUs = op.get(targetId, myId);
        int minNeed = minOpinion(type);
        // Thresholds differ by type. HEGEMONY checks only our opinion of the target, and COALITION
        // requires our opinion to be low, at most the configured maximum. Every other type
        // requires both directions to reach minOpinion, so with a minimum of 20, opinions of 25
        // and 19 fail.
        if (type == DiplomacyPactRegistry.PactType.HEGEMONY) {
            if (ourOfThem < minNeed) {
                actor.m_213846_(RexcruitsText.body("Need your opinion of them at least " + minNeed + " (yours: " + ourOfThem + ")."));
                return;
            }
        } else if (type == DiplomacyPactRegistry.PactType.COALITION) {
            int coalMax = RexcruitsConfig.diplomacyCoalitionMaxOpinion.get();
            if (ourOfThem > coalMax) {
                actor.m_213846_(RexcruitsText.body(
                        "Coalition requires opinion of target at most " + coalMax + " (yours: " + ourOfThem + ")."));
                return;
            }
        } else {
            if (ourOfThem < minNeed || theirOfUs < minNeed) {
                actor.m_213846_(RexcruitsText.body(
                        "Need mutual opinion at least " + minNeed + " (yours of them: " + ourOfThem + ", theirs of you: " + theirOfUs + ")."));
                return;
            }
        }

        // Purging expired coalitions before the coalition checks lets a new coalition start
        // against a faction whose old coalition has lapsed.
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        pacts.purgeExpiredCoalitions(level.m_46467_());
        // The slot check comes before the duplicate check, so a faction at its limit sees the
        // limit message even for an existing ally. With a limit of 3, a fourth alliance is
        // refused.
        if (type == DiplomacyPactRegistry.PactType.ALLIANCE) {
            if (pacts.countAlliances(myId) >= RexcruitsConfig.diplomacyMaxAlliances.get()) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.alliance_slot_limit_reached"));
                return;
            }
            if (pacts.hasAlliance(myId, targetId)) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.already_allied"));
                return;
            }
        } else if (type == DiplomacyPactRegistry.PactType.ECONOMIC) {
            // An economic bloc is refused if either faction already has any economic pact, with
            // anyone.
            if (pacts.countEconomics(myId) > 0 || pacts.countEconomics(targetId) > 0) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.each_faction_may_only_be_in_one_economic_bloc"));
                return;
            }
        } else if (type == DiplomacyPactRegistry.PactType.HEGEMONY) {
            // A faction can be the subject of only one overlord, and a subject cannot itself
            // become an overlord.
            if (pacts.getOverlord(targetId) != null) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_faction_is_already_a_subject"));
                return;
            }
            if (pacts.getOverlord(myId) != null) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.subjects_cannot_form_hegemony_over_others"));
                return;
            }
        } else if (type == DiplomacyPactRegistry.PactType.COALITION) {
            if (pacts.findCoalitionAgainst(targetId) != null) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.coalition_already_exists_use_join_coalition"));
                return;
            }
            if (pacts.findCoalitionOf(myId) != null) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.already_in_a_coalition"));
                return;
            }
        } else if (type == DiplomacyPactRegistry.PactType.NAP) {
            if (pacts.hasNap(myId, targetId)) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.already_have_a_nap_or_stronger_pact"));
                return;
            }
        } else if (type == DiplomacyPactRegistry.PactType.DEFENSE) {
            if (pacts.hasDefense(myId, targetId)) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.already_have_a_defense_pact_or_alliance"));
                return;
            }
        }

        // Same halving as gifts: a pact cost of 7 becomes 3 for a DIPLOMATIC faction, and a cost
        // of 0 becomes 1.
        int cost = costFor(type);
        if (myGov != null && myGov.foreignTrait() == ForeignTrait.DIPLOMATIC) {
            cost = Math.max(1, cost / 2);
        }
        Item currency = currencyItem();
        if (!actor.m_150110_().f_35937_ && !consume(actor, currency, cost)) {
            actor.m_213846_(RexcruitsText.body("Need " + cost + "x " + currency.m_41466_().getString() + "."));
            return;
        }
        // The switch in minOpinion has no default, so the enum holds exactly these six types and
        // the default branch here handles only NAP.
        switch (type) {
            case ALLIANCE -> {
                pacts.setAlliance(myId, targetId, true);
                broadcast(level, mine.getTeamDisplayName() + " and " + target.getTeamDisplayName() + " formed an Alliance!");
            }
            case DEFENSE -> {
                pacts.setDefense(myId, targetId, true);
                broadcast(level, mine.getTeamDisplayName() + " and " + target.getTeamDisplayName() + " signed a Defense Pact.");
            }
            case ECONOMIC -> {
                pacts.setEconomic(myId, targetId, true);
                broadcast(level, mine.getTeamDisplayName() + " and " + target.getTeamDisplayName() + " formed an Economic Bloc.");
            }
            case HEGEMONY -> {
                pacts.setHegemony(myId, targetId, true);
                broadcast(level, target.getTeamDisplayName() + " is now a subject of " + mine.getTeamDisplayName() + "!");
            }
            case COALITION -> {
                // Coalition duration is floored at 60 seconds, so a configured 30 still lasts 1200
                // ticks from now.
                long exp = level.m_46467_() + 20L * Math.max(60, RexcruitsConfig.diplomacyCoalitionDurationSeconds.get());
                pacts.startCoalition(myId, targetId, exp);
                broadcast(level, mine.getTeamDisplayName() + " started a Coalition against " + target.getTeamDisplayName() + "!");
            }
            default -> {
                pacts.setNap(myId, targetId, true);
                broadcast(level, mine.getTeamDisplayName() + " and " + target.getTeamDisplayName() + " signed a NAP.");
            }
        }
        // Runs for every type, but HEGEMONY and COALITION fall to the zero gain and change no
        // opinion.
        applyFormOpinion(op, myId, targetId, type);
        actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.pact_formed"));
    }

    /**
     * Raises both factions' opinions of each other by the same amount: 18 for an alliance, 12 for
     * defense, 10 for economic and 8 for a NAP.
     */
    private static void applyFormOpinion(DiplomacyOpinionRegistry op, String a, String b, DiplomacyPactRegistry.PactType type) {
        int gain = switch (type) {
            case ALLIANCE -> 18;
            case DEFENSE -> 12;
            case ECONOMIC -> 10;
            case NAP -> 8;
            default -> 0;
        };
        if (gain <= 0) {
            return;
        }
        op.add(a, b, gain);
        op.add(b, a, gain);
    }

    /**
     * The breaker's opinion of the other falls by us, and the other's opinion of the breaker falls
     * by them, which is the larger drop for each of the four types. HEGEMONY and COALITION return
     * without changes.
     */
    private static void applyBreakOpinion(DiplomacyOpinionRegistry op, String breaker, String other, DiplomacyPactRegistry.PactType type) {
        int us;
        int them;
        switch (type) {
            case NAP -> {
                us = -8;
                them = -10;
            }
            case ALLIANCE -> {
                us = -10;
                them = -15;
            }
            case DEFENSE -> {
                us = -12;
                them = -15;
            }
            case ECONOMIC -> {
                us = -10;
                them = -12;
            }
            default -> {
                return;
            }
        }
        op.add(breaker, other, us);
        op.add(other, breaker, them);
    }

    /**
     * Minimum opinion per pact type, read from config at each call. COALITION returns 0 because
     * formPair checks its maximum instead.
     */
    private static int minOpinion(DiplomacyPactRegistry.PactType type) {
        return switch (type) {
            case NAP -> RexcruitsConfig.diplomacyNapMinOpinion.get();
            case ALLIANCE -> RexcruitsConfig.diplomacyAllianceMinOpinion.get();
            case DEFENSE -> RexcruitsConfig.diplomacyDefenseMinOpinion.get();
            case ECONOMIC -> RexcruitsConfig.diplomacyEconomicMinOpinion.get();
            case HEGEMONY -> RexcruitsConfig.diplomacyHegemonyMinOpinion.get();
            case COALITION -> 0;
        };
    }

    /**
     * Base currency cost per type before the DIPLOMATIC halving; unlike the gift cost, this value
     * is not clamped here.
     */
    private static int costFor(DiplomacyPactRegistry.PactType type) {
        return switch (type) {
            case NAP -> RexcruitsConfig.diplomacyPactCostNap.get();
            case ALLIANCE -> RexcruitsConfig.diplomacyPactCostAlliance.get();
            case DEFENSE -> RexcruitsConfig.diplomacyPactCostDefense.get();
            case ECONOMIC -> RexcruitsConfig.diplomacyPactCostEconomic.get();
            case HEGEMONY -> RexcruitsConfig.diplomacyPactCostHegemony.get();
            case COALITION -> RexcruitsConfig.diplomacyPactCostCoalition.get();
        };
    }

    /**
     * Display name for broadcast text, falling back to the raw id when the faction is unknown or
     * the lookup throws.
     */
    private static String nameOf(String factionId) {
        try {
            RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
            if (f == null) return factionId;
            return f.getTeamDisplayName();
        } catch (Exception e) {
            return factionId;
        }
    }

    private static boolean isIsolationist(FactionGovernment gov) {
        return gov != null && gov.foreignTrait() == ForeignTrait.ISOLATIONIST;
    }

    /**
     * Tells the player why on every refusal, so callers just return on false. A player without a
     * faction is refused before any rank check.
     */
    private static boolean leaderOnly(ServerPlayer player) {
        RecruitsFaction f = RecruitsIntegration.getPlayerFaction(player);
        if (f == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_need_a_faction"));
            return false;
        }
        // A null leader id never matches. Otherwise only the recorded leader, a Co-Leader, or a
        // player passing the level-2 permission check gets through.
        if (f.teamLeaderID != null && f.teamLeaderID.equals(player.m_20148_())) return true;
        if (RanksIntegration.isLeaderOrCoLeader(player, f) || player.m_20310_(2)) return true;
        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_or_co_leader_can_do_this"));
        return false;
    }

    /**
     * Resolves the payment item from the diplomacy currency setting, then from the
     * government-change currency setting, and finally falls back to Items.f_42616_. A lookup that
     * throws, returns null or returns Items.f_41852_ moves on to the next choice.
     */
    private static Item currencyItem() {
        try {
            Item i = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(RexcruitsConfig.diplomacyCurrencyItem.get()));
            if (i != null && i != Items.f_41852_) return i;
        } catch (Throwable ignored) {
        }
        try {
            Item i = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(RexcruitsConfig.governmentChangeCurrencyItem.get()));
            if (i != null && i != Items.f_41852_) return i;
        } catch (Throwable ignored) {
        }
        return Items.f_42616_;
    }

    /**
     * Makes two passes over the inventory slots. The first totals matching items, and the second
     * removes them from the lowest slots upward. Needing 5 with slots holding 3 and 4 takes all 3,
     * then 2, leaving 2. A count of 0 takes nothing and returns true.
     */
    private static boolean consume(ServerPlayer player, Item item, int count) {
        int available = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) available += stack.m_41613_();
        }
        // take nothing unless the full amount is there
        if (available < count) return false;
        int left = count;
        for (int i = 0; i < player.m_150109_().m_6643_() && left > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                left -= take;
            }
        }
        return left == 0;
    }

    /**
     * Sends one message to every player in the list reached from the level's server, not only to
     * the two factions, prefixed with a formatting-coded "[Diplomacy]" tag.
     */
    private static void broadcast(ServerLevel level, String msg) {
        Component c = Component.m_237113_("\u00a76[Diplomacy]\u00a7r " + msg);
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            p.m_213846_(c);
        }
    }
}
