package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.menu.SocialistRedistributionMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client GUI for a Socialist Redistribution Hall: an input row for the items to
 * redistribute, with the player's backpack and hotbar below.
 */
public class SocialistRedistributionScreen extends AbstractContainerScreen<SocialistRedistributionMenu> {

    private static final int BG = 0xFFC6C6C6;
    private static final int BORDER_DARK = 0xFF373737;
    private static final int BORDER_LIGHT = 0xFF8B8B8B;
    private static final int SLOT = 0xFF8B8B8B;

    public SocialistRedistributionScreen(SocialistRedistributionMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel is 176 x 132 px.
        this.f_97726_ = 176;
        // Compact layout: input row + backpack + hotbar.
        this.f_97727_ = 132;
        // Derived from the height: 132 - 94 = 38.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Pin the panel to the on-screen origin so every drawn rect and absolute
        // slot position is guaranteed visible (no negative-coordinate grey region
        // above/left of a vanilla-centered GUI).
        if (this.f_97736_ < 4) {
            this.f_97736_ = 4;
        }
        if (this.f_97735_ < 4) {
            this.f_97735_ = 4;
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTicks, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        drawPanel(g, x, y, this.f_97726_, this.f_97727_);

        // Input row
        for (int col = 0; col < 9; col++) {
            // Slots sit on an 18-px pitch: a 16-px cell inside a 1-px dark frame. Rows start at
            // y+18, y+54..y+90 and y+112, leaving 4 px below the hotbar (112 + 16 = 128 of 132).
            drawSlotCell(g, x + 8 + col * 18, y + 18);
        }
        // Backpack rows
        for (int r = 0; r < 3; r++) {
            for (int col = 0; col < 9; col++) {
                drawSlotCell(g, x + 8 + col * 18, y + 54 + r * 18);
            }
        }
        // Hotbar
        for (int col = 0; col < 9; col++) {
            drawSlotCell(g, x + 8 + col * 18, y + 112);
        }
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, BG);
        // Inset border
        g.m_280509_(x + 2, y + 2, x + w - 2, y + h - 2, BORDER_LIGHT);
    }

    private void drawSlotCell(GuiGraphics g, int sx, int sy) {
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, BORDER_DARK);
        g.m_280509_(sx, sy, sx + 16, sy + 16, SLOT);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTicks);
        int x = this.f_97735_;
        int y = this.f_97736_;
        // The hint sits 10 px above the panel and is skipped when there is less than 12 px of
        // room, so it is never cut off at the top.
        if (y >= 12) {
            g.m_280056_(this.f_96547_, "Place items to redistribute — amount = per-cycle payout", x + 8, y - 10, 0xFFFFD700, false);
        }
        this.m_280072_(g, mouseX, mouseY);
    }
}
