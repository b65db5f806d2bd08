package com.obbelix.rexcruits.urban;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimPattern;

/**
 * Gear loadouts for rebel recruits.
 *
 * <p>Tier roll weights per role are nudged upward by {@code urbanTier} so richer cities
 * field better-armoured units.</p>
 */
public final class RebelEquipmentHelper {

    /** Role that determines the base equipment pool. */
    public enum Role {
        COMMANDER,
        MELEE,
        RANGED
    }

    // armour pieces indexed by tier 0..4
    private static final Item[] HELMETS = {Items.f_42407_, Items.f_42476_, Items.f_42464_, Items.f_42468_, Items.f_42472_};
    private static final Item[] CHESTS  = {Items.f_42408_, Items.f_42477_, Items.f_42465_, Items.f_42469_, Items.f_42473_};
    private static final Item[] LEGS    = {Items.f_42462_, Items.f_42478_, Items.f_42466_, Items.f_42470_, Items.f_42474_};
    private static final Item[] BOOTS   = {Items.f_42463_, Items.f_42479_, Items.f_42467_, Items.f_42471_, Items.f_42475_};

    private RebelEquipmentHelper() {}

    /**
     * Equip a recruit with role-appropriate gear at a tier biased by {@code urbanTier}.
     *
     * @param urbanTier clamped to 0..3; higher values shift gear toward better tiers
     */
    public static void equip(AbstractRecruitEntity recruit, Role role, int urbanTier, ServerLevel level, RandomSource random) {
        // Example: urbanTier 7 becomes 3 and -2 becomes 0. Every chance and weight below relies on
        // this 0..3 range.
        int tierBias = Math.max(0, Math.min(3, urbanTier));

        if (role == Role.COMMANDER) {
            // Commanders get the better weapon more often at higher tiers
            boolean diamond = random.m_188501_() < (0.25f + tierBias * 0.05f);
            recruit.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(diamond ? Items.f_42388_ : Items.f_42383_));
            ItemStack shield = new ItemStack(Items.f_42740_);
            recruit.m_8061_(EquipmentSlot.OFFHAND, shield);
            // Full armour set, always trimmed
            int cmdTier = rollTier(role, tierBias, random);
            // Commanders return early, so the per-slot fill chance below never applies to them.
            equipArmorSet(recruit, cmdTier, true, level, random, tierBias);
            setLowDropChances(recruit);
            return;
        }

        if (role == Role.RANGED) {
            recruit.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            // nextInt(24) gives 0..23, so the stack holds 24 to 47.
            ItemStack ammo = new ItemStack(Items.f_42412_, 24 + random.m_188503_(24));
            recruit.m_8061_(EquipmentSlot.OFFHAND, ammo);
        } else {
            // MELEE — mostly the basic weapon, sometimes the better one; shield by chance
            boolean diamond = random.m_188501_() < (0.12f + tierBias * 0.04f);
            Item weapon = diamond ? Items.f_42388_ : Items.f_42383_;
            recruit.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(weapon));
            if (random.m_188501_() < (0.55f + tierBias * 0.08f)) {
                recruit.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42740_));
            }
        }

        // Per-slot armour chance — 45% ranged, 60% melee; +12% per tier
        float fillChance = role == Role.RANGED ? 0.45f + tierBias * 0.12f : 0.60f + tierBias * 0.12f;
        // One tier is rolled for all pieces, so the pieces a recruit gets never mix tiers.
        int tier = rollTier(role, tierBias, random);
        boolean alwaysTrim = false;
        // The trim chance runs from 8% at bias 0 to 29% at bias 3.
        float trimChance = 0.08f + tierBias * 0.07f;

        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // A roll above the fill chance skips the slot, leaving whatever the recruit already
            // wore there.
            if (random.m_188501_() > fillChance) {
                continue;
            }
            Item item = pieceFor(slot, tier);
            if (item == null) continue;
            ItemStack stack = new ItemStack(item);
            if (random.m_188501_() < trimChance) {
                applyRandomTrim(stack, level, random);
            }
            recruit.m_8061_(slot, stack);
        }

        setLowDropChances(recruit);
    }

    /** Armour set of a single tier; every piece trimmed when {@code alwaysTrim} is set. */
    private static void equipArmorSet(AbstractRecruitEntity recruit, int tier, boolean alwaysTrim,
                                      ServerLevel level, RandomSource random, int urbanBias) {
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // without alwaysTrim a piece is occasionally skipped
            if (!alwaysTrim && random.m_188501_() < 0.05f) {
                continue;
            }
            // Only applies to commanders with no urban bias; they lose their boots 15% of the
            // time.
            if (alwaysTrim && urbanBias == 0 && slot == EquipmentSlot.FEET && random.m_188501_() < 0.15f) {
                continue; // base-tier commanders sometimes go without boots
            }
            Item item = pieceFor(slot, tier);
            if (item == null) continue;
            ItemStack stack = new ItemStack(item);
            // Without alwaysTrim each piece that is placed is still trimmed 90% of the time.
            if (alwaysTrim || random.m_188501_() < 0.90f) {
                applyRandomTrim(stack, level, random);
            }
            recruit.m_8061_(slot, stack);
        }
    }

    /**
     * Weighted tier roll per role; weights drift upward with urbanTier so the same
     * role rolls better armour at a higher-tier settlement.
     */
    private static int rollTier(Role role, int urbanBias, RandomSource random) {
        // weights for tiers 0..4
        int[] w;
        if (role == Role.COMMANDER) {
            w = new int[]{2, 5, 10, 45, 25};
        } else if (role == Role.RANGED) {
            w = new int[]{35, 10, 25, 25, 5};
        } else {
            w = new int[]{25, 10, 20, 35, 10};
        }
        // Each bias step takes weight from the three lower tiers and adds it to the two upper ones.
        for (int i = 0; i < urbanBias; i++) {
            w[0] = Math.max(1, w[0] - 6);
            w[1] = Math.max(1, w[1] - 2);
            w[2] = Math.max(2, w[2] - 1);
            w[3] += 4;
            w[4] += 5;
        }
        int total = 0;
        for (int v : w) total += v;
        int roll = random.m_188503_(Math.max(1, total));
        int acc = 0;
        for (int i = 0; i < w.length; i++) {
            acc += w[i];
            // Walks the cumulative weights. With melee at bias 0, a roll of 0..24 gives tier 0 and
            // 25..34 gives tier 1.
            if (roll < acc) return i;
        }
        return 3;
    }

    private static Item pieceFor(EquipmentSlot slot, int tier) {
        tier = Math.max(0, Math.min(4, tier));
        return switch (slot) {
            case HEAD -> HELMETS[tier];
            case CHEST -> CHESTS[tier];
            case LEGS -> LEGS[tier];
            case FEET -> BOOTS[tier];
            default -> null;
        };
    }

    private static void applyRandomTrim(ItemStack stack, ServerLevel level, RandomSource random) {
        try {
            Registry<TrimPattern> patterns = level.m_9598_().m_175515_(Registries.f_266063_);
            Registry<TrimMaterial> materials = level.m_9598_().m_175515_(Registries.f_266076_);
            var patternList = patterns.m_203611_().toList();
            var materialList = materials.m_203611_().toList();
            // Registries with no patterns or materials leave the stack untrimmed.
            if (patternList.isEmpty() || materialList.isEmpty()) return;
            var pattern = patternList.get(random.m_188503_(patternList.size()));
            var material = materialList.get(random.m_188503_(materialList.size()));
            ArmorTrim trim = new ArmorTrim(material, pattern);
            ArmorTrim.m_266570_(level.m_9598_(), stack, trim);
        } catch (Throwable ignored) {
            // on any failure the stack simply stays untrimmed
        }
    }

    /** 4% drop chance for armour slots, 6% for hand slots. */
    private static void setLowDropChances(AbstractRecruitEntity recruit) {
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                    recruit.m_21409_(slot, 0.04f);
                } else if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) {
                    recruit.m_21409_(slot, 0.06f);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
