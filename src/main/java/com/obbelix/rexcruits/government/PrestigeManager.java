/*
 * Tracks each faction's Prestige tier. Upkeep and instability results feed streak counters in
 * PrestigeRegistry, and a failed payment, or enough consecutive fired instability events, demotes
 * the faction one tier. A player can ask to promote one tier once the chunk, recruit and
 * upkeep-streak thresholds pass and the currency is paid. Every demotion and promotion is
 * announced to all online players with a sound. The class holds no state of its own; each call
 * fetches the registry again, so all readers and writers see the same counters.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.economy.UpkeepCostCalculator;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.mercenary.MercenaryData;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

public final class PrestigeManager {

    /**
     * Called after each upkeep payment evaluation. A successful payment extends the upkeep
     * streak; a failed one resets it and downgrades the faction by one tier (unless it is
     * already a Tribe).
     */
    public static void recordUpkeepResult(ServerLevel level, String factionId, boolean success) {
        PrestigeRegistry registry = PrestigeRegistry.get(level);
        if (success) {
            // The streak grows by one per successful payment with no upper bound. For example, 4
            // becomes 5, which would satisfy a required streak of 5.
            registry.setUpkeepStreak(factionId, registry.getUpkeepStreak(factionId) + 1);
        } else {
            // A failure zeroes the streak even for a Tribe. A Tribe keeps its tier but must
            // rebuild the streak before it can be promoted.
            registry.setUpkeepStreak(factionId, 0);
            PrestigeTier current = registry.getTier(factionId);
            if (current != PrestigeTier.TRIBE) {
                // downgrade also zeroes both streaks, so the faction starts over on both after a
                // demotion.
                downgrade(level, factionId, current);
            }
        }
    }

    /**
     * Called after each instability evaluation. Downgrades the faction once the configured
     * number of consecutive fired events is reached.
     */
    public static void recordInstabilityCheck(ServerLevel level, String factionId,
                                              boolean eventFired) {
        PrestigeRegistry registry = PrestigeRegistry.get(level);
        // A single check with no fired event clears the streak, so only an unbroken run of fired
        // events counts.
        if (!eventFired) {
            registry.setHighInstabilityStreak(factionId, 0);
            return;
        }
        // Example with the config at 3: three fired checks in a row give streaks 1, 2, 3, and the
        // third triggers the downgrade. For a Tribe the streak keeps rising and is never cleared
        // here.
        int streak = registry.getHighInstabilityStreak(factionId) + 1;
        registry.setHighInstabilityStreak(factionId, streak);
        PrestigeTier current = registry.getTier(factionId);
        if (current != PrestigeTier.TRIBE
                && streak >= RexcruitsConfig.prestigeDowngradeInstabilityCycles.get()) {
            // The streak is cleared here and again inside downgrade; the order has no effect on
            // the result.
            registry.setHighInstabilityStreak(factionId, 0);
            downgrade(level, factionId, current);
        }
    }

    private static void downgrade(ServerLevel level, String factionId, PrestigeTier current) {
        PrestigeRegistry registry = PrestigeRegistry.get(level);
        // Callers only pass non-Tribe tiers, so previous() always moves down one step. TIER_3
        // becomes TIER_2, and TIER_2 becomes TRIBE.
        PrestigeTier newTier = current.previous();
        registry.setTier(factionId, newTier);
        registry.setUpkeepStreak(factionId, 0);
        registry.setHighInstabilityStreak(factionId, 0);

        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        // Falls back to the raw faction id when the faction lookup returns null, so the broadcast
        // still names something.
        String name = faction != null ? faction.getTeamDisplayName() : factionId;
        broadcastGlobal(level.m_7654_(), name + " has fallen from glory!",
                SoundEvents.f_12556_);
    }

    /**
     * Returns true if the faction meets all configured requirements for the given tier.
     * Returns false for any tier other than TIER_2 and TIER_3.
     */
    public static boolean meetsRequirements(ServerLevel level, String factionId,
                                            RecruitsFaction faction, PrestigeTier nextTier) {
        if (nextTier == PrestigeTier.TIER_2) {
            // All three thresholds must hold. Because of short-circuit evaluation, the recruit
            // scan, which walks every level, runs only when the chunk count already passes.
            return UpkeepCostCalculator.countTotalChunks(factionId)
                    >= RexcruitsConfig.prestigeTier2RequiredChunks.get()
                    && countPrestigeEligibleRecruits(level.m_7654_(), factionId)
                    >= RexcruitsConfig.prestigeTier2RequiredRecruits.get()
                    && PrestigeRegistry.get(level).getUpkeepStreak(factionId)
                    >= RexcruitsConfig.prestigeTier2RequiredUpkeepStreak.get();
        }
        if (nextTier == PrestigeTier.TIER_3) {
            return UpkeepCostCalculator.countTotalChunks(factionId)
                    >= RexcruitsConfig.prestigeTier3RequiredChunks.get()
                    && countPrestigeEligibleRecruits(level.m_7654_(), factionId)
                    >= RexcruitsConfig.prestigeTier3RequiredRecruits.get()
                    && PrestigeRegistry.get(level).getUpkeepStreak(factionId)
                    >= RexcruitsConfig.prestigeTier3RequiredUpkeepStreak.get();
        }
        // TRIBE, or any other value, is never a valid promotion target.
        return false;
    }

    /**
     * Counts living Recruits in all levels whose team is the given faction, excluding guards
     * and mercenaries.
     */
    public static int countPrestigeEligibleRecruits(MinecraftServer server, String factionId) {
        // Missing server or faction id yields zero without scanning.
        if (server == null || factionId == null || factionId.isEmpty()) return 0;
        int count = 0;
        try {
            // Each level is scanned with a box built from that level's own bounds, so recruits in
            // every dimension are counted.
            for (ServerLevel level : server.m_129785_()) {
                AABB box = new AABB(level.m_6857_().m_61955_(), level.m_141937_(),
                        level.m_6857_().m_61956_(), level.m_6857_().m_61957_(),
                        level.m_151558_(), level.m_6857_().m_61958_());
                for (AbstractRecruitEntity recruit : level.m_6443_(
                        AbstractRecruitEntity.class, box, e -> e.m_6084_())) {
                    // Guards and mercenaries are skipped before the team check, so they never
                    // count even when on the faction's team.
                    if (GuardData.isGuard(recruit)) continue;
                    if (MercenaryData.isMercenary(recruit)) continue;
                    if (recruit.m_5647_() == null) continue;
                    // Membership is an exact string match between the recruit's team name and the
                    // faction id. Recruits with no team are skipped just above.
                    if (factionId.equals(recruit.m_5647_().m_5758_())) count++;
                }
            }
        } catch (Throwable ignored) {
            // Any failure stops counting; the count so far is returned.
        }
        return count;
    }

    /** Currency cost of promoting to the given tier. */
    public static int getCostForNextTier(PrestigeTier nextTier) {
        if (nextTier == PrestigeTier.TIER_2) {
            return RexcruitsConfig.prestigeTier2Cost.get();
        }
        if (nextTier == PrestigeTier.TIER_3) {
            return RexcruitsConfig.prestigeTier3Cost.get();
        }
        // Zero means free. tryUpgrade skips the whole payment step when the cost is not positive.
        return 0;
    }

    /**
     * Attempts to promote the faction to the next tier, taking the configured currency cost
     * from the player's inventory. Returns true if the promotion succeeded.
     */
    public static boolean tryUpgrade(ServerPlayer player, ServerLevel level, String factionId,
                                     RecruitsFaction faction) {
        // Checks run in order: module toggle, max tier, requirements, then currency. Items are
        // only taken once every earlier check has passed.
        if (!ModuleToggles.isPrestigeEnabled()) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.faction_prestige_is_currently_disabled_by_the_se"));
            return false;
        }
        PrestigeRegistry registry = PrestigeRegistry.get(level);
        PrestigeTier current = registry.getTier(factionId);
        // Must be checked before next(), because next() on TIER_3 returns TIER_3 and would
        // otherwise look like a valid target.
        if (current.isMax()) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.your_faction_is_already_at_maximum_prestige"));
            return false;
        }
        PrestigeTier next = current.next();
        if (!meetsRequirements(level, factionId, faction, next)) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.your_faction_doesn_t_meet_the_requirements_for_t"));
            return false;
        }
        int cost = getCostForNextTier(next);
        if (cost > 0) {
            Item currencyItem = BuiltInRegistries.f_257033_.m_7745_(
                    new ResourceLocation(RexcruitsConfig.prestigeCurrencyItem.get()));
            // The total is counted first so payment is all or nothing. For example, cost 10 with
            // stacks of 6 and 7 gives 13 available; then 6 and 4 are taken, leaving 3.
            int available = 0;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (stack.m_150930_(currencyItem)) available += stack.m_41613_();
            }
            if (available < cost) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_don_t_have_enough_currency_to_increase_your_"));
                return false;
            }
            int remaining = cost;
            // Stops as soon as the full cost is taken, so later stacks stay untouched.
            for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
                ItemStack stack = player.m_150109_().f_35974_.get(i);
                if (stack.m_150930_(currencyItem)) {
                    int take = Math.min(remaining, stack.m_41613_());
                    stack.m_41774_(take);
                    remaining -= take;
                }
            }
        }

        // Only the tier changes on promotion. The upkeep streak is kept and keeps counting toward
        // the next tier's requirement.
        registry.setTier(factionId, next);
        // The announced name depends on the faction's current Social Trait; for example, TIER_3
        // with REPUBLIC reads "Great Republic".
        String tierName = next.getDisplayName(
                GovernmentRegistry.get(level).get(factionId).socialTrait());
        broadcastGlobal(level.m_7654_(),
                faction.getTeamDisplayName() + " has become a " + tierName + "!",
                SoundEvents.f_12275_);
        return true;
    }

    private static void broadcastGlobal(MinecraftServer server, String message,
                                        SoundEvent sound) {
        // One styled component is built once and sent to every online player, each also hearing
        // the sound at volume and pitch 1.
        MutableComponent component = Component.m_237113_(message)
                .m_130948_(Style.f_131099_.m_131136_(true));
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            online.m_213846_(component);
            online.m_6330_(sound, SoundSource.MASTER, 1.0F, 1.0F);
        }
    }

    private PrestigeManager() {}
}
