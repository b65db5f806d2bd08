/*
 * Runs the Enhanced Diplomacy server cycle on a counter that advances once per END-phase tick
 * while the module toggle is on. Every 400 ticks it adds war score and syncs the war HUD. Every
 * 1200 ticks it also drifts opinions and applies border friction, and every 2400 ticks it moves
 * tribute and pact currency. The passes share state through the per-level WarRegistry,
 * DiplomacyPactRegistry and DiplomacyOpinionRegistry. Configuration and integration failures are
 * mostly swallowed, so a failing pass is skipped for that cycle rather than breaking the tick.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server tick for Enhanced Diplomacy:
 *  - adds war score to active wars (time-based plus ongoing sieges) and syncs the war HUD
 *  - drifts opinions between online factions toward zero and applies border friction
 *  - collects hegemony tribute and pays out economic pact shares
 *
 * Does nothing unless ModuleToggles.isEnhancedDiplomacyEnabled() is true.
 */
public final class DiplomacyTickHandler {

    /**
     * Counts only END-phase ticks seen while the module is enabled, so the cadence pauses when the
     * toggle is off.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to one phase keeps the counter at one step per server tick instead of two.
        if (event.phase != TickEvent.Phase.END) return;
        if (!ModuleToggles.isEnhancedDiplomacyEnabled()) return;
        tickCounter++;
        // war-score + hud sync every 400 ticks (~20s)
        if (tickCounter % 400 != 0) return;
        // The 1200 and 2400 checks below are reached only after this 400-tick gate. They fire on
        // schedule only because both are multiples of 400, so a new interval must keep that
        // property.
        ServerLevel overworld = event.getServer().m_129783_();
        // 1) war score from ongoing sieges + natural accumulation
        tickWarScores(overworld);
        // 2) sync war HUD every 20s
        WarHudSync.syncAll(overworld);

        // 3) opinion drift + border friction are much slower ticks
        if ((tickCounter % 1200) == 0) { // 60s
            tickOpinionDrift(overworld);
            tickBorderFriction(overworld);
        }
        // 4) hegemony tribute + economic share every ~2 minutes
        if ((tickCounter % 2400) == 0) {
            tickHegemonyTribute(overworld);
            tickEconomicShare(overworld);
        }
    }

    /** Hegemony: every overlord's leader receives up to N currency items taken from online subject-faction members. */
    private void tickHegemonyTribute(ServerLevel level) {
        int amount;
        // A config read that throws aborts the whole tribute pass instead of using a default.
        try { amount = RexcruitsConfig.diplomacyHegemonyTributeAmount.get(); } catch (Throwable t) { return; }
        if (amount <= 0) return;
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        net.minecraft.world.item.Item currency = resolveCurrency();
        try {
            for (com.talhanation.recruits.world.RecruitsFaction f : com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactions()) {
                if (f == null) continue;
                String sub = f.getStringID();
                // Factions without an overlord in the pact registry pay nothing.
                String over = pacts.getOverlord(sub);
                if (over == null) continue;
                com.talhanation.recruits.world.RecruitsFaction of =
                        com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(over);
                // Tribute is skipped entirely unless the overlord's leader can be found online, so
                // no currency is taken when there is nobody to pay.
                if (of == null || of.teamLeaderID == null
                        || level.m_7654_().m_6846_().m_11259_(of.teamLeaderID) == null) continue;
                // pull up to `amount` items total from online members of `sub`
                int remaining = amount;
                for (net.minecraft.server.level.ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    if (remaining <= 0) break;
                    com.talhanation.recruits.world.RecruitsFaction pf =
                            com.obbelix.rexcruits.integration.RecruitsIntegration.getPlayerFaction(p);
                    if (pf == null || !sub.equals(pf.getStringID())) continue;
                    remaining -= take(p, currency, remaining);
                }
                int paid = amount - remaining;
                // The leader receives only what was actually collected, and nothing when members
                // held no currency.
                if (paid > 0) giveLeader(level, over, currency, paid);
            }
        } catch (Throwable ignored) {}
    }

    /** Economic pact: for each pact-holding pair with online members, both faction leaders get `amount` currency items. */
    private void tickEconomicShare(ServerLevel level) {
        int amount;
        try { amount = RexcruitsConfig.diplomacyEconomicShareAmount.get(); } catch (Throwable t) { return; }
        if (amount <= 0) return;
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        net.minecraft.world.item.Item currency = resolveCurrency();
        java.util.List<net.minecraft.server.level.ServerPlayer> players = level.m_7654_().m_6846_().m_11314_();
        // simple pairwise loop over online players
        java.util.Set<String> paidPairs = new java.util.HashSet<>();
        for (int i = 0; i < players.size(); i++) {
            com.talhanation.recruits.world.RecruitsFaction fa =
                    com.obbelix.rexcruits.integration.RecruitsIntegration.getPlayerFaction(players.get(i));
            if (fa == null) continue;
            for (int j = i + 1; j < players.size(); j++) {
                com.talhanation.recruits.world.RecruitsFaction fb =
                        com.obbelix.rexcruits.integration.RecruitsIntegration.getPlayerFaction(players.get(j));
                if (fb == null) continue;
                String a = fa.getStringID(), b = fb.getStringID();
                if (!pacts.hasEconomic(a, b)) continue;
                // Ordering the two IDs makes "A|B" and "B|A" the same key. With online players
                // from factions A, B and A, the pair A–B is found twice but paid once.
                String key = a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
                if (!paidPairs.add(key)) continue; // pay each pair at most once per cycle
                // pay both faction leaders `amount` each
                giveLeader(level, a, currency, amount);
                giveLeader(level, b, currency, amount);
            }
        }
    }

    /**
     * Reads the configured item ID. It falls back to the Items.f_42616_ constant if parsing or
     * lookup throws, or if the lookup yields null or the Items.f_41852_ constant.
     */
    private static net.minecraft.world.item.Item resolveCurrency() {
        try {
            net.minecraft.resources.ResourceLocation id =
                    new net.minecraft.resources.ResourceLocation(RexcruitsConfig.diplomacyCurrencyItem.get());
            net.minecraft.world.item.Item i = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(id);
            if (i != null && i != net.minecraft.world.item.Items.f_41852_) return i;
        } catch (Throwable ignored) {}
        return net.minecraft.world.item.Items.f_42616_; // default currency fallback
    }

    /**
     * Walks slots in order and stops once amount is reached. Each slot's share is capped at amount
     * - taken, so the return value never exceeds amount. It returns 0 when nothing matches.
     */
    private static int take(net.minecraft.server.level.ServerPlayer p, net.minecraft.world.item.Item item, int amount) {
        int taken = 0;
        for (int i = 0; i < p.m_150109_().m_6643_() && taken < amount; i++) {
            net.minecraft.world.item.ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) {
                // If a first matching slot yields 6 toward an amount of 10, this cap lets a later
                // slot add at most 4.
                int m = Math.min(s.m_41613_(), amount - taken);
                s.m_41774_(m);
                taken += m;
            }
        }
        return taken;
    }

    /**
     * Pays only an online leader. With no faction, no leader ID or an offline leader, the items
     * are not created at all.
     */
    private static void giveLeader(ServerLevel level, String factionId, net.minecraft.world.item.Item item, int amount) {
        try {
            com.talhanation.recruits.world.RecruitsFaction f =
                    com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
            if (f == null || f.teamLeaderID == null) return;
            net.minecraft.server.level.ServerPlayer leader =
                    level.m_7654_().m_6846_().m_11259_(f.teamLeaderID);
            if (leader == null) return;
            net.minecraft.world.item.ItemStack stack = new net.minecraft.world.item.ItemStack(item, amount);
            // If the first call reports failure, the same stack is passed to m_36176_ instead.
            if (!leader.m_150109_().m_36054_(stack)) leader.m_36176_(stack, false);
        } catch (Throwable ignored) {}
    }

    /** Active War Score: each cycle adds time-based score to both sides, plus a bonus per active siege. */
    private void tickWarScores(ServerLevel level) {
        WarRegistry wars = WarRegistry.get(level);
        // Negative config values are clamped to 0, which disables that score source.
        int timePts = Math.max(0, RexcruitsConfig.diplomacyWarScorePerTimeTick.get());
        int siegePts = Math.max(0, RexcruitsConfig.diplomacyWarScorePerEnemyClaim.get());
        boolean dirty = false;
        for (WarRegistry.War war : wars.all()) {
            if (timePts > 0) {
                war.attackerScore += timePts;
                // Defenders earn one point less per cycle than attackers. With timePts 3, the
                // attacker gets +3 and the defender +2; with timePts 1, the defender gets nothing.
                war.defenderScore += Math.max(0, timePts - 1);
                dirty = true;
            }
            if (siegePts > 0) {
                // each side scores for every claim of the other side it is currently besieging
                int atkSieges = countActiveSiegesBy(level, war.attackerId, war.defenderId);
                int defSieges = countActiveSiegesBy(level, war.defenderId, war.attackerId);
                // Siege score scales with the number of claims besieged. For example, siegePts 5
                // with 2 besieged claims adds 10.
                if (atkSieges > 0) { war.attackerScore += siegePts * atkSieges; dirty = true; }
                if (defSieges > 0) { war.defenderScore += siegePts * defSieges; dirty = true; }
            }
        }
        // m_77762_ is called only when at least one score changed.
        if (dirty) wars.m_77762_();
    }

    /**
     * Returns how many defender-owned claims are under siege with the attacker among the attacking
     * parties. Any exception returns the count reached so far.
     */
    private static int countActiveSiegesBy(ServerLevel level, String attackerId, String defenderId) {
        // Walk every claim; count those owned by defender and currently under siege with attacker present.
        int n = 0;
        try {
            for (com.talhanation.recruits.world.RecruitsClaim claim :
                    com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
                if (claim == null || !claim.isUnderSiege) continue;
                com.talhanation.recruits.world.RecruitsFaction owner = claim.getOwnerFaction();
                if (owner == null) continue;
                if (!defenderId.equals(owner.getStringID())) continue;
                if (claim.attackingParties == null) continue;
                for (com.talhanation.recruits.world.RecruitsFaction af : claim.attackingParties) {
                    // The break counts a claim once even if the attacker appears in its list more
                    // than once.
                    if (af != null && attackerId.equals(af.getStringID())) { n++; break; }
                }
            }
        } catch (Throwable ignored) {}
        return n;
    }

    /** Drift opinions between online factions toward zero by up to the configured amount. */
    private void tickOpinionDrift(ServerLevel level) {
        int drift = RexcruitsConfig.diplomacyOpinionDriftTowardZero.get();
        if (drift <= 0) return;
        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        // for every pair of factions among online players, drift both directions
        Set<String> online = new HashSet<>();
        for (net.minecraft.server.level.ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            com.talhanation.recruits.world.RecruitsFaction f =
                    com.obbelix.rexcruits.integration.RecruitsIntegration.getPlayerFaction(p);
            if (f != null) online.add(f.getStringID());
        }
        for (String a : online) {
            // Both loops run over the same set, so each ordered pair (a,b) and (b,a) is drifted
            // separately.
            for (String b : online) {
                if (a.equals(b)) continue;
                int v = op.get(a, b);
                // Drift is capped at the current magnitude, so a value never crosses zero. With
                // drift 3, 5 becomes 2 and -2 becomes 0.
                if (v > 0)      op.add(a, b, -Math.min(drift, v));
                else if (v < 0) op.add(a, b, +Math.min(drift, -v));
            }
        }
    }

    /** Border Friction: factions without any pact whose claims are within the configured chunk buffer of each other lose opinion. */
    private void tickBorderFriction(ServerLevel level) {
        int hit = RexcruitsConfig.diplomacyBorderFrictionHit.get();
        if (hit <= 0) return;
        // 2 is used if the config read throws; otherwise the configured value is raised to at
        // least 1.
        int bufferChunks = 2;
        try { bufferChunks = Math.max(1, RexcruitsConfig.diplomacyBorderFrictionBufferChunks.get()); } catch (Throwable ignored) {}
        DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(level);
        DiplomacyOpinionRegistry op = DiplomacyOpinionRegistry.get(level);
        // Build claim ownership map: factionId -> set of chunk keys
        try {
            // Chunks from all claims of one faction are merged into one set of packed keys, so
            // adjacency is tested per faction rather than per claim.
            java.util.Map<String, java.util.Set<Long>> factionChunks = new java.util.HashMap<>();
            for (com.talhanation.recruits.world.RecruitsClaim claim :
                    com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
                if (claim == null) continue;
                com.talhanation.recruits.world.RecruitsFaction owner = claim.getOwnerFaction();
                if (owner == null) continue;
                String id = owner.getStringID();
                java.util.List<net.minecraft.world.level.ChunkPos> chunks = claim.getClaimedChunks();
                if (chunks == null) continue;
                java.util.Set<Long> set = factionChunks.computeIfAbsent(id, k -> new java.util.HashSet<>());
                for (net.minecraft.world.level.ChunkPos cp : chunks) {
                    if (cp == null) continue;
                    set.add(net.minecraft.world.level.ChunkPos.m_45589_(cp.f_45578_, cp.f_45579_));
                }
            }
            java.util.List<String> ids = new java.util.ArrayList<>(factionChunks.keySet());
            for (int i = 0; i < ids.size(); i++) {
                // Each unordered faction pair is checked once, and a hit is applied in both
                // directions below.
                for (int j = i + 1; j < ids.size(); j++) {
                    String a = ids.get(i), b = ids.get(j);
                    // Any pact of these kinds, with hegemony checked both ways, exempts the pair
                    // from friction.
                    if (pacts.hasAlliance(a, b) || pacts.hasNap(a, b) || pacts.hasDefense(a, b)
                            || pacts.hasHegemony(a, b) || pacts.hasHegemony(b, a) || pacts.hasEconomic(a, b)) continue;
                    if (!claimsWithinBuffer(factionChunks.get(a), factionChunks.get(b), bufferChunks)) continue;
                    // both directions, mutual friction
                    op.add(a, b, -hit);
                    op.add(b, a, -hit);
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Uses Chebyshev distance in chunks, so diagonal neighbours count. Chunks (0,0) and (2,1) are
     * at distance 2, which is within a buffer of 2.
     */
    private static boolean claimsWithinBuffer(java.util.Set<Long> aChunks, java.util.Set<Long> bChunks, int bufferChunks) {
        if (aChunks == null || bChunks == null || aChunks.isEmpty() || bChunks.isEmpty()) return false;
        for (long ak : aChunks) {
            int ax = net.minecraft.world.level.ChunkPos.m_45592_(ak);
            int az = net.minecraft.world.level.ChunkPos.m_45602_(ak);
            for (long bk : bChunks) {
                int bx = net.minecraft.world.level.ChunkPos.m_45592_(bk);
                int bz = net.minecraft.world.level.ChunkPos.m_45602_(bk);
                int dist = Math.max(Math.abs(ax - bx), Math.abs(az - bz));
                // Distance 0 means both factions hold the same chunk key, and that case alone does
                // not count as nearby.
                if (dist >= 1 && dist <= bufferChunks) return true;
            }
        }
        return false;
    }
}
