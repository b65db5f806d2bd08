// Stand-in for Recruits' team edit screen: a leader renames the faction and saves it.
package com.talhanation.recruits.client.gui.faction;

import com.talhanation.recruits.Main;
import com.talhanation.recruits.network.MessageSaveTeamSettings;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TeamEditScreen extends Screen {
    private final RecruitsFaction faction;
    private EditBox name;

    public TeamEditScreen(RecruitsFaction faction) {
        super(Component.m_237113_("Edit Faction"));
        this.faction = faction;
    }

    @Override
    protected void m_7856_() {
        int x = this.f_96543_ / 2 - 100;
        int y = this.f_96544_ / 2 - 30;
        name = new EditBox(this.f_96547_, x, y, 200, 20, Component.m_237113_("Name"));
        name.m_94144_(faction.getTeamDisplayName());
        this.m_142416_(name);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> save()).m_252987_(x, y + 30, 200, 20).m_253136_());
    }

    private void save() {
        faction.setTeamDisplayName(name.m_94155_());
        Main.SIMPLE_CHANNEL.sendToServer(new MessageSaveTeamSettings(faction, 0));
        this.m_7379_();
    }
}
