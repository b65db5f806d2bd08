/*
 * Draws the guardhouse panel and turns its four buttons into network requests. Hire, upgrade and
 * call-guards send the menu's block position from getPos, while show-guards sends a packet with no
 * position. The label pass looks up the block entity at that position on every frame to show its
 * tier and upgrade state. These appear next to cost and crime figures read live from
 * RexcruitsConfig.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.guard.GuardhouseBlockEntity;
import com.obbelix.rexcruits.guard.GuardhouseMenu;
import com.obbelix.rexcruits.network.CallGuardsPacket;
import com.obbelix.rexcruits.network.HireGuardPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.ShowGuardsPacket;
import com.obbelix.rexcruits.network.UpgradeGuardhousePacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

public class GuardhouseScreen extends AbstractContainerScreen<GuardhouseMenu> {
    private static final ResourceLocation STONE = new ResourceLocation("minecraft", "textures/block/stone_bricks.png");
    private static final int GOLD = 0xFFDAA520;
    private static final int GOLD_DARK = 0xFF8B6914;

    public GuardhouseScreen(GuardhouseMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // 220 by 188 is the panel size that the background rectangles and the button layout
        // measure from.
        this.f_97726_ = 220;
        this.f_97727_ = 188;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Buttons are centered on the panel's midline, two per row at 100 and 128 px below its
        // top, each 5 px to one side of center.
        int cx = this.f_97735_ + this.f_97726_ / 2;
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.hire_guard"), b -> RexcruitsNetwork.CHANNEL.sendToServer(new HireGuardPacket(this.f_97732_.getPos())))
                .m_252987_(cx - 100, this.f_97736_ + 100, 95, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.upgrade_tier"), b -> RexcruitsNetwork.CHANNEL.sendToServer(new UpgradeGuardhousePacket(this.f_97732_.getPos())))
                .m_252987_(cx + 5, this.f_97736_ + 100, 95, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.show_guards"), b -> RexcruitsNetwork.CHANNEL.sendToServer(new ShowGuardsPacket()))
                .m_252987_(cx - 100, this.f_97736_ + 128, 95, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.call_guards"), b -> RexcruitsNetwork.CHANNEL.sendToServer(new CallGuardsPacket(this.f_97732_.getPos())))
                .m_252987_(cx + 5, this.f_97736_ + 128, 95, 20).m_253136_());
    }

    @Override protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        // The layers give a 1 px dark gold ring outside a 2 px gold border, then tile the stone
        // texture in 16 px steps across the panel.
        g.m_280509_(x - 3, y - 3, x + this.f_97726_ + 3, y + this.f_97727_ + 3, GOLD_DARK);
        g.m_280509_(x - 2, y - 2, x + this.f_97726_ + 2, y + this.f_97727_ + 2, GOLD);
        g.m_280163_(STONE, x, y, 0, 0, this.f_97726_, this.f_97727_, 16, 16);
        // A black fill with alpha 0x66, about 40 percent, darkens the stone under the light text.
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0x66000000);
    }

    @Override protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 10, 10, 0xFFE8E8E8, true);
        // Tier 0 and not upgrading are shown when there is no client level or the block entity at
        // the position is not a GuardhouseBlockEntity.
        int tier = 0;
        boolean upgrading = false;
        if (this.f_96541_ != null && this.f_96541_.f_91073_ != null) {
            BlockEntity be = this.f_96541_.f_91073_.m_7702_(this.f_97732_.getPos());
            if (be instanceof GuardhouseBlockEntity house) {
                tier = house.getTier();
                upgrading = house.isUpgradeInProgress();
            }
        }
        // These values are read from config on every draw rather than cached.
        int hire = RexcruitsConfig.guardHireCost.get();
        int crimeDown = RexcruitsConfig.guardCrimeReducePerGuard.get();
        int crimeDeath = RexcruitsConfig.guardDeathCrimeSpike.get();
        int y = 28;
        // Text rows start at y 28 and step down 14 px; the tier line adds a note while an upgrade
        // is in progress.
        g.m_280056_(this.f_96547_, "Tier " + tier + " / 3" + (upgrading ? " (upgrading...)" : ""), 10, y, 0xFFFFFFFF, true); y += 14;
        g.m_280056_(this.f_96547_, "Hire cost: " + hire + " currency", 10, y, 0xFFE0E0E0, true); y += 14;
        g.m_280056_(this.f_96547_, "Crime: -" + crimeDown + " per guard / +" + crimeDeath + " on death", 10, y, 0xFFE0E0E0, true); y += 14;
        g.m_280056_(this.f_96547_, "Book & Quill on block for full info", 10, y, 0xFFC0C0C0, true); y += 14;
        g.m_280056_(this.f_96547_, "Needs unemployed villager nearby", 10, y, 0xFFC0C0C0, true);
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The background is drawn first so the container contents and buttons render over it, and
        // m_280072_ runs last with the mouse position.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }
}
