/*
 * Lets the player choose any registered item from a searchable grid of icons and hands the choice
 * to a callback. The constructor snapshots the item registry into allItems, and each change of the
 * search text runs refilter, which rebuilds filtered and resets scrolling. Scrolling, click
 * hit-testing and drawing all map a screen cell to a filtered index with the same formula,
 * (scrollRow + row) * COLS + col, and a pick calls onPick before switching back to parent.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Searchable item picker showing every registered item in a scrollable icon grid.
 * Clicking an icon reports the chosen {@link Item} via the callback and returns
 * to the parent screen.
 */
public class ItemPickerScreen extends Screen {
    /**
     * 12 columns of 20-pixel cells make a 240-pixel grid, the same width as the search box.
     */
    private static final int COLS = 12;
    private static final int CELL = 20;

    private final Screen parent;
    private final Consumer<Item> onPick;

    private EditBox search;
    private final List<Item> allItems = new ArrayList<>();
    private final List<Item> filtered = new ArrayList<>();
    private int scrollRow = 0;

    public ItemPickerScreen(Screen parent, Consumer<Item> onPick) {
        super(RexcruitsLang.t("ui.pick_item"));
        this.parent = parent;
        this.onPick = onPick;
        for (Item item : ForgeRegistries.ITEMS) {
            if (item != null && item != Items.f_41852_) allItems.add(item);
        }
        filtered.addAll(allItems);
    }

    @Override
    protected void m_7856_() {
        search = new EditBox(this.f_96547_, this.f_96543_ / 2 - 120, 20, 240, 18,
                RexcruitsLang.t("ui.search"));
        search.m_94199_(64);
        search.m_94151_(this::refilter);
        m_142416_(search);

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"),
                b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ / 2 - 40, this.f_96544_ - 28, 80, 20).m_253136_());
    }

    /**
     * Matches case-insensitively against each item's display name and its registry key, so typing
     * a namespace lists every item from it; a null or blank query keeps every item. Scrolling
     * returns to the top because the old row may lie past the end of the shorter list.
     */
    private void refilter(String s) {
        filtered.clear();
        String q = s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
        for (Item item : allItems) {
            ItemStack probe = new ItemStack(item);
            String name = probe.m_41786_().getString().toLowerCase(Locale.ROOT);
            String rl = ForgeRegistries.ITEMS.getKey(item) != null
                    ? ForgeRegistries.ITEMS.getKey(item).toString().toLowerCase(Locale.ROOT) : "";
            if (q.isEmpty() || name.contains(q) || rl.contains(q)) filtered.add(item);
        }
        scrollRow = 0;
    }

    private int gridTop() { return 48; }
    private int visibleRows() {
        return Math.max(1, (this.f_96544_ - 80) / CELL);
    }
    /**
     * Total rows rounded up, minus visible rows: 250 items make (250 + 11) / 12 = 21 rows, and
     * with 8 visible rows scrolling stops at row 13.
     */
    private int maxScrollRow() {
        int totalRows = (filtered.size() + COLS - 1) / COLS;
        return Math.max(0, totalRows - visibleRows());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel movement up lowers scrollRow, not below 0; down raises it, not past
        // maxScrollRow(); the event is consumed either way.
        if (delta > 0) scrollRow = Math.max(0, scrollRow - 1);
        else if (delta < 0) scrollRow = Math.min(maxScrollRow(), scrollRow + 1);
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int gridW = COLS * CELL;
            int left = (this.f_96543_ - gridW) / 2;
            int top = gridTop();
            int rows = visibleRows();
            // Only left clicks inside the visible grid rectangle are mapped to items; all other
            // clicks go to super.
            if (mouseX >= left && mouseX < left + gridW && mouseY >= top && mouseY < top + rows * CELL) {
                int col = (int) ((mouseX - left) / CELL);
                int row = (int) ((mouseY - top) / CELL) + scrollRow;
                // With left = 100 and scrollRow = 2, a click at (145, 113) gives col 2 and row 3 +
                // 2 = 5, so index 62.
                int index = row * COLS + col;
                // Cells past the end of a partly filled last row give indices beyond filtered and
                // are ignored.
                if (index >= 0 && index < filtered.size()) {
                    onPick.accept(filtered.get(index));
                    this.f_96541_.m_91152_(parent);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 6, 0xFFFFD700);
        // Widgets are drawn before the grid, and the hover tooltip last so it appears on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int gridW = COLS * CELL;
        int left = (this.f_96543_ - gridW) / 2;
        int top = gridTop();
        int rows = visibleRows();
        ItemStack hovered = ItemStack.f_41583_;

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < COLS; c++) {
                int index = (scrollRow + r) * COLS + c;
                if (index >= filtered.size()) continue;
                int x = left + c * CELL, y = top + r * CELL;
                // Each cell is an 18-pixel dark frame with a lighter inset, leaving a 2-pixel gap
                // to the next cell; the hover test below uses the same 18-pixel square.
                graphics.m_280509_(x, y, x + CELL - 2, y + CELL - 2, 0xFF373737);
                graphics.m_280509_(x + 1, y + 1, x + CELL - 3, y + CELL - 3, 0xFF8B8B8B);
                ItemStack stack = new ItemStack(filtered.get(index));
                graphics.m_280480_(stack, x + 1, y + 1);
                if (mouseX >= x && mouseX < x + CELL - 2 && mouseY >= y && mouseY < y + CELL - 2) {
                    graphics.m_280509_(x, y, x + CELL - 2, y + CELL - 2, 0x55FFFFFF);
                    hovered = stack;
                }
            }
        }
        graphics.m_280137_(this.f_96547_, filtered.size() + " items  |  scroll to browse",
                this.f_96543_ / 2, this.f_96544_ - 42, 0xFFAAAAAA);
        if (!hovered.m_41619_()) graphics.m_280153_(this.f_96547_, hovered, mouseX, mouseY);
    }

    @Override public boolean m_7043_() { return false; }
}
