package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartBlock;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.obbelix.rexcruits.government.PrestigeManager;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Counters and remainders live in static maps only, so they start again from zero after a server
 * restart.
 */
public class UpkeepManager {

    private static final int CHECK_INTERVAL_TICKS = 200; // check every 10 seconds
    private static final Map<String, Integer> ticksSinceLastConsumption = new HashMap<>();

    /**
     * Tracks the remainder from fractional upkeep scaling per faction.
     * When rounding leaves a fractional part below 1.0, it carries over
     * to the next upkeep cycle so small values are not lost.
     */
    private static final Map<String, Float> scalingRemainder = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs the per-faction work once per CHECK_INTERVAL_TICKS; each pass then counts as that
        // many ticks in the interval and grace counters.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;
        if (!ModuleToggles.isUpkeepEnabled()) return;

        ServerLevel overworld = event.getServer().m_129783_();
        FactionHeartRegistry registry = FactionHeartRegistry.get(overworld);

        for (String factionId : registry.getAllFactionIdsWithHearts()) {
            BlockPos heartPos = registry.getHeartPos(factionId);
            if (heartPos == null) continue;

            BlockEntity be = overworld.m_7702_(heartPos);
            // A registry entry whose position no longer holds a heart block entity is skipped,
            // with no payment and no bankruptcy change.
            if (!(be instanceof FactionHeartBlockEntity heart)) continue;

            if (registry.isBankrupt(factionId)) {
                tickBankruptFaction(overworld, registry, factionId, heart);
            } else {
                tickSolventFaction(overworld, registry, factionId, heart);
            }
        }
    }

    private static void tickSolventFaction(
            ServerLevel level, FactionHeartRegistry registry,
            String factionId, FactionHeartBlockEntity heart) {

        // Intervals are counted in steps of CHECK_INTERVAL_TICKS. A 300 second interval is 6000
        // ticks, so payment falls on every 30th pass; any interval of 200 ticks or less pays on
        // every pass.
        int ticks = ticksSinceLastConsumption.getOrDefault(factionId, 0) + CHECK_INTERVAL_TICKS;
        int intervalTicks = RexcruitsConfig.upkeepIntervalSeconds.get() * 20;

        if (ticks < intervalTicks) {
            ticksSinceLastConsumption.put(factionId, ticks);
            return;
        }

        // The counter is reset before the attempt, so a failed payment also starts a fresh
        // interval.
        ticksSinceLastConsumption.put(factionId, 0);

        if (!tryConsumeUpkeep(level, heart.getInventory(), factionId)) {
            Rexcruits.LOGGER.info("[Rexcruits] Faction {} entering bankruptcy (heart at {})", factionId, heart.m_58899_());
            // Record failed upkeep
            PrestigeManager.recordUpkeepResult(level, factionId, false);
            // The grace period is converted from seconds to ticks here and counted down by
            // tickBankruptFaction.
            registry.enterBankruptcy(factionId, RexcruitsConfig.bankruptcyTimerSeconds.get() * 20);
            // Disable protection immediately when entering bankruptcy
            setClaimFlagsForFaction(level, factionId, true);
            FactionHeartBlock.setVulnerable(level, heart.m_58899_(), true);
            if (RexcruitsConfig.announceBankruptcy.get()) {
                String factionName = resolveFactionName(level, factionId);
                level.m_7654_().m_6846_().m_240416_(
                        RexcruitsText.body(factionName + " Faction has gone BANKRUPT!"), false);
            }
        } else {
            // Successful upkeep payment
            PrestigeManager.recordUpkeepResult(level, factionId, true);
        }
    }

    private static void tickBankruptFaction(
            ServerLevel level, FactionHeartRegistry registry,
            String factionId, FactionHeartBlockEntity heart) {

        // Recovery needs only one primary upkeep item, not the full scaled amount. Alternate
        // Mercantile items are not checked here.
        if (hasAnyUpkeepItem(heart.getInventory())) {
            Rexcruits.LOGGER.info("[Rexcruits] Faction {} restocked upkeep, clearing bankruptcy", factionId);
            registry.clearBankruptcy(factionId);
            // Re-enable protection immediately when faction recovers
            setClaimFlagsForFaction(level, factionId, false);
            // Disable vulnerability when faction recovers from bankruptcy
            FactionHeartBlock.setVulnerable(level, heart.m_58899_(), false);
            // Restarts the interval so the next payment comes a full interval after recovery.
            ticksSinceLastConsumption.put(factionId, 0);
            return;
        }

        // Grace shrinks by one check interval per pass. 60 seconds of grace is 1200 ticks, so
        // anarchy comes on the sixth pass without restocking.
        int remaining = registry.getGraceTicksRemaining(factionId) - CHECK_INTERVAL_TICKS;
        Rexcruits.LOGGER.info("[Rexcruits] Faction {} still bankrupt, grace ticks remaining: {}", factionId, remaining);

        if (remaining > 0) {
            registry.setGraceTicksRemaining(factionId, remaining);
            return;
        }

        Rexcruits.LOGGER.info("[Rexcruits] Faction {} grace timer expired — triggering anarchy unclaim now", factionId);

        // Unclaim all remaining faction territory
        unclaimAllTerritory(level, factionId);

        // Clear bankruptcy
        registry.clearBankruptcy(factionId);

        // Disable vulnerability now that faction has fallen into anarchy
        FactionHeartBlock.setVulnerable(level, heart.m_58899_(), false);

        if (RexcruitsConfig.announceAnarchy.get()) {
            String factionName = resolveFactionName(level, factionId);
            level.m_7654_().m_6846_().m_240416_(
                    RexcruitsText.body(factionName + " Faction has fallen into ANARCHY!"), false);
        }
    }

    /**
     * Attempts to consume the required upkeep items from the heart inventory.
     * Scales the amount consumed based on total chunks owned by the faction,
     * and applies all active government modifiers (socialist increase, belligerent
     * penalty, command economy exemption, and Instability inflation).
     * Accepts both the primary upkeep item and any alternate items granted by
     * government traits (e.g. the Mercantile alternate upkeep item).
     *
     * @return true if upkeep was paid, false if insufficient items
     */
    private static boolean tryConsumeUpkeep(ServerLevel level, ItemStackHandler inventory, String factionId) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.upkeepItem.get()));

        // Compute scaled upkeep amount based on chunk count (with all modifiers)
        int needed = computeScaledUpkeepAmount(level, factionId);

        // Resolve optional alternate upkeep item (e.g. Mercantile)
        FactionGovernment gov = GovernmentRegistry.get(level).get(factionId);
        Item alternateItem = null;
        // A malformed alternate id is swallowed, leaving only the primary item accepted.
        if (gov.economicTrait() == EconomicTrait.MERCANTILE && gov.mercantileAlternateUpkeepItem() != null) {
            try {
                alternateItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(gov.mercantileAlternateUpkeepItem()));
            } catch (Exception ignored) {}
        }

        // Count matching items across primary and alternate item types
        int count = 0;
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_150930_(item) || (alternateItem != null && stack.m_150930_(alternateItem))) {
                count += stack.m_41613_();
            }
        }
        // Counts before taking anything, so a short inventory loses no items.
        if (count < needed) return false;

        // Consume from matching slots in slot order
        int remaining = needed;
        // Primary and alternate items are drawn together in slot order, whichever comes first.
        for (int i = 0; i < inventory.getSlots() && remaining > 0; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_150930_(item) || (alternateItem != null && stack.m_150930_(alternateItem))) {
                int take = Math.min(remaining, stack.m_41613_());
                inventory.extractItem(i, take, false);
                remaining -= take;
            }
        }
        return true;
    }

    /**
     * Computes the fully-scaled upkeep amount for a faction (without consuming items).
     * Applies base amount, government trait modifiers, and chunk/inflation scaling.
     *
     * @param level      Server level (for SavedData access)
     * @param factionId  Faction ID
     * @return Final upkeep cost to consume
     */
    private static int computeScaledUpkeepAmount(ServerLevel level, String factionId) {
        // Trait modifiers compound in order: base 10, socialist 20% gives 12, then a 50%
        // belligerent penalty gives 18. Chunk scaling then applies to that modified base.
        int base = RexcruitsConfig.upkeepAmountPerInterval.get();
        FactionGovernment gov = GovernmentRegistry.get(level).get(factionId);

        // ── Socialist: % increase to upkeep cost ─────────────────────────────
        if (gov.economicTrait() == EconomicTrait.SOCIALIST) {
            int socialistPct = RexcruitsConfig.socialistUpkeepIncreasePercent.get();
            if (socialistPct > 0) {
                base = base + Math.round(base * (socialistPct / 100.0f));
            }
        }

        // ── Belligerent: percentage upkeep penalty while at peace ────────────
        if (gov.foreignTrait() == ForeignTrait.BELLIGERENT && isAtPeace(factionId)) {
            int penaltyPct = RexcruitsConfig.belligerentPeaceUpkeepPenaltyPercent.get();
            base = base + Math.round(base * (penaltyPct / 100.0f));
        }

        // Apply chunk-based scaling
        int scalePct = RexcruitsConfig.upkeepScalePercentPerChunk.get();
        int scaled;
        // Under command economy the stored remainder is neither used nor updated.
        if (scalePct > 0 && gov.economicTrait() != EconomicTrait.COMMAND_ECONOMY) {
            int totalChunks = UpkeepCostCalculator.countTotalChunks(factionId);

            // Calculate the raw scaled extra amount (fractional)
            float rawExtra = base * (scalePct / 100.0f) * totalChunks;

            // Carry over any remainder from previous cycles
            float previousRemainder = scalingRemainder.getOrDefault(factionId, 0.0f);
            rawExtra += previousRemainder;

            // Floor to get the whole-number portion, keep the fractional part
            int wholeExtra = (int) rawExtra;
            float newRemainder = rawExtra - wholeExtra;

            // Updated on every computation, including attempts that then fail for lack of items.
            scalingRemainder.put(factionId, newRemainder);

            // Apply the scaled extra, but only add whole numbers to the cost
            scaled = base + wholeExtra;
        } else {
            scaled = base;
        }

        // Command economy: no chunk scaling applied (only flat base amount)

        // ── Apply Instability inflation on top of everything ──────────────────
        int inflationPct = InstabilityStateRegistry.get(level).getInflationPercent(factionId);
        if (inflationPct > 0) {
            scaled = Math.round(scaled * (1.0f + inflationPct / 100.0f));
        }

        // The charge is always at least one item.
        return Math.max(1, scaled);
    }

    /**
     * Returns true if the faction is currently at peace with all other factions
     * (i.e. has no sworn enemies). Used for the Belligerent upkeep penalty.
     */
    private static boolean isAtPeace(String factionId) {
        var diplomacy = FactionEvents.recruitsDiplomacyManager;
        // Any ENEMY relation with any other faction counts as being at war; the faction's own
        // entry is skipped.
        for (RecruitsFaction other : FactionEvents.recruitsFactionManager.getFactions()) {
            if (other.getStringID().equals(factionId)) continue;
            if (diplomacy.getRelation(factionId, other.getStringID())
                    == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) {
                return false; // at war
            }
        }
        return true;
    }

    private static boolean hasAnyUpkeepItem(ItemStackHandler inventory) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.upkeepItem.get()));
        for (int i = 0; i < inventory.getSlots(); i++) {
            if (inventory.getStackInSlot(i).m_150930_(item)) return true;
        }
        return false;
    }

    private static void unclaimAllTerritory(ServerLevel level, String factionId) {
        RecruitsClaimManager sharedManager = ClaimEvents.recruitsClaimManager;
        List<RecruitsClaim> toRemove = new ArrayList<>();
        int totalClaimsSeen = 0;

        // First pass: collect all claims belonging to this faction
        for (RecruitsClaim claim : sharedManager.getAllClaims()) {
            totalClaimsSeen++;
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner != null && factionId.equals(owner.getStringID())) {
                toRemove.add(claim);
            }
        }

        Rexcruits.LOGGER.info("[Rexcruits] unclaimAllTerritory: saw {} total claims, {} matched factionId '{}'",
                totalClaimsSeen, toRemove.size(), factionId);

        // Second pass: remove them after collecting to avoid ConcurrentModificationException
        for (RecruitsClaim claim : toRemove) {
            boolean removed = sharedManager.removeClaim(level, claim.getUUID());
            Rexcruits.LOGGER.info("[Rexcruits] removeClaim({}) returned {}", claim.getUUID(), removed);
        }
    }

    /**
     * Sets all chunk claim flags for a faction at once.
     * When disabled = true, blocks are unprotected (for bankruptcy)
     * When disabled = false, blocks are protected (for recovery)
     */
    private static void setClaimFlagsForFaction(ServerLevel level, String factionId, boolean disabled) {
        RecruitsClaimManager sharedManager = ClaimEvents.recruitsClaimManager;

        // Update all claims for this faction
        for (RecruitsClaim claim : sharedManager.getAllClaims()) {
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner != null && factionId.equals(owner.getStringID())) {
                // Passing true allows breaking, placing and interacting for everyone, which is the
                // bankrupt state.
                claim.setBlockBreakingAllowed(disabled);
                claim.setBlockPlacementAllowed(disabled);
                claim.setBlockInteractionAllowed(disabled);
                // Each changed claim is broadcast at once so clients see the new protection state.
                sharedManager.broadcastClaimUpdateToAll(level, claim);
            }
        }
    }

    private static String resolveFactionName(ServerLevel level, String factionId) {
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
        return faction != null ? faction.getTeamDisplayName() : factionId;
    }

    private UpkeepManager() {}
}
