// Stand-in for Recruits' FactionMainScreen: the faction menu (the mod replaces it when it opens).
package com.talhanation.recruits.client.gui.faction;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class FactionMainScreen extends Screen {
    public FactionMainScreen() {
        super(Component.m_237113_("Faction"));
    }
}
