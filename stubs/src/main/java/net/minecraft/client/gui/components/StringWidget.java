// Stand-in for Minecraft's StringWidget: a label that draws its text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.f_93623_ = false;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The text starts at the widget's left edge here; the real widget centres it by default.
        graphics.m_280614_(font, m_6035_(), m_252754_(), m_252907_() + (height - 8) / 2, 0xFFFFFFFF, true);
    }
}
