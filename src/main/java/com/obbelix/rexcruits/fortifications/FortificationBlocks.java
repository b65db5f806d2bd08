/*
 * Declares the fortified building blocks. For each base block, a helper registers a full block, a
 * slab and a stairs block, plus a block item for each, through Forge deferred registers. Each
 * constant's initializer calls that helper during static initialization. The helper records the
 * full block's base block in a lookup map and adds each new block to a per-shape list, so other
 * code can list every fortified variant or find a full block's base. The block and item objects
 * themselves are built later by suppliers, when the registries fire.
 */
package com.obbelix.rexcruits.fortifications;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class FortificationBlocks {

    /**
     * Registry names are placed under the "rexcruits" namespace, so an id such as
     * "fortified_stone" becomes rexcruits:fortified_stone.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "rexcruits");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "rexcruits");

    /** fortified full block → the base block it was made from. */
    public static final Map<RegistryObject<Block>, Block> BASE_OF = new LinkedHashMap<>();
    /** Registered fortified blocks, one list per shape. */
    public static final List<RegistryObject<Block>> ALL_FULL = new ArrayList<>();
    /**
     * Static fields initialize in textual order, so these collections must stay declared above the
     * constants below; otherwise full() would add to null collections and class loading would
     * fail.
     */
    public static final List<RegistryObject<Block>> ALL_SLABS = new ArrayList<>();
    public static final List<RegistryObject<Block>> ALL_STAIRS = new ArrayList<>();

    /**
     * The 29 calls below each register three blocks and three items, giving 87 of each. Each list
     * then holds 29 entries in declaration order.
     */
    public static final RegistryObject<Block> FORTIFIED_STONE = full("fortified_stone", Blocks.f_50069_);
    public static final RegistryObject<Block> FORTIFIED_COBBLESTONE = full("fortified_cobblestone", Blocks.f_50652_);
    public static final RegistryObject<Block> FORTIFIED_MOSSY_COBBLESTONE = full("fortified_mossy_cobblestone", Blocks.f_50079_);
    public static final RegistryObject<Block> FORTIFIED_SMOOTH_STONE = full("fortified_smooth_stone", Blocks.f_50470_);
    public static final RegistryObject<Block> FORTIFIED_STONE_BRICKS = full("fortified_stone_bricks", Blocks.f_50222_);
    public static final RegistryObject<Block> FORTIFIED_MOSSY_STONE_BRICKS = full("fortified_mossy_stone_bricks", Blocks.f_50223_);
    public static final RegistryObject<Block> FORTIFIED_CRACKED_STONE_BRICKS = full("fortified_cracked_stone_bricks", Blocks.f_50224_);
    public static final RegistryObject<Block> FORTIFIED_BRICKS = full("fortified_bricks", Blocks.f_50076_);
    public static final RegistryObject<Block> FORTIFIED_DEEPSLATE = full("fortified_deepslate", Blocks.f_152550_);
    public static final RegistryObject<Block> FORTIFIED_COBBLED_DEEPSLATE = full("fortified_cobbled_deepslate", Blocks.f_152551_);
    public static final RegistryObject<Block> FORTIFIED_DEEPSLATE_BRICKS = full("fortified_deepslate_bricks", Blocks.f_152589_);
    public static final RegistryObject<Block> FORTIFIED_BLACKSTONE = full("fortified_blackstone", Blocks.f_50730_);
    public static final RegistryObject<Block> FORTIFIED_POLISHED_BLACKSTONE_BRICKS = full("fortified_polished_blackstone_bricks", Blocks.f_50735_);
    public static final RegistryObject<Block> FORTIFIED_SANDSTONE = full("fortified_sandstone", Blocks.f_50062_);
    public static final RegistryObject<Block> FORTIFIED_RED_SANDSTONE = full("fortified_red_sandstone", Blocks.f_50394_);
    public static final RegistryObject<Block> FORTIFIED_BASALT = full("fortified_basalt", Blocks.f_50137_);
    public static final RegistryObject<Block> FORTIFIED_ANDESITE = full("fortified_andesite", Blocks.f_50334_);
    public static final RegistryObject<Block> FORTIFIED_DIORITE = full("fortified_diorite", Blocks.f_50228_);
    public static final RegistryObject<Block> FORTIFIED_GRANITE = full("fortified_granite", Blocks.f_50122_);
    public static final RegistryObject<Block> FORTIFIED_POLISHED_DEEPSLATE = full("fortified_polished_deepslate", Blocks.f_152555_);
    public static final RegistryObject<Block> FORTIFIED_DEEPSLATE_TILES = full("fortified_deepslate_tiles", Blocks.f_152559_);
    public static final RegistryObject<Block> FORTIFIED_MUD_BRICKS = full("fortified_mud_bricks", Blocks.f_220844_);
    public static final RegistryObject<Block> FORTIFIED_SMOOTH_SANDSTONE = full("fortified_smooth_sandstone", Blocks.f_50471_);
    public static final RegistryObject<Block> FORTIFIED_SMOOTH_RED_SANDSTONE = full("fortified_smooth_red_sandstone", Blocks.f_50473_);
    public static final RegistryObject<Block> FORTIFIED_PRISMARINE_BRICKS = full("fortified_prismarine_bricks", Blocks.f_50378_);
    public static final RegistryObject<Block> FORTIFIED_DARK_PRISMARINE = full("fortified_dark_prismarine", Blocks.f_50379_);
    public static final RegistryObject<Block> FORTIFIED_NETHER_BRICKS = full("fortified_nether_bricks", Blocks.f_50197_);
    public static final RegistryObject<Block> FORTIFIED_RED_NETHER_BRICKS = full("fortified_red_nether_bricks", Blocks.f_50452_);
    public static final RegistryObject<Block> FORTIFIED_END_STONE_BRICKS = full("fortified_end_stone_bricks", Blocks.f_50443_);

    /** Registers the full block + its slab + stairs variants for one base block. */
    private static RegistryObject<Block> full(String id, Block base) {
        // full block
        RegistryObject<Block> full = BLOCKS.register(id,
                () -> new FortifiedBlock(base));
        // Only the full block is mapped to its base. Slabs and stairs are recorded only in their
        // shape lists.
        BASE_OF.put(full, base);
        ALL_FULL.add(full);
        // The supplier calls full.get() only when the item is actually built, which happens after
        // the block exists. Calling it here instead would fail, because the block is not
        // registered yet.
        ITEMS.register(id, () -> new BlockItem(full.get(), new Item.Properties()));

        // slab
        String slabId = id + "_slab";
        // The derived ids follow a fixed pattern, so "fortified_stone" gives
        // "fortified_stone_slab" and "fortified_stone_stairs". A new base id must not already end
        // in either suffix in a way that collides with another entry.
        RegistryObject<Block> slab = BLOCKS.register(slabId,
                () -> new FortifiedSlabBlock(base));
        ALL_SLABS.add(slab);
        ITEMS.register(slabId, () -> new BlockItem(slab.get(), new Item.Properties()));

        // stairs
        String stairId = id + "_stairs";
        // The stairs constructor receives a method reference on the base block as a supplier,
        // along with the base block itself.
        RegistryObject<Block> stairs = BLOCKS.register(stairId,
                () -> new FortifiedStairBlock(base::m_49966_, base));
        ALL_STAIRS.add(stairs);
        ITEMS.register(stairId, () -> new BlockItem(stairs.get(), new Item.Properties()));
        // Only the full block is returned to the constant. The slab and stairs can be reached only
        // through ALL_SLABS and ALL_STAIRS, at the same index.
        return full;
    }

    /**
     * The class holds only static registration state and is never instantiated.
     */
    private FortificationBlocks() {}
}
