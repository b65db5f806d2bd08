/*
 * Draws the tax rates menu with plain filled rectangles in place of a texture. The panel is 176 by
 * 132 and holds a row of nine cells, a three-row grid and a last row of nine, all 18 pixels apart
 * and starting 8 pixels in. The panel is kept at least 4 pixels from the top and left edges, and a
 * gold hint is drawn above it when there is room.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.menu.TaxRatesMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class TaxRatesScreen extends AbstractContainerScreen<TaxRatesMenu> {

    public TaxRatesScreen(TaxRatesMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 132;
        // Derived from the panel height: 132 - 94 = 38.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Runs after super, so it overrides the position computed there; an x or y below 4 is
        // raised to 4.
        if (this.f_97736_ < 4) this.f_97736_ = 4;
        if (this.f_97735_ < 4) this.f_97735_ = 4;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + this.f_97727_ - 2, 0xFF8B8B8B);
        // Top row at y + 18, grid rows at y + 54, 72 and 90, and the last row at y + 112. The last
        // cells end at y + 129, inside the 2-pixel inner border.
        for (int c = 0; c < 9; c++) {
            drawSlotCell(graphics, x + 8 + c * 18, y + 18);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                drawSlotCell(graphics, x + 8 + c * 18, y + 54 + r * 18);
            }
        }
        for (int c = 0; c < 9; c++) {
            drawSlotCell(graphics, x + 8 + c * 18, y + 112);
        }
    }

    /**
     * An 18-pixel dark frame around a 16-pixel lighter cell that starts at the given point.
     */
    private void drawSlotCell(GuiGraphics graphics, int slotX, int slotY) {
        graphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF373737);
        graphics.m_280509_(slotX, slotY, slotX + 16, slotY + 16, 0xFF8B8B8B);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int x = this.f_97735_;
        int y = this.f_97736_;
        // The text sits 10 pixels above the panel, so it is drawn only when that leaves at least 2
        // pixels at the top of the screen.
        if (y >= 12) {
            graphics.m_280056_(this.f_96547_, "Place items to tax — amount = rate", x + 8, y - 10, 0xFFFFD700, false);
        }
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
