/*
 * Turns comma-separated "id=count" config strings into items. parseRequires and parseProduces
 * tokenise in the same way but differ in output: the first merges duplicates into an
 * insertion-ordered map, while the second keeps one stack per entry. resolveItem supplies the
 * default namespace and turns any bad id into null, so unknown entries are skipped and do not fail
 * the whole string. applyDiscount hands each count to StructureMaterialCosts.discountedFlatCost.
 */
package com.obbelix.rexcruits.structures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Parses {@code minecraft:item=N,...} config strings into item counts, and discounts them. */
public final class StructureKitParser {

    private StructureKitParser() {}

    /** Parses a {@code minecraft:item=N,...} string into an ordered item -> count map. */
    public static Map<Item, Integer> parseRequires(String raw) {
        Map<Item, Integer> map = new LinkedHashMap<>();
        if (raw == null || raw.isBlank()) return map;
        // Empty pieces from stray or trailing commas are skipped.
        for (String part : raw.split(",")) {
            String bit = part.trim();
            if (bit.isEmpty()) continue;
            // Splitting on the last '=' with eq > 0 means a piece that starts with '=' is taken
            // whole as an id. A missing, unparsable or below-1 count becomes 1. For example,
            // "stone" gives 1, "oak_log=x" gives 1, and "iron_ingot=0" gives 1.
            int eq = bit.lastIndexOf('=');
            String id;
            int count = 1;
            if (eq > 0) {
                id = bit.substring(0, eq).trim();
                try {
                    count = Math.max(1, Integer.parseInt(bit.substring(eq + 1).trim()));
                } catch (NumberFormatException ignored) {
                    count = 1;
                }
            } else {
                id = bit;
            }
            Item item = resolveItem(id);
            // Unknown ids and the Items constant checked here are dropped without any error.
            if (item == null || item == Items.f_41852_) continue;
            // Repeated ids add up, and the map keeps the order of first appearance.
            map.merge(item, count, Integer::sum);
        }
        return map;
    }

    /** Parses a {@code minecraft:item=N,...} string into output stacks. */
    public static List<ItemStack> parseProduces(String raw) {
        List<ItemStack> list = new ArrayList<>();
        if (raw == null || raw.isBlank()) return list;
        for (String part : raw.split(",")) {
            String bit = part.trim();
            if (bit.isEmpty()) continue;
            int eq = bit.lastIndexOf('=');
            String id;
            int count = 1;
            if (eq > 0) {
                id = bit.substring(0, eq).trim();
                try {
                    count = Math.max(1, Integer.parseInt(bit.substring(eq + 1).trim()));
                } catch (NumberFormatException ignored) {
                    count = 1;
                }
            } else {
                id = bit;
            }
            Item item = resolveItem(id);
            if (item == null || item == Items.f_41852_) continue;
            // Duplicates stay as separate stacks, and the count is passed through as given with no
            // stack-size cap.
            list.add(new ItemStack(item, count));
        }
        return list;
    }

    /** Multiplies every count by {@code (100 - discountPercent) / 100}; min 1 per line. */
    public static Map<Item, Integer> applyDiscount(Map<Item, Integer> base, int discountPercent) {
        Map<Item, Integer> out = new LinkedHashMap<>();
        // The percentage is clamped to the range 0 to 100 before use.
        int d = Math.max(0, Math.min(100, discountPercent));
        for (Map.Entry<Item, Integer> e : base.entrySet()) {
            // Integer division rounds down, with a floor of 1 per line. For example, 10 at 25%
            // gives 10 × 75 / 100 = 7, and any count at 100% gives 1.
            int discounted = StructureMaterialCosts.discountedFlatCost(e.getValue(), d);
            out.put(e.getKey(), discounted);
        }
        return out;
    }

    private static Item resolveItem(String id) {
        try {
            // A bare id gets the "minecraft:" prefix. An id the ResourceLocation constructor
            // rejects throws, which is caught and turned into null.
            ResourceLocation rl = new ResourceLocation(id.contains(":") ? id : "minecraft:" + id);
            return ForgeRegistries.ITEMS.getValue(rl);
        } catch (Exception e) {
            return null;
        }
    }
}
