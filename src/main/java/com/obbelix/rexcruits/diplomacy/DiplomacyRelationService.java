/*
 * Carries out hostile diplomacy actions requested by a faction's player (insults, denunciations,
 * funding rebels) and toggles what subject factions may do. Each hostile action runs its refusals
 * first: leader or co-leader check, both factions resolved and distinct,
 * DiplomacyPactService.subjectRelationsBlocked, then the per-pair cooldown in
 * DiplomacyPactRegistry. Only once payment in the configured currency succeeds does it write
 * opinion changes to DiplomacyOpinionRegistry, hand a text to each player in the server's list,
 * and record the cooldown, so a refused or unpaid attempt changes no stored state. The two toggles
 * flip a per-faction flag in DiplomacyPactRegistry.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;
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

public final class DiplomacyRelationService {
    private DiplomacyRelationService() {}

    /**
     * The message is trimmed, and a null or empty one is refused before the cooldown or cost is
     * checked. The actor's faction's opinion of the target moves by the full hit, and the target's
     * opinion of the actor's faction moves by half of it.
     */
    public static void insult(ServerPlayer actor, String targetFactionId, String message) {
        if (!isLeaderOrCoLeader(actor)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_or_co_leader_can_do_this")); return; }
        final ServerLevel level = actor.m_284548_();
        final RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_need_a_faction")); return; }
        final RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(targetFactionId);
        if (target == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.unknown_faction")); return; }
        if (mine.getStringID().equals(targetFactionId)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.cannot_insult_your_own_faction")); return; }
        if (DiplomacyPactService.subjectRelationsBlocked(actor)) return;

        String msg = (message == null) ? "" : message.trim();
        if (msg.isEmpty()) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.type_an_insult_first")); return; }
        // Text past 120 characters is cut off without telling the actor; the insult still goes
        // out.
        if (msg.length() > 120) msg = msg.substring(0, 120);

        final var pactsCd = DiplomacyPactRegistry.get(level);
        final long nowTick = level.m_46467_();
        if (!pactsCd.canInsult(mine.getStringID(), targetFactionId, nowTick)) {
            // Remaining ticks divided by 20 gives whole seconds, truncated, so 259 ticks left
            // shows 12s.
            long left = pactsCd.insultCooldownRemaining(mine.getStringID(), targetFactionId, nowTick) / 20L;
            actor.m_213846_(RexcruitsText.body("Insult cooldown with that faction: " + left + "s."));
            return;
        }

        // Cost: shared diplomatic currency.
        int cost = Math.max(0, RexcruitsConfig.diplomacyInsultCost.get());
        // A negative configured cost is clamped to 0, and consume with a count of 0 always
        // succeeds. Any throwable while resolving the configured id lands in the catch branch,
        // which charges Items.f_42616_ instead.
        try {
            String id = RexcruitsConfig.diplomacyCurrencyItem.get();
            Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(id));
            // Both null and Items.f_41852_ count as unresolved and are replaced with
            // Items.f_42616_.
            if (item == null || item == Items.f_41852_) item = Items.f_42616_;
            // Payment is skipped when the actor's f_35937_ flag is set; otherwise consume takes
            // either the full cost or nothing.
            if (!actor.m_150110_().f_35937_ && !consume(actor, item, cost)) {
                actor.m_213846_(RexcruitsText.body("Need " + cost + "x " + item.m_41466_().getString() + " to send an insult."));
                return;
            }
        } catch (Throwable ignored) {
            if (!actor.m_150110_().f_35937_ && !consume(actor, Items.f_42616_, cost)) {
                actor.m_213846_(RexcruitsText.body("Need " + cost + " emeralds to send an insult."));
                return;
            }
        }

        // Foreign trait: Belligerent and Isolationist factions get a stronger opinion hit.
        int hit = -Math.max(0, RexcruitsConfig.diplomacyInsultOpinionHit.get());
        // The trait bonus is added to the configured magnitude before negating. With a configured
        // hit of 10, a BELLIGERENT faction applies -17, an ISOLATIONIST one -13, and any other
        // faction or a missing government -10.
        FactionGovernment gov = GovernmentRegistry.get(level).get(mine.getStringID());
        if (gov != null && gov.foreignTrait() == ForeignTrait.BELLIGERENT) {
            hit = -(Math.max(0, RexcruitsConfig.diplomacyInsultOpinionHit.get()) + 7);
        } else if (gov != null && gov.foreignTrait() == ForeignTrait.ISOLATIONIST) {
            hit = -(Math.max(0, RexcruitsConfig.diplomacyInsultOpinionHit.get()) + 3);
        }

        var reg = DiplomacyOpinionRegistry.get(level);
        reg.add(mine.getStringID(), targetFactionId, hit);
        // Integer division truncates toward zero, so a hit of -17 lowers the reverse opinion by 8,
        // and a hit of -1 leaves it unchanged.
        reg.add(targetFactionId, mine.getStringID(), hit / 2);
        // The value is read back from the registry instead of being computed locally, so the reply
        // shows what is stored.
        int now = reg.get(mine.getStringID(), targetFactionId);

        // Global broadcast (all online players).
        Component global = Component.m_237113_(
                "\u00A7c\u00A7l" + mine.getTeamDisplayName() + " INSULTED " + target.getTeamDisplayName()
                        + "!\u00A7r : " + msg
        );
        for (ServerPlayer sp : level.m_7654_().m_6846_().m_11314_()) {
            sp.m_213846_(global);
        }

        // The cooldown is recorded only after payment and the opinion changes. Its length is
        // diplomacyGiftCooldownSeconds at 20 ticks per second, so 300 seconds becomes 6000 ticks.
        pactsCd.markInsult(mine.getStringID(), targetFactionId, nowTick, 20L * Math.max(0, RexcruitsConfig.diplomacyGiftCooldownSeconds.get()));
        actor.m_213846_(RexcruitsText.body("Insult sent. Opinion toward them: " + now + "."));
    }

    /**
     * Uses the same refusals and half-strength reverse hit as insult, but with no payment and no
     * message text. For a BELLIGERENT faction it also marks the acting player, not the faction,
     * with a raid target and an expiry tick.
     */
    public static void denounce(ServerPlayer actor, String targetFactionId) {
        if (!isLeaderOrCoLeader(actor)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_or_co_leader_can_do_this")); return; }
        final ServerLevel level = actor.m_284548_();
        final RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_need_a_faction")); return; }
        final RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(targetFactionId);
        if (target == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.unknown_faction")); return; }
        if (mine.getStringID().equals(targetFactionId)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.cannot_denounce_your_own_faction")); return; }
        if (DiplomacyPactService.subjectRelationsBlocked(actor)) return;

        final var pactsCd = DiplomacyPactRegistry.get(level);
        final long nowTick = level.m_46467_();
        if (!pactsCd.canDenounce(mine.getStringID(), targetFactionId, nowTick)) {
            long left = pactsCd.denounceCooldownRemaining(mine.getStringID(), targetFactionId, nowTick) / 20L;
            actor.m_213846_(RexcruitsText.body("Denounce cooldown with that faction: " + left + "s."));
            return;
        }

        // Foreign trait: Belligerent factions denounce harder (and mark a raid casus belli on the actor).
        FactionGovernment gov = GovernmentRegistry.get(level).get(mine.getStringID());
        int hit = -Math.max(0, RexcruitsConfig.diplomacyDenounceOpinionHit.get());
        if (gov != null && gov.foreignTrait() == ForeignTrait.BELLIGERENT) {
            hit = -(Math.max(0, RexcruitsConfig.diplomacyDenounceOpinionHit.get()) + 5);
            // The target id and an expiry 36000 ticks (20 × 60 × 30) past the current tick are
            // written to the actor's persistent data under the rexcruits_raid_cb keys.
            actor.getPersistentData().m_128359_("rexcruits_raid_cb_target", targetFactionId);
            actor.getPersistentData().m_128356_("rexcruits_raid_cb_until", level.m_46467_() + 20L * 60L * 30L);
        } else if (gov != null && gov.foreignTrait() == ForeignTrait.ISOLATIONIST) {
            hit = -(Math.max(0, RexcruitsConfig.diplomacyDenounceOpinionHit.get()) + 3);
        }

        var reg = DiplomacyOpinionRegistry.get(level);
        reg.add(mine.getStringID(), targetFactionId, hit);
        reg.add(targetFactionId, mine.getStringID(), hit / 2);
        int now = reg.get(mine.getStringID(), targetFactionId);

        Component global = Component.m_237113_(
                "\u00A7c\u00A7l[Denounce]\u00A7r " + mine.getTeamDisplayName() + " denounces " + target.getTeamDisplayName() + "!"
        );
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) p.m_213846_(global);

        // This cooldown length is also taken from diplomacyGiftCooldownSeconds.
        pactsCd.markDenounce(mine.getStringID(), targetFactionId, nowTick, 20L * Math.max(0, RexcruitsConfig.diplomacyGiftCooldownSeconds.get()));
        actor.m_213846_(RexcruitsText.body("Denounced. Opinion toward them: " + now + "."));
    }

    /**
     * Refused when the factions are allied or either holds hegemony in the pair. It is also
     * refused when the actor's faction's opinion of the target is above
     * diplomacySupportRebelMaxOpinion; an opinion equal to the limit is allowed. The checks run
     * opinion, then cooldown, then payment, so a refused attempt costs nothing.
     */
    public static void supportRebels(ServerPlayer actor, String targetFactionId) {
        if (!isLeaderOrCoLeader(actor)) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_leader_or_co_leader_can_do_this")); return; }
        ServerLevel level = actor.m_284548_();
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(targetFactionId);
        if (mine == null || target == null) { actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.invalid_faction")); return; }
        // Targeting one's own faction returns without any reply.
        if (mine.getStringID().equals(targetFactionId)) return;
        if (DiplomacyPactService.subjectRelationsBlocked(actor)) return;

        var pacts = DiplomacyPactRegistry.get(level);
        // hasHegemony is checked in both argument orders, covering either faction in the first
        // position.
        if (pacts.hasAlliance(mine.getStringID(), targetFactionId) || pacts.hasHegemony(mine.getStringID(), targetFactionId) || pacts.hasHegemony(targetFactionId, mine.getStringID())) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.cannot_support_rebels_in_a_friendly_faction"));
            return;
        }

        var op = DiplomacyOpinionRegistry.get(level);
        int ours = op.get(mine.getStringID(), targetFactionId);
        int maxOp = RexcruitsConfig.diplomacySupportRebelMaxOpinion.get();
        if (ours > maxOp) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.opinion_too_high_to_support_rebels"));
            return;
        }

        long now = level.m_46467_();
        if (!pacts.canSupportRebels(mine.getStringID(), targetFactionId, now)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.support_rebels_on_cooldown"));
            return;
        }

        // The currency resolves the same way as in insult, but here a resolution failure only
        // swaps in Items.f_42616_; payment happens outside the try.
        Item currency;
        try {
            currency = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(RexcruitsConfig.diplomacyCurrencyItem.get()));
            if (currency == null || currency == Items.f_41852_) currency = Items.f_42616_;
        } catch (Throwable ignored) { currency = Items.f_42616_; }

        int cost = Math.max(0, RexcruitsConfig.diplomacySupportRebelCost.get());
        if (!actor.m_150110_().f_35937_ && !consume(actor, currency, cost)) {
            actor.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_enough_currency_for_support_rebels"));
            return;
        }

        int loss = Math.max(0, RexcruitsConfig.diplomacySupportRebelLoyaltyLoss.get());
        // Both the pressure duration and the cooldown are floored at 20 ticks, so a configured
        // value of 0 or less still yields 20, while 90 seconds yields 1800. The cast to long comes
        // before the multiply, so large second values cannot overflow int.
        long dur = Math.max(20L, (long) RexcruitsConfig.diplomacySupportRebelDurationSeconds.get() * 20L);
        UrbanSettlementManager.applyForeignPressure(level, targetFactionId, loss, dur);

        pacts.markSupportRebels(mine.getStringID(), targetFactionId, now, Math.max(20L, (long) RexcruitsConfig.diplomacySupportRebelCooldownSeconds.get() * 20L));
        // Only the target's opinion of the actor's faction drops here, by at least 10: a denounce
        // hit of 6 still gives -10, and 25 gives -25.
        op.add(targetFactionId, mine.getStringID(), -Math.max(10, RexcruitsConfig.diplomacyDenounceOpinionHit.get()));

        // granted holds when the roll from m_188503_(100) is below the configured percentage,
        // which is clamped at 0 or more.
        boolean granted = level.f_46441_.m_188503_(100) < Math.max(0, RexcruitsConfig.diplomacySupportRebelCbChancePercent.get());
        // The casus belli goes to the target faction against the actor's faction; the target id is
        // passed first.
        if (granted) pacts.grantRevengeCasus(targetFactionId, mine.getStringID());

        Component global = Component.m_237113_("\u00A7c\u00A7l[Support Rebels]\u00A7r " + mine.getTeamDisplayName() + " is funding unrest in " + target.getTeamDisplayName() + "!");
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) p.m_213846_(global);
        actor.m_213846_(RexcruitsText.bodyKey(granted ? "rexcruits.msg.rebels_supported_they_gained_a_revenge_casus_belli" : "rexcruits.msg.rebels_supported_urban_loyalty_dropped"));
    }

    /**
     * Callers who fail the leader check or have no faction get no reply. Each call inverts the
     * stored flag, so two calls in a row restore the original value.
     */
    public static void toggleSubjectWars(ServerPlayer actor) {
        if (!isLeaderOrCoLeader(actor)) return;
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) return;
        var pacts = DiplomacyPactRegistry.get(actor.m_284548_());
        boolean next = !pacts.allowSubjectWars(mine.getStringID());
        pacts.setAllowSubjectWars(mine.getStringID(), next);
        actor.m_213846_(RexcruitsText.bodyKey(next ? "rexcruits.msg.subjects_may_now_declare_war" : "rexcruits.msg.subjects_may_no_longer_declare_war"));
    }

    /**
     * Flips the subject-relations flag in the same way toggleSubjectWars flips the subject-wars
     * flag.
     */
    public static void toggleSubjectRelations(ServerPlayer actor) {
        if (!isLeaderOrCoLeader(actor)) return;
        RecruitsFaction mine = RecruitsIntegration.getPlayerFaction(actor);
        if (mine == null) return;
        var pacts = DiplomacyPactRegistry.get(actor.m_284548_());
        boolean next = !pacts.allowSubjectRelations(mine.getStringID());
        pacts.setAllowSubjectRelations(mine.getStringID(), next);
        actor.m_213846_(RexcruitsText.bodyKey(next ? "rexcruits.msg.subjects_may_now_run_relations" : "rexcruits.msg.subjects_may_no_longer_run_relations"));
    }

    /**
     * True for the faction's team leader, a Co-Leader, or a player passing m_20310_(2). Any
     * exception counts as not permitted.
     */
    private static boolean isLeaderOrCoLeader(ServerPlayer player) {
        try {
            RecruitsFaction f = RecruitsIntegration.getPlayerFaction(player);
            if (f == null) return false;
            // The stored team leader id is compared with the player's m_20148_ value first; on a
            // match, RanksIntegration is not consulted.
            if (f.teamLeaderID != null && f.teamLeaderID.equals(player.m_20148_())) return true;
            try {
                Class.forName("com.knightmare.ranksandtitles.api.RanksApi");
            } catch (Throwable ignored) {}
            // Otherwise the player passes if RanksIntegration reports leader or co-leader, or if
            // m_20310_(2) holds.
            return RanksIntegration.isLeaderOrCoLeader(player, f) || player.m_20310_(2);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Counts the matching items across all slots from 0 up to m_6643_(), then takes from the
     * lowest slots first. With 5 in slot 2, 10 in slot 7 and a count of 8, slot 2 gives all 5 and
     * slot 7 gives 3.
     */
    private static boolean consume(ServerPlayer player, Item item, int count) {
        // Check the total first so nothing is taken when the player cannot pay in full.
        int available = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) available += stack.m_41613_();
        }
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
     * Passes msg to m_213846_ for each non-null player listed for the faction's id. Any throwable
     * ends the loop for the remaining players and is not reported.
     */
    private static void notifyFaction(ServerLevel level, RecruitsFaction faction, Component msg) {
        try {
            for (ServerPlayer p : FactionEvents.recruitsFactionManager.getPlayersInTeam(faction.getStringID(), level)) {
                if (p != null) p.m_213846_(msg);
            }
        } catch (Throwable ignored) {}
    }
}
