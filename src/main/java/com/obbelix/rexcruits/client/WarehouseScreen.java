/*
 * Renders the warehouse container as a plain gray panel. It has plank-textured slots for one
 * 54-slot page of storage and the player inventory, plus a header showing tier, capacity,
 * structure status, page and upgrade cost, and three footer buttons. The buttons change nothing
 * locally: they send page-change and upgrade packets carrying the block entity's position. The
 * header reads synced values from the menu, so it changes only when those values are synced.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.WarehousePagePacket;
import com.obbelix.rexcruits.network.WarehouseUpgradePacket;
import com.obbelix.rexcruits.structures.WarehouseMenu;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class WarehouseScreen extends AbstractContainerScreen<WarehouseMenu> {

    private static final ResourceLocation PLANKS =
            new ResourceLocation("minecraft", "textures/block/oak_planks.png");

    public WarehouseScreen(WarehouseMenu menu, Inventory inv, Component title) {
        super(menu, inv, RexcruitsLang.t("ui.warehouse_2"));
        // 6 rows of storage (54 slots) + player inv
        this.f_97726_ = 176;
        // This is the background height. The hotbar row at offset 220 and the 18-tall footer
        // buttons at offset 240 end at 258, which leaves an 8-pixel margin within 266.
        this.f_97727_ = 266;
        this.f_97731_ = 151;  // "Inventory" label y — player inv label
        this.f_97729_ = 10000;  // pushes the default title label out of view
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Keeps the panel at least 2 pixels from the window's top and left edges when centering
        // would put it closer.
        if (f_97736_ < 2) f_97736_ = 2;
        if (f_97735_ < 2) f_97735_ = 2;
        int footerY = f_97736_ + 220 + 20;
        int cx = f_97735_ + f_97726_ / 2;

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.str_2"), b -> {
            // Sends a page step of -1; the two side buttons send only a step, never a target page.
            RexcruitsNetwork.CHANNEL.sendToServer(
                    new WarehousePagePacket(f_97732_.getBlockEntity().m_58899_(), -1));
        }).m_252987_(cx - 78, footerY, 28, 18).m_253136_());

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.upgrade"), b -> {
            RexcruitsNetwork.CHANNEL.sendToServer(
                    new WarehouseUpgradePacket(f_97732_.getBlockEntity().m_58899_()));
        }).m_252987_(cx - 42, footerY, 84, 18).m_253136_());

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.str_3"), b -> {
            RexcruitsNetwork.CHANNEL.sendToServer(
                    new WarehousePagePacket(f_97732_.getBlockEntity().m_58899_(), 1));
        }).m_252987_(cx + 50, footerY, 28, 18).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        graphics.m_280509_(x, y, x+f_97726_, y+f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(x+2, y+2, x+f_97726_-2, y+f_97727_-2, 0xFF8B8B8B);

        // 6 rows x 9 cols warehouse page slots
        int capSynced = f_97732_.getCapacitySynced();
        // Slots for page p start at index p*54. With a synced capacity of 60, page 1 covers
        // indices 54 to 107 and only its first 6 slots are drawn.
        int pageOffset = f_97732_.getPage() * 54;
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 9; col++) {
                int slotIdx = pageOffset + col + row * 9;
                if (slotIdx >= capSynced) continue;
                drawPlankSlot(graphics, x + 8 + col * 18, y + 38 + row * 18);
            }

        // Player inventory (3 rows + 9 hotbar)
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawPlankSlot(graphics, x + 8 + col * 18, y + 162 + row * 18);
        for (int col = 0; col < 9; col++)
            drawPlankSlot(graphics, x + 8 + col * 18, y + 220);
    }

    /**
     * Each slot is a dark 18x18 border and the 16x16 plank texture. A dark line on top and a light
     * line at the bottom give it a recessed edge.
     */
    private void drawPlankSlot(GuiGraphics graphics, int sx, int sy) {
        graphics.m_280509_(sx-1, sy-1, sx+17, sy+17, 0xFF373737);
        graphics.m_280163_(PLANKS, sx, sy, 0f, 0f, 16, 16, 16, 16);
        graphics.m_280509_(sx, sy, sx+16, sy+1, 0x66000000);
        graphics.m_280509_(sx, sy+15, sx+16, sy+16, 0x66FFFFFF);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Header lines above the storage grid.
        int tier = f_97732_.getTierSynced();
        int cap  = f_97732_.getCapacitySynced();
        boolean ok = f_97732_.isRequirementsMetSynced();
        int cost = upgradeCostPreview(tier);
        int maxW = f_97726_ - 16;
        int hy = f_97736_ + 5;
        // Header lines stop 2 pixels above the storage grid, which starts at offset 38.
        int hyLimit = f_97736_ + 38 - 2;
        hy = drawHeaderLine(graphics, "Warehouse  Tier " + tier,
                f_97735_ + 8, hy, maxW, hyLimit, 0xFF404040);
        // The status line is drawn directly without the limit check, and its status word is
        // colored green or red.
        String s1 = "Slots: " + cap + "  |  ";
        graphics.m_280056_(f_96547_, s1, f_97735_ + 8, hy, 0xFF404040, false);
        graphics.m_280056_(f_96547_, ok ? "Structure OK" : "Missing blocks",
                f_97735_ + 8 + f_96547_.m_92895_(s1), hy, ok ? 0xFF228B22 : 0xFFAA0000, false);
        hy += 10;
        // Page numbers are shown 1-based, so page 0 with max page 2 reads "Page 1/3".
        String pg = "Page " + (f_97732_.getPage()+1) + "/" + (f_97732_.getMaxPage()+1);
        String line3 = (tier < 3) ? pg + "  |  Upgrade: " + cost + "x currency" : pg + "  |  Max tier";
        drawHeaderLine(graphics, line3, f_97735_ + 8, hy, maxW, hyLimit, 0xFF404040);

        m_280072_(graphics, mouseX, mouseY);
    }

    /** Simple word-wrap draw. Returns the Y coordinate after the last drawn line. */
    private int drawHeaderLine(GuiGraphics graphics, String text, int x, int y, int maxW, int yLimit, int color) {
        List<String> lines = wrap(text, maxW);
        for (String ln : lines) {
            // A line is drawn only if its 9-pixel height fits above yLimit; any remaining lines
            // are dropped, not squeezed.
            if (y + 9 > yLimit) break;
            graphics.m_280056_(f_96547_, ln, x, y, color, false);
            y += 10;
        }
        return y;
    }

    /**
     * Greedy wrap on single spaces: words join the current line until its measured width exceeds
     * maxW. A single word wider than maxW still gets its own line and is not split.
     */
    private List<String> wrap(String text, int maxW) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (String word : text.split(" ")) {
            String cand = cur.isEmpty() ? word : cur + " " + word;
            if (f_96547_.m_92895_(cand) > maxW && !cur.isEmpty()) {
                out.add(cur.toString());
                cur = new StringBuilder(word);
            } else {
                cur = new StringBuilder(cand);
            }
        }
        if (!cur.isEmpty()) out.add(cur.toString());
        return out;
    }

    /**
     * Tiers 0, 1 and 2 show the config cost for reaching the next tier. Tier 3 or above gives 0,
     * and the header then says "Max tier" instead.
     */
    private static int upgradeCostPreview(int currentTier) {
        if (currentTier >= 3) return 0;
        return switch (currentTier + 1) {
            case 1 -> RexcruitsConfig.warehouseUpgradeCostT1.get();
            case 2 -> RexcruitsConfig.warehouseUpgradeCostT2.get();
            default -> RexcruitsConfig.warehouseUpgradeCostT3.get();
        };
    }
}
