// Stand-in plumbing for Workers' entity types, registered as workers:farmer, workers:lumberjack, workers:miner.
package com.talhanation.workers.init;

import com.talhanation.workers.entities.FarmerEntity;
import com.talhanation.workers.entities.LumberjackEntity;
import com.talhanation.workers.entities.MinerEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ModEntityTypes {
    public static final EntityType<FarmerEntity> FARMER = register("farmer", FarmerEntity::new);
    public static final EntityType<LumberjackEntity> LUMBERJACK = register("lumberjack", LumberjackEntity::new);
    public static final EntityType<MinerEntity> MINER = register("miner", MinerEntity::new);

    private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory) {
        EntityType<T> type = new EntityType<>(factory);
        BuiltInRegistries.f_256780_.register("workers:" + name, type);
        return type;
    }

    /** Plumbing: loading the class registers the types (the Workers mod does it at start). */
    public static void init() {
    }

    /** Plumbing for the console verb: spawns a worker (farmer, lumberjack or miner) at the position. */
    public static Entity spawnWorker(ServerLevel level, String kind, BlockPos pos) {
        EntityType<?> type = switch (kind) {
            case "farmer" -> FARMER;
            case "lumberjack" -> LUMBERJACK;
            case "miner" -> MINER;
            default -> null;
        };
        if (type == null) return null;
        Entity worker = type.m_20615_(level);
        worker.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0f);
        level.m_7967_(worker);
        return worker;
    }
}
