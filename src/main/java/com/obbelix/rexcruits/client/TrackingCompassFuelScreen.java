package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.menu.TrackingCompassFuelMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client GUI for the Tracking Compass fuel store: one fuel slot, with the player's backpack and
 * hotbar below. The cells drawn here follow the slot positions of TrackingCompassFuelMenu.
 */
public class TrackingCompassFuelScreen extends AbstractContainerScreen<TrackingCompassFuelMenu> {

    private static final int BG = 0xFFC6C6C6;
    private static final int BORDER_LIGHT = 0xFF8B8B8B;
    private static final int BORDER_DARK = 0xFF373737;
    private static final int SLOT = 0xFF8B8B8B;

    public TrackingCompassFuelScreen(TrackingCompassFuelMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel is 176 x 134 px: the hotbar row at y 109 ends at 125, leaving a small margin.
        this.f_97726_ = 176;
        this.f_97727_ = 134;
        // Derived from the height: 134 - 94 = 40, just above the first backpack row at 51.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Keeps the panel at least 4 pixels from the top and left edges on small windows.
        if (this.f_97736_ < 4) this.f_97736_ = 4;
        if (this.f_97735_ < 4) this.f_97735_ = 4;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, BG);
        g.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + this.f_97727_ - 2, BORDER_LIGHT);

        // Fuel slot, centred at (80, 20) as in the menu.
        drawSlotCell(g, x + 80, y + 20);
        // Backpack rows at y 51, 69 and 87.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                drawSlotCell(g, x + 8 + c * 18, y + 51 + r * 18);
            }
        }
        // Hotbar at y 109.
        for (int c = 0; c < 9; c++) {
            drawSlotCell(g, x + 8 + c * 18, y + 109);
        }
    }

    private void drawSlotCell(GuiGraphics g, int sx, int sy) {
        // A dark frame one pixel outside a 16 by 16 fill, both anchored at the slot's top-left.
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, BORDER_DARK);
        g.m_280509_(sx, sy, sx + 16, sy + 16, SLOT);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        int x = this.f_97735_;
        int y = this.f_97736_;
        // The hint sits 10 px above the panel and is skipped when there is less than 12 px of
        // room, so it is never cut off at the top.
        if (y >= 12) {
            g.m_280056_(this.f_96547_, "Fuel: one item burns every 60 seconds while tracking", x + 8, y - 10, 0xFFFFD700, false);
        }
        this.m_280072_(g, mouseX, mouseY);
    }
}
