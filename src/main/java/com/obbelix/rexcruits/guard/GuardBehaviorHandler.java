/*
 * Runs guard behaviour from two Forge event hooks, which act only when the guard-units toggle is
 * on and the entity is a recruit flagged by GuardData. The living-tick hook runs on a schedule set
 * by the level's game time. On each pass it names the guard, makes its current target glow, strips
 * disallowed armor on every other pass, and slows guards standing outside URBAN territory while
 * steering them toward the nearest URBAN claim of their own team. The death hook raises the crime
 * score of the URBAN settlement where a guard died, kept in UrbanSettlementRegistry.
 */
package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanSettlementRegistry;
import com.obbelix.rexcruits.urban.UrbanSettlementState;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsClaim;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Ticks guard recruits: name gold, glowing, armor policy, crime-on-death. */
public final class GuardBehaviorHandler {

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		if (!ModuleToggles.isGuardUnitsEnabled()) return;
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (!GuardData.isGuard(recruit)) return;
        if (!recruit.m_6084_()) return;
        if (!(recruit.m_9236_() instanceof ServerLevel level)) return;
        // Game time is shared by the whole level, so every guard acts on the same ticks, and the
        // tick % 40 armor check below passes on every second run of this method.
        long tick = level.m_46467_();
        if (tick % 20 != 0) return; // run once per second

        // Gold name
        if (recruit.m_7770_() == null) {
            // The name is set only when none exists, so a name given to the guard later is not
            // overwritten every second.
            recruit.m_6593_(RexcruitsLang.t("ui.guard").m_130940_(ChatFormatting.GOLD));
            recruit.m_20340_(true);
        }

        // Glow on the current target
        LivingEntity target = recruit.m_5448_();
        if (target != null && target.m_6084_()) {
            // The glow is reapplied each second with the configured duration, so a duration under
            // 20 ticks would let it lapse between passes.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_,
                    RexcruitsConfig.guardGlowDurationTicks.get(), 0, false, false));
        }

        // Armor policy
        if (tick % 40 == 0) enforceArmor(recruit);

        // Territory policy: guards belong in urban territory.
        RecruitsClaim here =
                ClaimEvents.recruitsClaimManager.getClaim(
                        new ChunkPos(recruit.m_20183_()));
        boolean inUrban = here != null && TerritoryRegistry.get(level)
                .getSpecialization(here.getUUID())
                == TerritorySpecialization.URBAN;
        // Unclaimed chunks count as outside. The 40-tick slowness is renewed every 20 ticks, so it
        // holds without gaps while the guard stays out of URBAN land.
        if (!inUrban) {
            // Slow them down outside urban territory.
            recruit.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    40, 1, false, false));
            // Try to migrate toward nearest URBAN faction claim.
            BlockPos home = findNearestUrbanCenter(level, recruit);
            if (home != null) {
                recruit.m_21573_().m_26519_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5, 1.1);
                // Any failure from this call is swallowed, so the path already requested above
                // still stands.
                try {
                    recruit.setShouldFollow(false);
                } catch (Throwable e) {}
            }
        }
    }

    private static void enforceArmor(AbstractRecruitEntity recruit) {
        // The allowed set is rebuilt from config on every call, so the current setting is always
        // the one applied.
        Set<Item> allowed = allowedArmor();
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack stack = recruit.m_6844_(slot);
            if (stack.m_41619_()) continue;
            // A disallowed piece is emptied from its slot and a copy is dropped at the guard, so
            // the item stays in the world.
            if (!allowed.contains(stack.m_41720_())) {
                recruit.m_8061_(slot, ItemStack.f_41583_);
                recruit.m_19983_(stack.m_41777_());
            }
        }
    }

    private static Set<Item> allowedArmor() {
        Set<Item> out = new HashSet<>();
        String raw = RexcruitsConfig.guardAllowedArmorIds.get();
        // An empty or blank setting gives an empty set, which makes enforceArmor remove every
        // armor piece the guard wears.
        if (raw == null || raw.isBlank()) return out;
        for (String tok : raw.split(",")) {
            // Each comma-separated token is trimmed, so " minecraft:iron_helmet" becomes
            // "minecraft:iron_helmet", and tokens that do not parse are skipped.
            ResourceLocation id = ResourceLocation.m_135820_(tok.trim());
            if (id != null) {
                Item item = BuiltInRegistries.f_257033_.m_7745_(id);
                if (item != null) out.add(item);
            }
        }
        return out;
    }

    private static BlockPos findNearestUrbanCenter(ServerLevel level, AbstractRecruitEntity recruit) {
        if (recruit.m_5647_() == null) return null;
        String team = recruit.m_5647_().m_5758_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        ChunkPos origin = new ChunkPos(recruit.m_20183_());
        // Scans a 17 by 17 square of chunks centred on the recruit's chunk, which is 289 lookups.
        // Only claims whose owner faction id equals the recruit's team name are kept.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                ChunkPos cp = new ChunkPos(origin.f_45578_ + dx, origin.f_45579_ + dz);
                RecruitsClaim claim =
                        ClaimEvents.recruitsClaimManager.getClaim(cp);
                if (claim == null) continue;
                if (claim.getOwnerFaction() == null
                        || !team.equals(claim.getOwnerFaction().getStringID())) continue;
                TerritorySpecialization spec =
                        TerritoryRegistry.get(level)
                                .getSpecialization(claim.getUUID());
                if (spec != TerritorySpecialization.URBAN) continue;
                if (claim.getClaimedChunks() == null || claim.getClaimedChunks().isEmpty()) continue;
                // The target comes from whichever chunk the claim's set yields first, at the
                // recruit's current height, rather than from a computed centre of the claim.
                ChunkPos any = claim.getClaimedChunks().iterator().next();
                BlockPos center = new BlockPos(any.m_151390_(), recruit.m_146904_(), any.m_151393_());
                // Squared distance is enough to find the nearest candidate, and on a tie the
                // earlier candidate is kept.
                double dist = recruit.m_20182_().m_82557_(Vec3.m_82512_(center));
                if (dist < bestDist) { bestDist = dist; best = center; }
            }
        }
        return best;
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
		if (!ModuleToggles.isGuardUnitsEnabled()) return;
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;
        if (!GuardData.isGuard(recruit)) return;
        if (!(recruit.m_9236_() instanceof ServerLevel level)) return;

        // Find owning claim and increment crime for URBAN territory
        RecruitsClaim claim =
                ClaimEvents.recruitsClaimManager.getClaim(
                        new ChunkPos(recruit.m_20183_()));
        if (claim == null) return;
        if (TerritoryRegistry.get(level)
                .getSpecialization(claim.getUUID())
                != TerritorySpecialization.URBAN) return;

        UrbanSettlementState state =
                UrbanSettlementRegistry.get(level)
                        .getOrCreate(claim.getUUID());
        // Crime is capped at 100, so a crime of 95 with a spike of 10 gives 100, not 105.
        state.crime = Math.min(100, state.crime + RexcruitsConfig.guardDeathCrimeSpike.get());
        // Marks the registry as changed so the raised crime value is saved.
        UrbanSettlementRegistry.get(level).markDirty();
    }
}
