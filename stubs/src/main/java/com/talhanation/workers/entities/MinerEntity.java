// Stand-in for Workers' MinerEntity: a mining worker (the type only; its work is AI).
package com.talhanation.workers.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class MinerEntity extends PathfinderMob {
    public MinerEntity(EntityType<? extends MinerEntity> type, Level level) {
        super(type, level);
    }
}
