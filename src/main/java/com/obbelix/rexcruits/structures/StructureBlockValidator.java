/*
 * Keeps a built district structure honest about the blocks its current tier needs. rawConfig picks
 * the config string for the building type and tier, parseRequirements turns it into block counts
 * through StructureKitParser, and evaluate counts matching blocks in a cube around the structure,
 * clipped to the chunks of its claim when one exists. revalidate runs evaluate against a block
 * entity, steps the tier down once on failure, resets its upgrade and production state and then
 * calls notifyFaction. Each method is static and reads live config values on every call, so config
 * changes apply at the next check.
 */
package com.obbelix.rexcruits.structures;

import com.mojang.logging.LogUtils;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Re-validates a built district structure. If any of the configured block requirements for the
 * structure's <em>current</em> tier are no longer present within the structure's scan radius
 * (limited to the chunks of the claim the structure stands in, if any), the tier is dropped by one
 * (T3 -> T2 -> T1 -> T0 -> Assembled) and the faction that owns the chunk is notified.
 */
public final class StructureBlockValidator {

    /** Outcome of a structure requirement check. */
    public record RequirementResult(
            boolean met,
            Map<Block, Integer> need,
            Map<Block, Integer> have,
            String summary) {
        /**
         * A passing verdict with nothing needed, used wherever there is nothing to check;
         * revalidate returns early on it because met is true and need is empty.
         */
        public static RequirementResult okEmpty() {
            return new RequirementResult(true, Map.of(), Map.of(), "No structure block requirements");
        }
    }

    private StructureBlockValidator() {}

    /** Returns the raw config string for {@code (type, tier)}; negative tiers use the tier 0 list. */
    public static String rawConfig(BuildingType type, StructureTier tier) {
        // Levels below 0 read the tier 0 list, and any level above 2 falls to the default arm, the
        // T3 list. For example, level -1 reads the T0 string and level 5 reads the T3 string.
        int t = Math.max(0, tier.getLevel());
        return switch (type) {
            case ARMORY -> switch (t) {
                case 0 -> RexcruitsConfig.armoryT0RequiredBlocks.get();
                case 1 -> RexcruitsConfig.armoryT1RequiredBlocks.get();
                case 2 -> RexcruitsConfig.armoryT2RequiredBlocks.get();
                default -> RexcruitsConfig.armoryT3RequiredBlocks.get();
            };
            case BARRACKS -> switch (t) {
                case 0 -> RexcruitsConfig.barracksT0RequiredBlocks.get();
                case 1 -> RexcruitsConfig.barracksT1RequiredBlocks.get();
                case 2 -> RexcruitsConfig.barracksT2RequiredBlocks.get();
                default -> RexcruitsConfig.barracksT3RequiredBlocks.get();
            };
            case MILL -> switch (t) {
                case 0 -> RexcruitsConfig.millT0RequiredBlocks.get();
                case 1 -> RexcruitsConfig.millT1RequiredBlocks.get();
                case 2 -> RexcruitsConfig.millT2RequiredBlocks.get();
                default -> RexcruitsConfig.millT3RequiredBlocks.get();
            };
            case SMELTERY -> switch (t) {
                // SMELTERY reads the processor config keys, matching the processor naming used by
                // the profession checker.
                case 0 -> RexcruitsConfig.processorT0RequiredBlocks.get();
                case 1 -> RexcruitsConfig.processorT1RequiredBlocks.get();
                case 2 -> RexcruitsConfig.processorT2RequiredBlocks.get();
                default -> RexcruitsConfig.processorT3RequiredBlocks.get();
            };
            case SAWMILL -> switch (t) {
                case 0 -> RexcruitsConfig.sawmillT0RequiredBlocks.get();
                case 1 -> RexcruitsConfig.sawmillT1RequiredBlocks.get();
                case 2 -> RexcruitsConfig.sawmillT2RequiredBlocks.get();
                default -> RexcruitsConfig.sawmillT3RequiredBlocks.get();
            };
            case TOWN_HALL -> switch (t) {
                case 0 -> RexcruitsConfig.townHallT0RequiredBlocks.get();
                case 1 -> RexcruitsConfig.townHallT1RequiredBlocks.get();
                case 2 -> RexcruitsConfig.townHallT2RequiredBlocks.get();
                default -> RexcruitsConfig.townHallT3RequiredBlocks.get();
            };
        };
    }

    /** Parses {@code minecraft:block=N,...} into a Block -> required count map. */
    public static Map<Block, Integer> parseRequirements(String raw) {
        Map<Block, Integer> need = new HashMap<>();
        // A null or blank string yields an empty map, which evaluate treats as no requirements and
        // reports as met.
        if (raw == null || raw.isBlank()) return need;
        // Falls back to parsing the string as produced stacks when no requirement entries were found.
        Map<Item, Integer> items = StructureKitParser.parseRequires(raw);
        if (items.isEmpty()) {
            // Produced stacks are merged by item, so repeated entries add up, and each count is at
            // least 1.
            for (ItemStack stack : StructureKitParser.parseProduces(raw)) {
                items.merge(stack.m_41720_(), Math.max(1, stack.m_41613_()), Integer::sum);
            }
        }
        for (Map.Entry<Item, Integer> e : items.entrySet()) {
            // Each item is mapped to its block form. Entries that yield no block, or the Blocks
            // constant checked here, are dropped. Counts are summed again because two items can
            // map to the same block.
            Block block = Block.m_49814_(e.getKey());
            if (block == null || block == Blocks.f_50016_) continue;
            need.merge(block, Math.max(1, e.getValue()), Integer::sum);
        }
        return need;
    }

    /** Counts required blocks within the tier-scan radius and returns a verdict. */
    public static RequirementResult evaluate(ServerLevel level, BlockPos structurePos, BuildingType type, StructureTier currentTier) {
        // A negative tier has no block list to check, so it always passes.
        if (currentTier.getLevel() < 0) return RequirementResult.okEmpty();
        Map<Block, Integer> need = parseRequirements(rawConfig(type, currentTier));
        if (need.isEmpty()) return RequirementResult.okEmpty();

        // An empty set means no claim was found, and the scan below is then not clipped to any
        // chunks.
        Set<Long> claimChunks = claimChunkKeys(level, structurePos);
        // The scan covers a cube of side 2r+1 centred on the structure, so its cost grows with the
        // cube of the radius. For example, r = 4 checks 9 × 9 × 9 = 729 positions.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());
        Map<Block, Integer> have = new HashMap<>();
        // Every needed block starts at 0, so a block that is missing entirely still appears in
        // have and in the summary.
        for (Block b : need.keySet()) have.put(b, 0);

        // A single mutable position is reused for every probe instead of creating a new one each
        // time.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(structurePos.m_123341_() + dx, structurePos.m_123342_() + dy, structurePos.m_123343_() + dz);
                    if (!claimChunks.isEmpty()) {
                        // Shifting right by 4 turns a block coordinate into a chunk coordinate,
                        // rounding toward negative infinity. For example, x = -1 falls in chunk -1
                        // and x = 16 in chunk 1. The packing matches the one used in
                        // claimChunkKeys, so the keys compare equal.
                        long key = ChunkPos.m_45589_(cursor.m_123341_() >> 4, cursor.m_123343_() >> 4);
                        if (!claimChunks.contains(key)) continue;
                    }
                    // Matching is by block only, so any state of a needed block counts once per
                    // position.
                    Block block = level.m_8055_(cursor).m_60734_();
                    if (need.containsKey(block)) {
                        have.merge(block, 1, Integer::sum);
                    }
                }
            }
        }

        boolean met = true;
        StringBuilder sb = new StringBuilder();
        // Builds "path have/need" entries joined by two spaces, using only the registry path. For
        // example, 3 of 5 stone gives "stone 3/5". Entry order follows HashMap iteration and is
        // not fixed. met becomes false if any single entry is short.
        for (Map.Entry<Block, Integer> e : need.entrySet()) {
            int h = have.getOrDefault(e.getKey(), 0);
            int n = e.getValue();
            if (h < n) met = false;
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(e.getKey());
            sb.append(id != null ? id.m_135815_() : e.getKey().toString())
                    .append(' ').append(h).append('/').append(n).append("  ");
        }
        return new RequirementResult(met, need, have, sb.toString().trim());
    }

    /** Convenience overload for callers without a current tier in scope (assumes T0 list). */
    public static RequirementResult evaluate(ServerLevel level, BlockPos structurePos, BuildingType type) {
        // Always checks the tier 0 list, whatever tier the structure is actually at.
        return evaluate(level, structurePos, type, StructureTier.TIER_0);
    }

    /** Convenience overload taking the block entity. */
    public static RequirementResult evaluate(ServerLevel level, DistrictStructureBlockEntity be) {
        return evaluate(level, be.m_58899_(), be.getBuildingType(), be.getTier());
    }

    /**
     * Returns the packed keys of every chunk in the claim covering the structure's chunk. It
     * returns an empty set when there is no claim, or when anything thrown while reaching the
     * claim manager is swallowed, which leaves the scan unclipped.
     */
    static Set<Long> claimChunkKeys(ServerLevel level, BlockPos structurePos) {
        Set<Long> keys = new HashSet<>();
        try {
            RecruitsClaim claim = ClaimEvents.recruitsClaimManager
                    .getClaim(new ChunkPos(structurePos));
            if (claim == null) return keys;
            for (ChunkPos cp : claim.getClaimedChunks()) {
                keys.add(ChunkPos.m_45589_(cp.f_45578_, cp.f_45579_));
            }
        } catch (Throwable ignored) {
            // Recruits claim availability is optional.
        }
        return keys;
    }

    /** Evaluates and, on failure, demotes the tier by one step and notifies the owning faction. */
    public static void revalidate(ServerLevel level, DistrictStructureBlockEntity be) {
        // Returns here before any world scan, since evaluate would pass a negative tier anyway.
        if (be.getTier().getLevel() < 0) return; // already below tier 0
        RequirementResult result = evaluate(level, be);
        // Returns with nothing to do when the tier has no requirements or all of them are met.
        if (result.need().isEmpty() || result.met()) return;
        StructureTier current = be.getTier();
        StructureTier demoted = demoteOne(current);
        // demoteOne hands back the same tier for anything outside TIER_0 to TIER_3. Without this
        // guard such a tier would be reset and announced with no actual change.
        if (demoted == current) return;
        be.setTier(demoted);
        // Demotion cancels any pending upgrade and resets production progress.
        be.clearUpgrade();
        be.setProductionProgressTicks(0);
        // The reason carries the evaluate summary, so players see which blocks fall short, for
        // example "Missing structure blocks (stone 3/5)".
        String reason = "Missing structure blocks (" + result.summary() + ")";
        notifyFaction(level, be, current, demoted, reason);
        LogUtils.getLogger()
                .info("[Rexcruits] {} at {} demoted {} -> {} — {}",
                        be.getBuildingType().getInspectorName(),
                        be.m_58899_(),
                        current,
                        demoted,
                        reason);
    }

    /**
     * Sends a chat message to every member of the faction owning the structure's chunk, or, if no
     * faction owns it, to every player in the same level within 64 blocks of the structure.
     */
    public static void notifyFaction(ServerLevel level, DistrictStructureBlockEntity be, StructureTier from, StructureTier to, String reason) {
        // Without a server there is no player list to message, so the notification is skipped.
        if (level.m_7654_() == null) return;
        BlockPos pos = be.m_58899_();
        String loc = pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
        // Any negative level is labelled "Assembled", and every other level as "Tier N".
        String tierLabel = to.getLevel() < 0 ? "Assembled" : "Tier " + to.getLevel();
        String fromLabel = from.getLevel() < 0 ? "Assembled" : "Tier " + from.getLevel();
        String msg = be.getBuildingType().getInspectorName()
                + " at " + loc + " dropped from " + fromLabel + " to " + tierLabel
                + ". Reason: " + reason;

        RecruitsFaction owning = RecruitsIntegration
                .getFactionOwningChunk(level, new ChunkPos(pos));
        // A null id switches the loop below to proximity mode instead of faction membership.
        String factionId = owning != null ? owning.getStringID() : null;

        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            if (factionId == null) {
                // No owning faction (wilderness): notify players in the same level within 64 blocks.
                if (player.m_9236_() == level && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D * 64.0D) {
                    player.m_213846_(RexcruitsText.body(msg));
                }
                continue;
            }
            // Membership is decided by matching the string id of the player's faction against that
            // of the chunk owner.
            RecruitsFaction pf = RecruitsIntegration.getPlayerFaction(player);
            if (pf != null && factionId.equals(pf.getStringID())) {
                player.m_213846_(RexcruitsText.body(msg));
            }
        }
    }

    /**
     * Moves one step down the ladder TIER_3 to ASSEMBLED; any other tier is returned unchanged.
     */
    private static StructureTier demoteOne(StructureTier current) {
        return switch (current) {
            case TIER_3 -> StructureTier.TIER_2;
            case TIER_2 -> StructureTier.TIER_1;
            case TIER_1 -> StructureTier.TIER_0;
            case TIER_0 -> StructureTier.ASSEMBLED;
            default -> current;
        };
    }
}
