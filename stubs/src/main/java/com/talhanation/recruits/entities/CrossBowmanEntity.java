// Stand-in for Recruits' CrossBowmanEntity: a crossbow recruit.
package com.talhanation.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class CrossBowmanEntity extends AbstractRecruitEntity {
    public CrossBowmanEntity(EntityType<? extends CrossBowmanEntity> type, Level level) {
        super(type, level);
    }
}
