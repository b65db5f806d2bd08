package com.obbelix.rexcruits.guard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Registry of all loaded guardhouse block entity positions across the server, with their dimension.
 * Maintained in {@link GuardhouseBlockEntity#onLoad()} / {@link GuardhouseBlockEntity#m_7651_()}.
 *
 * Consumers iterate this map, filter by dimension, skip positions that are not loaded and resolve
 * the block entity. Stale entries are pruned in {@link GuardhouseTracker#recalculate}.
 */
public final class GuardhousePositions {
    /**
     * The map is keyed by position alone. recalculate removes entries through the iterator while
     * other code may still read the map.
     */
    public static final Map<BlockPos, ResourceKey<Level>> ALL = new ConcurrentHashMap<>();
    private GuardhousePositions() {}
}
