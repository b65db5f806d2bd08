// Stand-in for Recruits' SiegeEvent: Tick is posted for each besieged claim at each siege step.
package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.eventbus.api.Event;

public class SiegeEvent extends Event {
    private final RecruitsClaim claim;
    private final ServerLevel level;

    public SiegeEvent(RecruitsClaim claim, ServerLevel level) {
        this.claim = claim;
        this.level = level;
    }

    public RecruitsClaim getClaim() {
        return claim;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Tick extends SiegeEvent {
        private int damage;

        public Tick(RecruitsClaim claim, ServerLevel level, int damage) {
            super(claim, level);
            this.damage = damage;
        }

        /** The siege damage the claim takes this step. */
        public int getDamage() {
            return damage;
        }

        public void setDamage(int damage) {
            this.damage = damage;
        }
    }
}
