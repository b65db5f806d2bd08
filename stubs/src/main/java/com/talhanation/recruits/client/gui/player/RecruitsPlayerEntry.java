// Stand-in for Recruits' RecruitsPlayerEntry: one player row; a click selects the player on the screen.
package com.talhanation.recruits.client.gui.player;

import com.talhanation.recruits.world.RecruitsPlayerInfo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.network.chat.Component;

public class RecruitsPlayerEntry extends ObjectSelectionList.Entry<RecruitsPlayerEntry> {
    private final IPlayerSelection screen;
    private final RecruitsPlayerInfo info;

    public RecruitsPlayerEntry(IPlayerSelection screen, RecruitsPlayerInfo info) {
        this.screen = screen;
        this.info = info;
    }

    public RecruitsPlayerInfo getPlayerInfo() {
        return info;
    }

    @Override
    public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX,
                        int mouseY, boolean hovering, float partialTick) {
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, info.getName(), left + 4, top + (height - 8) / 2, 0xFFFFFF, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        screen.setSelected(info);
        return true;
    }

    @Override
    public Component m_142172_() {
        return Component.m_237113_(info.getName());
    }
}
