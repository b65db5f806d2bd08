/*
 * Lets the user edit a comma-separated list of item ids as a list of rows, each with an icon, a
 * name and an id. The constructor parses the incoming string into items. m_7856_ places Change and
 * remove buttons for the visible rows plus the bottom buttons, and m_88315_ draws those same rows
 * at matching positions. Change and Add Armor open ItemPickerScreen, whose callback edits the list
 * and comes back here. finish joins the list back into a string for onDone and returns to the
 * parent, and any list or scroll change goes through refreshEditor so the buttons follow the
 * current rows.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/** Editor for the list of armor items guard units are allowed to wear, using {@link ItemPickerScreen}. */
public class AllowedArmorEditorScreen extends Screen {
    private final Screen parent;
    private final String configKey;
    private final Consumer<String> onDone;
    /**
     * Working copy of the list; parse fills it once, and only finish turns it back into a string.
     */
    private final List<Item> items = new ArrayList<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    public AllowedArmorEditorScreen(Screen parent, String configKey, String title, String current,
            Consumer<String> onDone) {
        super(Component.m_237113_(title));
        this.parent = parent;
        this.configKey = configKey;
        this.onDone = onDone;
        parse(current);
    }

    /**
     * Rebuilds items from the raw setting, and null or blank input leaves the list empty.
     * Duplicate ids are kept, so "minecraft:iron_helmet,minecraft:iron_helmet" gives two rows.
     */
    private void parse(String raw) {
        items.clear();
        if (raw == null || raw.isBlank()) {
            return;
        }
        for (String part : raw.split(",")) {
            String id = part.trim();
            if (id.isEmpty()) {
                continue;
            }
            // Anything after '=' is dropped, so "minecraft:iron_helmet=2" is looked up as
            // "minecraft:iron_helmet".
            if (id.contains("=")) {
                id = id.substring(0, id.indexOf('=')).trim();
            }
            // An id that ResourceLocation rejects throws and is skipped by the empty catch. Ids
            // the registry answers with null or Items.f_41852_ are skipped too, so none of these
            // appear in the string finish writes.
            try {
                ResourceLocation rl = new ResourceLocation(id);
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                if (item != null && item != Items.f_41852_) {
                    items.add(item);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void m_7856_() {
        int top = 36;
        int rowH = 24;
        // Content height is the 36 px header, 24 px per row and 80 px for the bottom buttons; with
        // 5 items that is 36 + 120 + 80 = 236.
        scroll.configure(top + items.size() * rowH + 80, this.f_96544_);
        int y0 = top - scroll.offset();
        for (int i = 0; i < items.size(); i++) {
            // Copy of the loop index so each button's lambda keeps its own row.
            int idx = i;
            int y = y0 + i * rowH;
            // Rows above 28 or below f_96544_ - 40 get no buttons, which keeps them clear of the
            // title and the bottom buttons. m_88315_ applies the same test, so icons and buttons
            // line up.
            if (y < 28 || y > this.f_96544_ - 40) {
                continue;
            }
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.change"), b -> openPicker(idx))
                    .m_252987_(this.f_96543_ / 2 + 40, y, 60, 20).m_253136_());
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.x"), b -> {
                // Removing shifts the later rows up, so the whole layout is rebuilt rather than
                // one button pair being dropped.
                items.remove(idx);
                refreshEditor();
            }).m_252987_(this.f_96543_ / 2 + 104, y, 20, 20).m_253136_());
        }
        // Index -1 tells openPicker to append rather than replace.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.add_armor"), b -> openPicker(-1))
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 52, 95, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.done"), b -> finish())
                .m_252987_(this.f_96543_ / 2 + 5, this.f_96544_ - 52, 95, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(this.parent))
                .m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ - 28, 200, 20).m_253136_());
    }

    /**
     * For an index still in range, the picked item replaces that row even if it already appears
     * elsewhere. For -1, or an index no longer in range, it is appended only when not already
     * present. The callback switches back to this screen before rebuilding.
     */
    private void openPicker(int index) {
        this.f_96541_.m_91152_(new ItemPickerScreen(this, item -> {
            if (index >= 0 && index < items.size()) {
                items.set(index, item);
            } else if (!items.contains(item)) {
                items.add(item);
            }
            this.f_96541_.m_91152_(this);
            refreshEditor();
        }));
    }

    /**
     * Writes registry keys joined by commas with no spaces and skips items with no key, so an
     * empty list yields an empty string. onDone gets the string before the parent's
     * refreshFromValues runs and before the parent is shown again.
     */
    private void finish() {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            if (key == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(key);
        }
        this.onDone.accept(sb.toString());
        if (this.parent instanceof GuardUnitsConfigScreen guards) {
            guards.refreshFromValues();
        }
        this.f_96541_.m_91152_(this.parent);
    }

    /**
     * Runs m_169413_ and then m_7856_, so the buttons are placed again from the current list and
     * scroll offset.
     */
    private void refreshEditor() {
        this.m_169413_();
        this.m_7856_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling is taken here only when ScrollState reports a positive maxScroll; otherwise
        // the event goes to the superclass.
        if (this.scroll.maxScroll() > 0) {
            this.scroll.onMouseScrolled(delta);
            refreshEditor();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, -10496);
        g.m_280137_(this.f_96547_, "Click Add Armor — use the item picker", this.f_96543_ / 2, 22, -5592406);
        int top = 36;
        int rowH = 24;
        int y0 = top - scroll.offset();
        for (int i = 0; i < items.size(); i++) {
            int y = y0 + i * rowH;
            if (y < 28 || y > this.f_96544_ - 40) {
                continue;
            }
            Item item = items.get(i);
            ItemStack stack = new ItemStack(item);
            g.m_280480_(stack, this.f_96543_ / 2 - 110, y + 2);
            // Items without a registry key show "?" as their id.
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
            String name = stack.m_41786_().getString();
            String id = key != null ? key.toString() : "?";
            g.m_280056_(this.f_96547_, name, this.f_96543_ / 2 - 90, y + 2, -1, false);
            g.m_280056_(this.f_96547_, id, this.f_96543_ / 2 - 90, y + 12, -7829368, false);
        }
        if (items.isEmpty()) {
            g.m_280137_(this.f_96547_, "No armor allowed yet — add some", this.f_96543_ / 2, this.f_96544_ / 2, -3355444);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
