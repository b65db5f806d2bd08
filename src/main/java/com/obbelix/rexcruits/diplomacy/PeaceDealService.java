/*
 * Ends a war between the proposer's faction and a target faction by applying one chosen peace
 * term. propose checks that the actor leads a faction or holds permission level 2, finds the war
 * between the two factions in WarRegistry, and works out winner and loser from war score.
 * applyTerm then changes opinions, pacts, items or instability for that term and broadcasts the
 * result to every online player. WarService.endWar runs only after applyTerm returns, so the war
 * still exists while the term is applied.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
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
 * Executes a peace-deal term chosen by a faction leader and ends the war.
 */
public final class PeaceDealService {
    private PeaceDealService() {}

    /**
     * The peace terms a proposer can pick; every term except WHITE_PEACE needs the proposer to
     * have at least the other side's score, unless the config override is on.
     */
    public enum Term {
        WHITE_PEACE, TRIBUTE, FORCE_VASSAL, BREAK_VASSAL, HUMILIATE, REGIME_CHANGE
    }

    public static void propose(ServerPlayer actor, String targetId, Term term) {
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_need_a_faction")); return;
        }
        // A non-leader is refused only when they also lack permission level 2, so server operators
        // can settle peace for any faction they belong to.
        if (mine.teamLeaderID == null || !mine.teamLeaderID.equals(actor.m_20148_())) {
            if (!actor.m_20310_(2)) {
                actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_can_settle_peace")); return;
            }
        }

        ServerLevel level = actor.m_284548_();
        WarRegistry wars = WarRegistry.get(level);
        // findBetween ignores which side attacked, so the proposer may be either the attacker or
        // the defender.
        WarRegistry.War war = wars.findBetween(mine.getStringID(), targetId);
        if (war == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_at_war_with_that_faction")); return; }

        // Score check — only the winner can dictate non-white peace unless override.
        String myId = mine.getStringID();
        boolean iAmAttacker = war.attackerId.equals(myId);
        int myScore = iAmAttacker ? war.attackerScore : war.defenderScore;
        int theirScore = iAmAttacker ? war.defenderScore : war.attackerScore;
        // Example: with scores 3 vs 5, TRIBUTE is refused, but WHITE_PEACE still goes ahead.
        if (term != Term.WHITE_PEACE && myScore < theirScore
                && !RexcruitsConfig.diplomacyPeaceIgnoreScore.get()) {
            actor.m_213846_(RexcruitsText.body("Your war score is lower ("
                    + myScore + " vs " + theirScore + "). Only White Peace is available, or raise score / force surrender."));
            return;
        }

        // Determine winner / loser faction ids (loser = lower war score; ties favour the proposer,
        // and so does diplomacyPeaceIgnoreScore)
        String winnerId = (myScore >= theirScore || RexcruitsConfig.diplomacyPeaceIgnoreScore.get())
                ? myId : targetId;
        // Under WHITE_PEACE with a lower score, the target becomes the winner; the white peace
        // effects are symmetric, so this only changes the name order in the broadcast.
        String loserId  = winnerId.equals(myId) ? targetId : myId;

        // A lower score reaches this line only when diplomacyPeaceIgnoreScore is on. winnerId is
        // then the proposer, so non-white terms go ahead.
        if (term != Term.WHITE_PEACE && !winnerId.equals(myId)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_side_with_higher_war_score_can_impose_t")); return;
        }

        applyTerm(level, war, term, winnerId, loserId, actor);
        // The war's end reason is built from the term name, e.g. FORCE_VASSAL becomes "force
        // vassal".
        WarService.endWar(level, war, term.name().toLowerCase().replace('_', ' '));
    }

    private static void applyTerm(ServerLevel level, WarRegistry.War war, Term term,
                                  String winnerId, String loserId, ServerPlayer actor) {
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        // Negative config values are clamped to 0; the divisions below are integer divisions, e.g.
        // hit 25 gives 12 for hit/2 and 8 for hit/3.
        int hit = Math.max(0, RexcruitsConfig.diplomacyPeaceOpinionHit.get());

        switch (term) {
            case WHITE_PEACE -> {
                op.add(winnerId, loserId, -hit / 2);
                op.add(loserId, winnerId, -hit / 2);
                broadcast(level, "§6[Peace]§r White peace between " + name(winnerId) + " and " + name(loserId) + ".");
            }
            case TRIBUTE -> {
                int amount = Math.max(1, RexcruitsConfig.diplomacyTributeAmount.get());
                Item currency = resolveCurrency();
                // Take from each online loser-faction member, crediting winner leader, and only
                // while that leader is online to receive it.
                RecruitsFaction wf = FactionEvents.recruitsFactionManager.getFactionByStringID(winnerId);
                // If the winner's leader is offline, the loop below takes nothing, paid stays 0,
                // and the opinion changes still apply.
                boolean leaderOnline = wf != null && wf.teamLeaderID != null
                        && level.m_7654_().m_6846_().m_11259_(wf.teamLeaderID) != null;
                int remaining = amount;
                // Online players are drained in list order until the amount is met, e.g. amount 10
                // with members holding 6 and 7 takes 6 and then 4.
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    if (remaining <= 0 || !leaderOnline) break;
                    RecruitsFaction f = RecruitsIntegration.getPlayerFaction(p);
                    if (f != null && loserId.equals(f.getStringID())) {
                        remaining -= takeItems(p, currency, remaining);
                    }
                }
                int paid = amount - remaining;
                if (paid > 0) giveToFactionLeaders(level, winnerId, currency, paid);
                op.add(loserId, winnerId, -hit);
                op.add(winnerId, loserId, hit / 3);
                broadcast(level, "§6[Peace]§r " + name(loserId) + " pays tribute of " + paid
                        + " " + currency.m_41466_().getString() + " to " + name(winnerId)
                        + (remaining > 0 ? " (short " + remaining + ")" : "") + ".");
            }
            case FORCE_VASSAL -> {
                // Any current overlord of the loser is released first, so the loser ends up under
                // the winner alone.
                String existing = pacts.getOverlord(loserId);
                if (existing != null && existing != null) pacts.setHegemony(existing, loserId, false);
                pacts.setHegemony(winnerId, loserId, true);
                op.add(loserId, winnerId, -hit);
                broadcast(level, "§6[Peace]§r " + name(loserId) + " is forced into hegemony under " + name(winnerId) + "!");
            }
            case BREAK_VASSAL -> {
                // Releasing the loser from its own overlord comes first; only when it has none is
                // the winner freed from the loser.
                String overlord = pacts.getOverlord(loserId);
                if (overlord != null) {
                    pacts.setHegemony(overlord, loserId, false);
                    broadcast(level, "§6[Peace]§r " + name(loserId) + " is released from hegemony of " + name(overlord) + ".");
                } else if (loserId.equals(pacts.getOverlord(winnerId))) {
                    pacts.setHegemony(loserId, winnerId, false);
                    broadcast(level, "§6[Peace]§r " + name(winnerId) + " breaks free from " + name(loserId) + ".");
                } else {
                    broadcast(level, "§6[Peace]§r No hegemony to break.");
                }
                op.add(loserId, winnerId, -hit / 2);
            }
            case HUMILIATE -> {
                // Errors from the instability registry are swallowed so the war still ends with
                // the opinion change and broadcast.
                try {
                    com.obbelix.rexcruits.government.InstabilityStateRegistry
                            .get(level)
                            .addAssassinationBonus(loserId,
                                    Math.max(1, RexcruitsConfig.diplomacyHumiliateInstability.get()));
                } catch (Throwable ignored) {}
                op.add(loserId, winnerId, -hit);
                op.add(winnerId, loserId, hit / 2);
                broadcast(level, "§6[Peace]§r " + name(loserId) + " is humiliated by " + name(winnerId) + "!");
            }
            case REGIME_CHANGE -> {
                // Apply as an immediate instability spike for the loser.
                try {
                    com.obbelix.rexcruits.government.InstabilityStateRegistry
                            .get(level)
                            .addAssassinationBonus(loserId, Math.max(5, RexcruitsConfig.diplomacyHumiliateInstability.get() * 2));
                } catch (Throwable ignored) {}
                op.add(loserId, winnerId, -hit * 2);
                broadcast(level, "§6[Peace]§r Regime change demanded on " + name(loserId) + " by " + name(winnerId)
                        + " (instability spike — settle leadership in ranks).");
            }
        }
    }

    /**
     * Reads the configured item id; an id that fails to parse throws, and both that case and a
     * null or sentinel lookup result fall back to a fixed item.
     */
    private static Item resolveCurrency() {
        try {
            String id = RexcruitsConfig.diplomacyCurrencyItem.get();
            Item i = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
            if (i != null && i != Items.f_41852_) return i;
        } catch (Throwable ignored) {}
        return Items.f_42616_;
    }

    /**
     * Shrinks matching stacks in place, slot by slot, until amount is reached, and returns how
     * many were actually removed, which may be less than amount.
     */
    private static int takeItems(ServerPlayer player, Item item, int amount) {
        int taken = 0;
        for (int i = 0; i < player.m_150109_().m_6643_() && taken < amount; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int move = Math.min(stack.m_41613_(), amount - taken);
                stack.m_41774_(move);
                taken += move;
            }
        }
        return taken;
    }

    /**
     * Only the faction leader receives the items; if the leader is offline nothing is given, and a
     * stack that does not fit the inventory is dropped at the leader.
     */
    private static void giveToFactionLeaders(ServerLevel level, String factionId, Item item, int amount) {
        try {
            RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
            if (f == null || f.teamLeaderID == null) return;
            ServerPlayer leader = level.m_7654_().m_6846_().m_11259_(f.teamLeaderID);
            if (leader == null) return;
            ItemStack stack = new ItemStack(item, amount);
            if (!leader.m_150109_().m_36054_(stack)) leader.m_36176_(stack, false);
        } catch (Throwable ignored) {}
    }

    /**
     * Falls back to the raw id when the faction is unknown or the lookup throws, so broadcasts
     * never fail on a missing faction.
     */
    private static String name(String id) {
        try {
            RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(id);
            if (f == null) return id;
            return f.getTeamDisplayName();
        } catch (Exception e) { return id; }
    }

    private static void broadcast(ServerLevel level, String msg) {
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            // The message is sent as a literal component, so the § codes in it are shown as colour
            // formatting.
            p.m_213846_(net.minecraft.network.chat.Component.m_237113_(msg));
        }
    }
}
