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
 * Structure requirement check for the Bank Vault.
 *
 * <p>The only requirement config consulted is {@code bankVaultRequiredBlocks}, parsed by
 * {@link StructureBlockValidator#parseRequirements}. Blocks are counted within
 * {@code structureDefaultScanRadius} of the vault, and only inside its claim.
 */
final class BankVaultBlockValidator {

    /**
     * Whether the vault's required blocks are currently present within the scan
     * radius. Empty requirement set = trivially satisfied.
     */
    static boolean isSatisfied(ServerLevel level, BlockPos anchor) {
        String raw = RexcruitsConfig.bankVaultRequiredBlocks.get();
        Map<Block, Integer> need = StructureBlockValidator.parseRequirements(raw);
        // An empty requirement set skips the block scan entirely.
        if (need.isEmpty()) return true;
        Map<Block, Integer> have = countHave(level, anchor, need);
        for (Map.Entry<Block, Integer> e : need.entrySet()) {
            // A required block that never turned up counts as zero, so any block absent from the
            // area fails the check.
            if (have.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    /** Cube scan of {@code structureDefaultScanRadius}, restricted to the claim, counting only the wanted blocks. */
    static Map<Block, Integer> countHave(ServerLevel level, BlockPos anchor, Map<Block, Integer> need) {
        Set<Long> claimChunks = StructureBlockValidator.claimChunkKeys(level, anchor);
        // The radius is floored at 1, so a zero or negative config still scans the 3×3×3 cube. For
        // example, radius 2 checks 5×5×5 = 125 positions.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());

        Map<Block, Integer> have = new HashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(anchor.m_123341_() + dx, anchor.m_123342_() + dy, anchor.m_123343_() + dz);
                    // With no claim chunks, the whole cube counts. Otherwise positions outside the
                    // claim are skipped. The shift by 4 gives the chunk coordinate, so x = 17
                    // gives chunk 1 and x = -1 gives chunk -1.
                    if (!claimChunks.isEmpty()) {
                        long key = ChunkPos.m_45589_(cursor.m_123341_() >> 4, cursor.m_123343_() >> 4);
                        if (!claimChunks.contains(key)) continue;
                    }
                    Block block = level.m_8055_(cursor).m_60734_();
                    // Only required block types are tallied, so the result never holds more keys
                    // than the requirement set.
                    if (need.containsKey(block)) {
                        have.merge(block, 1, Integer::sum);
                    }
                }
            }
        }
        return have;
    }

    private BankVaultBlockValidator() {}
}
