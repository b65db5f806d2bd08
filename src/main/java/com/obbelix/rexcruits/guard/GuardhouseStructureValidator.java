package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.structures.StructureKitParser;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Checks that a guardhouse has the required structure blocks in a configurable radius around it.
 *  Prefers the per-tier recipes from the structure kit module ({@code requires} strings);
 *  falls back to counting one block in the radius, if no tier recipe / kit config is present. */
public final class GuardhouseStructureValidator {

    private GuardhouseStructureValidator() {}

    /**
     * True if the surrounding structure satisfies the upgrade requirement for {@code targetTier}.
     * Tier 0→1 needs the tier-1 kit's requires, 1→2 the tier-2 kit's, 2→3 the tier-3 kit's.
     * Empty requires = no structural check for that step.
     */
    public static boolean meetsRequirements(ServerLevel level, BlockPos center, int targetTier) {
        // The radius is at least 1, even when the config holds 0 or a negative value.
        int radius = Math.max(1, RexcruitsConfig.guardhouseStructureRadius.get());
        Map<Block, Integer> need = requiredBlocks(targetTier);

        // nothing required for this step -> always satisfied
        if (need.isEmpty()) return true;

        Map<Block, Integer> found = new HashMap<>();
        // The scan runs from one block below the center up to radius above it, and ±radius
        // horizontally. With radius 2 that is 5 × 4 × 5 = 100 positions.
        for (BlockPos p : BlockPos.m_121940_(
                center.m_7918_(-radius, -1, -radius), center.m_7918_(radius, radius, radius))) {
            BlockState s = level.m_8055_(p);
            Block b = s.m_60734_();
            // Only required blocks are counted. Anything else in the box is ignored.
            if (need.containsKey(b)) found.merge(b, 1, Integer::sum);
        }
        for (var e : need.entrySet()) {
            // Every required block must reach its count. Surplus of one block never makes up for a
            // shortfall of another.
            if (found.getOrDefault(e.getKey(), 0) < e.getValue()) return false;
        }
        return true;
    }

    /** Readable list of the blocks needed for {@code targetTier}, or "None". */
    public static String describeRequirements(int targetTier) {
        Map<Block, Integer> need = requiredBlocks(targetTier);
        if (need.isEmpty()) return "None";
        StringBuilder sb = new StringBuilder();
        for (var e : need.entrySet()) {
            if (sb.length() > 0) sb.append(", ");
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(e.getKey());
            // If the block has no registry id, its toString is used instead.
            sb.append(e.getValue()).append("x ").append(id != null ? id.m_135815_() : e.getKey().toString());
        }
        return sb.toString();
    }

    /** The block recipe required to step from {@code targetTier - 1} to {@code targetTier}. */
    private static Map<Block, Integer> requiredBlocks(int targetTier) {
        Map<Block, Integer> need = new HashMap<>();
        String kit = kitForTier(targetTier);
        Map<Item, Integer> parsed = StructureKitParser.parseRequires(kit);
        // A parsed kit replaces the fallback completely. If every entry is skipped, the map is
        // empty and no check applies.
        if (!parsed.isEmpty()) {
            for (var e : parsed.entrySet()) {
                Block b = Block.m_49814_(e.getKey());
                // Items that resolve to null or f_50016_ are skipped.
                if (b == null || b == net.minecraft.world.level.block.Blocks.f_50016_) continue;
                // Counts below 1 become 1, and different items mapping to one block add up.
                need.merge(b, Math.max(1, e.getValue()), Integer::sum);
            }
            return need;
        }
        // fallback: a single configured block, base count plus a per-tier count
        int perTier = Math.max(0, RexcruitsConfig.guardhouseStructureCountPerTier.get());
        int baseCount = Math.max(0, RexcruitsConfig.guardhouseStructureCountBase.get());
        // targetTier is not clamped here. With base 4 and perTier 2, tier 3 needs 10 blocks and
        // tier 4 needs 12.
        int total = baseCount + (targetTier) * perTier;
        // When base and per-tier counts are both 0, no structure is required.
        if (total <= 0) return need;
        need.put(resolveBlock(RexcruitsConfig.guardhouseStructureBlock.get()), total);
        return need;
    }

    /** Configured kit requirement for the step from targetTier-1 to targetTier. */
    private static String kitForTier(int tier) {
        // Out-of-range tiers clamp, so tier 4 uses the tier-3 kit and a negative tier uses the
        // tier-0 kit.
        int t = Math.max(0, Math.min(3, tier));
        switch (t) {
            case 1: return RexcruitsConfig.guardhouseStructureKitTier1.get();
            case 2: return RexcruitsConfig.guardhouseStructureKitTier2.get();
            case 3: return RexcruitsConfig.guardhouseStructureKitTier3.get();
            case 0:
            default: return RexcruitsConfig.guardhouseStructureKitTier0.get();
        }
    }

    private static Block resolveBlock(String id) {
        if (id != null && (id.contains("=") || id.contains(","))) {
            // A value like "id=count" or "id,count" keeps only the part before the first = or
            // comma.
            id = id.split("[=,]")[0].trim();
        }
        // A null or blank id falls back to stone bricks. An unparsable or unknown id falls back to
        // f_50222_.
        ResourceLocation rl = ResourceLocation.m_135820_((id == null || id.isBlank()) ? "minecraft:stone_bricks" : id);
        Block b = rl != null ? BuiltInRegistries.f_256975_.m_7745_(rl) : null;
        return b != null && b != net.minecraft.world.level.block.Blocks.f_50016_ ? b : net.minecraft.world.level.block.Blocks.f_50222_;
    }
}
