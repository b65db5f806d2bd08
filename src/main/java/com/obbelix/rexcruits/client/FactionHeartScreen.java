/*
 * Shows the faction heart container: a stone-tiled panel with a gold frame, a scaled gold title,
 * three buttons in the top header, and chest-texture slot art below a 100-pixel header. Two
 * buttons only send request packets to the server, and the third switches to
 * RexFactionInspectionScreen with this screen passed in. The constructor sets the panel size,
 * m_7856_ places the panel and buttons, m_7286_ paints the panel, and m_280003_ draws the text, so
 * any change to the 322 height or the header must agree across all of them.
 */
package com.obbelix.rexcruits.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.obbelix.rexcruits.menu.FactionHeartMenu;
import com.obbelix.rexcruits.network.RequestGovernmentInfoPacket;
import com.obbelix.rexcruits.network.RequestUpkeepInfoPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class FactionHeartScreen extends AbstractContainerScreen<FactionHeartMenu> {
    private static final ResourceLocation STONE = new ResourceLocation("minecraft", "textures/block/stone.png");
    private static final ResourceLocation CHEST = new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");
    private static final int GOLD = 0xFFF1C40F;
    private static final int HEART_ROWS = 6;
    private static final int HEADER_HEIGHT = 100;

    public FactionHeartScreen(FactionHeartMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The background loop and border use f_97727_ as the panel's height, and f_97731_ is
        // derived from it: 322 - 94 = 228, the y at which m_280003_ draws f_169604_.
        this.f_97727_ = 322;
        this.f_97731_ = this.f_97727_ - 94;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        // The top is clamped to at least 4, so a short window pushes the panel off the bottom
        // rather than the top: for f_96544_ = 240, (240 - 322) / 2 = -41 becomes 4.
        this.f_97736_ = Math.max(4, (this.f_96544_ - this.f_97727_) / 2);

        // Buttons are at most 140 wide, but shrink to leave 8 pixels on each side when f_97726_ is
        // narrower.
        int buttonW = Math.min(140, this.f_97726_ - 16);
        int buttonH = 18;
        int gap = 3;
        int bx = this.f_97735_ + (this.f_97726_ - buttonW) / 2;
        // Rows start 24 pixels below the panel top and step 21 (18 + 3), giving tops at +24, +45
        // and +66, all inside the 100-pixel header above the slot art.
        int y = this.f_97736_ + 24;

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.faction_government"), btn ->
                        RexcruitsNetwork.CHANNEL.sendToServer(new RequestGovernmentInfoPacket()))
                .m_252987_(bx, y, buttonW, buttonH).m_253136_());
        y += buttonH + gap;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.upkeep_and_taxes"), btn ->
                        RexcruitsNetwork.CHANNEL.sendToServer(new RequestUpkeepInfoPacket()))
                .m_252987_(bx, y, buttonW, buttonH).m_253136_());
        y += buttonH + gap;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.faction_info"), btn -> {
            if (f_96541_ != null) f_96541_.m_91152_(new RexFactionInspectionScreen(this));
        }).m_252987_(bx, y, buttonW, buttonH).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // Tiled stone background with a gold border.
        int x = this.f_97735_;
        int y = this.f_97736_;
        int tile = 16;
        for (int ty = 0; ty < this.f_97727_; ty += tile) {
            for (int tx = 0; tx < this.f_97726_; tx += tile) {
                // Math.min clips the last tile in each direction; a height of 322 is 20 full rows
                // plus a final row only 2 pixels tall.
                int w = Math.min(tile, this.f_97726_ - tx);
                int h = Math.min(tile, this.f_97727_ - ty);
                graphics.m_280163_(STONE, x + tx, y + ty, 0.0F, 0.0F, w, h, 16, 16);
            }
        }

        // Each pass draws a one-pixel ring one step further out, so i = 1 hugs the panel edge and
        // i = 3 is the outermost line of the three-pixel frame.
        for (int i = 1; i <= 3; i++) {
            graphics.m_280509_(x - i, y - i, x + this.f_97726_ + i, y - i + 1, GOLD);
            graphics.m_280509_(x - i, y + this.f_97727_ + i - 1, x + this.f_97726_ + i, y + this.f_97727_ + i, GOLD);
            graphics.m_280509_(x - i, y - i, x - i + 1, y + this.f_97727_ + i, GOLD);
            graphics.m_280509_(x + this.f_97726_ + i - 1, y - i, x + this.f_97726_ + i, y + this.f_97727_ + i, GOLD);
        }

        int capColor = 0xFFFFF59D;
        graphics.m_280509_(x, y, x + this.f_97726_, y + 1, capColor);
        graphics.m_280509_(x, y, x + 1, y + this.f_97727_, capColor);

        // Chest container area below the header, then the player inventory, from the vanilla chest texture.
        int cont = y + HEADER_HEIGHT;
        // 6 rows of 18 plus 17 gives 125 texture rows for the slot area; the 96-row inventory
        // strip from texture row 126 sits right under it, so the art spans y + 100 to y + 321,
        // inside the 322 height.
        int slotH = HEART_ROWS * 18 + 17;
        graphics.m_280218_(CHEST, x, cont, 0, 0, this.f_97726_, slotH);
        graphics.m_280218_(CHEST, x, cont + slotH, 0, 126, this.f_97726_, 96);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        String title = "Faction Heart";
        float scale = 1.35f;
        int tw = this.f_96547_.m_92895_(title);
        graphics.m_280168_().m_85836_();
        // Translating to the centre before scaling keeps the title centred at any scale, because
        // it is then drawn from -tw / 2; the pop restores the matrix for the f_169604_ text drawn
        // next.
        graphics.m_280168_().m_85837_(this.f_97726_ / 2.0, 6.0, 0.0);
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        graphics.m_280056_(this.f_96547_, title, -tw / 2, 0, GOLD, false);
        graphics.m_280168_().m_85849_();
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
