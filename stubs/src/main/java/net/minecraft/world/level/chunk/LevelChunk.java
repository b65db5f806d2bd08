// Stand-in for Minecraft's LevelChunk: the blocks and block entities of one 16x16 column (air where nothing is set).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    /** Non-air states, per column (x & 15 | (z & 15) << 4), by height. */
    private final Map<Integer, TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getPos */
    public ChunkPos m_7697_() { return pos; }

    /** getLevel */
    public Level m_62953_() { return level; }

    private static int column(int x, int z) {
        return (x & 15) | (z & 15) << 4;
    }

    /** getBlockState: air where nothing was set. */
    public BlockState m_8055_(BlockPos p) {
        TreeMap<Integer, BlockState> col = columns.get(column(p.m_123341_(), p.m_123343_()));
        BlockState state = col == null ? null : col.get(p.m_123342_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** Plumbing: stores a state and returns the one it replaced (no hooks; Level.m_7731_ runs those). */
    public BlockState setBlockStateRaw(BlockPos p, BlockState state) {
        int key = column(p.m_123341_(), p.m_123343_());
        TreeMap<Integer, BlockState> col = columns.get(key);
        BlockState old;
        if (state.m_60795_()) {
            old = col == null ? null : col.remove(p.m_123342_());
            if (col != null && col.isEmpty()) columns.remove(key);
        } else {
            if (col == null) columns.put(key, col = new TreeMap<>());
            old = col.put(p.m_123342_(), state);
        }
        return old != null ? old : Blocks.f_50016_.m_49966_();
    }

    /** getHeight: the y of the highest block the heightmap counts in this column (min build height - 1 if none). */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        if (col != null) {
            for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
                if (type.counts(e.getValue())) return e.getKey();
            }
        }
        return level.m_141937_() - 1;
    }

    /** Plumbing: every non-air block of this chunk, by position. */
    public Map<BlockPos, BlockState> blocks() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, TreeMap<Integer, BlockState>> c : columns.entrySet()) {
            int x = pos.m_45604_() + (c.getKey() & 15);
            int z = pos.m_45605_() + (c.getKey() >> 4);
            NavigableMap<Integer, BlockState> col = c.getValue();
            for (Map.Entry<Integer, BlockState> e : col.entrySet()) out.put(new BlockPos(x, e.getKey(), z), e.getValue());
        }
        return out;
    }

    /** Plumbing: the block entity here, if any (including one already marked removed). */
    public BlockEntity getBlockEntityRaw(BlockPos p) {
        return blockEntities.get(p);
    }

    /** Plumbing: puts a block entity at its position, returning the one it replaced. */
    public BlockEntity putBlockEntity(BlockEntity be) {
        return blockEntities.put(be.m_58899_(), be);
    }

    /** Plumbing: takes the block entity at a position out. */
    public BlockEntity removeBlockEntityRaw(BlockPos p) {
        return blockEntities.remove(p);
    }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    /** Plumbing: a copy of the block entities, safe to iterate while the level changes. */
    public List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }
}
