// Stand-in for Recruits' BowmanEntity: a bow recruit.
package com.talhanation.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BowmanEntity extends AbstractRecruitEntity {
    public BowmanEntity(EntityType<? extends BowmanEntity> type, Level level) {
        super(type, level);
    }
}
