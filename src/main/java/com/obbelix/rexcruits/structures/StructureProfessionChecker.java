/*
 * Decides whether enough workers of the right kinds stand near a structure to meet its tier.
 * countInRange runs three separate entity queries over one box around the position and tallies
 * them into a ProfessionCounts. The ProfessionNeeds factories build the target counts for each
 * building type from the tier level. Each *RequirementsMet method rescans the world and compares
 * the counts against the needs, so repeated calls repeat the whole scan.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.phys.AABB;

/**
 * Counts the professions required to upgrade a {@link DistrictStructureBlockEntity}. Counts adult
 * vanilla villagers, ranged Recruits and Workers entities near the structure (configurable scan
 * radius).
 *
 * <p>Per-tier needs, with n = tier level + 1 (at least 1):
 * <pre>
 *   Armory:    n toolsmiths + n weaponsmiths + n armorers
 *   Barracks:  n fletchers + n ranged recruits
 *   Mill:      n farmers + n workers farmers
 *   Smeltery:  2n miners
 *   Sawmill:   n lumberjacks
 *   Town Hall: n librarians + n cartographers
 * </pre>
 */
public final class StructureProfessionChecker {

    private StructureProfessionChecker() {}

    /** Bag of profession counts gathered near a structure. */
    public record ProfessionCounts(
            int toolsmith,
            int weaponsmith,
            int armorer,
            int fletcher,
            int rangedRecruits,
            int farmer,
            int workersFarmer,
            int miner,
            int lumberjack,
            int librarian,
            int cartographer) {
        /** True iff every required entry inside {@code needs} is met by these counts. */
        public boolean meets(ProfessionNeeds needs) {
            // A field whose need is 0 always passes, because every count is non-negative; only the
            // professions a building type sets above 0 actually matter.
            return toolsmith >= needs.toolsmith
                    && weaponsmith >= needs.weaponsmith
                    && armorer >= needs.armorer
                    && fletcher >= needs.fletcher
                    && rangedRecruits >= needs.rangedRecruits
                    && farmer >= needs.farmer
                    && workersFarmer >= needs.workersFarmer
                    && miner >= needs.miner
                    && lumberjack >= needs.lumberjack
                    && librarian >= needs.librarian
                    && cartographer >= needs.cartographer;
        }
    }

    /** Required profession counts for a specific tier. */
    public record ProfessionNeeds(
            int toolsmith,
            int weaponsmith,
            int armorer,
            int fletcher,
            int rangedRecruits,
            int farmer,
            int workersFarmer,
            int miner,
            int lumberjack,
            int librarian,
            int cartographer) {

        public static ProfessionNeeds forArmory(StructureTier tier) {
            // The floor of 1 also covers negative tiers: level -1 gives 0, which is raised to 1.
            int n = Math.max(1, tier.getLevel() + 1); // tier 0 = 1, tier 1 = 2, ...
            return new ProfessionNeeds(n, n, n, 0, 0, 0, 0, 0, 0, 0, 0);
        }

        public static ProfessionNeeds forBarracks(StructureTier tier) {
            int n = Math.max(1, tier.getLevel() + 1);
            return new ProfessionNeeds(0, 0, 0, n, n, 0, 0, 0, 0, 0, 0);
        }

        public static ProfessionNeeds forMill(StructureTier tier) {
            int n = Math.max(1, tier.getLevel() + 1);
            return new ProfessionNeeds(0, 0, 0, 0, 0, n, n, 0, 0, 0, 0);
        }

        public static ProfessionNeeds forProcessor(StructureTier tier) {
            // The floor is applied before doubling. For example, tier 1 gives 2 × 2 = 4 miners,
            // and any negative tier gives 2.
            int n = Math.max(1, tier.getLevel() + 1) * 2;
            return new ProfessionNeeds(0, 0, 0, 0, 0, 0, 0, n, 0, 0, 0);
        }

        public static ProfessionNeeds forSawmill(StructureTier tier) {
            int n = Math.max(1, tier.getLevel() + 1);
            return new ProfessionNeeds(0, 0, 0, 0, 0, 0, 0, 0, n, 0, 0);
        }

        public static ProfessionNeeds forTownHall(StructureTier tier) {
            int n = Math.max(1, tier.getLevel() + 1);
            return new ProfessionNeeds(0, 0, 0, 0, 0, 0, 0, 0, 0, n, n);
        }
    }

    /** Scans the configured radius around {@code pos} and returns the discovered profession counts. */
    public static ProfessionCounts countInRange(ServerLevel level, BlockPos pos) {
        // The box starts as the single block at pos and grows by radius on each side, giving a
        // side of 2r+1. For example, r = 8 gives a 17-block cube.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());
        AABB box = new AABB(pos).m_82400_(radius);

        int toolsmith = 0;
        int weaponsmith = 0;
        int armorer = 0;
        int fletcher = 0;
        int ranged = 0;
        int farmer = 0;
        int workersFarmer = 0;
        int miner = 0;
        int lumberjack = 0;
        int librarian = 0;
        int cartographer = 0;

        // Only live adult villagers are counted, and the else-if chain lets each villager raise at
        // most one counter. Professions outside the chain are ignored.
        for (Villager villager : level.m_6443_(Villager.class, box, v -> v.m_6084_() && !v.m_6162_())) {
            VillagerProfession prof = villager.m_7141_().m_35571_();
            if (prof == VillagerProfession.f_35598_) toolsmith++;
            else if (prof == VillagerProfession.f_35599_) weaponsmith++;
            else if (prof == VillagerProfession.f_35586_) armorer++;
            else if (prof == VillagerProfession.f_35592_) fletcher++;
            else if (prof == VillagerProfession.f_35590_) farmer++;
            else if (prof == VillagerProfession.f_35594_) librarian++;
            else if (prof == VillagerProfession.f_35588_) cartographer++;
        }

        // Only the instanceof test decides whether an entity is ranged; other recruit kinds in the
        // box are counted nowhere.
        for (AbstractRecruitEntity entity : level.m_6443_(AbstractRecruitEntity.class, box, e -> e.m_6084_())) {
            // Bowmen and crossbowmen count as ranged recruits.
            if (entity instanceof BowmanEntity || entity instanceof CrossBowmanEntity) {
                ranged++;
            }
        }

        // Worker entities recognised by the Workers integration.
        for (Entity entity : level.m_6443_(Entity.class, box, e -> e.m_6084_())) {
            // This query takes every live entity in the box, villagers and recruits included. The
            // three checks are independent ifs, so one entity can raise more than one of these
            // counters.
            if (WorkersIntegration.isWorkersFarmer(entity)) workersFarmer++;
            if (WorkersIntegration.isMiner(entity)) miner++;
            if (WorkersIntegration.isLumberjack(entity)) lumberjack++;
        }

        return new ProfessionCounts(toolsmith, weaponsmith, armorer, fletcher, ranged, farmer, workersFarmer, miner, lumberjack, librarian, cartographer);
    }

    /** True iff the tier is not negative and every requirement of it is present near {@code pos}. */
    public static boolean armoryRequirementsMet(ServerLevel level, BlockPos pos, StructureTier tier) {
        // A negative tier always fails here, whereas StructureBlockValidator.evaluate passes it.
        if (tier.getLevel() < 0) return false;
        ProfessionCounts counts = countInRange(level, pos);
        return counts.meets(ProfessionNeeds.forArmory(tier));
    }

    /**
     * Same pattern as the armory check, with the barracks needs.
     */
    public static boolean barracksRequirementsMet(ServerLevel level, BlockPos pos, StructureTier tier) {
        if (tier.getLevel() < 0) return false;
        ProfessionCounts counts = countInRange(level, pos);
        return counts.meets(ProfessionNeeds.forBarracks(tier));
    }

    public static boolean millRequirementsMet(ServerLevel level, BlockPos pos, StructureTier tier) {
        if (tier.getLevel() < 0) return false;
        ProfessionCounts counts = countInRange(level, pos);
        return counts.meets(ProfessionNeeds.forMill(tier));
    }

    /**
     * Uses the doubled miner need from forProcessor.
     */
    public static boolean processorRequirementsMet(ServerLevel level, BlockPos pos, StructureTier tier) {
        if (tier.getLevel() < 0) return false;
        ProfessionCounts counts = countInRange(level, pos);
        return counts.meets(ProfessionNeeds.forProcessor(tier));
    }

    public static boolean sawmillRequirementsMet(ServerLevel level, BlockPos pos, StructureTier tier) {
        if (tier.getLevel() < 0) return false;
        ProfessionCounts counts = countInRange(level, pos);
        return counts.meets(ProfessionNeeds.forSawmill(tier));
    }

    /**
     * Same pattern, with the librarian and cartographer needs.
     */
    public static boolean townHallRequirementsMet(ServerLevel level, BlockPos pos, StructureTier tier) {
        if (tier.getLevel() < 0) return false;
        ProfessionCounts counts = countInRange(level, pos);
        return counts.meets(ProfessionNeeds.forTownHall(tier));
    }
}
