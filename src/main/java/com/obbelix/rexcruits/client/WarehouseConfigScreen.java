/*
 * Edits warehouse settings held in a shared string map. Numeric entries get text boxes that write
 * straight into the map, and each tier's required-block list gets a button that opens
 * StructureKitEditorScreen. Only keys already present in the map get widgets. Box text is copied
 * into the map before leaving the screen and before a scroll rebuild. Save sends everything in one
 * SaveGlobalConfigPacket, while each kit edit is sent on its own.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SaveGlobalConfigPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Value-owner screen. Edits the live allValues map. */
public class WarehouseConfigScreen extends Screen {

    private static final Map<String, String> NUMERIC = new LinkedHashMap<>();
    static {
        NUMERIC.put("warehouse.warehouseSlotsPerTier",       "Slots Per Tier");
        NUMERIC.put("warehouse.warehouseSlotStackLimit",     "Stackable: Stack Size Per Tier");
        NUMERIC.put("warehouse.warehouseNonStackablePerTier","Non-Stackable: Size Per Tier (def 4)");
        NUMERIC.put("warehouse.warehouseUpgradeCostT1",      "Upgrade Cost T0\u2192T1 (structure currency)");
        NUMERIC.put("warehouse.warehouseUpgradeCostT2",      "Upgrade Cost T1\u2192T2 (structure currency)");
        NUMERIC.put("warehouse.warehouseUpgradeCostT3",      "Upgrade Cost T2\u2192T3 (structure currency)");
    }
    /**
     * Parallel to TIER_LABELS: index i of one matches index i of the other, so both arrays must
     * stay the same length.
     */
    private static final String[] TIER_KEYS = {
        "warehouse.warehouseT0RequiredBlocks", "warehouse.warehouseT1RequiredBlocks",
        "warehouse.warehouseT2RequiredBlocks", "warehouse.warehouseT3RequiredBlocks"
    };
    private static final String[] TIER_LABELS = {
        "Tier 0 Required Blocks", "Tier 1 Required Blocks",
        "Tier 2 Required Blocks", "Tier 3 Required Blocks"
    };

    private final Screen parent;
    private final Map<String, String> allValues;
    /**
     * Edit boxes by config key, rebuilt on every init; flush and onSave read from it.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    public WarehouseConfigScreen(Screen parent, Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.warehouse_settings"));
        this.parent    = parent;
        this.allValues = allValues;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Clearing first stops boxes from an earlier layout from being flushed or saved.
        boxes.clear();
        int colWidth = Math.min(320, f_96543_ - 40);
        int left     = Math.max(20, (f_96543_ - colWidth) / 2);

        // Rough content height: 28 + 6*36 + 4*38 + 50 = 446 pixels, handed to the scroll state
        // together with the window height.
        int estimated = 28 + NUMERIC.size() * 36
                      + TIER_KEYS.length * 38 + 50;
        scroll.configure(estimated, f_96544_);
        // Every widget is placed relative to this y, so scrolling shifts the whole column by
        // re-running init with a new offset.
        int y = 28 - scroll.offset();

        for (Map.Entry<String, String> e : NUMERIC.entrySet()) {
            if (!allValues.containsKey(e.getKey())) continue;
            m_142416_(new StringWidget(left, y, colWidth, 12,
                    Component.m_237113_(e.getValue()), f_96547_));
            EditBox box = new EditBox(f_96547_, left, y + 14, colWidth, 18,
                    Component.m_237113_(e.getKey()));
            box.m_94144_(allValues.getOrDefault(e.getKey(), ""));
            box.m_94199_(16);
            String key = e.getKey();
            // Each text change writes into the shared map immediately, so the map holds the latest
            // text even before Save.
            box.m_94151_(s -> allValues.put(key, s));
            m_142416_(box);
            boxes.put(key, box);
            y += 36;
        }
        y += 6;
        for (int i = 0; i < TIER_KEYS.length; i++) {
            String key        = TIER_KEYS[i];
            if (!allValues.containsKey(key)) continue;
            String label      = TIER_LABELS[i];
            String itemPreview = summarize(allValues.getOrDefault(key, ""));

            m_142416_(new StringWidget(left, y, colWidth, 12,
                    Component.m_237113_(label), f_96547_));
            String kitKey   = key;
            String kitLabel = "Warehouse \u2014 " + label;
            m_142416_(Button.m_253074_(
                    Component.m_237113_(itemPreview),
                    b -> openKit(kitKey, kitLabel))
                    .m_252987_(left, y + 12, colWidth, 20).m_253136_());
            y += 38;
        }
        y += 8;
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save"), b -> onSave())
                .m_252987_(left, y, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> { flush();
                    f_96541_.m_91152_(parent); })
                .m_252987_(left + 110, y, 100, 20).m_253136_());
    }

    /** Short preview of the raw value, or a placeholder when it is empty. */
    private String summarize(String raw) {
        // A null or whitespace-only value shows the add-item hint. Longer values are cut to 37
        // characters plus "...", so the caption never exceeds 40 characters.
        if (raw == null || raw.isBlank()) return "No items yet \u2014 click to Add Item";
        return raw.length() > 40 ? raw.substring(0, 37) + "..." : raw;
    }

    private void openKit(String key, String title) {
        // Box edits go into the map first, because coming back to this screen re-runs init, which
        // rebuilds the boxes from the map.
        flush();
        f_96541_.m_91152_(new StructureKitEditorScreen(this, key, title,
                allValues.getOrDefault(key, ""),
                value -> {
                    // The editor's result is stored locally and only that one key is sent to the
                    // server, independent of the Save button.
                    allValues.put(key, value);
                    Map<String, String> single = new LinkedHashMap<>();
                    single.put(key, value);
                    RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(single));
                }));
    }

    /**
     * Copies the current box text into the map without sending anything to the server.
     */
    private void flush() {
        for (Map.Entry<String, EditBox> e : boxes.entrySet())
            allValues.put(e.getKey(), e.getValue().m_94155_());
    }

    private void onSave() {
        Map<String, String> updated = new LinkedHashMap<>();
        for (Map.Entry<String, EditBox> e : boxes.entrySet()) {
            updated.put(e.getKey(), e.getValue().m_94155_());
            allValues.put(e.getKey(), e.getValue().m_94155_());
        }
        // Tier lists have no boxes, so their current values are taken from allValues, and keys
        // missing from the map are left out of the packet.
        for (String key : TIER_KEYS)
            if (allValues.containsKey(key)) updated.put(key, allValues.get(key));
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling rebuilds the screen: box text is flushed into the map, the widgets are
        // cleared, and init re-creates them at the new offset from the map's values.
        if (scroll.onMouseScrolled(delta)) { flush(); m_169413_(); boxes.clear(); m_7856_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0)
            graphics.m_280137_(f_96547_, "Scroll for more", f_96543_ / 2, f_96544_ - 12, 0xFF888888);
    }
}
