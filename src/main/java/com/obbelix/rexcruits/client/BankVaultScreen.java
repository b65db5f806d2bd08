/*
 * Client screen for a bank vault container menu. It draws a grey panel with gold slot cells and
 * wraps status lines from the menu's synced values into the top area. Its buttons only send
 * request packets carrying the vault block's position, and which buttons appear is decided in
 * m_7856_ from the synced plutocratic, foreigner, foreign-account and leader flags. The slot cells
 * in m_7286_, the text offsets and the button offsets all hang off the same panel origin, so
 * changing one layout means changing the others.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.MakeForeignAccountPacket;
import com.obbelix.rexcruits.network.OpenForeignConfigPacket;
import com.obbelix.rexcruits.network.RequestCheckVaultsPacket;
import com.obbelix.rexcruits.network.RequestForeignVaultPacket;
import com.obbelix.rexcruits.network.RequestPersonalVaultPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.structures.BankVaultMenu;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BankVaultScreen extends AbstractContainerScreen<BankVaultMenu> {

    public BankVaultScreen(BankVaultMenu menu, Inventory playerInventory, Component title) {
        // The title argument is ignored; the screen always uses its own translated title.
        super(menu, playerInventory, RexcruitsLang.t("ui.bank_vault"));
        // f_97726_ and f_97727_ set the 176 by 348 panel that m_7286_ fills and around which the
        // buttons and text are centred.
        this.f_97726_ = 176;
        this.f_97727_ = 348;
        this.f_97731_ = 232;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The origin is clamped so the tall panel never starts less than 4 px from the top or
        // left.
        if (this.f_97736_ < 4) {
            this.f_97736_ = 4;
        }
        if (this.f_97735_ < 4) {
            this.f_97735_ = 4;
        }
        this.f_97728_ = 8;
        this.f_97729_ = 10000;

        int cx = this.f_97735_ + this.f_97726_ / 2;
        // Buttons sit 8 px below the last slot row, which starts at 300 and is 18 px tall, giving
        // an offset of 326.
        int y = this.f_97736_ + 300 + 18 + 8;
        // Captured by each button's lambda, so every packet names this vault's position.
        BlockPos pos = this.m_6262_().getBlockEntity().m_58899_();
        boolean plutocratic = this.m_6262_().isPlutocraticSynced();
        boolean foreigner = this.m_6262_().isForeignerSynced();
        boolean hasForeign = this.m_6262_().hasForeignAccountSynced();
        boolean leader = this.m_6262_().isLeaderSynced();

        // A foreigner at a plutocratic vault sees one button: check the foreign account if one
        // exists, otherwise create one. The early return hides My Vault, Check Vaults and the
        // leader button.
        if (foreigner && plutocratic) {
            if (hasForeign) {
                this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.check_foreign_account"),
                        btn -> RexcruitsNetwork.CHANNEL.sendToServer(new RequestForeignVaultPacket(pos)))
                        .m_252987_(cx - 90, y, 180, 18).m_253136_());
            } else {
                int fee = this.m_6262_().getForeignFeeAmountSynced();
                // A fee of 0 or less leaves the amount off; a fee of 50 reads "Make Foreign Bank
                // Account (50)".
                String label = fee > 0 ? "Make Foreign Bank Account (" + fee + ")" : "Make Foreign Bank Account";
                this.m_142416_(Button.m_253074_(Component.m_237113_(label),
                        btn -> RexcruitsNetwork.CHANNEL.sendToServer(new MakeForeignAccountPacket(pos)))
                        .m_252987_(cx - 90, y, 180, 18).m_253136_());
            }
            return;
        }

        // Two 110 px buttons sit side by side with a 12 px gap centred on cx.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.my_vault"),
                btn -> RexcruitsNetwork.CHANNEL.sendToServer(new RequestPersonalVaultPacket(pos, false)))
                .m_252987_(cx - 116, y, 110, 18).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.check_vaults"),
                btn -> RexcruitsNetwork.CHANNEL.sendToServer(new RequestCheckVaultsPacket(pos)))
                .m_252987_(cx + 6, y, 110, 18).m_253136_());

        // The leader button goes 22 px below the first button row.
        if (leader && plutocratic) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.configure_foreign_accounts"),
                    btn -> RexcruitsNetwork.CHANNEL.sendToServer(new OpenForeignConfigPacket(pos)))
                    .m_252987_(cx - 90, y + 22, 180, 18).m_253136_());
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(x + 2, y + 2, x + this.f_97726_ - 2, y + this.f_97727_ - 2, 0xFF8B8B8B);

        // Six rows of nine cells start at offset 90, followed by one row at 212, three rows from
        // 242 and one row at 300. That is 99 cells in all, spaced 18 px apart.
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 9; ++col) {
                drawSlotCell(graphics, x + 8 + col * 18, y + 90 + row * 18);
            }
        }
        for (int col = 0; col < 9; ++col) {
            drawSlotCell(graphics, x + 8 + col * 18, y + 212);
        }
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                drawSlotCell(graphics, x + 8 + col * 18, y + 242 + row * 18);
            }
        }
        for (int col = 0; col < 9; ++col) {
            drawSlotCell(graphics, x + 8 + col * 18, y + 300);
        }
    }

    /**
     * Each cell is an 18 px dark square with a 16 px gold fill one pixel inside.
     */
    private void drawSlotCell(GuiGraphics graphics, int slotX, int slotY) {
        graphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF373737);
        graphics.m_280509_(slotX, slotY, slotX + 16, slotY + 16, 0xFFD4AF37);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int maxWidth = this.f_97726_ - 16;
        int cx = this.f_97735_ + this.f_97726_ / 2;
        int lineY = this.f_97736_ + 6;
        // Status text must end 2 px above the first slot row at 90, and lines that would pass that
        // point are not drawn.
        int statusBottomLimit = this.f_97736_ + 90 - 2;

        // Each call returns the next free y, so the lines stack; the foreign-accounts line appears
        // only for plutocratic vaults.
        lineY = drawWrappedCentered(graphics, "Bank Vault", cx, lineY, maxWidth, statusBottomLimit, 0xFF404040);
        boolean paused = this.m_6262_().isInterestPausedSynced();
        String status = paused
            ? "Paused! Book & Quill to see requirements!"
            : "Active! Generating Interest";
        int statusColor = paused ? 0xFFFF5555 : 0xFF55FF55;
        lineY = drawWrappedCentered(graphics, status, cx, lineY, maxWidth, statusBottomLimit, statusColor);
        lineY = drawWrappedCentered(graphics, "Accounts Open: " + this.m_6262_().getAccountsOpenSynced(), cx, lineY, maxWidth, statusBottomLimit, 0xFF2A2A2A);
        if (this.m_6262_().isPlutocraticSynced()) {
            drawWrappedCentered(graphics, "Foreign Accounts: " + this.m_6262_().getForeignAccountsSynced(), cx, lineY, maxWidth, statusBottomLimit, 0xFF2A2A2A);
        }

        // The label sits just above the single row of cells at 212.
        graphics.m_280056_(this.f_96547_, "Common Interest:", this.f_97735_ + 8, this.f_97736_ + 202, 0xFFDDDDDD, false);

        this.m_280072_(graphics, mouseX, mouseY);
    }

    /**
     * Lines are 10 px apart and centred on cx. Drawing stops at the first line whose 9 px height
     * would cross bottomLimit, and the returned y is where the next text should start.
     */
    private int drawWrappedCentered(GuiGraphics graphics, String text, int cx, int lineY, int maxWidth, int bottomLimit, int color) {
        for (String line : wrapText(text, maxWidth)) {
            if (lineY + 9 > bottomLimit) {
                break;
            }
            int width = this.f_96547_.m_92895_(line);
            graphics.m_280056_(this.f_96547_, line, cx - width / 2, lineY, color, false);
            lineY += 10;
        }
        return lineY;
    }

    /**
     * Greedy wrap on single spaces: words are added while the line still fits maxWidth. A word
     * that alone is wider than maxWidth still gets its own line rather than being split.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            // The !current.isEmpty() check keeps an overlong first word from producing an empty
            // line.
            if (this.f_96547_.m_92895_(candidate) > maxWidth && !current.isEmpty()) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) {
            lines.add(current.toString());
        }
        return lines;
    }
}
