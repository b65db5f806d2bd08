// Plumbing: the members of the vanilla and Forge tags the mod checks, roughly as the game's data packs fill them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * Fills TagKey's static member table once, from TagKey's static initializer, so these tags have
 * members without any data pack. Members are stored as flat ids, so sub-tags such as
 * minecraft:oak_logs or minecraft:wooden_doors get no members from this table.
 */
final class VanillaTags {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"};
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    private VanillaTags() {
    }

    static void fill() {
        String[] logs = logs();
        block("minecraft", "logs").add(logs);
        item("minecraft", "logs").add(logs);
        String[] saplings = {"minecraft:oak_sapling", "minecraft:spruce_sapling", "minecraft:birch_sapling",
                "minecraft:jungle_sapling", "minecraft:acacia_sapling", "minecraft:dark_oak_sapling",
                "minecraft:cherry_sapling", "minecraft:mangrove_propagule", "minecraft:azalea", "minecraft:flowering_azalea"};
        block("minecraft", "saplings").add(saplings);
        item("minecraft", "saplings").add(saplings);
        String[] doors = new String[WOODS.length + 4];
        for (int i = 0; i < WOODS.length; i++) doors[i] = "minecraft:" + WOODS[i] + "_door";
        doors[WOODS.length] = "minecraft:crimson_door";
        doors[WOODS.length + 1] = "minecraft:warped_door";
        doors[WOODS.length + 2] = "minecraft:bamboo_door";
        doors[WOODS.length + 3] = "minecraft:iron_door";
        block("minecraft", "doors").add(doors);
        item("minecraft", "doors").add(doors);
        String[] beds = new String[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) beds[i] = "minecraft:" + COLORS[i] + "_bed";
        block("minecraft", "beds").add(beds);
        item("minecraft", "beds").add(beds);
        String[] banners = new String[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) banners[i] = "minecraft:" + COLORS[i] + "_banner";
        // Banners get only an item tag here, while the game also has a minecraft:banners block tag
        // for placed banners.
        item("minecraft", "banners").add(banners);
        String[] stoneBricks = {"minecraft:stone_bricks", "minecraft:mossy_stone_bricks", "minecraft:cracked_stone_bricks",
                "minecraft:chiseled_stone_bricks"};
        block("minecraft", "stone_bricks").add(stoneBricks);
        item("minecraft", "stone_bricks").add(stoneBricks);
        block("minecraft", "base_stone_overworld").add("minecraft:stone", "minecraft:granite", "minecraft:diorite",
                "minecraft:andesite", "minecraft:tuff", "minecraft:deepslate");
        String[] planks = new String[WOODS.length + 3];
        for (int i = 0; i < WOODS.length; i++) planks[i] = "minecraft:" + WOODS[i] + "_planks";
        planks[WOODS.length] = "minecraft:crimson_planks";
        planks[WOODS.length + 1] = "minecraft:warped_planks";
        planks[WOODS.length + 2] = "minecraft:bamboo_planks";
        block("minecraft", "planks").add(planks);
        item("minecraft", "planks").add(planks);
        block("minecraft", "crops").add("minecraft:wheat", "minecraft:carrots", "minecraft:potatoes",
                "minecraft:beetroots", "minecraft:melon_stem", "minecraft:pumpkin_stem", "minecraft:torchflower_crop",
                "minecraft:pitcher_crop");

        String[] tiers = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
        for (String tool : new String[]{"axe", "pickaxe", "shovel", "hoe", "sword"}) {
            String[] ids = new String[tiers.length];
            for (int i = 0; i < tiers.length; i++) ids[i] = "minecraft:" + tiers[i] + "_" + tool;
            item("minecraft", tool + "s").add(ids);
        }

        String[] stone = {"minecraft:stone", "minecraft:granite", "minecraft:diorite", "minecraft:andesite",
                "minecraft:polished_granite", "minecraft:polished_diorite", "minecraft:polished_andesite",
                "minecraft:deepslate", "minecraft:polished_deepslate", "minecraft:tuff", "minecraft:infested_stone"};
        block("forge", "stone").add(stone);
        item("forge", "stone").add(stone);
        String[] cobble = {"minecraft:cobblestone", "minecraft:mossy_cobblestone", "minecraft:cobbled_deepslate",
                "minecraft:infested_cobblestone"};
        block("forge", "cobblestone").add(cobble);
        item("forge", "cobblestone").add(cobble);
        String[] ores = {"minecraft:coal_ore", "minecraft:deepslate_coal_ore", "minecraft:iron_ore",
                "minecraft:deepslate_iron_ore", "minecraft:copper_ore", "minecraft:deepslate_copper_ore",
                "minecraft:gold_ore", "minecraft:deepslate_gold_ore", "minecraft:nether_gold_ore",
                "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore", "minecraft:lapis_ore",
                "minecraft:deepslate_lapis_ore", "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore",
                "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore", "minecraft:nether_quartz_ore",
                "minecraft:ancient_debris"};
        block("forge", "ores").add(ores);
        item("forge", "ores").add(ores);
        item("forge", "gems").add("minecraft:diamond", "minecraft:emerald", "minecraft:lapis_lazuli",
                "minecraft:quartz", "minecraft:amethyst_shard", "minecraft:prismarine_crystals");
        item("forge", "ingots").add("minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:copper_ingot",
                "minecraft:netherite_ingot", "minecraft:brick", "minecraft:nether_brick");
    }

    private static String[] logs() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String w : WOODS) {
            ids.add("minecraft:" + w + "_log");
            ids.add("minecraft:" + w + "_wood");
            ids.add("minecraft:stripped_" + w + "_log");
            ids.add("minecraft:stripped_" + w + "_wood");
        }
        for (String w : new String[]{"crimson", "warped"}) {
            ids.add("minecraft:" + w + "_stem");
            ids.add("minecraft:" + w + "_hyphae");
            ids.add("minecraft:stripped_" + w + "_stem");
            ids.add("minecraft:stripped_" + w + "_hyphae");
        }
        return ids.toArray(new String[0]);
    }

    private static TagKey<?> block(String ns, String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(ns, path));
    }

    private static TagKey<?> item(String ns, String path) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(ns, path));
    }
}
