// Stand-in for Minecraft's BlockTags: the block tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Declares only six of the game's block tags, all in the minecraft namespace.
 */
public final class BlockTags {
    public static final TagKey<Block> f_13103_ = create("doors");
    public static final TagKey<Block> f_13038_ = create("beds");
    public static final TagKey<Block> f_13061_ = create("stone_bricks");
    public static final TagKey<Block> f_13062_ = create("base_stone_overworld");
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13104_ = create("saplings");

    private BlockTags() {
    }

    private static TagKey<Block> create(String path) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", path));
    }
}
