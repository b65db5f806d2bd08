// Stand-in for Minecraft's Heightmap: which blocks count when finding the top of a column.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        /** Plumbing: whether this block is counted as the top of its column. */
        public boolean counts(BlockState state) {
            if (state.m_60795_()) return false;
            if (this == WORLD_SURFACE) return true;
            boolean blocks = state.m_280555_() || !state.m_60819_().m_76178_();
            if (this == MOTION_BLOCKING) return blocks;
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
            return blocks && (id == null || !id.m_135815_().endsWith("_leaves"));
        }
    }
}
