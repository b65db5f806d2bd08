// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names (plus a few more that its tags and jobs need), registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

/**
 * Builds and registers the blocks when the class loads; most are plain Block objects given only a
 * map color, strength and sound, without the special classes, states and behaviour that the game's
 * own versions of these blocks have.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_49990_ = register("water", new Block(Properties.m_284310_().liquid()));
    public static final Block f_50069_ = register("stone", stone(1.5F, 6.0F));
    public static final Block f_50122_ = register("granite", stone(1.5F, 6.0F));
    public static final Block f_50175_ = register("polished_granite", stone(1.5F, 6.0F));
    public static final Block f_50228_ = register("diorite", stone(1.5F, 6.0F));
    public static final Block f_50281_ = register("polished_diorite", stone(1.5F, 6.0F));
    public static final Block f_50334_ = register("andesite", stone(1.5F, 6.0F));
    public static final Block f_50387_ = register("polished_andesite", stone(1.5F, 6.0F));
    public static final Block f_50652_ = register("cobblestone", stone(2.0F, 6.0F));
    public static final Block f_50062_ = register("sandstone", stone(0.8F, 0.8F));
    public static final Block f_50074_ = register("gold_block", stone(3.0F, 6.0F));
    public static final Block f_50076_ = register("bricks", stone(2.0F, 6.0F));
    public static final Block f_50079_ = register("mossy_cobblestone", stone(2.0F, 6.0F));
    public static final Block f_50080_ = register("obsidian", stone(50.0F, 1200.0F));
    public static final Block f_50087_ = register("chest",
            new ChestBlock(wood(2.5F), () -> BlockEntityType.f_58918_));
    public static final Block f_50134_ = register("netherrack", stone(0.4F, 0.4F));
    public static final Block f_50137_ = register("basalt", stone(1.25F, 4.2F));
    public static final Block f_50197_ = register("nether_bricks", stone(2.0F, 6.0F));
    public static final Block f_50222_ = register("stone_bricks", stone(1.5F, 6.0F));
    public static final Block f_50223_ = register("mossy_stone_bricks", stone(1.5F, 6.0F));
    public static final Block f_50224_ = register("cracked_stone_bricks", stone(1.5F, 6.0F));
    public static final Block f_50225_ = register("chiseled_stone_bricks", stone(1.5F, 6.0F));
    public static final Block f_50325_ = register("trapped_chest",
            new ChestBlock(wood(2.5F), () -> BlockEntityType.f_58919_));
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_()
            .m_284180_(MapColor.f_283913_).m_60999_().m_60913_(5.0F, 6.0F).signal(15)));
    public static final Block f_50335_ = register("hay_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    public static final Block f_50378_ = register("prismarine_bricks", stone(1.5F, 6.0F));
    public static final Block f_50379_ = register("dark_prismarine", stone(1.5F, 6.0F));
    public static final Block f_50394_ = register("red_sandstone", stone(0.8F, 0.8F));
    public static final Block f_50443_ = register("end_stone_bricks", stone(3.0F, 9.0F));
    public static final Block f_50452_ = register("red_nether_bricks", stone(2.0F, 6.0F));
    /**
     * The observer is a plain stone block here, with no facing and no pulses, unlike the game's
     * ObserverBlock.
     */
    public static final Block f_50455_ = register("observer", stone(3.0F, 3.0F));
    public static final Block f_50470_ = register("smooth_stone", stone(2.0F, 6.0F));
    public static final Block f_50471_ = register("smooth_sandstone", stone(2.0F, 6.0F));
    public static final Block f_50473_ = register("smooth_red_sandstone", stone(2.0F, 6.0F));
    /**
     * Barrel, fletching table, lectern and smithing table are plain blocks here; the game gives
     * each its own class, and its barrel and lectern hold block entities.
     */
    public static final Block f_50618_ = register("barrel", new Block(wood(2.5F)));
    public static final Block f_50622_ = register("fletching_table", new Block(wood(2.5F)));
    public static final Block f_50624_ = register("lectern", new Block(wood(2.5F)));
    public static final Block f_50625_ = register("smithing_table", new Block(wood(2.5F)));
    public static final Block f_50635_ = register("stone_brick_stairs",
            new StairBlock(() -> Blocks.f_50222_.m_49966_(), stoneProps(1.5F, 6.0F)));
    public static final Block f_50730_ = register("blackstone", stone(1.5F, 6.0F));
    public static final Block f_50734_ = register("polished_blackstone", stone(2.0F, 6.0F));
    public static final Block f_50735_ = register("polished_blackstone_bricks", stone(1.5F, 6.0F));
    public static final Block f_152496_ = register("tuff", stone(1.5F, 6.0F));
    public static final Block f_152497_ = register("calcite", stone(0.75F, 0.75F));
    public static final Block f_152537_ = register("dripstone_block", stone(1.5F, 1.0F));
    public static final Block f_152550_ = register("deepslate", stone(3.0F, 6.0F));
    public static final Block f_152551_ = register("cobbled_deepslate", stone(3.5F, 6.0F));
    public static final Block f_152555_ = register("polished_deepslate", stone(3.5F, 6.0F));
    public static final Block f_152559_ = register("deepslate_tiles", stone(3.5F, 6.0F));
    public static final Block f_152589_ = register("deepslate_bricks", stone(3.5F, 6.0F));
    public static final Block f_152597_ = register("smooth_basalt", stone(1.25F, 4.2F));
    public static final Block f_220844_ = register("mud_bricks", stone(1.5F, 3.0F));

    static {
        // Further vanilla blocks without a field: the structure kits and config defaults name them, and
        // the doors, beds, logs, saplings and crops are what the mod's block tags and district scans look for.
        register("iron_block", stone(5.0F, 6.0F));
        register("diamond_block", stone(5.0F, 6.0F));
        register("emerald_block", stone(5.0F, 6.0F));
        register("iron_bars", stone(5.0F, 6.0F));
        register("coal_ore", stone(3.0F, 3.0F));
        register("iron_ore", stone(3.0F, 3.0F));
        register("dirt", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));
        register("grass_block", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
        register("farmland", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));
        // Planks get resistance 2.0 from wood(), where the game gives oak planks 3.0.
        register("oak_planks", new Block(wood(2.0F)));
        // Logs are plain blocks without the axis property of the game's rotated pillar logs.
        register("oak_log", new Block(wood(2.0F)));
        register("spruce_log", new Block(wood(2.0F)));
        register("birch_log", new Block(wood(2.0F)));
        register("oak_sapling", new Block(Properties.m_284310_().noCollission()));
        register("crafting_table", new Block(wood(2.5F)));
        register("oak_door", new DoorBlock(wood(3.0F).m_60955_()));
        register("white_bed", new BedBlock(wood(0.2F).m_60955_()));
        register("red_bed", new BedBlock(wood(0.2F).m_60955_()));
        register("wheat", new CropBlock(Properties.m_284310_().noCollission(), "minecraft:wheat_seeds"));
    }

    private Blocks() {}

    private static Block register(String id, Block block) {
        return BuiltInRegistries.f_256975_.register("minecraft:" + id, block);
    }

    private static Properties stoneProps(float destroyTime, float resistance) {
        return Properties.m_284310_().m_284180_(MapColor.f_283947_).m_60999_().m_60913_(destroyTime, resistance);
    }

    private static Block stone(float destroyTime, float resistance) {
        return new Block(stoneProps(destroyTime, resistance));
    }

    private static Properties wood(float strength) {
        return Properties.m_284310_().m_284180_(MapColor.f_283825_).m_60913_(strength, strength)
                .m_60918_(net.minecraft.world.level.block.SoundType.f_56736_);
    }
}
