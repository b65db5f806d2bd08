// Stand-in for Recruits' TeamInspectionScreen: a faction's overview, opened from a parent screen (the mod replaces it when it opens).
package com.talhanation.recruits.client.gui.faction;

import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TeamInspectionScreen extends Screen {
    private final Screen parent;
    private final RecruitsFaction faction;

    public TeamInspectionScreen(Screen parent, RecruitsFaction faction) {
        super(Component.m_237113_(faction == null ? "Faction" : faction.getTeamDisplayName()));
        this.parent = parent;
        this.faction = faction;
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
