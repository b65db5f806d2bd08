// Stand-in for Minecraft's DiggerItem: a tool of a tier that is fast on, and harvests, one kind of block.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private static final TagKey<Block> NEEDS_DIAMOND = blockTag("needs_diamond_tool");
    private static final TagKey<Block> NEEDS_IRON = blockTag("needs_iron_tool");
    private static final TagKey<Block> NEEDS_STONE = blockTag("needs_stone_tool");

    static {
        // Which blocks each tool is for and which need a better tier, as the game's block tags say.
        String[] stones = {"stone", "granite", "diorite", "andesite", "polished_granite", "polished_diorite",
                "polished_andesite", "cobblestone", "mossy_cobblestone", "deepslate", "cobbled_deepslate", "tuff",
                "blackstone", "basalt", "netherrack", "stone_bricks", "mossy_stone_bricks", "cracked_stone_bricks",
                "chiseled_stone_bricks", "bricks", "nether_bricks", "red_nether_bricks", "end_stone", "end_stone_bricks",
                "sandstone", "red_sandstone", "smooth_sandstone", "smooth_red_sandstone", "prismarine_bricks",
                "dark_prismarine", "mud_bricks", "calcite", "observer", "redstone_block", "furnace", "blast_furnace",
                "smoker", "stonecutter", "coal_ore", "deepslate_coal_ore", "iron_ore", "deepslate_iron_ore",
                "copper_ore", "deepslate_copper_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore",
                "deepslate_redstone_ore", "lapis_ore", "deepslate_lapis_ore", "diamond_ore", "deepslate_diamond_ore",
                "emerald_ore", "deepslate_emerald_ore", "nether_gold_ore", "nether_quartz_ore", "iron_block",
                "gold_block", "diamond_block", "emerald_block", "lapis_block", "copper_block", "netherite_block",
                "obsidian", "crying_obsidian", "ancient_debris", "iron_bars", "anvil"};
        // Minecraft loads these tags from data packs; this stub fills them in code from short
        // fixed lists, so any block left out belongs to none of them.
        blockTag("mineable/pickaxe").add(ids(stones));
        blockTag("needs_diamond_tool").add(ids("obsidian", "crying_obsidian", "ancient_debris", "netherite_block"));
        blockTag("needs_iron_tool").add(ids("gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore",
                "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore", "gold_block",
                "diamond_block", "emerald_block"));
        blockTag("needs_stone_tool").add(ids("iron_ore", "deepslate_iron_ore", "copper_ore", "deepslate_copper_ore",
                "lapis_ore", "deepslate_lapis_ore", "iron_block", "copper_block", "lapis_block"));
        java.util.List<String> wood = new java.util.ArrayList<>(java.util.List.of("chest", "trapped_chest", "barrel",
                "crafting_table", "fletching_table", "smithing_table", "cartography_table", "loom", "bookshelf",
                "composter", "ladder", "lectern", "oak_slab", "oak_stairs", "oak_fence", "oak_door"));
        for (String w : new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            wood.add(w + "_log");
            wood.add(w + "_wood");
            wood.add(w + "_planks");
            wood.add("stripped_" + w + "_log");
        }
        blockTag("mineable/axe").add(ids(wood.toArray(new String[0])));
        blockTag("mineable/hoe").add(ids("hay_block", "oak_leaves", "spruce_leaves", "birch_leaves", "sponge",
                "target", "shroomlight", "sculk", "moss_block", "dried_kelp_block", "nether_wart_block"));
    }

    private final TagKey<Block> mineable;
    /** Harvest level: 0 wood and gold, 1 stone, 2 iron, 3 diamond, 4 netherite. */
    private final int level;
    private final float speed;

    /**
     * Minecraft's DiggerItem takes a tier plus attack values, adds attack modifiers and loses
     * durability when mining or hitting; this stub keeps just a harvest level and speed and never
     * wears down.
     */
    protected DiggerItem(String mineable, int level, float speed, Properties properties) {
        super(properties);
        this.mineable = blockTag(mineable);
        this.level = level;
        this.speed = speed;
    }

    private static String[] ids(String... paths) {
        String[] ids = new String[paths.length];
        for (int i = 0; i < paths.length; i++) ids[i] = "minecraft:" + paths[i];
        return ids;
    }

    static TagKey<Block> blockTag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", path));
    }

    @Override
    public boolean m_8096_(BlockState state) {
        if (!state.m_204336_(mineable)) return false;
        if (level < 3 && state.m_204336_(NEEDS_DIAMOND)) return false;
        if (level < 2 && state.m_204336_(NEEDS_IRON)) return false;
        return level >= 1 || !state.m_204336_(NEEDS_STONE);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        return state.m_204336_(mineable) ? speed : 1.0F;
    }
}
