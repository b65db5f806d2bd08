package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;

/**
 * Tier-content validation for the warehouse block. Warehouse tiers are
 * content-based: "place at least N of block X within the configured scan radius."
 *
 * The validator counts each required block type in the 3D scan box (limited
 * to the claim's chunks when there are any) and compares against the
 * configured requirement map for the target tier.
 */
final class WarehouseBlockValidator {

    static boolean isSatisfied(ServerLevel level, BlockPos anchor, int tier) {
        String raw;
        // Tiers below 0 use the tier 0 list and tiers above 3 use the tier 3 list.
        switch (Math.max(0, Math.min(3, tier))) {
            case 1: raw = RexcruitsConfig.warehouseT1RequiredBlocks.get(); break;
            case 2: raw = RexcruitsConfig.warehouseT2RequiredBlocks.get(); break;
            case 3: raw = RexcruitsConfig.warehouseT3RequiredBlocks.get(); break;
            default: raw = RexcruitsConfig.warehouseT0RequiredBlocks.get(); break;
        }
        Map<Block, Integer> need = StructureBlockValidator.parseRequirements(raw);
        // An empty or unparseable config list means the tier has no requirements.
        if (need.isEmpty()) return true; // no requirements = always satisfied

        Set<Long> claimChunks = StructureBlockValidator.claimChunkKeys(level, anchor);
        // The scan box is (2r+1)^3 blocks. For example, radius 8 checks 17^3 = 4913 positions, and
        // the minimum radius of 1 checks 27.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());

        Map<Block, Integer> have = new HashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(anchor.m_123341_() + dx, anchor.m_123342_() + dy, anchor.m_123343_() + dz);
                    // The chunk filter applies only when the anchor lies in a claim. Unclaimed
                    // anchors count the whole box.
                    if (!claimChunks.isEmpty()) {
                        // The shift by 4 floors toward negative infinity. For example, x = -1 maps
                        // to chunk -1, not 0.
                        long key = ChunkPos.m_45589_(cursor.m_123341_() >> 4, cursor.m_123343_() >> 4);
                        if (!claimChunks.contains(key)) continue;
                    }
                    Block block = level.m_8055_(cursor).m_60734_();
                    // Only required block types are counted, so other blocks never affect the
                    // result.
                    if (need.containsKey(block)) {
                        have.merge(block, 1, Integer::sum);
                    }
                }
            }
        }

        for (Map.Entry<Block, Integer> e : need.entrySet()) {
            // Every listed type must reach its count. Surplus of one type cannot make up for
            // another.
            if (have.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    private WarehouseBlockValidator() {}
}
