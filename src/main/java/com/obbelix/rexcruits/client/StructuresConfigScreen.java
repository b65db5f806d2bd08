/*
 * Edits the shared district structure settings held in a string map that the caller passes in and
 * that is handed on to each sub-screen, so all of them read and write one set of values. Keys come
 * from SHARED_NAMES, and only keys present in the map get a row. Typed text reaches the map only
 * through flushBoxes, which runs before each navigation, rebuild and save. refreshFromValues lets
 * a child screen, such as the kit editor, rebuild this one after changing the map, and the save
 * button sends this screen's keys to the server.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SaveGlobalConfigPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class StructuresConfigScreen extends Screen {

    /**
     * Maps each key to its label. LinkedHashMap keeps the put order, and that order is the order
     * the rows appear in.
     */
    private static final Map<String, String> SHARED_NAMES = new LinkedHashMap<>();
    static {
        SHARED_NAMES.put("structures.structureCurrencyItem", "Currency Item");
        SHARED_NAMES.put("structures.structureTier0Cost", "Tier 0 Cost");
        SHARED_NAMES.put("structures.structureTier1Cost", "Tier 1 Cost");
        SHARED_NAMES.put("structures.structureTier2Cost", "Tier 2 Cost");
        SHARED_NAMES.put("structures.structureTier3Cost", "Tier 3 Cost");
        SHARED_NAMES.put("structures.structureTier0DurationSeconds", "Tier 0 Duration (seconds)");
        SHARED_NAMES.put("structures.structureTier1DurationSeconds", "Tier 1 Duration (seconds)");
        SHARED_NAMES.put("structures.structureTier2DurationSeconds", "Tier 2 Duration (seconds)");
        SHARED_NAMES.put("structures.structureTier3DurationSeconds", "Tier 3 Duration (seconds)");
        SHARED_NAMES.put("structures.structureRevalidationIntervalSeconds", "Revalidation Check Interval (seconds)");
        SHARED_NAMES.put("structures.structureOutputReselectionBufferSeconds", "Output Reselection Buffer (seconds)");
        SHARED_NAMES.put("structures.structureDefaultScanRadius", "Default Scan Radius (blocks)");
    }

    /**
     * Caller's map, changed in place by flushBoxes and passed to sub-screens as the same object.
     */
    private final Map<String, String> allValues;
    /**
     * Current boxes by key. The map is emptied before rebuilds that must not copy stale box text
     * back over allValues.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    private final List<String> keysInOrder = new ArrayList<>();

    public StructuresConfigScreen(Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.district_structure_settings"));
        this.allValues = allValues;
        // Filtering keeps the label order but skips keys the map lacks, so a missing setting gets
        // no row.
        for (String key : SHARED_NAMES.keySet()) {
            if (allValues.containsKey(key)) {
                keysInOrder.add(key);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A resize rebuilds the boxes too, so typed text is kept in allValues first.
        flushBoxes();
        boxes.clear();
        int rowHeight = 36;
        // Two columns up to 300 wide, leaving 24 pixels of margin on each side. A width of 500
        // gives (500 - 48) / 2 = 226 per column, and leftX = (500 - 452 - 16) / 2 = 16 centres the
        // pair.
        int colWidth = Math.min(300, (f_96543_ - 48) / 2);
        int gap = 16;
        // 24 for the top, one 36-pixel row per key pair, plus 158 for the building section, the
        // bottom buttons (126 below the rows, 20 tall) and the 12-pixel scroll hint; 12 keys give
        // 24 + 6 * 36 + 158 = 398.
        int halfEstimate = (keysInOrder.size() + 1) / 2;
        int estimatedHeight = 24 + halfEstimate * rowHeight + 158;
        scroll.configure(estimatedHeight, f_96544_);
        // Widgets are shifted up by the scroll offset rather than clipped, so every rebuild after
        // scrolling recomputes all positions.
        int startY = 24 - scroll.offset();
        int leftX = Math.max(10, (f_96543_ - colWidth * 2 - gap) / 2);
        int rightX = leftX + colWidth + gap;

        // The left column takes the larger half. With 7 keys, half is 4: keys 0-3 go left in rows
        // 0-3, and keys 4-6 go right in rows 0-2.
        int half = (keysInOrder.size() + 1) / 2;
        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            int row = leftColumn ? i : (i - half);
            int y = startY + row * rowHeight;
            m_142416_(new StringWidget(col, y, colWidth, 12,
                    Component.m_237113_(SHARED_NAMES.getOrDefault(key, key)), f_96547_));
            EditBox box = new EditBox(f_96547_, col, y + 14, colWidth, 18, Component.m_237113_(key));
            box.m_94199_(256);
            box.m_94144_(allValues.getOrDefault(key, ""));
            m_142416_(box);
            boxes.put(key, box);
        }

        // The building section starts 10 pixels below the taller left column. Its buttons form two
        // 150-wide columns with an 8-pixel gap, in rows 24 pixels apart.
        int sectionY = startY + half * rowHeight + 10;
        m_142416_(new StringWidget(leftX, sectionY, colWidth * 2, 12, RexcruitsLang.t("ui.building_settings"), f_96547_));
        int bx = leftX;
        int by = sectionY + 16;
        int btnW = 150;
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.armory"), b -> openBuilding("armory", "Armory"))
                .m_252987_(bx, by, btnW, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.barracks"), b -> openBuilding("barracks", "Barracks"))
                .m_252987_(bx + btnW + 8, by, btnW, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.mill"), b -> openBuilding("mill", "Mill"))
                .m_252987_(bx, by + 24, btnW, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.processor"), b -> openBuilding("processor", "Processor"))
                .m_252987_(bx + btnW + 8, by + 24, btnW, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.sawmill"), b -> openBuilding("sawmill", "Sawmill"))
                .m_252987_(bx, by + 48, btnW, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.town_hall"), b -> openBuilding("townHall", "Town Hall"))
                .m_252987_(bx + btnW + 8, by + 48, btnW, 20).m_253136_());
        // These sub-screens receive this screen and the map, so flushing first lets them see the
        // text typed here.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.bank_vault_2"), b -> {
            flushBoxes();
            f_96541_.m_91152_(new BankVaultConfigScreen(this, allValues));
        }).m_252987_(bx, by + 72, btnW, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.warehouse"), b -> {
            flushBoxes();
            f_96541_.m_91152_(new WarehouseConfigScreen(this, allValues));
        }).m_252987_(bx + btnW + 8, by + 72, btnW, 20).m_253136_());

        // The four button rows end at by + 92, which leaves 8 pixels before the Save and Back row.
        int bottomY = by + 100;
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_shared"), btn -> onSaveShared())
                .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), btn -> {
            flushBoxes();
            // Wraps the same map in a fresh global config screen, so unsaved edits made here carry
            // back to it.
            f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(allValues));
        }).m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    /**
     * Copies each live box's text into allValues, overwriting what was there. When boxes is empty
     * it changes nothing, and refreshFromValues and the scroll handler rely on that.
     */
    private void flushBoxes() {
        for (var e : boxes.entrySet()) {
            allValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    private void openBuilding(String id, String title) {
        flushBoxes();
        f_96541_.m_91152_(new BuildingStructureConfigScreen(this, allValues, id, title));
    }

    /**
     * boxes is cleared before m_7856_, whose first step is flushBoxes. This stops the old boxes
     * writing stale text over values a child screen has just stored in the map, and the new boxes
     * then load those values.
     */
    public void refreshFromValues() {
        this.m_169413_();
        this.boxes.clear();
        this.m_7856_();
    }

    /**
     * Sends only this screen's keys, read from the map after flushing and in display order. Values
     * edited in the building and other sub-screens are not part of this packet.
     */
    private void onSaveShared() {
        flushBoxes();
        Map<String, String> updated = new LinkedHashMap<>();
        for (String key : keysInOrder) {
            updated.put(key, allValues.getOrDefault(key, ""));
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // On a scroll step the text is flushed before the boxes are dropped, so typing survives
        // the rebuild at the new offset. Otherwise the event goes to the base screen.
        if (scroll.onMouseScrolled(delta)) {
            flushBoxes();
            this.m_169413_();
            this.boxes.clear();
            this.m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, this.f_96539_, f_96543_ / 2, 8, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The bottom hint appears only when scroll reports a positive maxScroll.
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(f_96547_, "Scroll for more", f_96543_ / 2, f_96544_ - 12, 0xFF888888);
        }
    }
}
