// Stand-in for Workers' FarmerEntity: a farming worker (the type only; its work is AI).
package com.talhanation.workers.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class FarmerEntity extends PathfinderMob {
    public FarmerEntity(EntityType<? extends FarmerEntity> type, Level level) {
        super(type, level);
    }
}
