/*
 * Runs hired mercenary companies from the first payment to the last raid wave. hire,
 * hirePlayerCompany and hireAdminPreset take an upfront payment from the player's inventory and
 * store a Hire record in MercenaryHireRegistry. tick then drives each record through its stages:
 * spawn the troops when they arrive and the hirer is online, check each tick for desertion,
 * resolve a win or loss when the term ends, and start staggered raid waves if the balance is
 * unpaid. payBalance and extend change a stored Hire between those ticks. Player and admin
 * companies are kept as lists of entity NBT snapshots, which are copied into the world when hired,
 * when disbanded or when they raid.
 */
package com.obbelix.rexcruits.mercenary;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.PrestigeTier;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsGroup;
import com.talhanation.recruits.world.RecruitsGroupsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.items.IItemHandler;

/** Mercenary Companies: hiring, contracts, raids and player/admin companies. */
public final class MercenaryService {
    /**
     * A private constructor, so the class only offers its static members.
     */
    private MercenaryService() {}

    /** Returns true if hired (contract started); preset must exist. */
    public static boolean hire(ServerPlayer player, MercenaryPreset preset) {
        // Checks run from cheapest to dearest, and payment is taken only after every check has
        // passed. A refusal therefore never costs the player anything.
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenary_companies_are_disabled")); return false; }
        if (preset != null && MercenaryDisableRegistry.get(player.m_284548_()).isDisabled(preset.id)) {
            player.m_213846_(RexcruitsText.body("That mercenary company is disabled on this server."));
            return false;
        }
        // The contract belongs to the hirer's faction by its string id. Capacity, balance payment
        // and raid targeting all compare later against this id, not against the player.
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        if (fac == null) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_must_be_in_a_faction_to_hire_mercenaries")); return false; }
        ServerLevel level = player.m_284548_();
        MercenaryHireRegistry reg = MercenaryHireRegistry.get(level);
        long now = level.m_46467_();
        // One deployment per company at a time.
        if (reg.isPresetDeployed(preset.id, now)) { player.m_213846_(RexcruitsText.body(preset.displayName + " is already deployed.")); return false; }
        // Counts only this faction's hires that are active at this game time. Expired or settled
        // records still in the registry do not use up a slot.
        int activeForFac = 0;
        for (MercenaryHireRegistry.Hire h : reg.forFaction(fac.getStringID())) if (h.isActive(now)) activeForFac++;
        int cap = hireCapacity(level, fac.getStringID());
        if (activeForFac >= cap) { player.m_213846_(RexcruitsText.body("Mercenary capacity full (" + cap + ").")); return false; }

        // Both parts of the price go through scaleCost, so the configured cost percentage changes
        // the upfront payment and the balance alike.
        int upfront = scaleCost(preset.upfrontCost());
        Item currency = currencyItem();
        if (!take(player, currency, upfront)) { player.m_213846_(RexcruitsText.body("Need " + upfront + " " + currencyLabel(currency) + " upfront.")); return false; }

        // Config values in seconds are turned into ticks at 20 per second and kept at no less than
        // one second. A transit of 30 s gives 600 ticks, and 0 s gives 20.
        long transit = Math.max(20L, RexcruitsConfig.mercenaryTransitSeconds.get() * 20L);
        long duration = Math.max(20L, RexcruitsConfig.mercenaryDefaultTermSeconds.get() * 20L);
        int balance = scaleCost(preset.balanceCost());
        // The hire id is "merc_" followed by the first 8 characters of a random UUID, 13
        // characters in all. Troops carry this id so they can be found again.
        String hireId = "merc_" + UUID.randomUUID().toString().substring(0, 8);
        long arriveAt = now + transit;
        // The term starts when the company arrives, not when it is hired, so the end time is
        // arriveAt + duration. With now = 1000, transit 600 and a term of 12000, the end time is
        // 13600.
        MercenaryHireRegistry.Hire h = new MercenaryHireRegistry.Hire(hireId, preset.id, fac.getStringID(), player.m_20148_(),
                now, arriveAt, arriveAt + duration, balance);
        reg.add(h);
        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenaries_hired_company_in_transit"));
        player.m_213846_(RexcruitsText.body(preset.displayName + " arrives in " + RexcruitsConfig.mercenaryTransitSeconds.get() + "s. Balance due after term: " + balance + " " + currencyLabel(currency) + "."));
        return true;
    }

    /** Pay the remaining balance to lock in the company at term end (no raid). */
    public static boolean payBalance(ServerPlayer player, String hireId) {
        ServerLevel level = player.m_284548_();
        MercenaryHireRegistry reg = MercenaryHireRegistry.get(level);
        MercenaryHireRegistry.Hire h = reg.findById(hireId);
        if (h == null || h.balancePaid || h.raidTriggered) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_balance_due")); return false; }
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        // Only a member of the faction named on the contract can pay. Any member may pay, not just
        // the player who hired.
        if (fac == null || !fac.getStringID().equals(h.factionId)) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_your_contract")); return false; }
        Item currency = currencyItem();
        int due = h.balanceOwed;
        // take removes nothing unless the full amount is there. A failed payment leaves the
        // inventory and the contract as they were.
        if (!take(player, currency, due)) { player.m_213846_(RexcruitsText.body("Need " + h.balanceOwed + " " + currencyLabel(currency) + ".")); return false; }
        // Once balancePaid is set, tick removes the record quietly at term end and never starts a
        // raid for it.
        h.balancePaid = true;
        // Player-made companies: the balance goes to the listing faction too (the upfront part was paid at hire).
        if (h.playerCompany || h.presetId.startsWith("pc_")) payListingFaction(player.m_284548_(), h.presetId, currency, due);
        reg.m_77762_();
        player.m_213846_(RexcruitsText.body("Paid balance for " + h.presetId + ". Company will demobilize at term end."));
        return true;
    }

    /** Extend the contract: pay an extend fee and push the end time out by another default term. */
    public static boolean extend(ServerPlayer player, String hireId) {
        ServerLevel level = player.m_284548_();
        MercenaryHireRegistry reg = MercenaryHireRegistry.get(level);
        MercenaryHireRegistry.Hire h = reg.findById(hireId);
        if (h == null || h.raidTriggered) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_active_contract_to_extend")); return false; }
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        if (fac == null || !fac.getStringID().equals(h.factionId)) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.not_your_contract")); return false; }
        long now = level.m_46467_();
        // Too late to extend once past the end without paying.
        if (now >= h.endGameTime && !h.balancePaid) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.contract_already_expired_pay_the_balance_or_face")); return false; }
        // Fee: if the balance is still owed, interest accrues on it; if it's already PAID, the fee is
        // interest on the preset's reference balance cost.
        int interestPct = Math.max(0, RexcruitsConfig.mercenaryExtendInterestPercent.get());
        // The fee is at least 1 whatever the interest rate. With 30 owed and 10% interest, 30 * 10
        // / 100 = 3. With 5 owed, 5 * 10 / 100 = 0, which is raised to 1.
        int fee;
        if (h.balancePaid) {
            MercenaryPreset preset = MercenaryPreset.byId(h.presetId);
            // A paid contract charges interest on the scaled balance cost of its built-in preset.
            // Player and admin companies have no built-in preset and use a fixed base of 16, so at
            // 10% they pay 1.
            int base = preset != null ? scaleCost(preset.balanceCost()) : 16;
            fee = Math.max(1, base * interestPct / 100);
        } else {
            fee = Math.max(1, h.balanceOwed * interestPct / 100);
        }
        Item currency = currencyItem(); int fcost = fee;
        if (!take(player, currency, fcost)) { player.m_213846_(RexcruitsText.body("Need " + fcost + " " + currencyLabel(currency) + " to extend.")); return false; }
        // Unpaid: the fee is also added to what's owed. Paid: only the timer moves.
        if (!h.balancePaid) h.balanceOwed += fcost;
        long add = Math.max(20L, RexcruitsConfig.mercenaryDefaultTermSeconds.get() * 20L);
        // The new term is added to whichever is later, the current end time or now. Extending
        // early stacks on the remaining time, and a paid contract extended after expiry runs a
        // full term from now.
        long base = Math.max(h.endGameTime, now);
        h.endGameTime = base + add;
        reg.m_77762_();
        String extra = h.balancePaid ? "." : " (balance now " + h.balanceOwed + ").";
        player.m_213846_(RexcruitsText.body("Extended by " + RexcruitsConfig.mercenaryDefaultTermSeconds.get() + "s for " + fcost + " " + currencyLabel(currency) + extra));
        return true;
    }

    /** Server tick hook: spawn arriving companies, drop unpaid raids, remove settled contracts. */
    public static void tick(ServerLevel level) {
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) return;
        MercenaryHireRegistry reg = MercenaryHireRegistry.get(level);
        long now = level.m_46467_();
        for (MercenaryHireRegistry.Hire h : reg.all()) {
            if (h.raidTriggered) continue;
            if (h.readyToSpawn(now)) {
                // The hirer is looked up among online players. An offline hirer leaves the record
                // untouched, so arrival waits until they log back in.
                ServerPlayer hirer = level.m_7654_().m_6846_().m_11259_(h.hirerUuid);
                if (hirer == null) continue; // wait for them
                MercenaryPreset preset = MercenaryPreset.byId(h.presetId);
                int spawned = 0;
                String arrived = h.presetId;
                // The company kind is chosen in order: built-in preset first, then a player
                // company by "pc_" prefix or flag, then an admin preset by "ap_" prefix. If none
                // of these resolves, spawned stays 0 and the message shows the raw preset id.
                if (preset != null) { spawned = spawnCompany(level, hirer, preset, h.factionId, h.id); arrived = preset.displayName; }
                else if (h.presetId.startsWith("pc_") || h.playerCompany) {
                    PlayerCompanyRegistry.Company co = PlayerCompanyRegistry.get(level).byId(h.presetId);
                    if (co != null) { spawned = spawnPlayerCompany(level, hirer, co, h.id); arrived = co.name; }
                } else if (h.presetId.startsWith("ap_")) {
                    AdminPresetRegistry.Preset ap = AdminPresetRegistry.get(level).byId(h.presetId);
                    if (ap != null) { spawned = spawnAdminPreset(level, hirer, ap, h.id); arrived = ap.name; }
                }
                // troopsSpawned is set even when nothing spawned, so an arrival is handled only
                // once. originalCount keeps its value from hiring unless at least one troop
                // actually appeared.
                h.troopsSpawned = true;
                if (spawned > 0) h.originalCount = spawned;
                reg.m_77762_();
                hirer.m_213846_(RexcruitsText.body(arrived + " has arrived! (" + spawned + " troops under your command)."));
            }
            // Term ran out: resolve win/loss; a paid contract ends quietly, an unpaid one starts the raid sequence.
            if (now >= h.endGameTime && h.troopsSpawned) {
                if (!h.wlResolved) { resolveTerm(level, h, reg); } // also despawns the troops
                if (h.balancePaid) { reg.remove(h.id); continue; } // fully paid: end quietly
                // Unpaid → the contract has ended; this tick begins the payment-due (raid) phase.
                if (!h.raidTriggered) { beginRaidSequence(level, h, reg); }
            }
        }
        // Morale / desertion: losing this many of the deployed company mid-term = they break & book out.
        for (MercenaryHireRegistry.Hire h : reg.all()) {
            // Deserted and raiding hires are skipped. A hire reaches desertCompany at most once,
            // because desertCompany sets deserted first.
            if (h.raidTriggered || h.deserted) continue;
            if (h.troopsSpawned) {
                int live = countLivingForHire(level, h);
                int orig = Math.max(1, h.originalCount);
                // The loss percentage uses integer division. With 8 deployed and 3 alive: 3 * 100
                // / 8 = 37, so 100 - 37 = 63% lost. That is desertion if the configured threshold
                // is 63 or less. orig is at least 1, so the division can't be by zero.
                int deadPct = 100 - live * 100 / orig;
                if (deadPct >= RexcruitsConfig.mercenaryDesertionLossPercent.get()) { desertCompany(level, h, reg, live); continue; }
            }
            if (now >= h.endGameTime && h.troopsSpawned) resolveTerm(level, h, reg);
        }

        // Drive staggered raid waves + keep raider target/hold state alive.
        for (MercenaryHireRegistry.Hire h : reg.all()) {
            // Waves run only for raiding hires that have waves left. raidTotalWaves is taken as at
            // least 1, and the wave time comes from raidNextWaveGameTime.
            if (!h.raidTriggered || h.raidWavesSpawned >= Math.max(1, h.raidTotalWaves)) continue;
            if (now >= h.raidNextWaveGameTime) spawnNextRaidWave(level, h, reg);
        }
        tickRaiders(level);
    }

    /** A mercenary horn at the assault start — so you know it's serious. Vanilla horn on any server. */
    private static void playRaidHorn(ServerLevel level, BlockPos at) {
        if (level == null || at == null) return;
        net.minecraft.sounds.SoundEvent sound = null;
        try {
            var h = net.minecraft.sounds.SoundEvents.f_215702_;
            sound = h.get(level.f_46441_.m_188503_(h.size())).m_203334_();
        } catch (Throwable ignored) {}
        if (sound == null) { try { sound = net.minecraft.sounds.SoundEvents.f_12355_.m_203334_(); } catch (Throwable ignored) {} }
        if (sound == null) return;
        float pitch = 0.85f + level.f_46441_.m_188501_() * 0.3f;
        level.m_6263_(null, at.m_123341_() + 0.5, at.m_123342_() + 1.0, at.m_123343_() + 0.5,
                sound, net.minecraft.sounds.SoundSource.PLAYERS, 1.8f, pitch);
    }

    /** Spawns one raid wave for player/admin companies from their stored member snapshots. */
    private static void spawnRaidFromSnapshots(ServerLevel level, MercenaryHireRegistry.Hire h, MercenaryHireRegistry reg, String raidName, int count, int waveIndex) {
        // Snapshots from both registries are merged. A hire id normally matches only one of them,
        // and an empty result makes plain recruits instead.
        java.util.List<CompoundTag> snaps = new java.util.ArrayList<>();
        try { var pc = PlayerCompanyRegistry.get(level).byId(h.presetId); if (pc != null) snaps.addAll(pc.members); } catch (Throwable ignored) {}
        try { var ap = AdminPresetRegistry.get(level).byId(h.presetId); if (ap != null) snaps.addAll(ap.members); } catch (Throwable ignored) {}
        // Spawn at a claim edge on dry ground.
        BlockPos edge = resolveClaimEdgeSpawn(level, h);
        // Where to spawn is chosen in order: a claim edge, then the stored raid anchor, then the
        // level's own fallback position. The push target is the anchor when one exists, otherwise
        // the spawn point.
        if (edge == null) edge = h.raidHasAnchor ? new BlockPos(h.raidAnchorX, h.raidAnchorY, h.raidAnchorZ) : level.m_220360_();
        BlockPos pushTarget = h.raidHasAnchor ? new BlockPos(h.raidAnchorX, h.raidAnchorY, h.raidAnchorZ) : edge;
        // Team names are cut to 16 characters. "mraid_" plus a 13-character hire id is 19
        // characters, so "mraid_merc_ab12cd34" becomes "mraid_merc_ab12c". If team creation fails,
        // the team is looked up again, which may give null. Raiders then spawn without a team.
        String teamId = ("mraid_" + h.id).replace('-', '_');
        if (teamId.length() > 16) teamId = teamId.substring(0, 16);
        PlayerTeam team = level.m_6188_().m_83489_(teamId);
        if (team == null) {
            try { team = level.m_6188_().m_83492_(teamId); team.m_83353_(Component.m_237113_(raidName + " Raiders")); team.m_83355_(false); }
            catch (Throwable ignored) { team = level.m_6188_().m_83489_(teamId); }
        }
        // A name-based UUID built from the hire id is the same on every wave and after a restart.
        // All raiders of one hire share one owner that is not the hirer, so despawnCompanyTroops
        // does not take them.
        java.util.UUID raidOwner = java.util.UUID.nameUUIDFromBytes(("rex_raid_" + h.id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (int i = 0; i < count; i++) {
            try {
                AbstractRecruitEntity recruit;
                if (!snaps.isEmpty()) {
                    // Snapshots are reused in turn (i mod size). With 3 stored members and a wave
                    // of 8, the copies follow members 0,1,2,0,1,2,0,1. Each copy gets a fresh
                    // random UUID so it does not clash with another copy from the same snapshot.
                    CompoundTag snap = snaps.get(i % snaps.size());
                    String type = snap.m_128461_("id");
                    EntityType<?> et = BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(type));
                    Entity ent = et.m_20615_(level);
                    if (!(ent instanceof AbstractRecruitEntity r)) continue;
                    recruit = r;
                    try { recruit.m_20258_(snap.m_128469_("data")); } catch (Throwable ignored) {}
                    recruit.m_20084_(UUID.randomUUID());
                } else {
                    recruit = (AbstractRecruitEntity) ModEntityTypes.RECRUIT.get().m_20615_(level);
                    if (recruit == null) continue;
                }
                // Each raider lands at a random spot within 3 blocks of the spawn point, centred
                // on the block, with its height taken from surfaceY so it avoids water.
                double ox = edge.m_123341_() + level.f_46441_.m_188503_(7) - 3 + 0.5;
                double oz = edge.m_123343_() + level.f_46441_.m_188503_(7) - 3 + 0.5;
                int oy = surfaceY(level, (int) ox, (int) oz, edge.m_123342_());
                recruit.m_7678_(ox, oy, oz, level.f_46441_.m_188501_() * 360f, 0f);
                MercenaryData.setMercenary(recruit, true);
                recruit.getPersistentData().m_128379_("rex_merc_raid", true);
                recruit.getPersistentData().m_128379_("rex_merc_light_drops", true);
                // Owned by the synthetic raid owner, not by any player.
                recruit.setIsOwned(true);
                recruit.setOwnerUUID(Optional.of(raidOwner));
                recruit.setListen(false);
                recruit.m_6593_(Component.m_237113_("\u272a " + raidName + " Raider"));
                recruit.m_20340_(true);
                if (level.m_7967_(recruit)) {
                    glowRaider(recruit);
                    if (team != null) { try { FactionEvents.addRecruitToTeam(recruit, team, level); } catch (Exception ignored) {} }
                    try { recruit.m_21561_(true); } catch (Throwable ignored) {}
                    try { recruit.m_21573_().m_26519_(pushTarget.m_123341_() + 0.5, pushTarget.m_123342_(), pushTarget.m_123343_() + 0.5, 1.15); } catch (Throwable ignored) {}
                }
            } catch (Throwable ignored) {}
        }
        // The wave counter moves on even if every spawn in the loop failed, so a broken snapshot
        // can't stall the sequence. The wave gap here is at least 10 seconds and defaults to 45.
        h.raidWavesSpawned++;
        playRaidHorn(level, edge);
        long gap = 45L;
        try { gap = Math.max(10, RexcruitsConfig.mercenaryRaidWaveIntervalSeconds.get()); } catch (Throwable ignored) {}
        h.raidNextWaveGameTime = level.m_46467_() + gap * 20L;
        reg.m_77762_();
    }

    /**
     * Resolves a display name by trying the built-in preset, then the player company, then the
     * admin preset. It falls back to the raw id.
     */
    private static String companyDisplayName(ServerLevel level, String presetId) {
        MercenaryPreset preset = MercenaryPreset.byId(presetId);
        if (preset != null) return preset.displayName;
        try { var pc = PlayerCompanyRegistry.get(level).byId(presetId); if (pc != null) return pc.name; } catch (Throwable ignored) {}
        try { var ap = AdminPresetRegistry.get(level).byId(presetId); return ap != null ? ap.name : presetId; } catch (Throwable ignored) {}
        return presetId;
    }

    /** Payment is due — tell the faction; the actual assault starts when the first raid wave spawns. */
    private static void beginRaidSequence(ServerLevel level, MercenaryHireRegistry.Hire h, MercenaryHireRegistry reg) {
        String name = companyDisplayName(level, h.presetId);
        long now = level.m_46467_();
        h.raidTriggered = true;
        // Announce now; staggered waves follow after the announce delay.
        h.raidAnnounced = true;
        h.raidAnnounceGameTime = now;
        // The configured wave count and announce delay are both clamped: at least one wave, and at
        // least 20 ticks before the first one.
        h.raidTotalWaves = Math.max(1, RexcruitsConfig.mercenaryRaidWaves.get());
        h.raidWavesSpawned = 0;
        long delay = Math.max(20L, RexcruitsConfig.mercenaryRaidAnnounceSeconds.get() * 20L);
        h.raidNextWaveGameTime = now + delay;
        BlockPos anchor = resolveRaidAnchor(level, h.factionId);
        if (anchor != null) { h.raidAnchorX = anchor.m_123341_(); h.raidAnchorY = anchor.m_123342_(); h.raidAnchorZ = anchor.m_123343_(); h.raidHasAnchor = true; }
        reg.m_77762_();
        despawnCompanyTroops(level, h); // the company's troops leave before the raid
        String warn = "WARNING: " + name + " was not paid! A Mercenary Raid begins in "
                + RexcruitsConfig.mercenaryRaidAnnounceSeconds.get() + " seconds!";
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(p);
            if (fac != null && fac.getStringID().equals(h.factionId)) p.m_213846_(RexcruitsText.body(warn));
        }
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            p.m_213846_(RexcruitsText.body("Mercenary Raid incoming: " + name + "!"));
        }
    }

    /** Spawn one staggered assault wave (light drops via rex_merc_light_drops). Marks raiders hostile. */
    private static void spawnNextRaidWave(ServerLevel level, MercenaryHireRegistry.Hire h, MercenaryHireRegistry reg) {
        // Hires with no built-in preset fall back to the IRON preset. For player and admin
        // companies this fallback only appears in names; their waves branch off to the snapshot
        // path below.
        MercenaryPreset preset = MercenaryPreset.byId(h.presetId);
        if (preset == null) preset = MercenaryPreset.IRON;
        int waveIndex = h.raidWavesSpawned;
        int total = Math.max(1, h.raidTotalWaves);
        // Staggered assault: each wave adds more raiders to hit the compound.
        int count = 4 + waveIndex * 2;
        String raidName = companyDisplayName(level, h.presetId);
        BlockPos edge = resolveClaimEdgeSpawn(level, h);
        if (edge == null) edge = h.raidHasAnchor ? new BlockPos(h.raidAnchorX, h.raidAnchorY, h.raidAnchorZ) : level.m_220360_();
        BlockPos pushTarget = h.raidHasAnchor ? new BlockPos(h.raidAnchorX, h.raidAnchorY, h.raidAnchorZ) : edge;
        if (h.presetId.startsWith("pc_") || h.presetId.startsWith("ap_") || h.playerCompany) {
            // Player and admin companies raid with copies of their stored members.
            spawnRaidFromSnapshots(level, h, reg, raidName, count, waveIndex);
            return;
        }
        String teamId = ("mraid_" + h.id).replace('-', '_');
        if (teamId.length() > 16) teamId = teamId.substring(0, 16);
        PlayerTeam team = level.m_6188_().m_83489_(teamId);
        if (team == null) {
            try {
                team = level.m_6188_().m_83492_(teamId);
                team.m_83353_(Component.m_237113_(raidName + " Raiders"));
                team.m_83355_(false);
            } catch (Throwable ignored) { team = level.m_6188_().m_83489_(teamId); }
        }
        // Synthetic owner shared by all raiders of this hire.
        java.util.UUID raidOwner = java.util.UUID.nameUUIDFromBytes(("rex_raid_" + h.id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String groupName = preset.displayName + " Raiders";
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            try {
                AbstractRecruitEntity recruit = createForPreset(level, preset, i);
                if (recruit == null) continue;
                double ox = edge.m_123341_() + level.f_46441_.m_188503_(7) - 3 + 0.5;
                double oz = edge.m_123343_() + level.f_46441_.m_188503_(7) - 3 + 0.5;
                int oy = surfaceY(level, (int) ox, (int) oz, edge.m_123342_());
                recruit.m_7678_(ox, oy, oz, level.f_46441_.m_188501_() * 360f, 0f);
                try { recruit.initSpawn(); } catch (Exception ignored) {}
                MercenaryData.setMercenary(recruit, true);
                recruit.getPersistentData().m_128379_("rex_merc_raid", true);
                // This branch can't be reached: hires of those kinds return through the snapshot
                // path above, so built-in preset raiders here do not get the light-drops tag.
                if (h.presetId.startsWith("pc_") || h.presetId.startsWith("ap_") || h.playerCompany) recruit.getPersistentData().m_128379_("rex_merc_light_drops", true);
                MercenaryEquipment.equip(recruit, preset, i == 0, i, level, level.f_46441_);
                applyProfessionalLevel(recruit, i == 0);
                recruit.setIsOwned(true);
                recruit.setOwnerUUID(Optional.of(raidOwner));
                recruit.setListen(false);
                // Only the first raider of the first wave carries the captain's name with
                // "(Raid)". Every other raider is named "Raider".
                recruit.m_6593_(Component.m_237113_("\u272a " + (i == 0 && waveIndex == 0 ? preset.captainName + " (Raid)" : "Raider")));
                recruit.m_20340_(true);
                if (level.m_7967_(recruit)) {
                    if (team != null) {
                        try { FactionEvents.addRecruitToTeam(recruit, team, level); } catch (Exception e) {
                            // If the Recruits team helper throws, the entity is added to the
                            // scoreboard team directly by its string UUID.
                            try { level.m_6188_().m_6546_(recruit.m_20149_(), team); } catch (Exception ignored) {}
                        }
                    }
                    // A name-based group UUID from the hire id puts every wave of the same raid in
                    // one group.
                    try { java.util.UUID gid = java.util.UUID.nameUUIDFromBytes(("rex_raid_grp_" + h.id).getBytes(java.nio.charset.StandardCharsets.UTF_8)); recruit.setGroupUUID(gid); } catch (Throwable ignored) {}
                    MercenaryEquipment.equip(recruit, preset, i == 0, i, level, level.f_46441_);
                    applyProfessionalLevel(recruit, i == 0);
                    // markRaider stores the victim faction and push target in persistent data.
                    // tickRaiders reads them back later, so the raider keeps attacking after a
                    // reload or after losing its target.
                    markRaider(recruit, h.id, h.factionId, pushTarget);
                    setAggressive(recruit);
                    assignRaidTarget(level, recruit, h.factionId, pushTarget);
                    spawned++;
                }
            } catch (Throwable ignored) {}
        }
        h.raidWavesSpawned = waveIndex + 1;
        playRaidHorn(level, edge);
        // This path waits at least 20 ticks between waves, using the configured interval in
        // seconds × 20.
        long interval = Math.max(20L, RexcruitsConfig.mercenaryRaidWaveIntervalSeconds.get() * 20L);
        h.raidNextWaveGameTime = level.m_46467_() + interval;
        reg.m_77762_();
        String msg = "Mercenary Raid wave " + h.raidWavesSpawned + "/" + total + " — " + preset.displayName + " (" + spawned + " raiders)!";
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(p);
            if (fac != null && fac.getStringID().equals(h.factionId)) p.m_213846_(RexcruitsText.body(msg));
        }
    }

    /** Targets the nearest victim-faction player, else the nearest villager, within 64 blocks; otherwise pushes toward the target position. */
    private static void assignRaidTarget(ServerLevel level, AbstractRecruitEntity recruit, String victimFactionId, BlockPos pushTarget) {
        try {
            LivingEntity best = null; double bestDist = Double.MAX_VALUE;
            AABB box = new AABB(recruit.m_20183_()).m_82400_(64);
            for (Player p : level.m_45976_(Player.class, box)) {
                if (!(p instanceof ServerPlayer sp)) continue;
                RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(sp);
                if (fac == null || !fac.getStringID().equals(victimFactionId)) continue;
                double d = p.m_20280_(recruit);
                if (d < bestDist) { bestDist = d; best = p; }
            }
            if (best == null) {
                for (AbstractVillager v : level.m_45976_(AbstractVillager.class, box)) {
                    double d = v.m_20280_(recruit);
                    if (d < bestDist) { bestDist = d; best = v; }
                }
            }
            if (best != null) {
                recruit.m_6710_(best);
            } else if (pushTarget != null) {
                try { recruit.m_21573_().m_26519_(pushTarget.m_123341_() + 0.5, pushTarget.m_123342_(), pushTarget.m_123343_() + 0.5, 1.15); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Raiders spawn just outside a random claim of the victim faction: in an unclaimed chunk bordering it.
     */
    private static BlockPos resolveClaimEdgeSpawn(ServerLevel level, MercenaryHireRegistry.Hire h) {
        // Only claims owned by the victim faction with at least one chunk are candidates, and one
        // of them is chosen at random. With no claim at all, the raid anchor is used instead.
        try {
            java.util.List<com.talhanation.recruits.world.RecruitsClaim> pick = new java.util.ArrayList<>();
            for (com.talhanation.recruits.world.RecruitsClaim c : com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
                if (c == null || !h.factionId.equals(c.getOwnerFactionStringID())) continue;
                if (c.getClaimedChunks() == null || c.getClaimedChunks().isEmpty()) continue;
                pick.add(c);
            }
            com.talhanation.recruits.world.RecruitsClaim chosen = pick.isEmpty() ? null : pick.get(level.f_46441_.m_188503_(pick.size()));
            if (chosen == null) return resolveRaidAnchor(level, h.factionId);
            java.util.Set<Long> owned = new java.util.HashSet<>();
            // Chunk positions are packed into single long keys, so a neighbour check is one set
            // lookup.
            for (net.minecraft.world.level.ChunkPos cp : chosen.getClaimedChunks()) owned.add(net.minecraft.world.level.ChunkPos.m_45589_(cp.f_45578_, cp.f_45579_));
            // Unowned neighbours of the claim's chunks.
            List<net.minecraft.world.level.ChunkPos> edges = new ArrayList<>();
            // Each claimed chunk adds its four direct neighbours that are outside the claim. A
            // chunk that borders several claimed chunks is added once per border, so it is more
            // likely to be picked. A single-chunk claim at (0,0) gives (1,0), (-1,0), (0,1) and
            // (0,-1).
            for (net.minecraft.world.level.ChunkPos cp : chosen.getClaimedChunks()) {
                int[][] dirs = new int[][]{{1,0},{-1,0},{0,1},{0,-1}};
                for (int[] d : dirs) {
                    long key = net.minecraft.world.level.ChunkPos.m_45589_(cp.f_45578_ + d[0], cp.f_45579_ + d[1]);
                    if (!owned.contains(key)) edges.add(new net.minecraft.world.level.ChunkPos(cp.f_45578_ + d[0], cp.f_45579_ + d[1]));
                }
            }
            net.minecraft.world.level.ChunkPos edgeChunk;
            if (!edges.isEmpty()) {
                edgeChunk = edges.get(level.f_46441_.m_188503_(edges.size()));
            } else {
                // No unowned neighbour: pick a chunk next to the claim's centre.
                net.minecraft.world.level.ChunkPos inside = chosen.getCenter() != null ? chosen.getCenter() : chosen.getClaimedChunks().get(0);
                // A random chunk within one chunk of the claim's centre, or of its first chunk
                // when there is no centre. The chosen chunk may lie inside the claim.
                edgeChunk = new net.minecraft.world.level.ChunkPos(inside.f_45578_ + level.f_46441_.m_188503_(3) - 1, inside.f_45579_ + level.f_46441_.m_188503_(3) - 1);
            }
            // The spawn point is 8 blocks into the chosen chunk on both axes, in the middle of its
            // 16 × 16 area.
            int x = edgeChunk.m_45604_() + 8;
            int z = edgeChunk.m_45605_() + 8;
            int y = surfaceY(level, x, z, level.m_5736_());
            return new BlockPos(x, y, z);
        } catch (Throwable ignored) { return resolveRaidAnchor(level, h.factionId); }
    }

    /**
     * Raid target: the centre of the defending faction's first claim, else an online member's position, else null.
     */
    private static BlockPos resolveRaidAnchor(ServerLevel level, String factionId) {
        // Uses the first claim of the faction that has a centre or a first chunk, in the order the
        // claim manager lists them. Any exception while reading claims drops through to the player
        // fallback.
        try {
            for (com.talhanation.recruits.world.RecruitsClaim c : com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
                if (c == null || !factionId.equals(c.getOwnerFactionStringID())) continue;
                net.minecraft.world.level.ChunkPos cp = c.getCenter() != null ? c.getCenter() :
                        (c.getClaimedChunks().isEmpty() ? null : c.getClaimedChunks().get(0));
                if (cp == null) continue;
                int x = cp.m_45604_() + 8; int z = cp.m_45605_() + 8;
                return new BlockPos(x, surfaceY(level, x, z, level.m_5736_()), z);
            }
        } catch (Throwable ignored) {}
        // With no usable claim, the raid aims at the position of the first online member found.
        // The result is null when no member is online.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(p);
            if (fac != null && fac.getStringID().equals(factionId)) return p.m_20183_();
        }
        return null;
    }

    /**
     * Adds a 240-tick effect (12 seconds) with no ambient or particle flags. tickRaiders does not
     * renew it.
     */
    private static void glowRaider(AbstractRecruitEntity recruit) {
        try { recruit.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19619_, 240, 0, false, false)); } catch (Throwable ignored) {}
    }

    /**
     * Null ids are stored as empty strings. The target coordinates are written only for a non-null
     * target.
     */
    private static void markRaider(AbstractRecruitEntity recruit, String hireId, String victimFaction, BlockPos target) {
        glowRaider(recruit);
        CompoundTag tag = recruit.getPersistentData();
        tag.m_128379_("rex_merc_raider", true);
        tag.m_128359_("rex_merc_raid_hire", hireId == null ? "" : hireId);
        tag.m_128359_("rex_merc_raid_fac", victimFaction == null ? "" : victimFaction);
        if (target != null) {
            tag.m_128405_("rex_merc_tx", target.m_123341_());
            tag.m_128405_("rex_merc_ty", target.m_123342_());
            tag.m_128405_("rex_merc_tz", target.m_123343_());
        }
    }

    /**
     * Each setter is tried on its own, so one that fails does not stop the others. The raider
     * stops listening and following and is switched to aggro state 2.
     */
    private static void setAggressive(AbstractRecruitEntity recruit) {
        try { recruit.setListen(false); } catch (Throwable ignored) {}
        try { recruit.setShouldFollow(false); } catch (Throwable ignored) {}
        try { recruit.setAggroState(2); } catch (Throwable ignored) {} // AGGRESSIVE
        try { recruit.setFollowState(0); } catch (Throwable ignored) {}
    }

    /** Keep every active raider locked on a target; if lost, re-pick from persisted target. Call each tick. */
    static void tickRaiders(ServerLevel level) {
        try {
            AABB box = new AABB(level.m_6857_().m_61955_(), level.m_141937_(), level.m_6857_().m_61956_(),
                    level.m_6857_().m_61957_(), level.m_151558_(), level.m_6857_().m_61958_());
            for (AbstractRecruitEntity r : level.m_6443_(AbstractRecruitEntity.class, box, e -> e.m_6084_() && e.getPersistentData().m_128471_("rex_merc_raider"))) {
                setAggressive(r);
                CompoundTag tag = r.getPersistentData();
                BlockPos target = new BlockPos(tag.m_128451_("rex_merc_tx"), tag.m_128451_("rex_merc_ty"), tag.m_128451_("rex_merc_tz"));
                LivingEntity cur = r.m_5448_();
                if (cur == null || !cur.m_6084_()) {
                    assignRaidTarget(level, r, tag.m_128461_("rex_merc_raid_fac"), target);
                    if (r.m_5448_() == null) {
                        try { r.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 1.2); } catch (Throwable ignored) {}
                        try { r.setHoldPos(net.minecraft.world.phys.Vec3.m_82512_(target)); } catch (Throwable ignored) {}
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /** Rough count of living troops belonging to one hire (by hire id tag, or owner UUID for untagged ones). */
    private static int countLivingForHire(ServerLevel level, MercenaryHireRegistry.Hire h) {
        // Loops over every loaded entity and counts only living mercenaries. A troop whose hire id
        // is set to a different hire is never counted through its owner.
        int n = 0;
        try { for (Entity e : level.m_8583_()) {
            if (!(e instanceof AbstractRecruitEntity r) || !r.m_6084_()) continue;
            if (!MercenaryData.isMercenary(r)) continue;
            String hid = MercenaryData.getHireId(r);
            if (h.id.equals(hid)) { n++; continue; }
            // Untagged mercenaries: match by owner UUID.
            if (hid != null && !hid.isEmpty()) continue;
            if (h.hirerUuid == null) continue;
            try { if (h.hirerUuid.equals(r.getOwnerUUID())) n++; } catch (Throwable ignored) {}
        } } catch (Throwable ignored) {}
        return n;
    }

    /** Morale broke past the loss threshold: the company leaves; an unpaid balance still triggers a raid. */
    private static void desertCompany(ServerLevel level, MercenaryHireRegistry.Hire h, MercenaryHireRegistry reg, int live) {
        // deserted is set before anything else, so the morale pass skips this hire from now on.
        // recordOutcome logs a loss unless the term had already been resolved.
        h.deserted = true;
        despawnCompanyTroops(level, h);
        recordOutcome(level, h, false);
        String name = companyDisplayName(level, h.presetId);
        level.m_7654_().m_6846_().m_240416_(RexcruitsText.body(name + " deserted (" + live + " left). Unpaid balance still due."), false);
        if (!h.balancePaid && h.balanceOwed > 0) { beginRaidSequence(level, h, reg); } // walked on a bill -> they come for it
        else { h.endGameTime = Math.min(h.endGameTime, level.m_46467_()); } // already paid -> end the contract now
        reg.m_77762_();
    }

    /** At term end: resolve win/loss, book out the company's troops, then (if unpaid) arm the raid. */
    private static void resolveTerm(ServerLevel level, MercenaryHireRegistry.Hire h, MercenaryHireRegistry reg) {
        // If the outcome is already recorded, this only clears any troops still present. Repeated
        // calls at term end therefore do not count twice or broadcast again.
        if (h.wlResolved) { despawnCompanyTroops(level, h); return; }
        int live = countLivingForHire(level, h);
        int orig = Math.max(1, h.originalCount);
        // Win = more than the configured % of the company is still standing.
        int need = Math.max(1, orig * RexcruitsConfig.mercenaryWinAlivePercent.get() / 100);
        boolean win = live > need || (live * 100 / orig) > RexcruitsConfig.mercenaryWinAlivePercent.get();
        recordOutcome(level, h, win);
        despawnCompanyTroops(level, h);
        // Broadcast the win/loss line; the raid warning is a separate message.
        String name = companyDisplayName(level, h.presetId);
        level.m_7654_().m_6846_().m_240416_(RexcruitsText.body(name + " contract ended — " + (win ? "WIN" : "LOSS") + " (" + live + "/" + orig + " standing)."), false);
        // Unpaid balance: start the raid sequence.
        if (!h.balancePaid && h.balanceOwed > 0) beginRaidSequence(level, h, reg);
        reg.m_77762_();
    }

    /** Record this company's hire outcome once (idempotent). */
    private static void recordOutcome(ServerLevel level, MercenaryHireRegistry.Hire h, boolean win) {
        // wlResolved guards the global win/loss record and the hire's own counters. The first
        // result recorded is the one that stays.
        if (h.wlResolved) return;
        h.wlResolved = true;
        MercenaryRecordRegistry rec = MercenaryRecordRegistry.get(level);
        if (win) { rec.addWin(h.presetId); h.wins++; } else { rec.addLoss(h.presetId); h.losses++; }
    }

    /** Company name for a hire: the built-in preset's display name, else the id. */
    private static String displayName(MercenaryHireRegistry.Hire h) {
        MercenaryPreset p = MercenaryPreset.byId(h.presetId);
        if (p != null) return p.displayName;
        return h.presetId;
    }

    /** Hire by id: a built-in preset id, an "ap_" admin preset, else a player-made company from the registry. */
    public static boolean hireById(ServerPlayer player, String companyId) {
        if (companyId != null && MercenaryDisableRegistry.get(player.m_284548_()).isDisabled(companyId)) {
            player.m_213846_(RexcruitsText.body("That mercenary company is disabled on this server."));
            return false;
        }
        MercenaryPreset preset = MercenaryPreset.byId(companyId);
        if (preset != null) return hire(player, preset);
        if (companyId != null && companyId.startsWith("ap_")) return hireAdminPreset(player, companyId);
        return hirePlayerCompany(player, companyId);
    }

    /** Hire a player-made company from the registry (snapshot-built). Pays the LISTING FACTION the
     *  first half of the total cost. Troops count toward capacity. */
    public static boolean hirePlayerCompany(ServerPlayer player, String companyId) {
        if (companyId != null && MercenaryDisableRegistry.get(player.m_284548_()).isDisabled(companyId)) {
            player.m_213846_(RexcruitsText.body("That mercenary company is disabled on this server."));
            return false;
        }
        // Unlike hire, this returns false without a message when the module is off.
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) return false;
        ServerLevel level = player.m_284548_();
        PlayerCompanyRegistry.Company co = PlayerCompanyRegistry.get(level).byId(companyId);
        if (co == null) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.unknown_company")); return false; }
        // You don't hire your own company — your troops are already yours.
        if (co.creator.equals(player.m_20148_())) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_cannot_hire_your_own_company")); return false; }
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        if (fac == null) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_must_be_in_a_faction_to_hire_mercenaries")); return false; }
        MercenaryHireRegistry reg = MercenaryHireRegistry.get(level);
        long now = level.m_46467_();
        if (reg.isPresetDeployed(companyId, now)) { player.m_213846_(RexcruitsText.body(co.name + " is already deployed.")); return false; }
        int activeForFac = 0;
        for (MercenaryHireRegistry.Hire h : reg.forFaction(fac.getStringID())) if (h.isActive(now)) activeForFac++;
        if (activeForFac >= hireCapacity(level, fac.getStringID())) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenary_capacity_full")); return false; }

        // Half up front, paid to the listing faction; the rest is the balance due after the term.
        int total = Math.max(1, co.cost);
        int upfront = total / 2;
        Item currency = currencyItem();
        if (!take(player, currency, upfront)) { player.m_213846_(RexcruitsText.body("Need " + upfront + " " + currencyLabel(currency) + " upfront.")); return false; }
        // The upfront coins go straight to the founder's faction heart when it can be found. The
        // balance goes there later through payBalance.
        payListingFaction(level, companyId, currency, upfront);
        long transit = Math.max(20L, RexcruitsConfig.mercenaryTransitSeconds.get() * 20L);
        long duration = Math.max(20L, RexcruitsConfig.mercenaryDefaultTermSeconds.get() * 20L);
        String hireId = "merc_" + UUID.randomUUID().toString().substring(0, 8);
        MercenaryHireRegistry.Hire hire = new MercenaryHireRegistry.Hire(hireId, companyId, fac.getStringID(),
                player.m_20148_(), now, now + transit, now + transit + duration, total - upfront);
        hire.playerCompany = true;
        // originalCount is set from the snapshot count at hire time. tick replaces it with the
        // number that actually spawned, if that is above zero.
        hire.originalCount = co.members.size();
        reg.add(hire);
        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenaries_hired_company_in_transit"));
        return true;
    }

    /** Spawn a player company's members (from snapshots). */
    public static int spawnPlayerCompany(ServerLevel level, ServerPlayer player, PlayerCompanyRegistry.Company co, String hireId) {
        // Copies are placed within 4 blocks of the hirer, at the heightmap surface, with no water
        // check. The snapshot's NBT is loaded first; owner and listening are then overwritten so
        // the hirer commands them.
        int spawned = 0;
        BlockPos near = player.m_20183_();
        for (CompoundTag snap : co.members) {
            try {
                String type = snap.m_128461_("id");
                EntityType<?> et = BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(type));
                Entity ent = et.m_20615_(level);
                if (!(ent instanceof AbstractRecruitEntity recruit)) continue;
                recruit.m_20258_(snap.m_128469_("data"));
                double ox = near.m_123341_() + level.f_46441_.m_188503_(9) - 4 + 0.5;
                double oz = near.m_123343_() + level.f_46441_.m_188503_(9) - 4 + 0.5;
                int oy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) ox, (int) oz);
                recruit.m_7678_(ox, oy, oz, level.f_46441_.m_188501_() * 360f, 0f);
                recruit.setIsOwned(true);
                recruit.setOwnerUUID(Optional.of(player.m_20148_()));
                recruit.setListen(true);
                // Mercenary tags, hire id, name prefix and equipment snapshot are applied only
                // after the entity is actually added. countLivingForHire and despawnCompanyTroops
                // can then find every troop that spawned.
                if (!level.m_7967_(recruit)) continue;
                MercenaryData.setMercenary(recruit, true);
                MercenaryData.setHireId(recruit, hireId);
                MercenaryData.ensurePrefix(recruit);
                MercenaryLockHandler.snapshotEquipment(recruit);
                assignMercGroup(player, level, recruit, co.name);
                spawned++;
            } catch (Throwable ignored) {}
        }
        return spawned;
    }

    /**
     * Create a PLAYER-MADE company from an existing recruit group. The group's troops are SNAPSHOTTED
     * into the company (NBT) and then CLEANED UP from the world — a company has no troops of its own;
     * it only makes troops when hired (like a preset). Disband the company to get your troops back.
     *
     * Groups with more members than the configured player-company maximum are refused.
     */
    public static boolean createPlayerCompany(ServerPlayer player, String groupUuid, String name, String desc, int cost) {
        // The group must exist in the Recruits group manager and belong to the caller. Nothing is
        // stored or removed until the member count has also passed the size check.
        ServerLevel level = player.m_284548_();
        UUID gid;
        try { gid = UUID.fromString(groupUuid); } catch (Exception e) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.invalid_group")); return false; }
        RecruitsGroupsManager gm = RecruitEvents.recruitsGroupsManager;
        RecruitsGroup group = gm == null ? null : gm.getGroup(gid);
        if (group == null || !player.m_20148_().equals(group.getPlayerUUID())) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_group_is_not_yours")); return false;
        }
        // gather living troops in the group
        AABB box = new AABB(level.m_6857_().m_61955_(), level.m_141937_(), level.m_6857_().m_61956_(),
                level.m_6857_().m_61957_(), level.m_151558_(), level.m_6857_().m_61958_());
        java.util.List<AbstractRecruitEntity> members = new java.util.ArrayList<>();
        for (AbstractRecruitEntity r : level.m_6443_(AbstractRecruitEntity.class, box, e -> e.m_6084_())) {
            // Guards and existing mercenaries are left out, so they never end up inside a company
            // snapshot.
            if (GuardData.isGuard(r) || MercenaryData.isMercenary(r)) continue;
            UUID g = null;
            try { g = r.getGroup(); } catch (Throwable ignored) {}
            // Group membership is read from the group field first, then from the optional group
            // UUID. A recruit with neither can't match.
            if (g == null) { try { g = r.getGroupUUID().orElse(null); } catch (Throwable ignored) {} }
            if (!gid.equals(g)) continue;
            members.add(r);
        }
        if (members.isEmpty()) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_living_recruits_in_that_group_to_snapshot")); return false; }
        int max = 16;
        try { max = Math.max(1, RexcruitsConfig.mercenaryPlayerCompanyMaxTroops.get()); } catch (Throwable ignored) {}
        if (members.size() > max) {
            player.m_213846_(RexcruitsText.body("Too many troops (" + members.size() + "). Max for player companies is " + max + "."));
            return false;
        }
        // The company id is "pc_" plus 8 random UUID characters; tick and the raid code look for
        // this prefix. A blank name falls back to the group's name, and the cost is at least 1.
        PlayerCompanyRegistry.Company co = new PlayerCompanyRegistry.Company(
                "pc_" + UUID.randomUUID().toString().substring(0, 8),
                player.m_20148_(), player.m_36316_().getName(),
                name == null || name.isBlank() ? group.getName() : name.trim(),
                desc == null ? "" : desc.trim(), Math.max(1, cost));
        for (AbstractRecruitEntity r : members) {
            CompoundTag snap = new CompoundTag();
            // Each snapshot holds the entity type id under "id" and the entity's saved data under
            // "data". Every respawn path reads exactly these two keys.
            snap.m_128359_("id", BuiltInRegistries.f_256780_.m_7981_(r.m_6095_()).toString());
            CompoundTag data = new CompoundTag(); r.m_20240_(data); snap.m_128365_("data", data);
            co.members.add(snap);
            r.m_146870_(); // remove from world — company has no troops of its own
        }
        PlayerCompanyRegistry.get(level).add(co);
        player.m_213846_(RexcruitsText.body("Company listed: " + co.name + " (" + co.members.size() + " troops). Disband to get them back."));
        return true;
    }

    /** Disband a player company: respawn a free copy of the stored troops as the player's companions.
     *  Only the founder may disband, and not while it's deployed. */
    public static boolean disbandPlayerCompany(ServerPlayer player, String companyId) {
        // The founder gets back copies of the stored troops, spawned within 3 blocks and facing
        // the way the player faces. They carry no mercenary tag and no hire id. The company record
        // is removed afterwards, even if some spawns failed.
        ServerLevel level = player.m_284548_();
        PlayerCompanyRegistry preg = PlayerCompanyRegistry.get(level);
        PlayerCompanyRegistry.Company co = preg.byId(companyId);
        if (co == null) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.unknown_company")); return false; }
        if (!co.creator.equals(player.m_20148_())) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_founder_can_disband_this_company")); return false; }
        MercenaryHireRegistry hreg = MercenaryHireRegistry.get(level);
        long now = level.m_46467_();
        if (hreg.isPresetDeployed(companyId, now)) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.cannot_disband_while_the_company_is_deployed")); return false; }
        // respawn the troops through the same NBT path, but as owned troops (not 'mercenary buffed')
        BlockPos near = player.m_20183_();
        for (CompoundTag snap : co.members) {
            try {
                String type = snap.m_128461_("id");
                EntityType<?> et = BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(type));
                Entity ent = et.m_20615_(level);
                if (!(ent instanceof AbstractRecruitEntity recruit)) continue;
                recruit.m_20258_(snap.m_128469_("data"));
                double ox = near.m_123341_() + level.f_46441_.m_188503_(7) - 3 + 0.5;
                double oz = near.m_123343_() + level.f_46441_.m_188503_(7) - 3 + 0.5;
                int oy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) ox, (int) oz);
                recruit.m_7678_(ox, oy, oz, player.m_146908_(), 0f);
                recruit.setOwnerUUID(Optional.of(player.m_20148_()));
                recruit.setIsOwned(true);
                level.m_7967_(recruit);
            } catch (Throwable ignored) {}
        }
        preg.remove(companyId);
        player.m_213846_(RexcruitsText.body(co.name + " disbanded. Troops returned."));
        return true;
    }

    /** Hire an ADMIN PRESET. Half the cost up front, the rest as balance; spawns the preset's troopCount
     *  from its stored member snapshots (or fresh recruits when it has none). */
    public static boolean hireAdminPreset(ServerPlayer player, String companyId) {
        if (companyId != null && MercenaryDisableRegistry.get(player.m_284548_()).isDisabled(companyId)) {
            player.m_213846_(RexcruitsText.body("That mercenary company is disabled on this server.")); return false;
        }
        ServerLevel level = player.m_284548_();
        AdminPresetRegistry.Preset ap = AdminPresetRegistry.get(level).byId(companyId);
        if (ap == null) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.unknown_admin_preset")); return false; }
        // Here the admin preset lookup comes before the module check. An unknown id is reported
        // even while the module is off.
        if (!ModuleToggles.isMercenaryCompaniesEnabled()) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenary_companies_are_disabled")); return false; }
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        if (fac == null) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_must_be_in_a_faction_to_hire_mercenaries")); return false; }
        MercenaryHireRegistry reg = MercenaryHireRegistry.get(level);
        long now = level.m_46467_();
        if (reg.isPresetDeployed(companyId, now)) { player.m_213846_(RexcruitsText.body(ap.name + " is already deployed.")); return false; }
        int activeForFac = 0;
        for (MercenaryHireRegistry.Hire hh : reg.forFaction(fac.getStringID())) if (hh.isActive(now)) activeForFac++;
        if (activeForFac >= hireCapacity(level, fac.getStringID())) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenary_capacity_full")); return false; }
        // The cost split matches player companies: half up front, rounded down, and the rest as
        // balance. No faction is paid, because only player companies have a listing faction.
        int total = Math.max(1, ap.cost);
        int upfront = total / 2;
        Item currency = currencyItem();
        if (!take(player, currency, upfront)) { player.m_213846_(RexcruitsText.body("Need " + upfront + " " + currencyLabel(currency) + " upfront.")); return false; }
        long transit = Math.max(20L, RexcruitsConfig.mercenaryTransitSeconds.get() * 20L);
        long duration = Math.max(20L, RexcruitsConfig.mercenaryDefaultTermSeconds.get() * 20L);
        MercenaryHireRegistry.Hire hire = new MercenaryHireRegistry.Hire("merc_" + UUID.randomUUID().toString().substring(0, 8),
                companyId, fac.getStringID(), player.m_20148_(), now, now + transit, now + transit + duration, total - upfront);
        hire.originalCount = Math.max(1, ap.troopCount);
        reg.add(hire);
        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.mercenaries_hired_company_in_transit"));
        return true;
    }

    /** Spawn an admin preset's company: fresh recruits when it has no member snapshots, otherwise copies
     *  of the snapshots cycled up to troopCount; grouped and named per the preset. */
    public static int spawnAdminPreset(ServerLevel level, ServerPlayer player, AdminPresetRegistry.Preset ap, String hireId) {
        // At least one troop spawns even if troopCount is 0. The company name is preferred as
        // group name, then the preset's group name, then "Mercenaries".
        int want = Math.max(1, ap.troopCount);
        int spawned = 0;
        BlockPos near = player.m_20183_();
        String prefix = ap.prefix == null ? "" : ap.prefix.trim();
        String gname = (ap.name != null && !ap.name.isBlank()) ? ap.name : (ap.groupName != null && !ap.groupName.isBlank()) ? ap.groupName : "Mercenaries";
        if (ap.members.isEmpty()) { // recipe units — minimal Recruit bodies
            for (int i = 0; i < want; i++) {
                try {
                    AbstractRecruitEntity recruit = (AbstractRecruitEntity) ModEntityTypes.RECRUIT.get().m_20615_(level);
                    if (recruit == null) continue;
                    placeFreshMerc(level, player, recruit, near, hireId, gname, prefix, (i == 0 ? (ap.captainName != null && !ap.captainName.isBlank() ? ap.captainName : ap.name) : "Mercenary"), ap.level);
                    spawned++;
                } catch (Throwable ignored) {}
            }
            return spawned;
        }
        // Snapshot mode: respawn stored member kits, padding with copies until reaching troopCount.
        for (int i = 0; i < want; i++) {
            CompoundTag snap = ap.members.get(i % ap.members.size());
            try {
                String type = snap.m_128461_("id");
                EntityType<?> et = BuiltInRegistries.f_256780_.m_7745_(new net.minecraft.resources.ResourceLocation(type));
                Entity ent = et.m_20615_(level);
                if (!(ent instanceof AbstractRecruitEntity recruit)) continue;
                recruit.m_20258_(snap.m_128469_("data"));
                recruit.m_20084_(UUID.randomUUID());
                placeFreshMerc(level, player, recruit, near, hireId, gname, prefix, (i == 0 ? (ap.captainName != null && !ap.captainName.isBlank() ? ap.captainName : ap.name) : "Mercenary"), ap.level);
                spawned++;
            } catch (Throwable ignored) {}
        }
        return spawned;
    }

    /**
     * Places one spawned recruit within 4 blocks of `near`, hands it to the hirer and tags it with
     * the hire id. It also names it and sets its level, then snapshots its equipment and adds it
     * to the named group. The spawn result is not checked, so tags are set even if adding to the
     * world failed.
     */
    private static void placeFreshMerc(ServerLevel level, ServerPlayer player, AbstractRecruitEntity recruit,
                                       BlockPos near, String hireId, String groupName, String prefix, String name, int levelNum) {
        double ox = near.m_123341_() + level.f_46441_.m_188503_(9) - 4 + 0.5;
        double oz = near.m_123343_() + level.f_46441_.m_188503_(9) - 4 + 0.5;
        int oy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) ox, (int) oz);
        recruit.m_7678_(ox, oy, oz, level.f_46441_.m_188501_() * 360f, 0f);
        recruit.setIsOwned(true);
        recruit.setOwnerUUID(Optional.of(player.m_20148_()));
        recruit.setListen(true);
        level.m_7967_(recruit);
        MercenaryData.setMercenary(recruit, true);
        MercenaryData.setHireId(recruit, hireId);
        // Deliberate [prefix] on mercenary name for identification.
        String shown = name == null ? "Mercenary" : name;
        if (prefix != null && !prefix.isBlank()) recruit.m_6593_(Component.m_237113_(prefix + " " + shown));
        else MercenaryData.applyNamePrefix(recruit, shown);
        recruit.m_20340_(true);
        // Visible/effective level: real RecruitEntity progression (not only tag numbers).
        int i = levelNum <= 0 ? 5 : levelNum;
        try { int lv = Math.max(1, Math.min(10, i)); recruit.setXpLevel(lv);
            try { recruit.addLevelBuffsForLevel(lv); } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
        MercenaryLockHandler.snapshotEquipment(recruit);
        assignMercGroup(player, level, recruit, groupName);
    }

    /** Create an admin preset. groupUuid non-blank → snapshot that player group; blank → pure recipe. */
    public static boolean createAdminPreset(ServerPlayer player, String name, String prefix, String groupName, String captain,
                                            int troops, int cost, int level, String groupUuid) {
        // Leaves out the design blob, so when no group is given the preset has no member snapshots
        // and spawns fresh recruits.
        return createAdminPreset(player, name, prefix, groupName, captain, troops, cost, level, groupUuid, "");
    }

    /** Create an admin preset. groupUuid non-blank → snapshot that player group; blank → pure recipe.
     *  designBlob (used when no group members were snapshotted) → one member per line, the first
     *  '|'-separated field being the entity id. */
    public static boolean createAdminPreset(ServerPlayer player, String name, String prefix, String groupName, String captain,
                                            int troops, int cost, int level, String groupUuid, String designBlob) {
        // Only callers with permission level 2 or above can create presets. Others are refused
        // before anything is built.
        if (!player.m_20310_(2)) { player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.operators_only")); return false; }
        ServerLevel sl = player.m_284548_();
        com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset ap = new com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset("ap_" + java.util.UUID.randomUUID().toString().substring(0, 8));
        ap.name = name == null || name.isBlank() ? "Custom Company" : name.trim();
        ap.prefix = prefix == null ? "" : prefix.trim();
        ap.groupName = groupName == null || groupName.isBlank() ? ap.name : groupName.trim();
        // A null captain name falls back to the company name, but a blank one is kept as it is.
        // spawnAdminPreset then uses the company name for blank captains.
        ap.captainName = captain == null ? ap.name : captain.trim();
        // Clamps to 1..64 troops, a cost of at least 1, and a level of 1..10 with 0 or less
        // meaning 5. A snapshotted group can raise troopCount above 64, as in the check further
        // down.
        ap.troopCount = Math.max(1, Math.min(64, troops));
        ap.cost = Math.max(1, cost);
        ap.level = Math.max(1, Math.min(10, level <= 0 ? 5 : level));
        if (groupUuid != null && !groupUuid.isBlank()) {
            try {
                java.util.UUID gid = java.util.UUID.fromString(groupUuid);
                com.talhanation.recruits.world.RecruitsGroupsManager gm = com.talhanation.recruits.RecruitEvents.recruitsGroupsManager;
                com.talhanation.recruits.world.RecruitsGroup group = gm == null ? null : gm.getGroup(gid);
                if (group != null) {
                    net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(sl.m_6857_().m_61955_(), sl.m_141937_(), sl.m_6857_().m_61956_(),
                            sl.m_6857_().m_61957_(), sl.m_151558_(), sl.m_6857_().m_61958_());
                    // This scan does not skip guards or mercenaries and has no size limit, unlike
                    // createPlayerCompany. Snapshotting does not remove the entities from the
                    // world.
                    for (com.talhanation.recruits.entities.AbstractRecruitEntity r : sl.m_6443_(com.talhanation.recruits.entities.AbstractRecruitEntity.class, box, e -> e.m_6084_())) {
                        java.util.UUID g = null; try { g = r.getGroup(); } catch (Throwable ignored) {}
                        if (g == null) { try { g = r.getGroupUUID().orElse(null); } catch (Throwable ignored) {} }
                        if (!gid.equals(g)) continue;
                        net.minecraft.nbt.CompoundTag snap = new net.minecraft.nbt.CompoundTag();
                        snap.m_128359_("id", net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(r.m_6095_()).toString());
                        net.minecraft.nbt.CompoundTag data = new net.minecraft.nbt.CompoundTag();
                        r.m_20240_(data); snap.m_128365_("data", data); ap.members.add(snap);
                    }
                    // troopCount is only ever raised to cover every snapshot. A preset of 4 troops
                    // built from a 6-member group spawns 6.
                    if (ap.troopCount < ap.members.size()) ap.troopCount = ap.members.size();
                }
            } catch (Exception ignored) {}
        }
        // Design lines (no physical group): embed one member per line.
        if (ap.members.isEmpty() && designBlob != null && !designBlob.isBlank()) {
            // A line such as "id|x|y" stores "id" as the entity type and keeps the whole line
            // under "design", with empty data. A line of only separators splits into no parts and
            // is skipped.
            for (String line : designBlob.split("\n")) {
                if (line == null || line.isBlank()) continue;
                String[] parts = line.split("\\|");
                if (parts.length == 0) continue;
                net.minecraft.nbt.CompoundTag snap = new net.minecraft.nbt.CompoundTag();
                snap.m_128359_("id", parts[0]);
                net.minecraft.nbt.CompoundTag data = new net.minecraft.nbt.CompoundTag();
                net.minecraft.nbt.ListTag eq = new net.minecraft.nbt.ListTag();
                snap.m_128365_("data", data);
                // keep the full design line with the member
                snap.m_128359_("design", line);
                ap.members.add(snap);
            }
        }
        com.obbelix.rexcruits.mercenary.AdminPresetRegistry.get(sl).add(ap);
        player.m_213846_(RexcruitsText.body("Admin preset saved: " + ap.name + " (" + ap.troopCount + " troops)."));
        return true;
    }

    // ---- capacity & spawn plumbing -------------------------------------------------------

    /** Base config cap + (faction prestige tier × per-tier slots). */
    public static int hireCapacity(ServerLevel level, String factionId) {
        int base = 1;
        int per = 1;
        try { base = Math.max(1, RexcruitsConfig.mercenaryMaxHiredCompanies.get()); } catch (Throwable ignored) {}
        try { per = Math.max(0, RexcruitsConfig.mercenaryHireSlotsPerPrestigeTier.get()); } catch (Throwable ignored) {}
        int tier = 0;
        try { PrestigeTier t = PrestigeRegistry.get(level).getTier(factionId); if (t != null) tier = t.ordinal(); } catch (Throwable ignored) {}
        return Math.max(1, base + tier * per);
    }

    /** Deposit a player-company payment into the faction heart inventory of the company's creator.
     *  If no faction/heart can be resolved, the payout is dropped quietly. */
    public static void payListingFaction(ServerLevel level, String companyId, Item currency, int amount) {
        // Zero or negative amounts and a null currency do nothing. This is why a cost-1 player
        // company pays the listing faction nothing up front.
        if (amount <= 0 || currency == null) return;
        UUID creator = null;
        PlayerCompanyRegistry.Company co = PlayerCompanyRegistry.get(level).byId(companyId);
        if (co != null) creator = co.creator;
        if (creator == null) return;
        // The creator's faction via the online player, else a faction the creator leads.
        String facId = null;
        // The creator's faction comes from their online player entity, or else from a faction
        // whose team leader is the creator. If neither turns up, no payout is made.
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(level.m_7654_().m_6846_().m_11259_(creator));
        if (fac != null) facId = fac.getStringID();
        if (facId == null) {
            try {
                for (RecruitsFaction f : com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactions()) {
                    if (f == null) continue;
                    if (creator.equals(f.getTeamLeaderUUID())) { facId = f.getStringID(); break; }
                }
            } catch (Throwable ignored) {}
        }
        if (facId == null) return;
        try {
            BlockPos pos = FactionHeartRegistry.get(level).getHeartPos(facId);
            if (pos == null) return;
            BlockEntity be = level.m_7702_(pos);
            if (!(be instanceof FactionHeartBlockEntity heart)) return;
            IItemHandler inv = heart.getInventory();
            ItemStack stack = new ItemStack(currency, amount);
            // Inserts slot by slot, carrying the remainder on until the stack is used up or the
            // slots run out.
            for (int i = 0; i < inv.getSlots() && !stack.m_41619_(); i++) {
                stack = inv.insertItem(i, stack, false);
            }
            // overflow is dropped when the inventory is full
        } catch (Throwable ignored) {}
    }

    /** Spawn Y at (x,z), preferring dry ground. */
    private static int surfaceY(ServerLevel level, int x, int z, int fallback) {
        // A thin wrapper that always delegates to the dry-ground search with the same arguments.
        int y = drySurfaceY(level, x, z, fallback);
        return y;
    }

    /**
     * Top land block at (x,z): start from a sane surface Y, then try a fixed set of nearby offsets until
     * neither the spawn column nor the block below it reads as water.
     */
    static int drySurfaceY(ServerLevel level, int x, int z, int fallback) {
        // If the no-leaves heightmap reads at or just above the bottom of the world, the
        // world-surface heightmap is tried instead. The result is never below the bottom + 1.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        if (y <= level.m_141937_() + 1) y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        y = Math.max(y, level.m_141937_() + 1);
        if (!isWaterColumn(level, x, y, z)) return y;
        // 16 fixed offsets are tried in order: 2 blocks straight out, then 4, then 3 diagonally,
        // then 6. The first column that isn't wet is used.
        int[][] offs = new int[][]{{2,0},{-2,0},{0,2},{0,-2},{4,0},{-4,0},{0,4},{0,-4},{3,3},{-3,3},{3,-3},{-3,-3},{6,0},{-6,0},{0,6},{0,-6}};
        for (int[] o : offs) {
            int nx = x + o[0], nz = z + o[1];
            int ny = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nx, nz);
            ny = Math.max(ny, level.m_141937_() + 1);
            if (!isWaterColumn(level, nx, ny, nz)) return ny;
        }
        return y; // nowhere dry nearby — default to original
    }

    /**
     * A spot counts as wet when the block or the one under it holds any fluid, or when either is
     * the one block type tested here. Spawning on a surface block above water is therefore refused
     * too.
     */
    private static boolean isWaterColumn(ServerLevel level, int x, int y, int z) {
        BlockState here = level.m_8055_(new BlockPos(x, y, z));
        BlockState below = level.m_8055_(new BlockPos(x, y - 1, z));
        return !here.m_60819_().m_76178_() || !below.m_60819_().m_76178_()
                || here.m_60734_() == Blocks.f_49990_ || below.m_60734_() == Blocks.f_49990_;
    }

    /**
     * Spawns the preset's troopCount within 4 blocks of the hirer. Each troop that enters the
     * world is then tagged as a mercenary and equipped, levelled and put on the faction's
     * scoreboard team if one is named by the faction id. It is also grouped under the company name
     * and tagged with the hire id.
     */
    private static int spawnCompany(ServerLevel level, ServerPlayer player, MercenaryPreset preset, String factionId, String hireId) {
        int spawned = 0;
        BlockPos near = player.m_20183_();
        UUID ownerId = player.m_20148_();
        PlayerTeam team = level.m_6188_().m_83489_(factionId);
        String groupName = preset.displayName; // company name doubles as their group name
        for (int i = 0; i < preset.troopCount(); i++) {
            try {
                AbstractRecruitEntity recruit = createForPreset(level, preset, i);
                if (recruit == null) continue;
                double ox = near.m_123341_() + level.f_46441_.m_188503_(9) - 4 + 0.5;
                double oz = near.m_123343_() + level.f_46441_.m_188503_(9) - 4 + 0.5;
                int oy = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) ox, (int) oz);
                recruit.m_7678_(ox, oy, oz, level.f_46441_.m_188501_() * 360f, 0f);
                recruit.setIsOwned(true);
                recruit.setOwnerUUID(Optional.of(ownerId));
                recruit.setListen(true);
                try { recruit.initSpawn(); } catch (Exception ignored) {}
                if (level.m_7967_(recruit)) {
                    MercenaryData.setMercenary(recruit, true);
                    MercenaryEquipment.equip(recruit, preset, i == 0, i, level, level.f_46441_);
                    applyProfessionalLevel(recruit, i == 0);
                    if (team != null) { try { FactionEvents.addRecruitToTeam(recruit, team, level); } catch (Exception ignored) {} }
                    assignMercGroup(player, level, recruit, groupName); // visible as a named Player's Group
                    MercenaryData.setHireId(recruit, hireId);
                    spawned++;
                }
            } catch (Throwable ignored) {}
        }
        return spawned;
    }

    private static AbstractRecruitEntity createForPreset(ServerLevel level, MercenaryPreset preset, int index) {
        try {
            // The recruit type depends on the loadout. CROSSBOW gives crossbowmen; GOLD and
            // DIAMOND alternate shieldmen at even indices with bowmen at odd ones; IRON gives
            // shieldmen; LEATHER gives plain recruits. A type that fails to create falls back to a
            // plain recruit, and an exception outside those fallbacks makes the method return
            // null.
            return switch (preset.loadout) {
                case CROSSBOW -> { try { yield ModEntityTypes.CROSSBOWMAN.get().m_20615_(level); } catch (Throwable t) { yield ModEntityTypes.RECRUIT.get().m_20615_(level); } }
                case GOLD, DIAMOND -> {
                    // Alternate bowmen and shieldmen.
                    if (index % 2 == 1) {
                        try { yield ModEntityTypes.BOWMAN.get().m_20615_(level); } catch (Throwable t) { yield ModEntityTypes.RECRUIT.get().m_20615_(level); }
                    }
                    try { yield ModEntityTypes.RECRUIT_SHIELDMAN.get().m_20615_(level); } catch (Throwable t) { yield ModEntityTypes.RECRUIT.get().m_20615_(level); }
                }
                case IRON -> { try { yield ModEntityTypes.RECRUIT_SHIELDMAN.get().m_20615_(level); } catch (Throwable t) { yield ModEntityTypes.RECRUIT.get().m_20615_(level); } }
                case LEATHER -> ModEntityTypes.RECRUIT.get().m_20615_(level);
            };
        } catch (Throwable t) { return null; }
    }

    /**
     * Professional mercenary level: 7 for the captain, 5 otherwise, with matching level buffs.
     */
    private static void applyProfessionalLevel(AbstractRecruitEntity recruit, boolean captain) {
        try {
            int level = captain ? 7 : 5;
            recruit.setXpLevel(level);
            try { recruit.addLevelBuffsForLevel(level); } catch (Throwable ignored) {}
            // The level is set, then buffs are added for that level, then the level is checked.
            // Each later step is guarded, so a failure there keeps the level already set.
            try { recruit.checkLevel(); } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}
    }

    /**
     * Reuses the player's group of the same name when one exists, so every troop of a company ends
     * up in one group. A group is created and registered only when none exists.
     */
    private static void assignMercGroup(ServerPlayer player, ServerLevel level, AbstractRecruitEntity recruit, String groupName) {
        try {
            RecruitsGroupsManager gm = RecruitEvents.recruitsGroupsManager;
            int image = mercGroupImageIndex();
            RecruitsGroup group = null;
            if (gm != null) {
                group = gm.getPlayersGroupByName(player, groupName);
                if (group == null) {
                    group = new RecruitsGroup(groupName, player, image);
                    gm.addOrUpdateGroup(level, player, group);
                }
            }
            // Without a groups manager, still use a local group so the recruit gets a group UUID.
            if (group == null) group = new RecruitsGroup(groupName, player, image);

            // Prefer the Recruits hire path; fall back to plain ownership plus the group UUID.
            try {
                recruit.hire(player, group, true);
            } catch (Throwable hireErr) {
                recruit.setIsOwned(true);
                recruit.setOwnerUUID(Optional.of(player.m_20148_()));
                try { recruit.setGroupUUID(group.getUUID()); } catch (Throwable ignored) {}
            }

            // Register membership and refresh the player's group list.
            if (gm != null) {
                // Membership is added and the group list is sent to the player only when the
                // groups manager exists. A local group made without a manager only gives the
                // recruit its UUID.
                try { gm.addMember(group.getUUID(), recruit.m_20148_(), level); } catch (Throwable ignored) {}
                try { gm.broadCastGroupsToPlayer(player); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
    }

    /** Index of the first built-in group image whose path mentions a sword, banner, flag or star; else 0. */
    private static int mercGroupImageIndex() {
        // The first matching image wins, checked in list order on the lower-cased path. A null
        // list, no match or an exception gives image 0.
        try {
            java.util.List<net.minecraft.resources.ResourceLocation> images = RecruitsGroup.IMAGES;
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    net.minecraft.resources.ResourceLocation rl = images.get(i);
                    if (rl == null) continue;
                    String p = rl.m_135815_().toLowerCase();
                    if (p.contains("sword") || p.contains("banner") || p.contains("flag") || p.contains("star")) return i;
                }
            }
            return 0;
        } catch (Throwable ignored) { return 0; }
    }

    private static void despawnCompanyTroops(ServerLevel level, MercenaryHireRegistry.Hire hire) {
        // Goes through every loaded entity. Matching troops are removed outright, not killed, so
        // nothing drops.
        try { for (Entity e : level.m_8583_()) {
            if (e instanceof AbstractRecruitEntity recruit && MercenaryData.isMercenary(recruit)) {
                UUID owner = recruit.getOwnerUUID();
                String hid = MercenaryData.getHireId(recruit);
                // Tagged troops match on hire id; untagged mercenaries match on owner. Raiders are
                // skipped because their owner is the per-hire raid UUID, not the hirer.
                if (hire.id.equals(hid) || ((hid == null || hid.isEmpty()) && owner != null && owner.equals(hire.hirerUuid))) recruit.m_146870_();
            }
        } } catch (Throwable ignored) {}
    }

    // ---- economy helpers -----------------------------------------------------------------

    private static int scaleCost(int base) {
        // The cost percentage is at least 1, and the result is at least 1. Base 40 at 150% costs
        // 60. At 0% the rate becomes 1%, so 40 * 1 / 100 = 0, which is raised to 1.
        int pct = 100; try { pct = RexcruitsConfig.mercenaryCostPercent.get(); } catch (Throwable ignored) {}
        return Math.max(1, base * Math.max(1, pct) / 100);
    }

    /**
     * Reads the item id from the diplomacy currency setting. An id that fails to parse or resolves
     * to the registry's empty item falls back to a fixed default item.
     */
    private static Item currencyItem() {
        try {
            Item i = BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(RexcruitsConfig.diplomacyCurrencyItem.get()));
            if (i != null && i != Items.f_41852_) return i;
        } catch (Throwable ignored) {}
        return Items.f_42616_;
    }

    /**
     * Prices are shown with the currency's full registry id, as in "Need 12 <namespace:item>
     * upfront."
     */
    private static String currencyLabel(Item item) { return BuiltInRegistries.f_257033_.m_7981_(item).toString(); }

    /**
     * Two passes: the first counts every matching stack, and the second removes items only if the
     * total is enough, taking from slots in order. Nothing is removed when the total is short, and
     * an amount of 0 succeeds at once.
     */
    private static boolean take(ServerPlayer p, Item item, int amount) {
        int have = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) { ItemStack s = p.m_150109_().m_8020_(i); if (s.m_150930_(item)) have += s.m_41613_(); }
        if (have < amount) return false;
        int left = amount;
        for (int i = 0; i < p.m_150109_().m_6643_() && left > 0; i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) { int m = Math.min(s.m_41613_(), left); s.m_41774_(m); left -= m; }
        }
        return true;
    }
}
