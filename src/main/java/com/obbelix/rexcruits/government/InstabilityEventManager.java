package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Periodically rolls for stochastic instability events per faction based on its
 * government combo's instability score. Every 200 server ticks, iterates over every
 * faction with a placed Faction Heart, accumulates elapsed time toward that faction's
 * own tax-collection interval, and on the elapsed tax cycle rolls for an instability
 * event using the score-weighted probability formula.
 *
 * Events either damage the faction (Raid, Inflation, Zombie Horde, Theft,
 * Productivity Decline) or stop its crops from growing (Crop Failure). Inflation
 * and Productivity Decline stack on {@link InstabilityStateRegistry} and persist
 * across cycles until a Crackdown clears them. Crop Failure lasts exactly one
 * tax-collection cycle via a timed gate in the same registry.
 *
 * Integrates with the ministry system: if the faction has a Corruption
 * crackdown in effect ({@link InstabilityStateRegistry#areEventsSuppressed}), no
 * new events fire for that faction this cycle. The faction's assassination bonus
 * is added to the effective instability score, making events more likely to fire.
 */
public final class InstabilityEventManager {
    /**
     * Shared 200-tick cadence. A faction's tax interval is reached in steps of this size, so an
     * interval that is not a multiple of 200 rounds up. For example, 210 ticks behaves like 400.
     */
    private static final int CHECK_INTERVAL_TICKS = 200;

    /**
     * Runtime-only accumulator: ticks elapsed since this faction's last instability check.
     * Held server-instance only since instability events are transient and don't need to persist.
     */
    private static final Map<String, Integer> ticksSinceLastCheck = new HashMap<>();

    /**
     * One unseeded generator drives every roll in this class: the event chance, the event pick,
     * spawn counts, offsets and theft.
     */
    private static final Random RANDOM = new Random();

    private InstabilityEventManager() {
    }

    /**
     * Declaration order is positional. pickWeightedEvent pairs the i-th config weight with
     * values()[i], so reordering or adding a constant means changing the weights array in step.
     */
    public enum EventType {
        PILLAGER_RAID,
        INFLATION,
        ZOMBIE_HORDE,
        THEFT,
        PRODUCTIVITY_DECLINE,
        CROP_FAILURE
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick is considered once, not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Everything below runs once per 200 ticks.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }

        ServerLevel overworld = event.getServer().m_129783_();
        FactionHeartRegistry hearts = FactionHeartRegistry.get(overworld);
        GovernmentRegistry governments = GovernmentRegistry.get(overworld);
        InstabilityStateRegistry state = InstabilityStateRegistry.get(overworld);

        // Seconds to ticks at 20 per second. For example, 600 s gives 12000 ticks, which is
        // reached after 60 checks.
        int taxCycleIntervalTicks = RexcruitsConfig.taxCycleIntervalSeconds.get() * 20;

        for (String factionId : hearts.getAllFactionIdsWithHearts()) {
            FactionGovernment gov = governments.get(factionId);
            // Factions without a complete government neither accumulate time nor roll. Their
            // counter resumes where it stopped once the government is complete.
            if (!gov.isComplete()) {
                continue;
            }

            int elapsed = ticksSinceLastCheck.getOrDefault(factionId, 0) + CHECK_INTERVAL_TICKS;
            if (elapsed < taxCycleIntervalTicks) {
                ticksSinceLastCheck.put(factionId, elapsed);
                continue;
            }
            // The reset comes before the suppression, score and chance checks, so a suppressed,
            // zero-score or failed roll still uses up the whole cycle.
            ticksSinceLastCheck.put(factionId, 0);

            // Ministry integration: an active Corruption crackdown suppresses
            // all new instability events for this faction this cycle.
            if (state.areEventsSuppressed(factionId, overworld.m_46467_())) {
                broadcast(event.getServer(), factionId, "Corruption crackdown holds — no instability events this cycle.");
                PrestigeManager.recordInstabilityCheck(overworld, factionId, false);
                continue;
            }

            // The assassination bonus (at most 50 through addAssassinationBonus) raises the table
            // score and therefore the chance.
            int score = InstabilityTable.score(gov) + state.getAssassinationBonus(factionId);
            // A score of zero or less counts as a check without an event.
            if (score <= 0) {
                PrestigeManager.recordInstabilityCheck(overworld, factionId, false);
                continue;
            }

            // For example, a score of 4 at 10 per point gives 40%. The cap of 95 always leaves at
            // least a 5% chance of a quiet cycle.
            int chancePercent = Math.min(95, score * RexcruitsConfig.instabilityEventChancePerScorePoint.get());
            // nextInt(100) yields 0..99. Exactly chancePercent of those 100 outcomes fall below
            // the threshold and fire.
            if (RANDOM.nextInt(100) >= chancePercent) {
                PrestigeManager.recordInstabilityCheck(overworld, factionId, false);
                continue;
            }

            EventType type = pickWeightedEvent();
            // A null pick (all weights zero or negative) fires nothing and records no check for
            // this cycle.
            if (type != null) {
                fireEvent(event.getServer(), overworld, factionId, type, state, hearts);
                PrestigeManager.recordInstabilityCheck(overworld, factionId, true);
            }
        }
    }

    private static void fireEvent(MinecraftServer server, ServerLevel level, String factionId, EventType type,
                                  InstabilityStateRegistry state, FactionHeartRegistry hearts) {
        // This can be null. Raid, horde and theft then do nothing, but their message is still
        // broadcast.
        BlockPos heartPos = hearts.getHeartPos(factionId);
        switch (type) {
            case PILLAGER_RAID:
                spawnIllagerRaid(level, heartPos);
                broadcast(server, factionId, "Instability: Illagers are raiding near your Faction Heart!");
                break;
            case INFLATION:
                int add = RexcruitsConfig.instabilityInflationStepPercent.get();
                state.addInflationPercent(factionId, add);
                broadcast(server, factionId, "Instability: Inflation! Upkeep costs permanently +" + add + "% (now +" + state.getInflationPercent(factionId) + "% total). Crack down to clear.");
                break;
            case ZOMBIE_HORDE:
                spawnZombies(level, heartPos);
                broadcast(server, factionId, "Instability: A zombie horde has gathered near your Faction Heart!");
                break;
            case THEFT:
                int stolen = stealFromHeart(level, heartPos);
                if (stolen > 0) {
                    broadcast(server, factionId, "Instability: Theft! " + stolen + " stack(s) vanished from your Faction Heart.");
                } else {
                    broadcast(server, factionId, "Instability: Thieves struck the Faction Heart, but found nothing to take.");
                }
                break;
            case PRODUCTIVITY_DECLINE:
                int penaltyAdd = RexcruitsConfig.instabilityProductivityPenaltyStepPercent.get();
                state.addProductivityPenaltyPercent(factionId, penaltyAdd);
                broadcast(server, factionId, "Instability: Productivity decline! District bonuses −" + state.getProductivityPenaltyPercent(factionId) + "%. Crack down to clear.");
                break;
            case CROP_FAILURE:
                // 20L keeps the product in long arithmetic. The window lasts one tax interval from
                // now and is persisted in the registry.
                long until = level.m_46467_() + RexcruitsConfig.taxCycleIntervalSeconds.get() * 20L;
                state.setCropFailureUntil(factionId, until);
                applyFamineHunger(server, factionId);
                broadcast(server, factionId, "Instability: Crop failure! Crops in your districts will not grow this cycle. Famine strikes the members.");
                break;
        }
    }

    /**
     * Spawns 5-8 illagers at random surface positions within 14 blocks of the Faction Heart,
     * each finalized as an event spawn and given a weapon via {@link #ensureIllagerWeapon}.
     */
    private static void spawnIllagerRaid(ServerLevel level, BlockPos heartPos) {
        if (heartPos == null) {
            return;
        }
        // 5..8 illagers.
        int count = 5 + RANDOM.nextInt(4);
        for (int i = 0; i < count; i++) {
            // The offset lies in [-14, 14). The int cast truncates toward zero, so block offsets
            // are -13..13 (for example, -13.9 becomes -13).
            double ox = (RANDOM.nextDouble() - 0.5) * 28.0;
            double oz = (RANDOM.nextDouble() - 0.5) * 28.0;
            int x = heartPos.m_123341_() + (int) ox;
            int z = heartPos.m_123343_() + (int) oz;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            Mob mob = createArmedIllager(level);
            if (mob != null) {
                // Adding 0.5 centres the mob on the block column.
                mob.m_7678_(x + 0.5, y, z + 0.5, RANDOM.nextFloat() * 360.0F, 0.0F);
                mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.EVENT, null, null);
                // This runs after spawn finalization and only fills an empty main hand, so a
                // weapon already present is kept.
                ensureIllagerWeapon(mob);
                level.m_7967_(mob);
            }
        }
    }

    /**
     * Picks one of four illager types with 45% / 35% / 15% / 5% odds.
     */
    private static Mob createArmedIllager(ServerLevel level) {
        // Rolls 0–44 give the first type, 45–79 the second, 80–94 the third and 95–99 the fourth.
        int roll = RANDOM.nextInt(100);
        if (roll < 45) {
            return EntityType.f_20513_.m_20615_(level);
        } else if (roll < 80) {
            return EntityType.f_20493_.m_20615_(level);
        } else if (roll < 95) {
            return EntityType.f_20568_.m_20615_(level);
        }
        return EntityType.f_20518_.m_20615_(level);
    }

    /**
     * Gives Pillagers and Vindicators their default weapon when their main hand is empty,
     * and sets their main-hand drop chance to 8.5%. Other illagers are left as they are.
     */
    private static void ensureIllagerWeapon(Mob mob) {
        if (mob instanceof Pillager) {
            if (mob.m_21205_().m_41619_()) {
                mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
            }
            mob.m_21409_(EquipmentSlot.MAINHAND, 0.085F);
        } else if (mob instanceof Vindicator) {
            if (mob.m_21205_().m_41619_()) {
                mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
            }
            mob.m_21409_(EquipmentSlot.MAINHAND, 0.085F);
        }
    }

    /**
     * Applies a 60-second level-II famine effect to every online member of the faction.
     */
    private static void applyFamineHunger(MinecraftServer server, String factionId) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction != null && factionId.equals(faction.getStringID())) {
                player.m_7292_(new MobEffectInstance(
                        MobEffects.f_19612_, 20 * 60, 1, false, true));
            }
        }
    }

    private static void spawnZombies(ServerLevel level, BlockPos heartPos) {
        if (heartPos == null) {
            return;
        }
        // 6..11 zombies. The same truncation gives offsets of -9..9.
        int count = 6 + RANDOM.nextInt(6);
        for (int i = 0; i < count; i++) {
            double ox = (RANDOM.nextDouble() - 0.5) * 20.0;
            double oz = (RANDOM.nextDouble() - 0.5) * 20.0;
            int x = heartPos.m_123341_() + (int) ox;
            int z = heartPos.m_123343_() + (int) oz;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // Zombies are added as created, with no spawn finalization, unlike the raid.
            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            if (zombie != null) {
                zombie.m_7678_(x + 0.5, y, z + 0.5, RANDOM.nextFloat() * 360.0F, 0.0F);
                level.m_7967_(zombie);
            }
        }
    }

    /** Empties 1-3 random non-empty slots of the Faction Heart's inventory and returns how many were emptied. */
    private static int stealFromHeart(ServerLevel level, BlockPos heartPos) {
        if (heartPos == null) {
            return 0;
        }
        BlockEntity be = level.m_7702_(heartPos);
        // Anything other than a Faction Heart block entity, including none, counts as nothing
        // stolen.
        if (!(be instanceof FactionHeartBlockEntity heart)) {
            return 0;
        }
        ItemStackHandler inv = heart.getInventory();
        List<Integer> nonEmpty = new ArrayList<>();
        for (int i = 0; i < inv.getSlots(); i++) {
            if (!inv.getStackInSlot(i).m_41619_()) {
                nonEmpty.add(i);
            }
        }
        if (nonEmpty.isEmpty()) {
            return 0;
        }
        // 1..3 stacks, but never more than there are filled slots. For example, two filled slots
        // and a roll of 3 give 2.
        int toSteal = Math.min(1 + RANDOM.nextInt(3), nonEmpty.size());
        for (int n = 0; n < toSteal; n++) {
            // remove(int) takes out the list position and returns the stored slot number. Removing
            // it keeps the same slot from being picked twice.
            int idx = nonEmpty.remove(RANDOM.nextInt(nonEmpty.size()));
            inv.setStackInSlot(idx, ItemStack.f_41583_);
        }
        heart.m_6596_();
        return toSteal;
    }

    private static void broadcast(MinecraftServer server, String factionId, String message) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction != null && factionId.equals(faction.getStringID())) {
                player.m_213846_(RexcruitsText.body(message));
            }
        }
        // Logged even when no member is online.
        Rexcruits.LOGGER.info("[Rexcruits] Instability event for {}: {}", factionId, message);
    }

    private static EventType pickWeightedEvent() {
        int[] weights = {
                RexcruitsConfig.instabilityWeightPillagerRaid.get(),
                RexcruitsConfig.instabilityWeightInflation.get(),
                RexcruitsConfig.instabilityWeightZombieHorde.get(),
                RexcruitsConfig.instabilityWeightTheft.get(),
                RexcruitsConfig.instabilityWeightProductivityDecline.get(),
                RexcruitsConfig.instabilityWeightCropFailure.get()
        };
        EventType[] types = EventType.values();
        int total = 0;
        for (int w : weights) {
            // Negative weights count as zero, both here and in the walk below.
            total += Math.max(0, w);
        }
        if (total <= 0) {
            return null;
        }
        // For example, weights {3,2,1,0,0,0} give a total of 6. Rolls 0–2 pick raid, 3–4 inflation
        // and 5 the zombie horde.
        int roll = RANDOM.nextInt(total);
        for (int i = 0; i < types.length; i++) {
            roll -= Math.max(0, weights[i]);
            if (roll < 0) {
                return types[i];
            }
        }
        return types[types.length - 1];
    }
}
