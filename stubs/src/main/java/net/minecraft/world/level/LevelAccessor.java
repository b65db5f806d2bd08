// Stand-in for Minecraft's LevelAccessor: a level that blocks can read and change.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    /** isClientSide */
    boolean m_5776_();

    /** setBlock with update flags (1 neighbours, 2 clients, 16 no shape updates, 64 moving) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
