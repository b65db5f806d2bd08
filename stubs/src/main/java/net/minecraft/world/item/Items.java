// Stand-in for Minecraft's Items: the vanilla items the mod names, each registered under its vanilla id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

import java.util.Set;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    // Stones (Material Processor defaults; stone is also the Smeltery's top block).
    public static final Item f_41905_ = block("stone");
    public static final Item f_41958_ = block("granite");
    public static final Item f_42064_ = block("diorite");
    public static final Item f_42170_ = block("andesite");
    public static final Item f_151034_ = block("deepslate");
    public static final Item f_151035_ = block("cobbled_deepslate");
    public static final Item f_42594_ = block("cobblestone");
    public static final Item f_42755_ = block("blackstone");
    public static final Item f_42048_ = block("netherrack");
    public static final Item f_42051_ = block("basalt");
    public static final Item f_151048_ = block("tuff");

    // Gems and ores (processor bonus pool, currencies).
    public static final Item f_42413_ = item("coal");
    public static final Item f_151050_ = item("raw_iron");
    public static final Item f_151051_ = item("raw_copper");
    public static final Item f_151053_ = item("raw_gold");
    public static final Item f_42451_ = item("redstone");
    public static final Item f_42534_ = item("lapis_lazuli");
    public static final Item f_42415_ = item("diamond");
    public static final Item f_42616_ = item("emerald");
    public static final Item f_42692_ = item("quartz");
    public static final Item f_42416_ = item("iron_ingot");

    // Crops (Mill defaults).
    public static final Item f_42405_ = item("wheat");
    /**
     * Item.Properties here holds no food settings, so potato, carrot, apple, bread and the other
     * foods can't be eaten, unlike in Minecraft.
     */
    public static final Item f_42620_ = register("potato", new ItemNameBlockItem(blockOrNull("potatoes"), new Item.Properties()));
    public static final Item f_42619_ = register("carrot", new ItemNameBlockItem(blockOrNull("carrots"), new Item.Properties()));
    public static final Item f_42732_ = item("beetroot");
    public static final Item f_42575_ = item("melon_slice");
    public static final Item f_42046_ = block("pumpkin");
    public static final Item f_42410_ = item("apple");
    public static final Item f_42780_ = item("sweet_berries");
    public static final Item f_151079_ = item("glow_berries");
    public static final Item f_42533_ = item("cocoa_beans");
    public static final Item f_42588_ = item("nether_wart");
    public static final Item f_42406_ = item("bread");

    // Wood (Sawmill defaults).
    public static final Item f_42398_ = item("stick");
    public static final Item f_42647_ = block("oak_planks");
    public static final Item f_42700_ = block("spruce_planks");
    public static final Item f_42753_ = block("birch_planks");
    public static final Item f_42794_ = block("jungle_planks");
    public static final Item f_42795_ = block("acacia_planks");
    public static final Item f_42796_ = block("dark_oak_planks");
    public static final Item f_41837_ = block("oak_log");
    public static final Item f_41838_ = block("spruce_log");
    public static final Item f_41839_ = block("birch_log");
    public static final Item f_41840_ = block("jungle_log");
    public static final Item f_41841_ = block("acacia_log");
    public static final Item f_41842_ = block("dark_oak_log");
    public static final Item f_220179_ = block("mangrove_log");
    public static final Item f_271090_ = block("cherry_log");
    public static final Item f_41914_ = block("oak_slab");
    public static final Item f_42008_ = block("oak_stairs");

    // Structure blocks: the district core's redstone block and observer, the top blocks, the
    // warehouse's barrel and the bank vault's gold.
    public static final Item f_42153_ = block("redstone_block");
    public static final Item f_42264_ = block("observer");
    public static final Item f_42129_ = block("hay_block");
    public static final Item f_42772_ = block("fletching_table");
    public static final Item f_42774_ = block("lectern");
    public static final Item f_42775_ = block("smithing_table");
    public static final Item f_42768_ = block("barrel");
    public static final Item f_41912_ = block("gold_block");

    // Tools and weapons.
    public static final Item f_42420_ = register("wooden_sword", new Item(new Item.Properties().m_41503_(59)));
    public static final Item f_42421_ = register("wooden_shovel", new Item(new Item.Properties().m_41503_(59)));
    public static final Item f_42422_ = register("wooden_pickaxe", new PickaxeItem(0, 2.0F, new Item.Properties().m_41503_(59)));
    public static final Item f_42423_ = register("wooden_axe", new AxeItem(0, 2.0F, new Item.Properties().m_41503_(59)));
    public static final Item f_42424_ = register("wooden_hoe", new HoeItem(0, 2.0F, new Item.Properties().m_41503_(59)));
    public static final Item f_42428_ = register("stone_sword", new Item(new Item.Properties().m_41503_(131)));
    public static final Item f_42433_ = register("golden_sword", new Item(new Item.Properties().m_41503_(32)));
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().m_41503_(250)));
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(2, 6.0F, new Item.Properties().m_41503_(250)));
    public static final Item f_42386_ = register("iron_axe", new AxeItem(2, 6.0F, new Item.Properties().m_41503_(250)));
    public static final Item f_42387_ = register("iron_hoe", new HoeItem(2, 6.0F, new Item.Properties().m_41503_(250)));
    public static final Item f_42388_ = register("diamond_sword", new Item(new Item.Properties().m_41503_(1561)));
    public static final Item f_42411_ = register("bow", new Item(new Item.Properties().m_41503_(384)));
    public static final Item f_42412_ = item("arrow");
    public static final Item f_42717_ = register("crossbow", new Item(new Item.Properties().m_41503_(465)));
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336)));

    // Armor.
    public static final Item f_42407_ = leather("leather_helmet", 1, 55);
    public static final Item f_42408_ = leather("leather_chestplate", 3, 80);
    public static final Item f_42462_ = leather("leather_leggings", 2, 75);
    public static final Item f_42463_ = leather("leather_boots", 1, 65);
    public static final Item f_42464_ = armor("chainmail_helmet", 2, 165);
    public static final Item f_42465_ = armor("chainmail_chestplate", 5, 240);
    public static final Item f_42466_ = armor("chainmail_leggings", 4, 225);
    public static final Item f_42467_ = armor("chainmail_boots", 1, 195);
    public static final Item f_42468_ = armor("iron_helmet", 2, 165);
    public static final Item f_42469_ = armor("iron_chestplate", 6, 240);
    public static final Item f_42470_ = armor("iron_leggings", 5, 225);
    public static final Item f_42471_ = armor("iron_boots", 2, 195);
    public static final Item f_42472_ = armor("diamond_helmet", 3, 363);
    public static final Item f_42473_ = armor("diamond_chestplate", 8, 528);
    public static final Item f_42474_ = armor("diamond_leggings", 6, 495);
    public static final Item f_42475_ = armor("diamond_boots", 3, 429);
    public static final Item f_42476_ = armor("golden_helmet", 2, 77);
    public static final Item f_42477_ = armor("golden_chestplate", 5, 112);
    public static final Item f_42478_ = armor("golden_leggings", 3, 105);
    public static final Item f_42479_ = armor("golden_boots", 1, 91);

    // Paper goods, compass, banner.
    public static final Item f_42516_ = item("paper");
    public static final Item f_42517_ = item("book");
    public static final Item f_42614_ = register("writable_book", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42522_ = item("compass");
    public static final Item f_42660_ = register("white_banner", new BannerItem(blockOrNull("white_banner"), new Item.Properties().m_41487_(16)));

    /** Block ids that have no item of their own in vanilla. */
    private static final Set<String> NO_ITEM = Set.of("air", "water", "lava", "fire", "soul_fire", "wheat",
            "carrots", "potatoes", "beetroots", "cocoa", "sweet_berry_bush", "redstone_wire");

    static {
        // Vanilla items the mod names only by id (config defaults, kit strings) or that players need.
        for (String name : new String[]{"flint", "leather", "gold_ingot", "netherite_ingot", "porkchop"}) item(name);
        register("wheat_seeds", new ItemNameBlockItem(blockOrNull("wheat"), new Item.Properties()));
        register("beetroot_seeds", new ItemNameBlockItem(blockOrNull("beetroots"), new Item.Properties()));
        tools("stone", 1, 4.0F, 131);
        tools("golden", 0, 12.0F, 32);
        tools("diamond", 3, 8.0F, 1561);
        tools("netherite", 4, 9.0F, 2031);
        register("iron_shovel", new Item(new Item.Properties().m_41503_(250)));
        // Every other vanilla block gets its block item, as in the game.
        for (ResourceLocation id : BuiltInRegistries.f_256975_.getKeys()) {
            if (!"minecraft".equals(id.m_135827_()) || BuiltInRegistries.f_257033_.getValue(id) != f_41852_) continue;
            if (NO_ITEM.contains(id.m_135815_()) || id.m_135815_().contains("wall_")) continue;
            Block block = BuiltInRegistries.f_256975_.getValue(id);
            BuiltInRegistries.f_257033_.register(id, id.m_135815_().endsWith("_banner")
                    ? new BannerItem(block, new Item.Properties().m_41487_(16))
                    : new BlockItem(block, new Item.Properties()));
        }
    }

    private Items() {}

    private static Block blockOrNull(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.f_256975_.m_7804_(id) ? BuiltInRegistries.f_256975_.m_7745_(id) : null;
    }

    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item block(String name) {
        return register(name, new BlockItem(blockOrNull(name), new Item.Properties()));
    }

    private static Item armor(String name, int defense, int durability) {
        return register(name, new ArmorItem(defense, new Item.Properties().m_41503_(durability)));
    }

    private static Item leather(String name, int defense, int durability) {
        return register(name, new DyeableArmorItem(defense, new Item.Properties().m_41503_(durability)));
    }

    /** The tools of a tier that have no constant above. */
    private static void tools(String tier, int level, float speed, int durability) {
        String[] names = {"_sword", "_shovel", "_pickaxe", "_axe", "_hoe"};
        for (String n : names) {
            String name = tier + n;
            if (BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("minecraft", name))) continue;
            Item.Properties props = new Item.Properties().m_41503_(durability);
            register(name, switch (n) {
                case "_pickaxe" -> new PickaxeItem(level, speed, props);
                case "_axe" -> new AxeItem(level, speed, props);
                case "_hoe" -> new HoeItem(level, speed, props);
                // Swords and shovels of these tiers also fall through to a plain Item.
                default -> new Item(props);
            });
        }
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.f_257033_.register("minecraft:" + name, item);
    }
}
