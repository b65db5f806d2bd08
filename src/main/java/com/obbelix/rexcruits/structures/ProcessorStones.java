/*
 * Holds the fixed item lists the material processor falls back to and rolls from: DEFAULT backs
 * stone cycling when the configured list parses empty, and GEMS supplies the tier-3 bonus drop.
 */
package com.obbelix.rexcruits.structures;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Static lists for the material processor: the default selectable stones
 * and the gems that can drop as a tier-3 bonus.
 */
public final class ProcessorStones {

    private ProcessorStones() {}

    /**
     * Eleven entries; cycleStone walks them in this order and wraps from the last back to the
     * first.
     */
    public static final List<Item> DEFAULT = List.of(
            Items.f_42594_,
            Items.f_41905_,
            Items.f_151034_,
            Items.f_151035_,
            Items.f_41958_,
            Items.f_42064_,
            Items.f_42170_,
            Items.f_42755_,
            Items.f_42048_,
            Items.f_42051_,
            Items.f_151048_
    );

    /**
     * Nine entries, each with equal odds, because the tier-3 bonus picks an index uniformly.
     */
    public static final List<Item> GEMS = List.of(
            Items.f_42413_,
            Items.f_151050_,
            Items.f_151051_,
            Items.f_151053_,
            Items.f_42451_,
            Items.f_42534_,
            Items.f_42415_,
            Items.f_42616_,
            Items.f_42692_
    );

    /**
     * Returns the same item as DEFAULT's first entry, so cycling from the default selection moves
     * to the second entry.
     */
    public static Item defaultStone() {
        return Items.f_42594_;
    }
}
