// Stand-in for Workers' LumberjackEntity: a tree-felling worker (the type only; its work is AI).
package com.talhanation.workers.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class LumberjackEntity extends PathfinderMob {
    public LumberjackEntity(EntityType<? extends LumberjackEntity> type, Level level) {
        super(type, level);
    }
}
