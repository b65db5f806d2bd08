// Stand-in for Ranks and Titles' ranks screen: the faction's members with their ranks.
package com.knightmare.ranksandtitles.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RanksScreen extends Screen {
    private final List<String> lines;

    public RanksScreen(String faction, List<String> lines) {
        super(Component.m_237113_("Ranks - " + faction));
        this.lines = lines;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int y = 30;
        for (String line : lines) {
            graphics.m_280056_(this.f_96547_, line, 20, y, 0xFFFFFF, false);
            y += 12;
        }
    }
}
