// Stand-in for Recruits' RecruitShieldmanEntity: a shield recruit.
package com.talhanation.recruits.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class RecruitShieldmanEntity extends AbstractRecruitEntity {
    public RecruitShieldmanEntity(EntityType<? extends RecruitShieldmanEntity> type, Level level) {
        super(type, level);
    }
}
