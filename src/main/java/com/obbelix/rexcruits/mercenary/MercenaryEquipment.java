package com.obbelix.rexcruits.mercenary;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimMaterials;
import net.minecraft.world.item.armortrim.TrimPattern;
import net.minecraft.world.item.armortrim.TrimPatterns;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Hard-sets mercenary weapons and armor on top of whatever the recruit spawned
 * with, based on the preset's {@link MercenaryPreset.Loadout}. Gold and diamond
 * squads make every second non-captain troop a bowman.
 */
public final class MercenaryEquipment {

    private MercenaryEquipment() {}

    /**
     * Applies the loadout gear first, then the flag and name, bread, starter-weapon removal and
     * drop chances. The equipment snapshot is taken last so it records the final state. A loadout
     * with no case in the switch gets no gear change, but every later step still runs.
     */
    public static void equip(AbstractRecruitEntity recruit, MercenaryPreset preset,
                             boolean isCaptain, int troopIndex, ServerLevel level, RandomSource random) {
        switch (preset.loadout) {
            case LEATHER -> equipLeather(recruit, isCaptain, level);
            case GOLD -> equipGold(recruit, isCaptain, troopIndex, level);
            case IRON -> equipIron(recruit, isCaptain, level);
            case DIAMOND -> equipDiamond(recruit, isCaptain, troopIndex, level);
            case CROSSBOW -> equipCrossbow(recruit, isCaptain, level);
        }

        // Flag + name (captain / troop / ✪ prefix).
        MercenaryData.setMercenary(recruit, true);
        // setMercenary above must run first, because ensurePrefix does nothing for an entity that
        // is not flagged.
        if (isCaptain) {
            MercenaryData.applyNamePrefix(recruit, preset.captainName);
        } else {
            // Treat a missing name or a default class-based name as "no real name"
            // and assign a Mercenary troop name.
            String cur = recruit.m_7770_() == null ? null : recruit.m_7770_().getString();
            // A troop with a real custom name keeps it and only gains the ✪ prefix. A missing,
            // blank or class name such as "bowman" becomes "✪ Mercenary".
            if (cur == null || isDefaultRecruitName(cur)) {
                MercenaryData.applyNamePrefix(recruit, "Mercenary");
            } else {
                MercenaryData.ensurePrefix(recruit);
            }
        }

        // Give a stack of 64 bread: into the first empty slot of the recruit's own
        // inventory, or dropped at the recruit if there is none.
        try {
            // This runs before stripDefaultWeapons, so slots still holding starter weapons are not
            // yet free for the bread.
            ItemStack bread = new ItemStack(Items.f_42406_, 64);
            SimpleContainer inv = recruit.getInventory();
            boolean placed = false;
            if (inv != null) {
                for (int s = 0; s < inv.m_6643_(); s++) {
                    if (inv.m_8020_(s).m_41619_()) {
                        inv.m_6836_(s, bread);
                        placed = true;
                        break;
                    }
                }
            }
            if (!placed) recruit.m_19983_(bread);
        } catch (Throwable ignored) {
            // Last-ditch: at least try the generic drop.
            try { recruit.m_19983_(new ItemStack(Items.f_42406_, 64)); } catch (Throwable ignored2) {}
        }

        // Remove any plain default Recruits weapons left in the inventory.
        stripDefaultWeapons(recruit);

        // Low drop chances for equipment and armor.
        setLowDrops(recruit);

        // Snapshot the equipment for the lock handler.
        MercenaryLockHandler.snapshotEquipment(recruit);
    }

    private static void equipLeather(AbstractRecruitEntity r, boolean captain, ServerLevel level) {
        r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42428_));
        for (EquipmentSlot slot : armorSlots()) {
            ItemStack piece = leatherPiece(slot);
            // Dyed before trimming. dyeWhite only acts on a DyeableLeatherItem, so any other piece
            // passes through unchanged.
            dyeWhite(piece);
            applyTrim(piece, level, TrimPatterns.f_276510_, TrimMaterials.f_266027_);
            r.m_8061_(slot, piece);
        }
    }

    private static void equipGold(AbstractRecruitEntity r, boolean captain, int troopIndex, ServerLevel level) {
        // Every 2nd soldier is a bowman; captain is always melee.
        boolean bowman = (troopIndex % 2 == 1) && !captain;
        if (bowman) {
            r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            r.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42412_, 32));
        } else {
            r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42433_));
            r.m_8061_(EquipmentSlot.OFFHAND, themedShield(level, 0xFFD700, "gold"));
        }
        for (EquipmentSlot slot : armorSlots()) {
            ItemStack piece = goldPiece(slot);
            applyTrim(piece, level, TrimPatterns.f_265976_, TrimMaterials.f_265905_);
            r.m_8061_(slot, piece);
        }
    }

    private static void equipIron(AbstractRecruitEntity r, boolean captain, ServerLevel level) {
        r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
        r.m_8061_(EquipmentSlot.OFFHAND, themedShield(level, 0xAAAAAA, "iron"));
        for (EquipmentSlot slot : armorSlots()) {
            ItemStack piece = ironPiece(slot);
            applyTrim(piece, level, TrimPatterns.f_266039_, TrimMaterials.f_265870_);
            r.m_8061_(slot, piece);
        }
    }

    private static void equipDiamond(AbstractRecruitEntity r, boolean captain, int troopIndex, ServerLevel level) {
        // Same split as equipGold: odd-index non-captains get the bowman items, all others the
        // melee weapon and the themed shield.
        boolean bowman = (troopIndex % 2 == 1) && !captain;
        if (bowman) {
            r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            r.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42412_, 32));
        } else {
            r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42388_));
            r.m_8061_(EquipmentSlot.OFFHAND, themedShield(level, 0x4AEDD9, "diamond"));
        }
        for (EquipmentSlot slot : armorSlots()) {
            ItemStack piece = diamondPiece(slot);
            applyTrim(piece, level, TrimPatterns.f_265901_, TrimMaterials.f_266071_);
            r.m_8061_(slot, piece);
        }
    }

    private static void equipCrossbow(AbstractRecruitEntity r, boolean captain, ServerLevel level) {
        ItemStack crossbow = new ItemStack(Items.f_42717_);
        crossbow.m_41663_(Enchantments.f_44960_, 3);
        r.m_8061_(EquipmentSlot.MAINHAND, crossbow);
        r.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42412_, 48));
        for (EquipmentSlot slot : armorSlots()) {
            ItemStack piece = chainPiece(slot);
            piece.m_41663_(Enchantments.f_44969_, 3);
            applyTrim(piece, level, TrimPatterns.f_266091_, TrimMaterials.f_265872_);
            r.m_8061_(slot, piece);
        }
    }

    /**
     * Builds a fresh array on each call, ordered head to feet.
     */
    private static EquipmentSlot[] armorSlots() {
        return new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    }

    private static ItemStack leatherPiece(EquipmentSlot slot) {
        return new ItemStack(switch (slot) {
            case HEAD -> Items.f_42407_;
            case CHEST -> Items.f_42408_;
            case LEGS -> Items.f_42462_;
            default -> Items.f_42463_;
        });
    }

    private static ItemStack goldPiece(EquipmentSlot slot) {
        return new ItemStack(switch (slot) {
            case HEAD -> Items.f_42476_;
            case CHEST -> Items.f_42477_;
            case LEGS -> Items.f_42478_;
            default -> Items.f_42479_;
        });
    }

    private static ItemStack ironPiece(EquipmentSlot slot) {
        return new ItemStack(switch (slot) {
            case HEAD -> Items.f_42468_;
            case CHEST -> Items.f_42469_;
            case LEGS -> Items.f_42470_;
            default -> Items.f_42471_;
        });
    }

    private static ItemStack diamondPiece(EquipmentSlot slot) {
        return new ItemStack(switch (slot) {
            case HEAD -> Items.f_42472_;
            case CHEST -> Items.f_42473_;
            case LEGS -> Items.f_42474_;
            default -> Items.f_42475_;
        });
    }

    private static ItemStack chainPiece(EquipmentSlot slot) {
        return new ItemStack(switch (slot) {
            case HEAD -> Items.f_42464_;
            case CHEST -> Items.f_42465_;
            case LEGS -> Items.f_42466_;
            default -> Items.f_42467_;
        });
    }

    /** Leather items are dyeable — make them white. */
    private static void dyeWhite(ItemStack piece) {
        if (piece.m_41720_() instanceof DyeableLeatherItem dyeable) {
            dyeable.m_41115_(piece, 0xFFFFFF);
        }
    }

    /**
     * Applies a vanilla smithing trim (pattern + material) to an armor piece.
     * Isolated + safe-fail: leaves the armor plain if the trim can't be resolved.
     */
    private static void applyTrim(ItemStack piece, ServerLevel level,
                                  ResourceKey<TrimPattern> patternKey,
                                  ResourceKey<TrimMaterial> materialKey) {
        try {
            Registry<TrimPattern> patterns =
                    level.m_9598_().m_175515_(Registries.f_266063_);
            Registry<TrimMaterial> materials =
                    level.m_9598_().m_175515_(Registries.f_266076_);
            Holder.Reference<TrimPattern> pattern =
                    patterns.m_203636_(patternKey).orElse(null);
            Holder.Reference<TrimMaterial> material =
                    materials.m_203636_(materialKey).orElse(null);
            if (pattern == null || material == null) return;
            ArmorTrim.m_266570_(
                    level.m_9598_(), piece, new ArmorTrim(material, pattern));
        } catch (Throwable ignored) { /* trims unsupported here — leave plain armor */ }
    }

    /**
     * Builds a shield with a banner design (vanilla center stripe pattern). The {@code rgb}
     * param is unused; the colors come from vanilla banner base/pattern color ids.
     */
    private static ItemStack themedShield(ServerLevel level, int rgb,
                                          String company) {
        // The shield is returned even if writing the banner data throws, so callers always get a
        // shield.
        ItemStack shield = new ItemStack(Items.f_42740_);
        try {
            CompoundTag tag = shield.m_41698_("BlockEntityTag");
            // Vanilla banner color ids (0=white,1=orange,3=light blue,4=yellow,7=gray,
            // 9=cyan,15=black). Base + stripe color per company.
            int base = switch (company) {
                case "gold" -> 4;     // yellow
                case "iron" -> 7;     // gray
                case "diamond" -> 9;  // cyan
                default -> 0;         // white
            };
            tag.m_128405_("Base", base);
            ListTag patterns = new ListTag();
            CompoundTag pattern = new CompoundTag();
            pattern.m_128359_("Pattern", "cs"); // 'cs' = center stripe
            // Stripe color by base: gold 4 gives 1, diamond 9 gives 3, and every other base (iron
            // 7, default 0) gives 15.
            pattern.m_128405_("Color", base == 4 ? 1 : base == 9 ? 3 : 15); // contrasting stripe
            patterns.add(pattern);
            tag.m_128365_("Patterns", patterns);
        } catch (Throwable ignored) { /* banner design unsupported — leave plain shield */ }
        return shield;
    }

    /**
     * Loot settings on the recruit entity (isolated + safe-fail):
     * armor drops are very low, other equipment slots rarely drop.
     */
    private static void setLowDrops(AbstractRecruitEntity recruit) {
        try {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Armor slots get 0.008 (0.8%); every other slot, including both hands, gets 0.012
                // (1.2%).
                if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                    recruit.m_21409_(slot, 0.008F);
                } else {
                    recruit.m_21409_(slot, 0.012F);
                }
            }
        } catch (Throwable ignored) { /* settings unsupported — leave defaults */ }
    }

    /** Removes the plain starter items a freshly-spawned Recruits entity carries so the
     *  mercenary loadout fully replaces them. Never touches shields. */
    private static void stripDefaultWeapons(AbstractRecruitEntity recruit) {
        try {
            SimpleContainer inv = recruit.getInventory();
            if (inv == null) return;
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                if (s.m_41619_()) continue;
                Item it = s.m_41720_();
                // Only exact item matches are cleared, and the whole stack is removed at once
                // whatever its count.
                if (it == Items.f_42420_ || it == Items.f_42423_ || it == Items.f_42422_
                        || it == Items.f_42421_ || it == Items.f_42424_) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                }
            }
        } catch (Throwable ignored) { /* inventory unsupported — leave as-is */ }
    }

    /** True for a recruit's default/class-based starting name (not a real custom name). */
    private static boolean isDefaultRecruitName(String raw) {
        if (raw == null || raw.isBlank()) return true;
        // Only a whole-name match after lowercasing counts. "Bowman" is a default name, but
        // "Bowman 2" or "✪ Bowman" is treated as a real name.
        String n = raw.toLowerCase();
        return n.equals("recruit") || n.equals("bowman") || n.equals("crossbowman")
                || n.equals("shieldman") || n.equals("horseman") || n.equals("nomad");
    }
}
