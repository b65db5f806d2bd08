package com.obbelix.rexcruits.structures;

import com.talhanation.workers.entities.FarmerEntity;
import com.talhanation.workers.entities.LumberjackEntity;
import com.talhanation.workers.entities.MinerEntity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/**
 * Bridge to the Workers mod. Every check returns false when Workers is not loaded.
 */
public final class WorkersIntegration {

    public static boolean isWorkersLoaded() {
        // Every check below tests this first, so each one answers false when Workers is absent.
        return ModList.get().isLoaded("workers");
    }

    /** A Workers farmer. */
    public static boolean isWorkersFarmer(Entity entity) {
        return isWorkersLoaded() && entity instanceof FarmerEntity;
    }

    /** A Workers miner. */
    public static boolean isMiner(Entity entity) {
        return isWorkersLoaded() && entity instanceof MinerEntity;
    }

    /** Alias of {@link #isMiner}: a Miner counts as a Mason. */
    public static boolean isMason(Entity entity) {
        // Same answer as isMiner for every entity.
        return isMiner(entity);
    }

    /** A Workers lumberjack. */
    public static boolean isLumberjack(Entity entity) {
        return isWorkersLoaded() && entity instanceof LumberjackEntity;
    }

    private WorkersIntegration() {
    }
}
