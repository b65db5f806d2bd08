// Stand-in for Recruits' RecruitEvent: Hired is posted on the Forge bus when a recruit is hired.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraftforge.eventbus.api.Event;

public class RecruitEvent extends Event {
    private final AbstractRecruitEntity recruit;

    public RecruitEvent(AbstractRecruitEntity recruit) {
        this.recruit = recruit;
    }

    public AbstractRecruitEntity getRecruit() {
        return recruit;
    }

    public static class Hired extends RecruitEvent {
        public Hired(AbstractRecruitEntity recruit) {
            super(recruit);
        }
    }
}
