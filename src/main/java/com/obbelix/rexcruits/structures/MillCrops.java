package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Resolves the set of crops the Mill can be configured to farm, parsed from the
 * {@code millAllowedCrops} config value.
 */
public final class MillCrops {
    /** Fallback used if the config string parses to nothing. */
    public static final List<Item> FALLBACK = List.of(
        Items.f_42405_,
        Items.f_42620_,
        Items.f_42619_,
        Items.f_42732_,
        Items.f_42575_,
        Items.f_42046_,
        Items.f_42410_,
        Items.f_42780_,
        Items.f_151079_,
        Items.f_42533_,
        Items.f_42588_
    );

    private MillCrops() {}

    /** Crop items configured for the Mill, in config order, or {@link #FALLBACK} if none parse. */
    public static List<Item> allowed() {
        // The config is parsed again on every call, so next, isAllowed and defaultCrop each
        // re-read it. Empty stacks from parsing are dropped.
        List<ItemStack> parsed = StructureKitParser.parseProduces(RexcruitsConfig.millAllowedCrops.get());
        List<Item> items = new ArrayList<>();
        for (ItemStack s : parsed) {
            if (!s.m_41619_()) items.add(s.m_41720_());
        }
        return items.isEmpty() ? FALLBACK : items;
    }

    /** The first allowed crop. */
    public static Item defaultCrop() {
        List<Item> a = allowed();
        return a.isEmpty() ? Items.f_42405_ : a.get(0);
    }

    /** Next crop in the allowed list after {@code current} (wraps around). */
    public static Item next(Item current) {
        List<Item> a = allowed();
        if (a.isEmpty()) return Items.f_42405_;
        // A crop that is not in the list restarts at the first entry. The last entry wraps: with
        // 11 crops, index 10 is followed by index 0.
        int idx = a.indexOf(current);
        if (idx < 0) return a.get(0);
        return a.get((idx + 1) % a.size());
    }

    /** Whether {@code item} is one of the configured Mill crops. */
    public static boolean isAllowed(Item item) {
        return allowed().contains(item);
    }
}
