// Stand-in for Recruits' RecruitCommanderUtil: group orders given to recruits.
package com.talhanation.recruits.util;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;

import net.minecraft.core.BlockPos;

public class RecruitCommanderUtil {
    /** Orders each recruit to move to the position. */
    public static void setRecruitsMove(List<AbstractRecruitEntity> recruits, BlockPos pos) {
        for (AbstractRecruitEntity recruit : recruits) recruit.setMovePos(pos);
    }
}
