package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.structures.PersonalVaultMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for the player's personal vault: two rows of vault slots, an interest
 * row, then the player inventory and hotbar.
 */
public class PersonalVaultScreen extends AbstractContainerScreen<PersonalVaultMenu> {

    public PersonalVaultScreen(PersonalVaultMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 184 tall fits the hotbar: its frames end at y + 177, inside the 2px border at y + 182.
        this.f_97726_ = 176;
        this.f_97727_ = 184;
        this.f_97731_ = 92;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Keep the panel at least 4px away from the top and left screen edges.
        this.f_97736_ = Math.max(4, this.f_97736_);
        this.f_97735_ = Math.max(4, this.f_97735_);
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // Light border around a darker panel body.
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + this.f_97727_ - 2, 0xFF8B8B8B);

        // Two rows of vault slots.
        for (int row = 0; row < 2; row++) {
            // 18px pitch is a 16px cell plus a 1px frame on each side. The ninth cell's frame ends
            // at x + 8 + 8 * 18 + 17 = x + 169, inside the border at x + 174.
            for (int col = 0; col < 9; col++) {
                drawSlotCell(graphics, x + 8 + col * 18, y + 20 + row * 18);
            }
        }
        // Interest row below the "My Interest:" label.
        for (int col = 0; col < 9; col++) {
            // Vault frames end at y + 55. The row at y + 72 leaves space for the "My Interest:"
            // text drawn at y + 62 in m_88315_.
            drawSlotCell(graphics, x + 8 + col * 18, y + 72);
        }

        // Player inventory (3 rows of 9).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Three rows from y + 102 end at y + 155, leaving a gap before the hotbar at y +
                // 160.
                drawSlotCell(graphics, x + 8 + col * 18, y + 102 + row * 18);
            }
        }
        // Hotbar at y+160.
        for (int col = 0; col < 9; col++) {
            drawSlotCell(graphics, x + 8 + col * 18, y + 160);
        }
    }

    private void drawSlotCell(GuiGraphics graphics, int slotX, int slotY) {
        // Slot frame: 1px dark outline around a 16x16 cell.
        graphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF373737);
        // The 18x18 dark outline is drawn first, so this 16x16 fill leaves only its 1px edge
        // showing.
        graphics.m_280509_(slotX, slotY, slotX + 16, slotY + 16, 0xFFD4AF37);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Drawn after super.m_88315_, so the text sits above the panel.
        graphics.m_280056_(this.f_96547_, "My Interest:", this.f_97735_ + 8, this.f_97736_ + 62, 0xFFDDDDDD, false);

        m_280072_(graphics, mouseX, mouseY);
    }
}
