// Stand-in for Recruits' ClaimEvent: Updated is posted on the Forge bus when a claim changes.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Event;

public class ClaimEvent extends Event {
    private final RecruitsClaim claim;
    private final ServerLevel level;

    public ClaimEvent(RecruitsClaim claim, ServerLevel level) {
        this.claim = claim;
        this.level = level;
    }

    public RecruitsClaim getClaim() {
        return claim;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Updated extends ClaimEvent {
        private final boolean isNew;

        public Updated(RecruitsClaim claim, ServerLevel level, boolean isNew) {
            super(claim, level);
            this.isNew = isNew;
        }

        /** True when the claim was just created. */
        public boolean isNew() {
            return isNew;
        }
    }
}
