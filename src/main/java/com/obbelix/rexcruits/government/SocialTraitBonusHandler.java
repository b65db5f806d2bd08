package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Periodically applies the per-member Social Trait effects:
 *
 * <ul>
 *   <li>{@link SocialTrait#MONARCHY} - online members gain Absorption while the Leader is
 *       also online.</li>
 *   <li>{@link SocialTrait#TRIBAL} - online members near another faction member or a faction
 *       Recruit (configurable range) gain Regeneration and Absorption; otherwise they get
 *       Weakness and Hunger.</li>
 *   <li>{@link SocialTrait#DEMOCRACY} - online members standing in a chunk their own faction
 *       owns get the chosen Combat/Economic/Utility effect, scaling with the number of other
 *       members in the faction's territory.</li>
 * </ul>
 *
 * Prestige tiers raise the amplifier of the positive effects. REPUBLIC and MERITOCRACY have
 * no per-player effect here.
 */
public final class SocialTraitBonusHandler {

    /**
     * Effects last CHECK_INTERVAL_TICKS + 20 = 60 ticks, which overlaps the next check by 20
     * ticks. Without the slack, an effect could lapse between refreshes.
     */
    private static final int CHECK_INTERVAL_TICKS = 40;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs on one server tick in every 40.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        ServerLevel overworld = event.getServer().m_129783_();

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (!(player.m_9236_() instanceof ServerLevel level)) continue;
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null) continue;
            FactionGovernment government = GovernmentRegistry.get(overworld).get(faction.getStringID());

            // Each player is handled for exactly one trait. The continue statements stop a later
            // trait branch from also applying.
            if (government.socialTrait() == SocialTrait.MONARCHY) {
                tickMonarchy(event, player, faction);
                continue;
            }
            if (government.socialTrait() == SocialTrait.DEMOCRACY) {
                tickDemocracy(level, event, player, faction, government.democracyBonusStat());
                continue;
            }
            if (government.socialTrait() == SocialTrait.TRIBAL) {
                tickTribal(level, player, faction);
            }
        }
    }

    private static void tickMonarchy(TickEvent.ServerTickEvent event, ServerPlayer player,
                                     RecruitsFaction faction) {
        UUID leaderUUID = faction.getTeamLeaderUUID();
        if (leaderUUID == null || event.getServer().m_6846_().m_11259_(leaderUUID) == null) {
            return; // Leader offline - no effect.
        }
        // One Absorption level per 25% of the configured boost, never below level I.
        int baseAmplifier = (int) Math.round(RexcruitsConfig.monarchyBoostPercent.get() / 100.0 * 4.0) - 1;
        // Each Prestige tier adds one amplifier level.
        int tierAmplifier = PrestigeRegistry.get(player.m_284548_()).getTier(faction.getStringID()).getLevel();
        // For example, a 50 percent boost gives round(2.0) - 1 = 1, and TIER_3 adds 2, so the
        // amplifier is 3. A 10 percent boost gives -1, which is clamped to 0 before the tier is
        // added.
        int amplifier = Math.max(0, baseAmplifier) + tierAmplifier;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, CHECK_INTERVAL_TICKS + 20, amplifier, false, false));
    }

    private static void tickDemocracy(ServerLevel level, TickEvent.ServerTickEvent event,
                                      ServerPlayer player, RecruitsFaction faction,
                                      DemocracyBonusStat stat) {
        if (stat == null) return; // No bonus stat chosen yet.

        // The player's own chunk must belong to their faction before anyone else is counted.
        RecruitsFaction owningFaction = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(player.m_20183_()));
        if (owningFaction == null || !faction.getStringID().equals(owningFaction.getStringID())) {
            return; // Not inside one of the faction's own chunks - no effect.
        }

        // One extra effect level per other faction member standing in the faction's own
        // territory, capped by democracyMaxHeadcount.
        int nearbyMembers = 0;
        for (ServerPlayer other : event.getServer().m_6846_().m_11314_()) {
            if (other == player || other.m_9236_() != level) continue;
            RecruitsFaction otherFaction = RecruitsIntegration.getPlayerFaction(other);
            if (otherFaction != null && faction.getStringID().equals(otherFaction.getStringID())) {
                RecruitsFaction otherOwning = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(other.m_20183_()));
                if (otherOwning != null && faction.getStringID().equals(otherOwning.getStringID())) {
                    nearbyMembers++;
                }
            }
        }
        // A lone member gets nothing, even at a higher tier.
        if (nearbyMembers <= 0) return; // No other member present - no effect.
        int cap = RexcruitsConfig.democracyMaxHeadcount.get();
        // For example, 3 other members with a cap of 2 give min(3, 2) - 1 = 1, and TIER_2 adds 1,
        // for an amplifier of 2. A cap of 0 or less still leaves amplifier 0 plus the tier bonus.
        int baseAmplifier = Math.min(nearbyMembers, cap) - 1;
        // Each Prestige tier adds one amplifier level.
        int tierAmplifier = PrestigeRegistry.get(level).getTier(faction.getStringID()).getLevel();
        int amplifier = Math.max(0, baseAmplifier) + tierAmplifier;

        MobEffect effect = switch (stat) {
            case COMBAT -> MobEffects.f_19600_;
            case ECONOMIC -> MobEffects.f_19598_;
            case UTILITY -> MobEffects.f_19596_;
        };
        player.m_7292_(new MobEffectInstance(effect, CHECK_INTERVAL_TICKS + 20, Math.max(0, amplifier), false, false));
    }

    private static void tickTribal(ServerLevel level, ServerPlayer player, RecruitsFaction faction) {
        int range = RexcruitsConfig.tribalNearRangeBlocks.get();

        boolean nearAlly = false;

        // Other faction members in the same dimension within range.
        AABB box = player.m_20191_().m_82400_(range);
        for (ServerPlayer other : level.m_7654_().m_6846_().m_11314_()) {
            if (other == player || other.m_9236_() != level) continue;
            // Squared distance is compared, so the test is a sphere of radius range. For example,
            // a range of 16 gives a limit of 256.
            if (other.m_20280_(player) > (double) range * range) continue;
            RecruitsFaction otherFaction = RecruitsIntegration.getPlayerFaction(other);
            if (otherFaction != null && faction.getStringID().equals(otherFaction.getStringID())) {
                nearAlly = true;
                break;
            }
        }

        // Faction Recruits, identified by class name and reflection.
        if (!nearAlly) {
            for (Entity entity : level.m_6249_(player, box,
                    e -> e instanceof LivingEntity && e != player)) {
                if (isFactionRecruit(entity, faction)) {
                    nearAlly = true;
                    break;
                }
            }
        }

        // The positive effects start at amplifier 0 for TRIBE and rise one level per tier. The
        // penalties below stay at 0 regardless of tier.
        if (nearAlly) {
            int tierAmplifier = PrestigeRegistry.get(level).getTier(faction.getStringID()).getLevel();
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, CHECK_INTERVAL_TICKS + 20, tierAmplifier, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, CHECK_INTERVAL_TICKS + 20, tierAmplifier, false, false));
        } else {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, CHECK_INTERVAL_TICKS + 20, 0, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, CHECK_INTERVAL_TICKS + 20, 0, false, false));
        }
    }

    /**
     * Matches class names containing "recruit" or "companion", ignoring case. Either class needs an
     * owner in the same faction (its own team while the owner is offline) or a matching faction.
     */
    private static boolean isFactionRecruit(Entity entity, RecruitsFaction faction) {
        if (!(entity instanceof LivingEntity living)) return false;
        String className = living.getClass().getName().toLowerCase();
        if (!className.contains("recruit") && !className.contains("companion")) return false;
        // An owned entity of a matching class is accepted when its owner is in this faction.
        try {
            Method method = living.getClass().getMethod("getOwnerUUID");
            Object result = method.invoke(living);
            if (result instanceof UUID ownerId && living.m_9236_() instanceof ServerLevel serverLevel) {
                ServerPlayer owner = serverLevel.m_7654_().m_6846_().m_11259_(ownerId);
                if (owner != null) {
                    RecruitsFaction ownerFaction = RecruitsIntegration.getPlayerFaction(owner);
                    return ownerFaction != null && faction.getStringID().equals(ownerFaction.getStringID());
                }
                // With the owner offline, the recruit's team names its faction.
                if (living.m_5647_() != null) return faction.getStringID().equals(living.m_5647_().m_5758_());
            }
        } catch (ReflectiveOperationException ignored) {
            // No getOwnerUUID on this entity class - try getFaction next.
        }
        try {
            Method method = living.getClass().getMethod("getFaction");
            Object result = method.invoke(living);
            // This is a substring match on toString, so any faction text containing this id also
            // counts.
            if (result != null && result.toString().contains(faction.getStringID())) {
                return true;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return false;
    }

    private SocialTraitBonusHandler() { }
}
