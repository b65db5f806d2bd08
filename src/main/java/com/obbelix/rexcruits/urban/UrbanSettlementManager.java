/*
 * Runs the urban-settlement simulation for claims whose territory specialization is URBAN. A
 * server-tick handler drives a once-a-second pass (city-effect pulses, demotion grace windows,
 * rebellion countdowns) and a slower upkeep cycle that rescans each claim, updates crime and
 * loyalty, adds to the owner's assassination risk and starts rebellion timers. Per-claim state
 * lives in UrbanSettlementRegistry records keyed by claim UUID, and the registry is marked dirty
 * after changes; claims are looked up fresh by indexing the claim manager on each pass. Player
 * actions (upgrade, bribe, goods, city effect) charge the configured currency item and change the
 * same state, with cooldowns counted in game ticks. When a countdown expires, the claim passes to
 * a rebel faction at war with the former owner and a rebel army spawns; the rebel flag clears once
 * that faction no longer owns the claim.
 */
package com.obbelix.rexcruits.urban;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class UrbanSettlementManager {

    /**
     * Game time of the last upkeep cycle. It is static, so one value covers the whole server, and
     * it starts at 0, so the first cycle runs as soon as game time reaches the interval.
     */
    private static long lastCycleTick;

    private UrbanSettlementManager() {}

    // ─────────────────────────────────────────────────────────────────────
    // Cycle
    // ─────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the logic runs once per server tick rather than once
        // per phase.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer() == null) return;
        if (!ModuleToggles.isUrbanSettlementsEnabled()) return;

        ServerLevel level = event.getServer().m_129783_();
        // Every timer below compares against this value, and the stored *GameTime fields hold
        // values from the same counter.
        long now = level.m_46467_();

        // Per-second pass: city effects, undershoot demotion and rebellion timers,
        // independent of the upkeep cycle below.
        if (now % 20L == 0L) {
            // At 20 ticks per second this runs once a second. One claim index is built and shared
            // by both passes, so each can look up claims by UUID without scanning the claim list
            // again.
            Map<UUID, RecruitsClaim> idx = indexClaims();
            tickCityEffects(level, idx);
            tickTimers(level, now, idx);
        }

        // The configured seconds are converted to ticks, with a floor of 20: 60 seconds gives 1200
        // ticks, while 0 or a negative value gives 20, so the cycle never runs more than once a
        // second.
        long intervalTicks = Math.max(20L,
                (RexcruitsConfig.upkeepIntervalSeconds.get()).intValue() * 20L);
        // Returns while still inside the interval. The now >= lastCycleTick test makes the cycle
        // run at once if game time is behind the stored tick (for example stored 5000, now 100),
        // instead of stalling until time catches up.
        if (now >= lastCycleTick && now - lastCycleTick < intervalTicks) return;
        // The stamp is written before the cycle runs, so a failing cycle is not retried on every
        // following tick.
        lastCycleTick = now;
        tickCycle(level);
    }

    /**
     * Upkeep for every urban claim. The steps run in order: clear a stale rebel flag, rescan, fix
     * the name, update crime and loyalty, add instability, then start or cancel the rebellion
     * countdown. The countdown itself is checked in tickTimers.
     */
    private static void tickCycle(ServerLevel level) {
        TerritoryRegistry territories = TerritoryRegistry.get(level);
        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);

        Map<UUID, RecruitsClaim> idx = indexClaims();
        for (RecruitsClaim claim : idx.values()) {
            UUID id = claim.getUUID();
            // Non-urban claims are skipped before getOrCreate, so this cycle never creates state
            // for them.
            if (territories.getSpecialization(id) != TerritorySpecialization.URBAN) continue;

            // A claim that has just become urban gets its state record on its first cycle here.
            UrbanSettlementState state = registry.getOrCreate(id);

            // clear a stale rebel flag first; claims still held by their rebels are skipped.
            if (tryClearRebelControl(level, claim, state)) registry.markDirty();
            if (state.rebelControlled) continue;

            // The scan is copied into the state's last* fields, so tickTimers, the army-size
            // formula and cachedSnapshot see this cycle's numbers.
            UrbanDevelopmentScanner.Snapshot snap = UrbanDevelopmentScanner.scan(level, claim);
            applySnapshot(state, snap);
            // give a blank settlement a place name and keep the claim's name in sync with it.
            ensurePlaceName(level, claim, state);
            applyClaimName(level, claim, state);

            // Crime is updated before the threshold checks below, so they see this cycle's crime
            // and loyalty.
            tickCrimeLoyalty(level, claim, state, snap);

            // high crime or low loyalty raises the owner's assassination risk
            if (state.crime >= RexcruitsConfig.urbanCrimeHighThreshold.get()
                    || state.loyalty <= RexcruitsConfig.urbanRebellionLoyaltyThreshold.get()) {
                // The bonus is added once per qualifying claim per cycle. A faction with three
                // such claims gains three times urbanInstabilityPerBadClaim each cycle.
                RecruitsFaction owner = claim.getOwnerFaction();
                if (owner != null) {
                    InstabilityStateRegistry.get(level).addAssassinationBonus(
                            owner.getStringID(), RexcruitsConfig.urbanInstabilityPerBadClaim.get());
                }
            }

            if (state.loyalty <= RexcruitsConfig.urbanRebellionLoyaltyThreshold.get()) {
                // Zero means no countdown. The start is written only the first time, so later
                // low-loyalty cycles keep the original start and the countdown in tickTimers is
                // not reset. The warning is also sent only at that moment.
                if (state.rebellionTimerStartGameTime == 0L) {
                    state.rebellionTimerStartGameTime = level.m_46467_();
                    notifyFaction(level, claim, "Rebellion brewing in " + display(state) + "!");
                }
            } else {
                // Loyalty above the threshold cancels any running countdown. tickTimers separately
                // requires loyalty at or below the threshold before firing.
                state.rebellionTimerStartGameTime = 0L;
            }

            // Marked on every urban claim, because applySnapshot has rewritten the cached fields
            // in any case.
            registry.markDirty();
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Per-second timers: undershoot demotion + rebellion timer (independent of the cycle)
    // ─────────────────────────────────────────────────────────────────────

    private static void tickTimers(ServerLevel level, long now, Map<UUID, RecruitsClaim> idx) {
        // Iterates stored states rather than claims. A state whose claim no longer exists in the
        // index is skipped but not removed.
        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        TerritoryRegistry territories = TerritoryRegistry.get(level);
        boolean dirty = false;

        for (UrbanSettlementState state : registry.all()) {
            RecruitsClaim claim = idx.get(state.claimId);
            if (claim == null) continue;
            // clear rebel control between cycles too
            if (tryClearRebelControl(level, claim, state)) dirty = true;
            if (state.rebelControlled) continue;
            if (territories.getSpecialization(state.claimId) != TerritorySpecialization.URBAN) continue;

            // grace window before demotion once the current tier's requirements are no longer met
            if (state.tier != UrbanSettlementTier.SETTLEMENT) {
                // SETTLEMENT has no lower tier, so only promoted claims are rescanned. This
                // happens every second for each of them, on top of the cycle's scan.
                UrbanDevelopmentScanner.Snapshot live = UrbanDevelopmentScanner.scan(level, claim);
                applySnapshot(state, live);
                dirty = true;
                // Checks the requirements of the tier the claim already holds, not those of the
                // next tier.
                if (!meetsRequirementsFor(state.tier, live)) {
                    if (state.undershootWarnStartGameTime == 0L) {
                        // The first failing second starts the grace window and sends one warning.
                        // Later failing seconds only compare elapsed time.
                        state.undershootWarnStartGameTime = now;
                        notifyFaction(level, claim, "Urban warning: " + display(state)
                                + " no longer meets " + state.tier.getDisplayName()
                                + " requirements. Demotion in "
                                + RexcruitsConfig.urbanUndershootWarnSeconds.get()
                                + "s if not restored.");
                    } else if (now - state.undershootWarnStartGameTime
                            >= (RexcruitsConfig.urbanUndershootWarnSeconds.get()).intValue() * 20L) {
                        // Demotion happens once the window has run out. With 60 seconds (1200
                        // ticks) and a start at 10000, it happens at the first check with now at
                        // 11200 or later. Only one tier is dropped per window; if the lower tier
                        // also fails, the next second starts a new window.
                        UrbanSettlementTier from = state.tier;
                        UrbanSettlementTier to = from.previous();
                        state.tier = to;
                        // The loss is clamped to 0..100 like every loyalty change here.
                        state.loyalty = clamp(state.loyalty
                                - (RexcruitsConfig.urbanUndershootLoyaltyLoss.get()).intValue());
                        state.undershootWarnStartGameTime = 0L;
                        // Any chosen city effect is cleared unless the resulting tier is CITY,
                        // since tickCityEffects only pulses at CITY.
                        if (to != UrbanSettlementTier.CITY) state.cityEffect = UrbanCityEffect.NONE;
                        state.placeName = "";            // re-draw the place name
                        // Because the name was just blanked, ensurePlaceName draws a new one.
                        // applyClaimName then renames the live claim and broadcasts the change.
                        ensurePlaceName(level, claim, state);
                        applyClaimName(level, claim, state);
                        notifyFaction(level, claim, display(state)
                                + " demoted from " + from.getDisplayName() + " to " + to.getDisplayName() + ".");
                    }
                } else if (state.undershootWarnStartGameTime != 0L) {
                    // Requirements are met again inside the window, so the window is cancelled and
                    // the faction is told.
                    state.undershootWarnStartGameTime = 0L;
                    notifyFaction(level, claim, "Urban warning cleared: " + display(state)
                            + " meets requirements again.");
                }
            }

            // rebellion timer, held back while a goods-distribution pause is active
            if (state.rebellionTimerStartGameTime > 0L
                    && state.loyalty <= (RexcruitsConfig.urbanRebellionLoyaltyThreshold.get()).intValue()
                    && now >= state.rebellionPauseUntilGameTime) {
                // Counting from the later of the countdown start and the pause end restarts the
                // full countdown after a goods pause. With a 600-second timer (12000 ticks), start
                // 1000 and pause until 5000, it fires at now 17000. Before 5000 the condition
                // above skips the claim entirely.
                long start = Math.max(state.rebellionTimerStartGameTime, state.rebellionPauseUntilGameTime);
                if (now - start >= (RexcruitsConfig.urbanRebellionTimerSeconds.get()).intValue() * 20L) {
                    // fireRebellion zeroes the countdown and sets rebelControlled, so the next
                    // seconds skip this claim.
                    fireRebellion(level, claim, state);
                    dirty = true;
                }
            }
        }

        // One markDirty for the whole pass, and only if some state changed.
        if (dirty) registry.markDirty();
    }

    /**
     * Rebuilds a snapshot from the values last stored by applySnapshot, without scanning the
     * world.
     */
    private static UrbanDevelopmentScanner.Snapshot cachedSnapshot(UrbanSettlementState state) {
        return new UrbanDevelopmentScanner.Snapshot(state.lastEmployed, state.lastUnemployed,
                state.lastHouses, state.lastRecruits, state.lastTownHallTier, state.lastDev);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Crime + loyalty
    // ─────────────────────────────────────────────────────────────────────

    private static void tickCrimeLoyalty(ServerLevel level, RecruitsClaim claim, UrbanSettlementState state, UrbanDevelopmentScanner.Snapshot snap) {
        // Population is employed plus unemployed. Crime scaling and the employment share below
        // both use it.
        int pop = snap.employed() + snap.unemployed();

        // Multiplication happens before the division by 10. Example: base 2, 1 per tier at tier
        // level 2, 1 per population with pop 25 gives 2 + 2 + 25*1/10 = 2 + 2 + 2 = 6.
        int crimeGain = (RexcruitsConfig.urbanCrimeBasePerCycle.get()).intValue()
                + state.tier.getLevel() * (RexcruitsConfig.urbanCrimePerTier.get()).intValue()
                + Math.max(0, pop) * (RexcruitsConfig.urbanCrimePerPopulation.get()).intValue() / 10;

        // Every recruit the scan counted lowers crime by the recruit rate.
        int garrison = snap.recruits() * (RexcruitsConfig.urbanCrimeReducePerRecruit.get()).intValue();
        if (com.obbelix.rexcruits.ModuleToggles.isGuardUnitsEnabled()) {
            // Each guard adds only the excess of the guard rate over the recruit rate, never less
            // than 0. With a guard rate of 5 and a recruit rate of 2, each guard adds 3.
            int pureGuards = com.obbelix.rexcruits.guard.GuardManager.countGuardsInClaim(level, claim);
            garrison += pureGuards * Math.max(0, (RexcruitsConfig.guardCrimeReducePerGuard.get()).intValue()
                    - (RexcruitsConfig.urbanCrimeReducePerRecruit.get()).intValue());
        }
        // The gain and the reduction are applied together, then clamped to 0..100. Example: crime
        // 40, gain 6, garrison 4 gives 42.
        state.crime = clamp(state.crime + crimeGain - garrison);

        int loyaltyDelta = 0;
        // Employment share is an integer percent: 18 employed of 25 gives 1800/25 = 72, which
        // passes a threshold of 60. The pop > 0 test avoids dividing by zero in an empty claim.
        if (pop > 0 && snap.employed() * 100 / pop >= (RexcruitsConfig.urbanLoyaltyEmployedShareThreshold.get()).intValue()) {
            loyaltyDelta += (RexcruitsConfig.urbanLoyaltyGainEmployed.get()).intValue();
        }
        // Uses crime after this cycle's update, so a claim can gain for employment and lose for
        // crime in the same cycle.
        if (state.crime >= (RexcruitsConfig.urbanCrimeHighThreshold.get()).intValue()) {
            loyaltyDelta -= (RexcruitsConfig.urbanLoyaltyLossFromCrime.get()).intValue();
        }
        state.loyalty = clamp(state.loyalty + loyaltyDelta);

        // foreign pressure lowers loyalty further while it lasts
        if (state.foreignPressureUntilGameTime > level.m_46467_()) {
            // The extra loss applies only while the pressure end time lies in the future, and is
            // at least 1 per cycle.
            state.loyalty = clamp(state.loyalty - java.lang.Math.max(1, loyaltyLossIfPressured()));
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Rebellion
    // ─────────────────────────────────────────────────────────────────────

    private static void fireRebellion(ServerLevel level, RecruitsClaim claim, UrbanSettlementState state) {
        // An ownerless claim makes this return with nothing changed. The countdown stays set, so
        // tickTimers calls again every second while the conditions hold.
        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return;

        // Remember the faction the claim rebelled from.
        state.originalOwnerFactionId = owner.getStringID();

        // The rebels are named after the place, so make sure it has one.
        if (state.placeName == null || state.placeName.isBlank()) {
            // The place name is anchored on the claim centre, or on the first claimed chunk when
            // there is no centre.
            net.minecraft.world.level.ChunkPos anchor = claim.getCenter() != null
                    ? claim.getCenter() : claim.getClaimedChunks().get(0);
            state.placeName = UrbanNameGenerator.generate(level.m_7328_(), anchor);
        }

        // Create a dedicated rebel faction ("Rebels of X") and hand it the claim.
        String rebelName = "Rebels of " + state.placeName;
        // The id depends only on the claim UUID: dashes are removed and the first 12 hex
        // characters kept. A claim whose UUID starts 1a2b3c4d-5e6f gets "rex_rebel_1a2b3c4d5e6f",
        // and a repeat rebellion of that claim uses the same id.
        String rebelId = "rex_rebel_" + claim.getUUID().toString().replace("-", "").substring(0, 12);
        try {
            // Any exception from creating or broadcasting the faction is swallowed. Whether the
            // claim flips depends only on the lookup by id below.
            FactionEvents.recruitsFactionManager.addTeam(rebelId, rebelName, new UUID(0L, 0L),
                    "Rebellion", new net.minecraft.nbt.CompoundTag(), (byte) 14, ChatFormatting.RED);
            FactionEvents.recruitsFactionManager.broadcastFactionsToAll(level);
        } catch (Exception ignored) {}
        RecruitsFaction rebelFaction = FactionEvents.recruitsFactionManager.getFactionByStringID(rebelId);
        // When the lookup finds nothing, the claim keeps its owner and rebelFactionId is not set.
        // tryClearRebelControl then sees an owner that differs from the stored id and clears the
        // flag on the next pass.
        if (rebelFaction != null) {
            claim.setOwnerFaction(rebelFaction);
            claim.setName(rebelName);
            state.rebelFactionId = rebelId;
            try { com.talhanation.recruits.ClaimEvents.recruitsClaimManager.broadcastClaimUpdateToAll(level, claim); } catch (Throwable ignored) {}
        }

        // Set whether or not the claim flipped, and the countdown is zeroed so it cannot fire
        // twice.
        state.rebelControlled = true;
        state.rebellionTimerStartGameTime = 0L;

        // army size scales with development, clamped to the configured bounds (at least 1)
        int armySize = (int) Math.floor(state.lastDev * (RexcruitsConfig.urbanRebellionArmyRatio.get()).doubleValue());
        armySize = Math.max((RexcruitsConfig.urbanRebellionArmyMin.get()).intValue(),
                Math.min((RexcruitsConfig.urbanRebellionArmyMax.get()).intValue(), armySize));
        if (armySize < 1) armySize = 1;

        // the rebels and the former owner become mutual enemies
        try {
            // The relation is set in both directions, then saved and broadcast. Failures are
            // ignored and do not stop the army from spawning.
            FactionEvents.recruitsDiplomacyManager.setRelation(rebelId, owner.getStringID(), RecruitsDiplomacyManager.DiplomacyStatus.ENEMY, level);
            FactionEvents.recruitsDiplomacyManager.setRelation(owner.getStringID(), rebelId, RecruitsDiplomacyManager.DiplomacyStatus.ENEMY, level);
            FactionEvents.recruitsDiplomacyManager.save(level);
            FactionEvents.recruitsDiplomacyManager.broadcastDiplomacyMapToAll(level);
        } catch (Exception ignored) {}

        // spawn the rebel army (leader + varied troops) and register it with the rebel faction.
        spawnArmy(level, claim, armySize, rebelId, owner.getTeamLeaderUUID(), state.tier.getLevel());

        // The announcement goes to every online player, not just the two factions.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            p.m_213846_(RexcruitsText.body(rebelName + " have risen and declared war!"));
        }
    }

    /**
     * Clears the rebel-controlled flag once the claim is no longer owned by the rebel
     * faction it flipped to. Returns true if it cleared the flag (caller should mark state dirty).
     */
    private static boolean tryClearRebelControl(ServerLevel level, RecruitsClaim claim, UrbanSettlementState state) {
        // A claim that is not flagged needs nothing, and the caller does not mark it dirty.
        if (!state.rebelControlled) return false;
        RecruitsFaction owner = claim.getOwnerFaction();
        // A missing owner compares as "", so it never matches a stored rebel id and the flag is
        // cleared.
        String ownerId = owner != null ? owner.getStringID() : "";
        String rebelId = state.rebelFactionId != null ? state.rebelFactionId : "";

        // Still held by the SAME dedicated rebel faction we flipped it to -> genuine rising.
        if (!rebelId.isEmpty() && rebelId.equals(ownerId)) return false;

        // Otherwise the rebellion no longer owns the claim, so the rebel flag ends and
        // loyalty is raised to a floor of 35.
        state.rebelControlled = false;
        state.rebelFactionId = "";
        state.rebellionTimerStartGameTime = 0L;
        if (state.loyalty < 35) state.loyalty = 35;

        try {
            // Sets the plain display name without the " [Urban]" suffix. In tickCycle,
            // applyClaimName later in the same iteration replaces it with the suffixed form.
            if (owner != null) claim.setName(display(state));
        } catch (Exception ignored) {}
        // Goes to the faction that owns the claim now, not to the faction it rebelled from.
        notifyFaction(level, claim, display(state) + " is no longer under rebel control.");
        return true;
    }

    /**
     * A Y the rebels can actually occupy: look down from the top solid block, then reject
     * the surface if it is liquid and hop to dry land nearby instead.
     */
    private static int surfaceY(ServerLevel level, int x, int z, int fallbackY) {
        // The first column whose surface is not liquid wins.
        int y = findSolidY(level, x, z, fallbackY);
        if (!isWaterAt(level, x, y, z)) return y;

        // centre is in liquid: probe a small ring for dry land
        int[][] ring = {{3, 0}, {-3, 0}, {0, 3}, {0, -3}, {5, 0}, {-5, 0}, {0, 5}, {0, -5},
                {4, 4}, {-4, 4}, {4, -4}, {-4, -4}, {8, 0}, {-8, 0}, {0, 8}, {0, -8}};
        // Offsets are tried in array order: 3 blocks out on each axis, then 5, then the four
        // diagonals at 4, then 8. A dry spot 3 blocks east beats one 3 blocks west.
        for (int[] o : ring) {
            int nx = x + o[0];
            int nz = z + o[1];
            int ny = findSolidY(level, nx, nz, fallbackY);
            if (!isWaterAt(level, nx, ny, nz)) return ny;
        }
        return y; // open ocean: nothing better exists, accept the original
    }

    private static boolean isWaterAt(ServerLevel level, int x, int y, int z) {
        net.minecraft.world.level.block.state.BlockState at = level.m_8055_(new net.minecraft.core.BlockPos(x, y, z));
        net.minecraft.world.level.block.state.BlockState below = level.m_8055_(new net.minecraft.core.BlockPos(x, y - 1, z));
        // Both the block at y and the block below are checked, so a spot standing on a liquid
        // surface also counts as wet.
        return !at.m_60819_().m_76178_() || !below.m_60819_().m_76178_();
    }

    /** Walks down from the heightmap (at most 32 blocks) to the first standable Y above a solid floor, else falls back to the hint. */
    private static int findSolidY(ServerLevel level, int x, int z, int fallbackY) {
        // When the first heightmap reads at or near the world bottom, the second heightmap is used
        // instead.
        int y = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (y <= level.m_141937_() + 1) {
            y = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE, x, z);
        }
        int min = level.m_141937_() + 1;
        int guard = 0;
        // The walk is capped at 32 steps. A heightmap value of 80 with the first standable Y at 70
        // takes 11 checks; a column with nothing standable within 32 blocks falls through to the
        // hint.
        while (y > min && guard++ < 32) {
            net.minecraft.world.level.block.state.BlockState floor = level.m_8055_(new net.minecraft.core.BlockPos(x, y - 1, z));
            net.minecraft.world.level.block.state.BlockState head = level.m_8055_(new net.minecraft.core.BlockPos(x, y, z));
            // Solid floor AND the block we'd stand in is air or not solid
            if (floor.m_60804_(level, new net.minecraft.core.BlockPos(x, y - 1, z))
                    && (head.m_60795_() || !head.m_280555_())) {
                return y;
            }
            y--;
        }
        // The hint is used, but never at or below min + 1.
        return Math.max(fallbackY, min + 1);
    }

    private static void spawnArmy(ServerLevel level, RecruitsClaim claim, int count,
                                  String rebelFactionId, UUID leaderHint, int urbanTier) {
        // A non-positive count spawns nothing and leaves the faction's NPC count untouched.
        if (count <= 0) return;
        net.minecraft.world.level.ChunkPos center = claim.getCenter() != null ? claim.getCenter() : claim.getClaimedChunks().get(0);
        // The 8-block offset puts the muster point in the middle of the anchor chunk.
        int bx = center.m_45604_() + 8;
        int bz = center.m_45605_() + 8;
        // The centre's surface Y also serves as the fallback for each troop's own column below.
        int by = surfaceY(level, bx, bz, level.m_5736_());

        // scoreboard team for the rebels
        net.minecraft.world.scores.PlayerTeam team = level.m_6188_().m_83489_(rebelFactionId);
        // An existing scoreboard team with the faction id is reused. If creating it throws, a
        // second lookup is tried. If team is still null, troops spawn without team membership.
        if (team == null) {
            try {
                team = level.m_6188_().m_83492_(rebelFactionId);
                team.m_83353_(net.minecraft.network.chat.Component.m_237113_(rebelFactionId));
            } catch (Exception ignored) {
                team = level.m_6188_().m_83489_(rebelFactionId);
            }
        }

        // Synthetic owner UUID derived from the rebel faction, so no player owns the rebels.
        UUID rebelOwnerId = UUID.nameUUIDFromBytes(
                ("rexcruits_rebel_" + rebelFactionId).getBytes(java.nio.charset.StandardCharsets.UTF_8));

        // Counts only entities that the level actually accepted.
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            try {
                AbstractRecruitEntity recruit = createRebelRecruit(level, i);
                if (recruit == null) continue;
                // Each offset is 0..10 minus 5, so -5..+5 blocks. Example: bx 100 with a roll of 2
                // gives 97.5, floored to 97 and placed at 97.5.
                double ox = bx + level.f_46441_.m_188503_(11) - 5 + 0.5;
                double oz = bz + level.f_46441_.m_188503_(11) - 5 + 0.5;
                // Re-find the surface at the jittered spawn column, not just the centre.
                int oxi = (int) Math.floor(ox);
                int ozi = (int) Math.floor(oz);
                int oy = surfaceY(level, oxi, ozi, by);
                recruit.m_7678_(oxi + 0.5, oy, ozi + 0.5,
                        level.f_46441_.m_188501_() * 360f, 0f);
                // nameUUIDFromBytes always gives the same UUID for the same input, so every rebel
                // of one faction shares one owner id, and no player owns them.
                recruit.setIsOwned(true);
                recruit.setOwnerUUID(Optional.of(rebelOwnerId));
                recruit.setListen(true);
                // A failing initSpawn is ignored, and the unit still spawns with the equipment set
                // below.
                try { recruit.initSpawn(); } catch (Exception ignored) {}

                // leader for the first unit, mixed weapons for the rest
                RebelEquipmentHelper.Role role;
                if (i == 0) {
                    recruit.m_6593_(RexcruitsLang.t("ui.commander_of_the_rebellion"));
                    recruit.m_20340_(true);
                    role = RebelEquipmentHelper.Role.COMMANDER;
                } else {
                    // Index 0 is the commander, multiples of 3 are ranged and the rest are melee.
                    // A count of 7 gives the commander, ranged 3 and 6, and melee 1, 2, 4 and 5.
                    // Role and entity type are chosen separately.
                    role = (i % 3 == 0) ? RebelEquipmentHelper.Role.RANGED : RebelEquipmentHelper.Role.MELEE;
                }
                RebelEquipmentHelper.equip(recruit, role, urbanTier, level, level.f_46441_);

                // If adding the entity fails, nothing is counted. If the faction team helper
                // throws, the entity is put on the scoreboard team directly.
                if (level.m_7967_(recruit)) {
                    if (team != null) {
                        try { FactionEvents.addRecruitToTeam(recruit, team, level); }
                        catch (Exception e) {
                            try { level.m_6188_().m_6546_(recruit.m_20149_(), team); } catch (Exception ignored2) {}
                        }
                    }
                    spawned++;
                }
            } catch (Exception ignored) {}
        }

        // guarantee at least a lone commander if every batch failed
        if (spawned == 0) {
            // If nothing spawned, one commander is tried at the muster point itself without the
            // random offset, so a rebellion spawns at least one unit whenever this attempt
            // succeeds.
            try {
                AbstractRecruitEntity cmd = createRebelRecruit(level, 0);
                if (cmd != null) {
                    cmd.m_7678_(bx + 0.5, surfaceY(level, bx, bz, by), bz + 0.5, 0f, 0f);
                    cmd.setIsOwned(true);
                    cmd.setOwnerUUID(Optional.of(rebelOwnerId));
                    cmd.m_6593_(RexcruitsLang.t("ui.commander_of_the_rebellion"));
                    cmd.m_20340_(true);
                    try { cmd.initSpawn(); } catch (Exception ignored) {}
                    RebelEquipmentHelper.equip(cmd, RebelEquipmentHelper.Role.COMMANDER, urbanTier, level, level.f_46441_);
                    if (level.m_7967_(cmd)) {
                        if (team != null) { try { FactionEvents.addRecruitToTeam(cmd, team, level); } catch (Exception ignored2) {} }
                        spawned = 1;
                    }
                }
            } catch (Exception ignored) {}
        }

        // Count the spawned rebels toward the rebel faction's NPCs.
        try {
            // The rebel faction's NPC count rises by the number of units that actually spawned,
            // and the faction data is saved.
            RecruitsFaction rebelFaction = FactionEvents.recruitsFactionManager.getFactionByStringID(rebelFactionId);
            if (rebelFaction != null && spawned > 0) {
                rebelFaction.addNPCs(spawned);
                FactionEvents.recruitsFactionManager.save(level);
            }
        } catch (Exception ignored) {}
    }

    private static AbstractRecruitEntity createRebelRecruit(ServerLevel level, int index) {
        // Entity type cycles with index mod 4: recruit, bowman, shieldman, crossbowman. A count of
        // 6 yields recruit, bowman, shieldman, crossbowman, recruit, bowman. If creation throws, a
        // plain recruit is tried, then null, which callers skip.
        int roll = index % 4;
        try {
            switch (roll) {
                case 1:  return ModEntityTypes.BOWMAN.get().m_20615_(level);
                case 2:  return ModEntityTypes.RECRUIT_SHIELDMAN.get().m_20615_(level);
                case 3:  return ModEntityTypes.CROSSBOWMAN.get().m_20615_(level);
                default: return ModEntityTypes.RECRUIT.get().m_20615_(level);
            }
        } catch (Exception e) {
            try { return ModEntityTypes.RECRUIT.get().m_20615_(level); } catch (Exception e2) { return null; }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Upgrade / bribe / distribute / city effect
    // ─────────────────────────────────────────────────────────────────────

    public static boolean tryUpgrade(ServerPlayer player, UUID claimId) {
        // Unlike the other player actions, upgrading first refuses with a message when the module
        // is disabled.
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        if (!ModuleToggles.isUrbanSettlementsEnabled()) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.urban_settlements_are_disabled_by_the_server_adm"));
            return false;
        }
        RecruitsClaim claim = findClaim(claimId);
        // An unknown claim or a player without rights gets false with no message.
        if (claim == null || !canManage(player, claim)) return false;

        TerritoryRegistry territories = TerritoryRegistry.get(level);
        if (territories.getSpecialization(claimId) != TerritorySpecialization.URBAN) return false;

        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        UrbanSettlementState state = registry.getOrCreate(claimId);
        if (state.rebelControlled) return false;

        if (state.tier == UrbanSettlementTier.CITY) return false;
        // Upgrades move one tier at a time. CITY was already rejected above because it has no next
        // tier.
        UrbanSettlementTier next = state.tier.next();

        UrbanDevelopmentScanner.Snapshot snap = UrbanDevelopmentScanner.scan(level, claim);
        applySnapshot(state, snap);
        // Requirements are checked before payment, so a failed check costs nothing.
        if (!meetsRequirementsFor(next, snap)) {
            player.m_213846_(RexcruitsText.body("Requirements for " + next.getDisplayName() + " not met."));
            return false;
        }

        net.minecraft.world.item.Item currency = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.urbanCurrencyItem.get()));
        // takeItems removes items only if the full amount is present, so a refusal leaves the
        // inventory unchanged.
        if (!takeItems(player, currency, costFor(next))) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_enough_currency"));
            return false;
        }

        // The tier is raised only after payment, then the place name and the claim name are
        // refreshed.
        state.tier = next;
        ensurePlaceName(level, claim, state);
        applyClaimName(level, claim, state);
        registry.markDirty();
        player.m_213846_(RexcruitsText.body("Advanced to " + UrbanNameGenerator.fullDisplayName(state.tier, state.placeName) + "!"));
        return true;
    }

    public static boolean tryBribe(ServerPlayer player, UUID claimId) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        RecruitsClaim claim = findClaim(claimId);
        // Unlike tryUpgrade, this does not check the module toggle, the URBAN specialization or
        // rebel control, and getOrCreate creates state for any manageable claim.
        if (claim == null || !canManage(player, claim)) return false;

        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        UrbanSettlementState state = registry.getOrCreate(claimId);

        long now = level.m_46467_();
        // Cooldown is elapsed ticks since the last bribe. With 300 seconds (6000 ticks), a bribe
        // at 10000 blocks the next one until 16000.
        if (now - state.lastBribeGameTime < (RexcruitsConfig.urbanBribeCooldownSeconds.get()).intValue() * 20L) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.bribe_on_cooldown"));
            return false;
        }

        net.minecraft.world.item.Item currency = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.urbanCurrencyItem.get()));
        if (!takeItems(player, currency, (RexcruitsConfig.urbanBribeCost.get()).intValue())) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_enough_currency"));
            return false;
        }

        // Crime drops by the configured amount, never below 0.
        state.crime = clamp(state.crime - (RexcruitsConfig.urbanBribeCrimeReduce.get()).intValue());
        state.lastBribeGameTime = now;
        registry.markDirty();
        player.m_213846_(RexcruitsText.body("Crime is now " + state.crime + "."));
        return true;
    }

    public static boolean tryDistributeGoods(ServerPlayer player, UUID claimId) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        RecruitsClaim claim = findClaim(claimId);
        if (claim == null || !canManage(player, claim)) return false;

        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        UrbanSettlementState state = registry.getOrCreate(claimId);

        long now = level.m_46467_();
        // Same tick-based cooldown as bribes, with its own config and timestamp.
        if (now - state.lastGoodsGameTime < (RexcruitsConfig.urbanGoodsCooldownSeconds.get()).intValue() * 20L) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.distribute_goods_on_cooldown"));
            return false;
        }

        net.minecraft.world.item.Item currency = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.urbanCurrencyItem.get()));
        if (!takeItems(player, currency, (RexcruitsConfig.urbanGoodsCost.get()).intValue())) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_enough_currency"));
            return false;
        }

        state.loyalty = clamp(state.loyalty + (RexcruitsConfig.urbanGoodsLoyaltyGain.get()).intValue());
        // The pause end is now plus the pause converted to ticks: a 120-second pause at now 10000
        // ends at 12400.
        state.rebellionPauseUntilGameTime = now + (RexcruitsConfig.urbanGoodsPauseSeconds.get()).intValue() * 20L;
        if (state.rebellionTimerStartGameTime > 0L) {
            // A running countdown is moved to the pause end. Together with the max() in
            // tickTimers, the full countdown length is counted again from 12400.
            state.rebellionTimerStartGameTime = state.rebellionPauseUntilGameTime;
        }
        state.lastGoodsGameTime = now;
        registry.markDirty();
        player.m_213846_(RexcruitsText.body("Loyalty " + state.loyalty + ". Rebellion paused."));
        return true;
    }

    public static boolean trySetCityEffect(ServerPlayer player, UUID claimId, UrbanCityEffect effect) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        RecruitsClaim claim = findClaim(claimId);
        if (claim == null || !canManage(player, claim)) return false;

        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        UrbanSettlementState state = registry.getOrCreate(claimId);
        // City effects can be set only at CITY tier.
        if (state.tier != UrbanSettlementTier.CITY) return false;

        long now = level.m_46467_();
        // The cooldown applies only when an effect is already active, so picking an effect from
        // NONE is never blocked by it.
        if (state.cityEffect != UrbanCityEffect.NONE
                && now - state.lastEffectChangeGameTime < (RexcruitsConfig.urbanCityEffectCooldownSeconds.get()).intValue() * 20L) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.city_effect_change_on_cooldown"));
            return false;
        }
        // Choosing the current effect again costs nothing and keeps the timestamp. Switching to
        // NONE from an active effect counts as a change and is charged.
        if (effect != state.cityEffect) {
            net.minecraft.world.item.Item currency = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.urbanCurrencyItem.get()));
            if (!takeItems(player, currency, (RexcruitsConfig.urbanCityEffectCost.get()).intValue())) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_enough_currency"));
                return false;
            }
            state.lastEffectChangeGameTime = now;
        }
        state.cityEffect = effect;
        registry.markDirty();
        player.m_213846_(RexcruitsText.body("City effect: " + effect.getDisplayName()));
        return true;
    }

    /** Called when a villager dies inside a claim; an urban claim loses loyalty. */
    public static void onVillagerDeathInClaim(ServerLevel level, BlockPos pos) {
        if (!ModuleToggles.isUrbanSettlementsEnabled()) return;
        // The claim is found from the chunk containing the death position.
        RecruitsClaim claim = com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
        if (claim == null) return;
        if (com.obbelix.rexcruits.territory.TerritoryRegistry.get(level).getSpecialization(claim.getUUID()) != TerritorySpecialization.URBAN) return;

        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        UrbanSettlementState state = registry.getOrCreate(claim.getUUID());
        // Each villager death inside an urban claim costs the configured loyalty, clamped at 0.
        state.loyalty = clamp(state.loyalty - (RexcruitsConfig.urbanLoyaltyLossOnVillagerDeath.get()).intValue());
        registry.markDirty();
    }

    /** A government change dents loyalty across a faction's urban claims. */
    public static void onGovernmentChange(ServerLevel level, String factionId) {
        if (!ModuleToggles.isUrbanSettlementsEnabled()) return;
        // Every urban claim owned by the faction loses the same amount. Claims held by rebels
        // belong to the rebel faction and are not matched.
        int loss = (RexcruitsConfig.urbanGovChangeLoyaltyLoss.get()).intValue();
        TerritoryRegistry territories = TerritoryRegistry.get(level);
        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        for (RecruitsClaim claim : com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner == null || !factionId.equals(owner.getStringID())) continue;
            if (territories.getSpecialization(claim.getUUID()) != TerritorySpecialization.URBAN) continue;
            UrbanSettlementState state = registry.getOrCreate(claim.getUUID());
            state.loyalty = clamp(state.loyalty - loss);
        }
        // Marked dirty even when no claim matched.
        registry.markDirty();
    }

    /**
     * Drops all urban-settlement data for this claim.
     */
    public static void wipeIfUnspecialized(ServerLevel level, UUID claimId) {
        // Removes the state unconditionally. Any specialization check is left to the caller.
        UrbanSettlementRegistry.get(level).remove(claimId);
    }

    // ─────────────────────────────────────────────────────────────────────
    // Read-only queries
    // ─────────────────────────────────────────────────────────────────────

    public static int taxBonusPercentForClaim(ServerLevel level, UUID claimId) {
        // Uses get, not getOrCreate, so these queries never create records. A claim without state
        // yields 0.
        UrbanSettlementState state = UrbanSettlementRegistry.get(level).get(claimId);
        if (state == null) return 0;
        if (state.rebelControlled) return 0; // a rebel-held claim yields nothing
        // Only VILLAGE, TOWN and CITY have a bonus; any other tier gives 0.
        switch (state.tier) {
            case VILLAGE: return (RexcruitsConfig.urbanTaxBonusPercentVillage.get()).intValue();
            case TOWN:    return (RexcruitsConfig.urbanTaxBonusPercentTown.get()).intValue();
            case CITY:    return (RexcruitsConfig.urbanTaxBonusPercentCity.get()).intValue();
            default:      return 0;
        }
    }

    /**
     * Sums a per-tier bonus over the faction's urban, non-rebel claims. Example: one TOWN and two
     * VILLAGE claims with bonuses of 3 and 1 give 5.
     */
    public static int factionRecruitCapBonus(ServerLevel level, String factionId) {
        int total = 0;
        TerritoryRegistry territories = TerritoryRegistry.get(level);
        UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
        for (RecruitsClaim claim : com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner == null || !factionId.equals(owner.getStringID())) continue;
            if (territories.getSpecialization(claim.getUUID()) != TerritorySpecialization.URBAN) continue;
            UrbanSettlementState state = registry.get(claim.getUUID());
            if (state == null) continue;
            if (state.rebelControlled) continue; // a rebel-held claim adds nothing to the cap
            switch (state.tier) {
                case VILLAGE -> total += (RexcruitsConfig.urbanRecruitCapBonusVillage.get()).intValue();
                case TOWN    -> total += (RexcruitsConfig.urbanRecruitCapBonusTown.get()).intValue();
                case CITY    -> total += (RexcruitsConfig.urbanRecruitCapBonusCity.get()).intValue();
                default -> {}
            }
        }
        return total;
    }

    // ─────────────────────────────────────────────────────────────────────
    // Per-second city-effect pulse
    // ─────────────────────────────────────────────────────────────────────

    private static void tickCityEffects(ServerLevel level, Map<UUID, RecruitsClaim> idx) {
        TerritoryRegistry territories = TerritoryRegistry.get(level);
        for (UrbanSettlementState state : UrbanSettlementRegistry.get(level).all()) {
            // Only CITY claims with an effect that maps to a mob effect are pulsed.
            if (state.tier != UrbanSettlementTier.CITY || state.cityEffect.getEffect() == null) continue;
            if (territories.getSpecialization(state.claimId) != TerritorySpecialization.URBAN) continue;
            RecruitsClaim claim = idx.get(state.claimId);
            if (claim == null) continue;

            net.minecraft.world.effect.MobEffect effect = state.cityEffect.getEffect();

            // players standing on the claim
            for (ServerPlayer player : level.m_6907_()) {
                if (claim.containsChunk(new ChunkPos(player.m_20183_()))) {
                    // A 40-tick duration renewed every 20 ticks keeps the effect from lapsing
                    // while the target stays in the claim. Amplifier 0, ambient, no particles,
                    // icon shown.
                    player.m_7292_(new MobEffectInstance(effect, 40, 0, true, false, true));
                }
            }

            // living villagers in the claim's loaded chunks
            for (ChunkPos chunk : claim.getClaimedChunks()) {
                if (!level.m_7232_(chunk.f_45578_, chunk.f_45579_)) continue;

                // The box spans the chunk's full build height; the +1 makes the far edge
                // inclusive.
                net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                        chunk.m_45604_(), level.m_141937_(), chunk.m_45605_(),
                        chunk.m_45608_() + 1, level.m_151558_(), chunk.m_45609_() + 1);

                for (net.minecraft.world.entity.npc.Villager v : level.m_6443_(net.minecraft.world.entity.npc.Villager.class, box, e -> e.m_6084_())) {
                    // The box query can return villagers that only touch the chunk, so each
                    // villager's own chunk is checked against the claim.
                    if (claim.containsChunk(new ChunkPos(v.m_20183_()))) {
                        v.m_7292_(new MobEffectInstance(effect, 40, 0, true, false, true));
                    }
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────

    public static boolean meetsRequirementsFor(UrbanSettlementTier target, UrbanDevelopmentScanner.Snapshot snap) {
        // Any tier not listed, such as SETTLEMENT, needs nothing here and passes unless the
        // town-hall rule applies.
        int needDev, needEmp, needHouse, needRec;
        switch (target) {
            case VILLAGE -> {
                needDev = (RexcruitsConfig.urbanReqDevVillage.get()).intValue();
                needEmp = (RexcruitsConfig.urbanReqEmployedVillage.get()).intValue();
                needHouse = (RexcruitsConfig.urbanReqHousesVillage.get()).intValue();
                needRec = (RexcruitsConfig.urbanReqRecruitsVillage.get()).intValue();
            }
            case TOWN -> {
                needDev = (RexcruitsConfig.urbanReqDevTown.get()).intValue();
                needEmp = (RexcruitsConfig.urbanReqEmployedTown.get()).intValue();
                needHouse = (RexcruitsConfig.urbanReqHousesTown.get()).intValue();
                needRec = (RexcruitsConfig.urbanReqRecruitsTown.get()).intValue();
            }
            case CITY -> {
                needDev = (RexcruitsConfig.urbanReqDevCity.get()).intValue();
                needEmp = (RexcruitsConfig.urbanReqEmployedCity.get()).intValue();
                needHouse = (RexcruitsConfig.urbanReqHousesCity.get()).intValue();
                needRec = (RexcruitsConfig.urbanReqRecruitsCity.get()).intValue();
            }
            default -> { needDev = needEmp = needHouse = needRec = 0; }
        }

        // a negative town-hall tier means no town hall is required
        int needTh = target.requiredTownHallTier();
        // All five checks must pass. Example: TOWN needing development 50 fails on a snapshot with
        // development 49, whatever the other counts are.
        if (snap.development() < needDev) return false;
        if (snap.employed() < needEmp) return false;
        if (snap.houses() < needHouse) return false;
        if (snap.recruits() < needRec) return false;
        if (needTh >= 0 && snap.townHallTier() < needTh) return false;
        return true;
    }

    /**
     * Tiers without a listed cost return 0, and takeItems accepts 0 without touching the
     * inventory.
     */
    public static int costFor(UrbanSettlementTier target) {
        switch (target) {
            case VILLAGE: return (RexcruitsConfig.urbanUpgradeCostVillage.get()).intValue();
            case TOWN:    return (RexcruitsConfig.urbanUpgradeCostTown.get()).intValue();
            case CITY:    return (RexcruitsConfig.urbanUpgradeCostCity.get()).intValue();
            default:      return 0;
        }
    }

    /**
     * The leader or co-leader of the owning faction can manage, as can the player recorded in the
     * claim's player info. An ownerless claim returns false before the recorded player is checked.
     */
    public static boolean canManage(ServerPlayer player, RecruitsClaim claim) {
        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return false;
        if (RanksIntegration.isLeaderOrCoLeader(player, owner)) return true;
        if (claim.getPlayerInfo() != null && claim.getPlayerInfo().getUUID().equals(player.m_20148_())) return true;
        return false;
    }

    /**
     * Copies every scanned figure so later reads and cachedSnapshot reflect the latest scan.
     */
    private static void applySnapshot(UrbanSettlementState state, UrbanDevelopmentScanner.Snapshot snap) {
        state.lastDev = snap.development();
        state.lastEmployed = snap.employed();
        state.lastUnemployed = snap.unemployed();
        state.lastHouses = snap.houses();
        state.lastRecruits = snap.recruits();
        state.lastTownHallTier = snap.townHallTier();
    }

    /**
     * Give a place name if the settlement has none yet, generated from the world seed and
     * the claim anchor; "Settlement" if the claim has no anchor chunk.
     */
    private static void ensurePlaceName(ServerLevel level, RecruitsClaim claim, UrbanSettlementState state) {
        if (state.placeName != null && !state.placeName.isBlank()) return;
        net.minecraft.world.level.ChunkPos anchor = claim.getCenter() != null
                ? claim.getCenter()
                : (claim.getClaimedChunks() != null && !claim.getClaimedChunks().isEmpty() ? claim.getClaimedChunks().get(0) : null);
        if (anchor == null) {
            state.placeName = "Settlement";
        } else {
            state.placeName = UrbanNameGenerator.generate(level.m_7328_(), anchor);
        }
        // Every freshly generated name is flagged as a default name.
        state.nameIsDefault = true;
    }

    /**
     * Admin/command hook: make sure the claim has a place name and apply the current
     * tier's name to the live claim right now. Rebel-held claims are left untouched.
     */
    public static void forceRefreshClaimName(ServerLevel level, RecruitsClaim claim) {
        if (claim == null) return;
        // getOrCreate creates state even for a claim that is not urban.
        UrbanSettlementState state = UrbanSettlementRegistry.get(level).getOrCreate(claim.getUUID());
        if (state.rebelControlled) return;
        ensurePlaceName(level, claim, state);
        applyClaimName(level, claim, state);
        UrbanSettlementRegistry.get(level).markDirty();
    }

    /**
     * Keep the live claim name in lockstep with the tier + place name
     * ({@code "<full display name> [Urban]"}). Renames only when the name differs and
     * then broadcasts the claim update, falling back to {@code addOrUpdateClaim}.
     */
    private static void applyClaimName(ServerLevel level, RecruitsClaim claim, UrbanSettlementState state) {
        if (state.rebelControlled) return; // rebellion ownership owns the name
        // Ensures a place name exists before the expected name is built.
        if (state.placeName == null || state.placeName.isBlank()) ensurePlaceName(level, claim, state);

        // The claim name is always the tier's full display name followed by " [Urban]".
        String expected = UrbanNameGenerator.fullDisplayName(state.tier, state.placeName) + " [Urban]";
        String current = claim.getName() == null ? "" : claim.getName();

        // Matching names return early, so a name that is already right is not broadcast every
        // cycle.
        if (expected.equals(current)) return;            // already right
        claim.setName(expected);
        state.nameIsDefault = true;
        try {
            // If the broadcast throws, addOrUpdateClaim is tried, and its failure is ignored as
            // well.
            com.talhanation.recruits.ClaimEvents.recruitsClaimManager.broadcastClaimUpdateToAll(level, claim);
        } catch (Throwable t) {
            try { com.talhanation.recruits.ClaimEvents.recruitsClaimManager.addOrUpdateClaim(level, claim); } catch (Throwable ignored) {}
        }
    }

    /**
     * Two passes make removal all-or-nothing: count first, then shrink stacks in slot order.
     * Needing 10 with stacks of 4 and 8 takes the 4, then 6 from the second stack, leaving 2. A
     * non-positive amount succeeds without touching anything.
     */
    private static boolean takeItems(ServerPlayer player, net.minecraft.world.item.Item item, int amount) {
        if (amount <= 0) return true;
        int have = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) have += stack.m_41613_();
        }
        if (have < amount) return false;
        int left = amount;
        for (int i = 0; i < player.m_150109_().f_35974_.size() && left > 0; i++) {
            ItemStack stack = player.m_150109_().f_35974_.get(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                left -= take;
            }
        }
        return true;
    }

    /**
     * Rebuilt on every call. Null entries are skipped, and a repeated UUID keeps the later claim.
     */
    private static Map<UUID, RecruitsClaim> indexClaims() {
        Map<UUID, RecruitsClaim> map = new HashMap<>();
        for (RecruitsClaim c : com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
            if (c != null) map.put(c.getUUID(), c);
        }
        return map;
    }

    /**
     * Builds a full index for a single lookup.
     */
    private static RecruitsClaim findClaim(UUID claimId) {
        return indexClaims().get(claimId);
    }

    /**
     * Only online players whose faction id equals the owner's receive the message. An ownerless
     * claim notifies nobody.
     */
    private static void notifyFaction(ServerLevel level, RecruitsClaim claim, String msg) {
        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return;
        String id = owner.getStringID();
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            RecruitsFaction f = com.obbelix.rexcruits.integration.RecruitsIntegration.getPlayerFaction(p);
            if (f != null && id.equals(f.getStringID())) {
                p.m_213846_(RexcruitsText.body(msg));
            }
        }
    }

    /** Full display name of the settlement, using "Settlement" when it has no place name. */
    private static String display(UrbanSettlementState state) {
        // Falls back to "Settlement" for display only, without storing it in the state.
        String place = (state.placeName == null || state.placeName.isBlank()) ? "Settlement" : state.placeName;
        return UrbanNameGenerator.fullDisplayName(state.tier, place);
    }

    /**
     * Keeps crime and loyalty in 0..100: 105 becomes 100 and -3 becomes 0.
     */
    private static int clamp(int v) {
        return Math.max(0, Math.min(100, v));
    }

    /**
     * Per-cycle loyalty loss while foreign pressure is active: a fifth of the configured
     * support-rebels loyalty loss, at least 1 (2 if the config can't be read).
     */
    private static int loyaltyLossIfPressured() {
        try {
            // A configured loss of 10 gives 2 per cycle. A loss of 3 gives 0, raised to 1.
            return Math.max(1, (RexcruitsConfig.diplomacySupportRebelLoyaltyLoss.get()).intValue() / 5);
        } catch (Throwable t) {
            return 2;
        }
    }

    /**
     * Lowers the loyalty of every non-rebel urban claim owned by {@code factionId} by
     * {@code loyaltyLoss} and keeps them under foreign pressure for {@code durationTicks}
     * (at least one second), during which {@link #tickCrimeLoyalty} applies a small extra
     * loss each cycle. Returns the number of claims hit.
     */
    public static int applyForeignPressure(ServerLevel level, String factionId, int loyaltyLoss, long durationTicks) {
        int hit = 0;
        try {
            UrbanSettlementRegistry registry = UrbanSettlementRegistry.get(level);
            TerritoryRegistry territories = TerritoryRegistry.get(level);
            // Pressure lasts at least 20 ticks, even for zero or negative durations.
            long until = level.m_46467_() + Math.max(20L, durationTicks);
            for (RecruitsClaim claim : indexClaims().values()) {
                if (claim == null) continue;
                RecruitsFaction owner = claim.getOwnerFaction();
                if (owner == null || !factionId.equals(owner.getStringID())) continue;
                if (territories.getSpecialization(claim.getUUID()) != TerritorySpecialization.URBAN) continue;
                UrbanSettlementState state = registry.getOrCreate(claim.getUUID());
                if (state.rebelControlled) continue; // already held by rebels
                // A negative loss is treated as 0, and loyalty never goes below 0.
                state.loyalty = Math.max(0, state.loyalty - Math.max(0, loyaltyLoss));
                // The later end time is kept, so a shorter new pressure never cuts short a longer
                // one already running.
                state.foreignPressureUntilGameTime = Math.max(state.foreignPressureUntilGameTime, until);
                hit++;
            }
            if (hit > 0) registry.markDirty();
        } catch (Throwable ignored) {}
        // Any exception ends the loop, and the number of claims changed up to that point is
        // returned.
        return hit;
    }
}
