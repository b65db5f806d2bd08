/*
 * Walks the loaded chunks of one claim. In a band around each column's surface it counts door, bed
 * and chest blocks, and in each chunk it counts living villagers and the owning faction's
 * recruits. The houses, employed villagers, unemployed villagers and recruits are each multiplied
 * by a configured weight and summed into a development score. The town hall tier is looked up
 * separately and returned alongside, without entering the score.
 */
package com.obbelix.rexcruits.urban;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.structures.BuildingType;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.DistrictStructureRegistry;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Scans a claim's loaded chunks for houses, villagers and the owning faction's recruits
 * and combines them into a weighted development score.
 */
public final class UrbanDevelopmentScanner {
    /**
     * townHallTier is -1 when the claim has no town hall.
     */
    public record Snapshot(int employed, int unemployed, int houses, int recruits, int townHallTier, int development) {}

    public static Snapshot scan(ServerLevel level, RecruitsClaim claim) {
        RecruitsFaction owner = claim.getOwnerFaction();
        String factionId = owner != null ? owner.getStringID() : "";
        int doors = 0, beds = 0, chests = 0, employed = 0, unemployed = 0, recruits = 0;
        List<ChunkPos> chunks = claim.getClaimedChunks();
        // A claim without chunks gives an all-zero snapshot with tier -1 and never consults the
        // structure registry.
        if (chunks == null || chunks.isEmpty()) {
            return new Snapshot(0, 0, 0, 0, -1, 0);
        }
        for (ChunkPos chunkPos : chunks) {
            // Chunks that are not loaded are skipped, so their blocks and entities do not count.
            if (!level.m_7232_(chunkPos.f_45578_, chunkPos.f_45579_)) continue;
            LevelChunk chunk = level.m_6325_(chunkPos.f_45578_, chunkPos.f_45579_);
            int minX = chunkPos.m_45604_();
            int minZ = chunkPos.m_45605_();
            int maxX = chunkPos.m_45608_();
            int maxZ = chunkPos.m_45609_();
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    // The heightmap takes chunk-local coordinates: x & 15 maps world x = -17, in
                    // chunk -2 (blocks -32 to -17), to local 15.
                    int surface = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x & 15, z & 15);
                    // A column with nothing above the minimum build height uses the level's
                    // m_5736_ height as its surface.
                    if (surface <= level.m_141937_()) {
                        surface = level.m_5736_();
                    }
                    // only scan a band around the surface
                    int y0 = Math.max(level.m_141937_(), surface - 48);
                    // The band runs from 48 below to 16 above the surface, clamped to the build
                    // limits. A surface of 70 scans y 22 to 86, which is 65 blocks per column.
                    int y1 = Math.min(level.m_151558_() - 1, surface + 16);
                    for (int y = y0; y <= y1; y++) {
                        BlockState state = chunk.m_8055_(new BlockPos(x, y, z));
                        if (state.m_60795_()) continue;
                        if (isDoorUnit(state)) doors++;
                        else if (isBedUnit(state)) beds++;
                        else if (isChestUnit(state)) chests++;
                    }
                }
            }
            // The box spans the chunk's full height. Entities overlapping it can stand in a
            // neighbouring chunk, so each one counts only in the chunk it stands in.
            AABB box = new AABB(minX, level.m_141937_(), minZ, maxX + 1, level.m_151558_(), maxZ + 1);
            for (Villager v : level.m_6443_(Villager.class, box, LivingEntity::m_6084_)) {
                // A villager at x = 16.2 overlaps the box that ends at 16 but stands in the next
                // chunk, so it is counted there and not here.
                if (!chunkPos.equals(new ChunkPos(v.m_20183_()))) continue;
                VillagerProfession prof = v.m_7141_().m_35571_();
                // The two professions compared here count as unemployed; every other profession
                // counts as employed.
                if (prof == VillagerProfession.f_35585_ || prof == VillagerProfession.f_35596_) unemployed++;
                else employed++;
            }
            if (owner != null) {
                for (AbstractRecruitEntity recruit : level.m_6443_(AbstractRecruitEntity.class, box, e -> e.m_6084_())) {
                    if (!chunkPos.equals(new ChunkPos(recruit.m_20183_()))) continue;
                    // A recruit is skipped when its owner is not a ServerPlayer or when that owner
                    // has no faction or a different one.
                    if (!(recruit.getOwner() instanceof ServerPlayer sp)) continue;
                    RecruitsFaction pf = RecruitsIntegration.getPlayerFaction(sp);
                    if (pf == null || !factionId.equals(pf.getStringID())) continue;
                    if (ModuleToggles.isGuardUnitsEnabled() && GuardData.isGuard(recruit)) {
                        // A guard counts as the configured multiplier, but never less than 1: a
                        // value of 3 adds 3, while 0 adds 1.
                        recruits += Math.max(1, RexcruitsConfig.guardUrbanCountMultiplier.get());
                    } else {
                        recruits++;
                    }
                }
            }
        }

        // a house needs a door, a bed and a chest
        int houses = Math.min(doors, Math.min(beds, chests));
        int thTier = townHallTier(level, claim.getUUID());
        // Houses are the smallest count, so 5 doors, 3 beds and 4 chests make 3 houses. With
        // weights 2, 1, 5 and 3, counts of 4 employed, 2 unemployed, 3 houses and 1 recruit give 8
        // + 2 + 15 + 3 = 28.
        int development = employed * RexcruitsConfig.urbanWeightEmployed.get()
                + unemployed * RexcruitsConfig.urbanWeightUnemployed.get()
                + houses * RexcruitsConfig.urbanWeightHouse.get()
                + recruits * RexcruitsConfig.urbanWeightRecruit.get();
        return new Snapshot(employed, unemployed, houses, recruits, thTier, development);
    }

    private static boolean isDoorUnit(BlockState state) {
        if (!state.m_204336_(BlockTags.f_13103_) && !(state.m_60734_() instanceof DoorBlock)) return false;
        // A block with the half property counts only at its lower half, so a two-block door counts
        // once.
        if (state.m_61138_(DoorBlock.f_52730_)) return state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER;
        return true;
    }

    private static boolean isBedUnit(BlockState state) {
        if (!state.m_204336_(BlockTags.f_13038_) && !(state.m_60734_() instanceof BedBlock)) return false;
        // A bed counts only at its foot part, so each two-block bed counts once.
        if (state.m_61138_(BedBlock.f_49440_)) return state.m_61143_(BedBlock.f_49440_) == BedPart.FOOT;
        return true;
    }

    private static boolean isChestUnit(BlockState state) {
        return state.m_60713_(Blocks.f_50087_) || state.m_60713_(Blocks.f_50325_) || state.m_60713_(Blocks.f_50618_);
    }

    private static int townHallTier(ServerLevel level, UUID claimId) {
        // If no position is registered for the claim, or the block entity there is not a town
        // hall, the result is -1.
        BlockPos pos = DistrictStructureRegistry.get(level).getAllStructures().get(claimId);
        if (pos == null) return -1;
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof DistrictStructureBlockEntity dbe && dbe.getBuildingType() == BuildingType.TOWN_HALL) {
            return dbe.getTier().getLevel();
        }
        return -1;
    }

    private UrbanDevelopmentScanner() {
    }
}
