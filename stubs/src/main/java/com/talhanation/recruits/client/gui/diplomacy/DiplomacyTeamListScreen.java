// Stand-in for Recruits' DiplomacyTeamListScreen: the list of factions with the own faction's relation to each.
package com.talhanation.recruits.client.gui.diplomacy;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class DiplomacyTeamListScreen extends Screen {
    private final Screen parent;
    private final boolean showRelations;

    public DiplomacyTeamListScreen(Screen parent, boolean showRelations) {
        super(Component.m_237113_("Factions"));
        this.parent = parent;
        this.showRelations = showRelations;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        RecruitsFaction own = ClientManager.ownFaction;
        CompoundTag mine = own == null ? new CompoundTag() : ClientManager.diplomacy.m_128469_(own.getStringID());
        int y = 30;
        for (RecruitsFaction f : ClientManager.factions) {
            String line = f.getTeamDisplayName();
            if (showRelations && own != null && !f.getStringID().equals(own.getStringID())) {
                String status = mine.m_128441_(f.getStringID()) ? mine.m_128461_(f.getStringID()) : "NEUTRAL";
                line += " - " + status;
            }
            graphics.m_280056_(this.f_96547_, line, 20, y, 0xFFFFFF, false);
            y += 12;
        }
    }

    @Override
    public void m_7379_() {
        this.f_96541_.m_91152_(parent);
    }
}
