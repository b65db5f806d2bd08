// Stand-in for Recruits' RecruitEvents: the groups manager, and XP for recruits that kill.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroupsManager;

import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RecruitEvents {
    /** XP a recruit gets for a kill. */
    public static final int KILL_XP = 10;

    public static RecruitsGroupsManager recruitsGroupsManager = new RecruitsGroupsManager();

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof AbstractRecruitEntity recruit) {
            recruit.addXp(KILL_XP);
            recruit.checkLevel();
        }
    }
}
