// Stand-in for Ranks and Titles' FactionRoleService: a faction leader gives a member a rank.
package com.knightmare.ranksandtitles.service;

import com.knightmare.ranksandtitles.data.FactionRoleSavedData;
import com.knightmare.ranksandtitles.faction.FactionRole;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import net.minecraft.server.level.ServerPlayer;

public class FactionRoleService {
    /**
     * The leader {@code actor} sets the rank of the member named {@code memberName} in the actor's
     * faction. False if the actor leads no faction or has no such member.
     */
    public static boolean setMemberRank(ServerPlayer actor, String memberName, FactionRole role) {
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionOf(actor);
        if (faction == null || !actor.m_20148_().equals(faction.getTeamLeaderUUID())) return false;
        for (RecruitsPlayerInfo member : faction.getMembers()) {
            if (member.getName().equalsIgnoreCase(memberName)) {
                FactionRoleSavedData.get(actor.m_284548_()).setRole(faction.getStringID(), member.getUUID().toString(), role);
                return true;
            }
        }
        return false;
    }
}
