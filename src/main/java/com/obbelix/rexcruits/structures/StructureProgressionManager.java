/*
 * Runs the paid, timed inspection that moves a district structure up one tier, and prints a
 * structure's status. A right-click goes to tryStartUpgrade, which checks in order the module
 * toggle, an inspection already running, the maximum tier and leader or co-leader rank. It then
 * takes the configured currency from the player's inventory and stores an absolute completion game
 * time on the block entity. tickUpgrade is called periodically, compares that stored time with the
 * level's game time and, once it is reached, raises the tier by one step. The cost and duration
 * lookups are keyed by the tier being reached.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Handles upgrade initiation and progression.
 * All methods are server-side only.
 */
public final class StructureProgressionManager {


    // -------------------------------------------------------------------------
    // Cost / duration lookup
    // -------------------------------------------------------------------------

    public static int getCostForTier(StructureTier targetTier) {
        // Keyed by the target tier, so the first inspection from ASSEMBLED pays the TIER_0 cost.
        // ASSEMBLED itself falls to default and gives 0, though next() never returns it as a
        // target.
        return switch (targetTier) {
            case TIER_0 -> RexcruitsConfig.structureTier0Cost.get();
            case TIER_1 -> RexcruitsConfig.structureTier1Cost.get();
            case TIER_2 -> RexcruitsConfig.structureTier2Cost.get();
            case TIER_3 -> RexcruitsConfig.structureTier3Cost.get();
            default -> 0;
        };
    }

    /**
     * Mirrors getCostForTier, but the value is in seconds and callers multiply it by 20 to get
     * game ticks.
     */
    public static int getDurationSecondsForTier(StructureTier targetTier) {
        return switch (targetTier) {
            case TIER_0 -> RexcruitsConfig.structureTier0DurationSeconds.get();
            case TIER_1 -> RexcruitsConfig.structureTier1DurationSeconds.get();
            case TIER_2 -> RexcruitsConfig.structureTier2DurationSeconds.get();
            case TIER_3 -> RexcruitsConfig.structureTier3DurationSeconds.get();
            default -> 0;
        };
    }

    // -------------------------------------------------------------------------
    // Initiate upgrade from right-click inspection
    // -------------------------------------------------------------------------

    /**
     * Called when a player right-clicks the Building Core.
     * Validates: faction membership, rank (leader/co-leader), not already upgrading, not maxed.
     * Spends the specified currency and starts the timer.
     */
    public static void tryStartUpgrade(ServerPlayer player, ServerLevel level,
                                       DistrictStructureBlockEntity structureBe) {
        // The toggle is checked before anything else, so while the module is off even status
        // reports are withheld.
        if (!ModuleToggles.isStructuresEnabled()) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.district_structures_are_currently_disabled_by_th"));
            return;
        }
        // A running inspection answers with the time left and stops here, before the rank check,
        // so any player can see how long remains.
        if (structureBe.isUpgradeInProgress()) {
            long remainingTicks = structureBe.getUpgradeCompletesAtGameTime() - level.m_46467_();
            // Dividing ticks by 20 gives whole seconds, truncated, so 39 ticks left shows 1s.
            // Completion is only acted on by the periodic tick, so the difference can briefly go
            // negative, and Math.max holds it at 0.
            long remainingSec = Math.max(0, remainingTicks / 20);
            player.m_213846_(RexcruitsText.body(structureBe.getBuildingType().getInspectorName() + " is being inspected — " + remainingSec + "s remaining."));
            return;
        }

        StructureTier current = structureBe.getTier();
        // At TIER_3 there is no further tier, so the click shows the status report instead of
        // starting an inspection.
        if (current.isMax()) {
            reportStatusPublic(player, structureBe);
            return;
        }

        StructureTier next = current.next();

        // --- Faction + rank check ---
        RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
        // A null faction means the player belongs to none. That case and a rank below co-leader
        // get the same refusal.
        if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_or_co_leader_can_upgrade_t"));
            return;
        }

        int cost = getCostForTier(next);
        Item currencyItem;
        // The ResourceLocation constructor throws on a malformed id string. The catch turns a bad
        // config value into a chat message instead of an exception.
        try {
            currencyItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.structureCurrencyItem.get()));
        } catch (Exception e) {
            player.m_213846_(RexcruitsText.body("The configured currency item '" + RexcruitsConfig.structureCurrencyItem.get() + "' is not a valid item id; the inspection cannot start."));
            return;
        }

        // Every matching stack is counted before anything is removed, so a player who is short
        // loses nothing.
        int available = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(currencyItem)) available += stack.m_41613_();
        }
        if (available < cost) {
            player.m_213846_(RexcruitsText.body("Need " + cost + "x " + RexcruitsConfig.structureCurrencyItem.get() + " to inspect for " + tierLabel(next) + " (right-click again once you have it)."));
            return;
        }

        // Spend currency.
        int remaining = cost;
        // Walks the slots in order, taking from each match until the cost is met; since available
        // was at least cost, remaining reaches 0. Example: cost 5 with stacks of 3 and 4 takes all
        // 3 from the first and 2 from the second, which is left with 2.
        for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
            ItemStack s = player.m_150109_().f_35974_.get(i);
            if (s.m_150930_(currencyItem)) {
                int take = Math.min(remaining, s.m_41613_());
                s.m_41774_(take);
                remaining -= take;
            }
        }

        // Start inspection timer
        int durationSec = getDurationSecondsForTier(next);
        // Stores an absolute completion game time, and the long cast keeps seconds times 20 from
        // overflowing int. Example: 60 seconds started at game time 1000 completes at 2200.
        structureBe.startUpgrade(level.m_46467_() + (long) durationSec * 20L);

        player.m_213846_(RexcruitsText.body(structureBe.getBuildingType().getInspectorName() + " is now being inspected for " + tierLabel(next) + " — " + durationSec + "s remaining."));
    }

    /** Public status report (no faction/rank gate). */
    public static void reportStatusPublic(ServerPlayer player, DistrictStructureBlockEntity structureBe) {
        // ASSEMBLED gets its own wording here because tierLabel would print it as Tier 0.
        String tierText = structureBe.getTier() == StructureTier.ASSEMBLED ? "Assembled (not yet Tier 0)" : tierLabel(structureBe.getTier());
        String extra = "";
        BuildingType type = structureBe.getBuildingType();
        // Profession counts are shown only from TIER_0 upward. They are compared against the needs
        // of the current tier, not the next one.
        if (structureBe.getTier().getLevel() >= 0 && player.m_9236_() instanceof ServerLevel sl) {
            net.minecraft.core.BlockPos origin = structureBe.m_58899_();
            StructureProfessionChecker.ProfessionCounts c = StructureProfessionChecker.countInRange(sl, origin);
            if (type == BuildingType.ARMORY) {
                var n = StructureProfessionChecker.ProfessionNeeds.forArmory(structureBe.getTier());
                extra = " | Toolsmith " + c.toolsmith() + "/" + n.toolsmith() + ", Weaponsmith " + c.weaponsmith() + "/" + n.weaponsmith() + ", Armorer " + c.armorer() + "/" + n.armorer();
            } else if (type == BuildingType.BARRACKS) {
                var n = StructureProfessionChecker.ProfessionNeeds.forBarracks(structureBe.getTier());
                extra = " | Fletcher " + c.fletcher() + "/" + n.fletcher() + ", Bowman/Crossbowman " + c.rangedRecruits() + "/" + n.rangedRecruits();
            } else if (type == BuildingType.MILL) {
                var n = StructureProfessionChecker.ProfessionNeeds.forMill(structureBe.getTier());
                extra = " | Farmer " + c.farmer() + "/" + n.farmer() + ", Workers Farmer " + c.workersFarmer() + "/" + n.workersFarmer();
            } else if (type == BuildingType.SMELTERY) {
                var n = StructureProfessionChecker.ProfessionNeeds.forProcessor(structureBe.getTier());
                extra = " | Miner " + c.miner() + "/" + n.miner();
            } else if (type == BuildingType.SAWMILL) {
                var n = StructureProfessionChecker.ProfessionNeeds.forSawmill(structureBe.getTier());
                extra = " | Lumberjack " + c.lumberjack() + "/" + n.lumberjack();
            } else if (type == BuildingType.TOWN_HALL) {
                var n = StructureProfessionChecker.ProfessionNeeds.forTownHall(structureBe.getTier());
                extra = " | Librarian " + c.librarian() + "/" + n.librarian() + ", Cartographer " + c.cartographer() + "/" + n.cartographer();
            }
        }
        // Append block-validator status line so players see which blocks are
        // required; the MISSING marker signals a deficiency that will trigger
        // demotion at the next validation.
        if (player.m_9236_() instanceof ServerLevel sl) {
            StructureBlockValidator.RequirementResult br = StructureBlockValidator.evaluate(sl, structureBe);
            // The block line is left out for buildings that have no configured block needs.
            if (!br.need().isEmpty()) {
                extra += " | Blocks: " + br.summary() + (br.met() ? "" : " (MISSING — will demote)");
            }
        }
        player.m_213846_(RexcruitsText.body(structureBe.getBuildingType().getInspectorName() + " — " + tierText
                + (structureBe.isPaused() ? " (production paused — missing villager)" : "") + extra));
    }

    /**
     * Maps ASSEMBLED to the same text as TIER_0; every other tier prints its numeric level.
     */
    private static String tierLabel(StructureTier tier) {
        return tier == StructureTier.ASSEMBLED ? "Tier 0" : "Tier " + tier.getLevel();
    }

    // -------------------------------------------------------------------------
    // Called periodically from StructureTickHandler
    // -------------------------------------------------------------------------

    /**
     * Ticks an ongoing upgrade. Completes it when the game time is reached.
     */
    public static void tickUpgrade(ServerLevel level, DistrictStructureBlockEntity structureBe) {
        // Returns until the stored completion time has passed. Because the tick handler calls this
        // once every 20 ticks, completion can land up to 19 ticks after that time.
        if (!structureBe.isUpgradeInProgress()) return;
        if (level.m_46467_() < structureBe.getUpgradeCompletesAtGameTime()) return;

        // Upgrade complete
        StructureTier completed = structureBe.getTier().next();
        // The tier rises exactly one step from the tier held when completion is detected, and no
        // player is sent a message.
        structureBe.setTier(completed);
        structureBe.clearUpgrade();

    }

    /**
     * Only static methods are used, so no instance is ever made.
     */
    private StructureProgressionManager() {}
}
