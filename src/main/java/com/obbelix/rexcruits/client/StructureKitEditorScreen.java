/*
 * Lets the user edit an item list as rows of item and count, starting from a config string, and
 * hands the edited list back as a string. The constructor turns the current value into entries.
 * rebuildListWidgets and m_88315_ lay out the same window of rows from the shared scroll value:
 * one adds the count box and buttons, the other paints the icon and name. Each add, item change,
 * removal or scroll step is followed by m_169413_ and m_7856_, so the widgets are rebuilt for the
 * rows now shown. finish serializes the entries, passes the string to onDone and shows the parent
 * again.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.structures.StructureKitParser;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class StructureKitEditorScreen extends Screen {

    /**
     * One editable row. Its item is swapped in by the picker and its count is written by the row's
     * count box. The count is clamped to at least 1 on creation, so a parsed 0 or negative count
     * becomes 1.
     */
    private static final class Entry {
        Item item;
        int count;

        Entry(Item item, int count) {
            this.item = item;
            this.count = Math.max(1, count);
        }
    }

    private final Screen parent;
    private final String configKey;
    private final String titleText;
    private final Consumer<String> onDone;
    private final List<Entry> entries = new ArrayList<>();
    private int scroll = 0;
    /**
     * Count boxes of the visible rows only; the list is emptied at the start of every m_7856_
     * pass.
     */
    private final List<EditBox> countBoxes = new ArrayList<>();

    public StructureKitEditorScreen(Screen parent, String configKey, String titleText, String currentValue,
                                    Consumer<String> onDone) {
        super(Component.m_237113_(titleText));
        this.parent = parent;
        this.configKey = configKey;
        this.titleText = titleText;
        this.onDone = onDone;

        // A non-empty parseRequires result is used directly. Only when it is empty are the
        // parseProduces stacks merged, summing stacks of the same item: two stacks of 3 and 5 of
        // one item give one row of 8.
        Map<Item, Integer> parsed = StructureKitParser.parseRequires(currentValue);
        if (parsed.isEmpty()) {
            for (ItemStack st : StructureKitParser.parseProduces(currentValue)) {
                parsed.merge(st.m_41720_(), st.m_41613_(), Integer::sum);
            }
        }
        for (var e : parsed.entrySet()) {
            entries.add(new Entry(e.getKey(), e.getValue()));
        }
    }

    @Override
    protected void m_7856_() {
        countBoxes.clear();
        rebuildListWidgets();

        // Fixed bottom bar 52 pixels above the bottom edge: Add at centre-160, Done at centre-50
        // and Cancel at centre+60, each 100 wide. Add passes -1 so the picker appends a row.
        // Cancel shows the parent without calling onDone, which drops the edits.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.add_item"), b -> openPicker(-1))
                .m_252987_(f_96543_ / 2 - 160, f_96544_ - 52, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.done"), b -> finish())
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 52, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), b -> f_96541_.m_91152_(parent))
                .m_252987_(f_96543_ / 2 + 60, f_96544_ - 52, 100, 20).m_253136_());
    }

    private void rebuildListWidgets() {
        int top = 36;
        int rowH = 24;
        // The rows fill the height minus 100 pixels, with at least one row; a height of 340 gives
        // 240 / 24 = 10 rows. With 14 entries maxScroll is 4, and scroll is pulled back to it when
        // removals shrink the list.
        int visible = Math.max(1, (f_96544_ - 100) / rowH);
        int maxScroll = Math.max(0, entries.size() - visible);
        scroll = Math.min(scroll, maxScroll);

        for (int i = 0; i < visible; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) {
                break;
            }
            Entry e = entries.get(idx);
            int y = top + i * rowH;
            // Index into entries that this row's Change and remove buttons capture.
            final int entryIndex = idx;

            var count = new EditBox(f_96547_, f_96543_ / 2 + 20, y + 2, 48, 18,
                    RexcruitsLang.t("ui.count"));
            count.m_94144_(String.valueOf(e.count));
            // Four characters plus a digits-only filter keep the input at 9999 or less, so
            // parseInt cannot overflow. An empty string is allowed so the box can be cleared while
            // typing.
            count.m_94199_(4);
            count.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
            // Writes straight into the Entry, so no rebuild is needed. An empty box keeps the
            // previous count, and typing 0 stores 1.
            count.m_94151_(s -> {
                try {
                    if (!s.isEmpty()) {
                        e.count = Math.max(1, Integer.parseInt(s));
                    }
                } catch (NumberFormatException ignored) {
                }
            });
            m_142416_(count);
            countBoxes.add(count);

            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.change"), b -> openPicker(entryIndex))
                    .m_252987_(f_96543_ / 2 + 74, y + 1, 56, 20).m_253136_());

            // Removal shifts later entries down one place, so the widgets are rebuilt at once to
            // rebind every row's captured index.
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.x"), b -> {
                entries.remove(entryIndex);
                this.m_169413_();
                this.m_7856_();
            }).m_252987_(f_96543_ / 2 + 134, y + 1, 20, 20).m_253136_());
        }
    }

    /**
     * An entryIndex of -1, or any index no longer in range, appends the picked item with count 1.
     * A valid index swaps the item and keeps that row's count.
     */
    private void openPicker(int entryIndex) {
        f_96541_.m_91152_(new ItemPickerScreen(this, item -> {
            if (entryIndex >= 0 && entryIndex < entries.size()) {
                entries.get(entryIndex).item = item;
            } else {
                entries.add(new Entry(item, 1));
            }
            this.m_169413_();
            this.m_7856_();
        }));
    }

    /**
     * Known parent screens re-read their values after onDone has run, so their boxes show the new
     * string when this screen switches back. Any other parent is only shown again.
     */
    private void finish() {
        String serialized = serialize();
        onDone.accept(serialized);
        if (parent instanceof StructuresConfigScreen s) {
            s.refreshFromValues();
        } else if (parent instanceof BuildingStructureConfigScreen b) {
            b.refreshFromValues();
        } else if (parent instanceof GuardUnitsConfigScreen g) {
            g.refreshFromValues();
        }
        f_96541_.m_91152_(parent);
    }

    /**
     * Builds comma-separated id=count pairs in row order. Rows of 4 ns:a and 2 ns:b give
     * "ns:a=4,ns:b=2". Items without a registry key are dropped, and no entries give an empty
     * string.
     */
    private String serialize() {
        StringBuilder sb = new StringBuilder();
        for (Entry e : entries) {
            ResourceLocation rl = ForgeRegistries.ITEMS.getKey(e.item);
            if (rl == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(rl).append('=').append(Math.max(1, e.count));
        }
        return sb.toString();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Uses the same row maths as rebuildListWidgets. A positive delta moves up one row and a
        // negative one moves down one, clamped to 0..maxScroll. The rows are rebuilt even when the
        // value does not change.
        int rowH = 24;
        int visible = Math.max(1, (f_96544_ - 100) / rowH);
        int maxScroll = Math.max(0, entries.size() - visible);
        if (delta > 0) {
            scroll = Math.max(0, scroll - 1);
        } else if (delta < 0) {
            scroll = Math.min(maxScroll, scroll + 1);
        }
        this.m_169413_();
        this.m_7856_();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280137_(f_96547_, titleText, f_96543_ / 2, 10, 0xFFFFD700);
        graphics.m_280137_(f_96547_, "Click Change / Add Item to pick from list. Set count, then Done.",
                f_96543_ / 2, 22, 0xFFAAAAAA);

        // This geometry must match rebuildListWidgets (top 36, 24-pixel rows, the same visible
        // count and scroll), or icons and names drift away from their count boxes and buttons.
        int top = 36;
        int rowH = 24;
        int visible = Math.max(1, (f_96544_ - 100) / rowH);
        for (int i = 0; i < visible; i++) {
            int idx = scroll + i;
            if (idx >= entries.size()) {
                break;
            }
            Entry e = entries.get(idx);
            int y = top + i * rowH;
            int left = f_96543_ / 2 - 160;

            // A 20-pixel framed square, with the 16-pixel item icon inset by 2.
            graphics.m_280509_(left, y, left + 20, y + 20, 0xFF373737);
            graphics.m_280509_(left + 1, y + 1, left + 19, y + 19, 0xFF8B8B8B);
            ItemStack stack = new ItemStack(e.item);
            graphics.m_280480_(stack, left + 2, y + 2);
            String name = stack.m_41786_().getString();
            // Names longer than 22 characters are cut to 21 plus an ellipsis, so a 30-character
            // name shows as 22 characters and stays clear of the count box at centre+20.
            if (name.length() > 22) {
                name = name.substring(0, 21) + "…";
            }
            graphics.m_280056_(f_96547_, name, left + 26, y + 6, 0xFFFFFF, false);
            graphics.m_280056_(f_96547_, "×", f_96543_ / 2 + 8, y + 6, 0xFFCCCCCC, false);
        }
        if (entries.isEmpty()) {
            graphics.m_280137_(f_96547_, "No items yet — press + Add Item", f_96543_ / 2, f_96544_ / 2 - 20, 0xFF888888);
        }
        // Called after the rows are painted, so the count boxes and buttons draw over them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
