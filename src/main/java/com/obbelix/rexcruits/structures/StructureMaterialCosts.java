package com.obbelix.rexcruits.structures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Helpers for counting and consuming requirement items held in an {@link ItemStackHandler}. All
 * cost maps are item -> quantity.
 */
public final class StructureMaterialCosts {

    private StructureMaterialCosts() {}

    /** Returns a copy of the given cost map. */
    public static Map<Item, Integer> aggregate(Map<Item, Integer> lineCosts) {
        // Shallow copy in the same insertion order; changing the copy leaves the input map
        // unchanged.
        return new LinkedHashMap<>(lineCosts);
    }

    /** Merges {@code amount} of {@code item} into {@code totals}. */
    public static void add(Map<Item, Integer> totals, Item item, int amount) {
        // Null items and non-positive amounts are ignored.
        if (item == null || amount <= 0) return;
        totals.merge(item, amount, Integer::sum);
    }

    /** True if every requirement in {@code totals} can be fully paid from {@code inv}. */
    public static boolean hasAll(ItemStackHandler inv, Map<Item, Integer> totals) {
        // Each requirement is compared against the total across all slots. An empty map is always
        // satisfied.
        for (Map.Entry<Item, Integer> e : totals.entrySet()) {
            if (count(inv, e.getKey()) < e.getValue()) return false;
        }
        return true;
    }

    /** Removes up to the amounts in {@code totals} from {@code inv}. */
    public static void consume(ItemStackHandler inv, Map<Item, Integer> totals) {
        // There is no pre-check: missing items are taken as far as available and the rest stays
        // unpaid. Call hasAll first when payment must be all-or-nothing.
        for (Map.Entry<Item, Integer> e : totals.entrySet()) {
            remove(inv, e.getKey(), e.getValue());
        }
    }

    /** Splits item -> total into stacks of at most 64 for display. */
    public static List<ItemStack> toDisplayStacks(Map<Item, Integer> totals) {
        List<ItemStack> list = new ArrayList<>();
        for (Map.Entry<Item, Integer> e : totals.entrySet()) {
            // Non-positive totals produce no stacks; 150 becomes 64, 64, 22.
            int left = e.getValue();
            while (left > 0) {
                int n = Math.min(64, left);
                list.add(new ItemStack(e.getKey(), n));
                left -= n;
            }
        }
        return list;
    }

    /** Counts how many items of {@code item} the handler currently holds (across all slots). */
    public static int count(ItemStackHandler inv, Item item) {
        int total = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_150930_(item)) total += stack.m_41613_();
        }
        return total;
    }

    /** Removes up to {@code amount} of {@code item} from the handler. */
    public static void remove(ItemStackHandler inv, Item item, int amount) {
        int remaining = amount;
        // Slots are drained in index order until the amount is reached.
        for (int i = 0; i < inv.getSlots() && remaining > 0; i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                inv.extractItem(i, take, false);
                remaining -= take;
            }
        }
    }

    /**
     * Discounted flat cost for one item line: {@code max(1, base * (100 - percent) / 100)}.
     */
    public static int discountedFlatCost(int basePerItem, int discountPercent) {
        int base = Math.max(1, basePerItem);
        int d = Math.max(0, Math.min(100, discountPercent));
        // Integer division truncates; for example, 3 at 50% gives 1. The floor of 1 keeps a full
        // discount from making anything free.
        return Math.max(1, base * (100 - d) / 100);
    }
}
