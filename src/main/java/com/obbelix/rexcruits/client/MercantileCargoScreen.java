/*
 * Draws the container screen for MercantileCargoMenu as a flat panel with slot frames, and adds a
 * button that sends a ConfirmMercantileTradePacket to the server. m_7856_ positions the 176 by 246
 * panel and then places the button just above it. m_88315_ draws the background, the superclass
 * content and the section labels, and finally calls m_280072_.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.menu.MercantileCargoMenu;
import com.obbelix.rexcruits.network.ConfirmMercantileTradePacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MercantileCargoScreen extends AbstractContainerScreen<MercantileCargoMenu> {
    public MercantileCargoScreen(MercantileCargoMenu menu, Inventory playerInventory, Component title) {
        // The title argument is not used; the text comes from the ui.str key.
        super(menu, playerInventory, RexcruitsLang.t("ui.str"));
        this.f_97726_ = 176;
        this.f_97727_ = 246;
        this.f_97731_ = 10000;
        this.f_97729_ = 10000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centered but kept at least 4 pixels from the left and top edges; with f_96544_ = 300 the
        // top is min(27, 50) = 27 and the button goes at 27 - 22 = 5.
        this.f_97735_ = Math.max(4, (this.f_96543_ - this.f_97726_) / 2);
        this.f_97736_ = Math.max(4, Math.min((this.f_96544_ - this.f_97727_) / 2, this.f_96544_ - this.f_97727_ - 4));

        int btnW = 130;
        int btnX = this.f_97735_ + (this.f_97726_ - btnW) / 2;
        // Floors at 2 so the button never starts above the screen when the panel sits near the
        // top.
        int btnY = Math.max(2, this.f_97736_ - 22);

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.send_out_traders"), btn ->
                RexcruitsNetwork.CHANNEL.sendToServer(new ConfirmMercantileTradePacket()))
            .m_252987_(btnX, btnY, btnW, 20)
            .m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        guiGraphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C5C6);
        guiGraphics.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + this.f_97727_ - 2, 0xFF8B8B8B);

        // Cargo (9 cols)
        for (int col = 0; col < 9; col++) {
            drawSlotCell(guiGraphics, x + 8 + col * 18, y + 18);
        }

        // Heart slots wrap every 9, so with 12 slots index 11 lands in row 1, column 2, at (x +
        // 44, y + 58).
        int heartSlots = this.f_97732_.getHeartSlotCount();
        for (int i = 0; i < heartSlots; i++) {
            int row = i / 9;
            int col = i % 9;
            drawSlotCell(guiGraphics, x + 8 + col * 18, y + 40 + row * 18);
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlotCell(guiGraphics, x + 8 + col * 18, y + 162 + row * 18);
            }
        }

        for (int col = 0; col < 9; col++) {
            drawSlotCell(guiGraphics, x + 8 + col * 18, y + 220);
        }
    }

    /**
     * Draws an 18-pixel dark square with a 16-pixel fill one pixel inside it, around the given
     * slot position.
     */
    private void drawSlotCell(GuiGraphics guiGraphics, int slotX, int slotY) {
        guiGraphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF373737);
        guiGraphics.m_280509_(slotX, slotY, slotX + 16, slotY + 16, 0xFF8B8B8B);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int x = this.f_97735_;
        int y = this.f_97736_;

        // Each label sits 10 pixels above its section and is skipped when that y is not positive,
        // that is, off the top of the screen.
        if (y + 6 > 0) guiGraphics.m_280056_(this.f_96547_, "Cargo (sent with traders)", x + 8, y + 6, 0xFF404040, false);

        int heartLabelY = y + 40 - 10;
        if (heartLabelY > 0) guiGraphics.m_280056_(this.f_96547_, "Faction Heart", x + 8, heartLabelY, 0xFF404040, false);

        int invLabelY = y + 162 - 10;
        if (invLabelY > 0) guiGraphics.m_280056_(this.f_96547_, "Inventory", x + 8, invLabelY, 0xFF404040, false);

        m_280072_(guiGraphics, mouseX, mouseY);
    }
}
