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

/**
 * Editor for the districts.* config keys (district caps and specialization effects). Saves via
 * SaveGlobalConfigPacket.
 */
public class TerritoryConfigScreen extends Screen {
    /**
     * Insertion order is the display order of the rows.
     */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    static {
        FRIENDLY_NAMES.put("districts.specializedClaimChunkCap", "Max Chunks for a Specialized Claim");
        FRIENDLY_NAMES.put("districts.maxFieldTerritories", "Max Field Districts per Faction");
        FRIENDLY_NAMES.put("districts.maxFortTerritories", "Max Fort Districts per Faction");
        FRIENDLY_NAMES.put("districts.maxLumberTerritories", "Max Lumber Districts per Faction");
        FRIENDLY_NAMES.put("districts.maxQuarryTerritories", "Max Quarry Districts per Faction");
        FRIENDLY_NAMES.put("districts.maxTrainingFieldTerritories", "Max Training Field Districts per Faction");
        FRIENDLY_NAMES.put("districts.maxUrbanTerritories", "Max Urban Districts per Faction");
        FRIENDLY_NAMES.put("districts.fieldBoostPercent", "Field: Crop Growth and Yield Boost %");
        FRIENDLY_NAMES.put("districts.lumberBoostPercent", "Lumber: Tree Growth and Drop Boost %");
        FRIENDLY_NAMES.put("districts.quarryBoostPercent", "Quarry: Double Drop Chance %");
        FRIENDLY_NAMES.put("districts.fortFatigueLevel", "Fort: Mining Fatigue Level (0 = I)");
        FRIENDLY_NAMES.put("districts.fortSiegeSlowdownPercent", "Fort: Siege Slowdown %");
        FRIENDLY_NAMES.put("districts.trainingFieldXpBoostPercent", "Training Field: Recruit XP Boost %");
        FRIENDLY_NAMES.put("districts.urbanTaxPerVanillaVillager", "Urban: Tax per Employed Villager");
        FRIENDLY_NAMES.put("districts.urbanTaxPerWorkersVillager", "Urban: Tax per Workers Villager");
    }

    private final Map<String, String> allValues;
    private final List<String> keysInOrder = new ArrayList<>();
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    /**
     * The map is kept by reference, not copied, so Back hands the same edits on to the global
     * config screen.
     */
    protected TerritoryConfigScreen(Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.district_settings"));
        this.allValues = allValues;
        // Only keys present in allValues get a row, in FRIENDLY_NAMES order.
        for (String key : FRIENDLY_NAMES.keySet()) {
            if (allValues.containsKey(key)) {
                keysInOrder.add(key);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A resize rebuilds the boxes too, so typed text is kept in allValues first.
        flushEditBoxes();
        boxes.clear();
        int rowHeight = 34;
        int colWidth = 300;
        int gap = 30;
        // The left column takes the first ceil(n / 2) keys: 15 keys give 8 left and 7 right.
        int half = (keysInOrder.size() + 1) / 2;
        // For 15 keys: 24 + 8 * 34 + 40 = 336.
        int estimatedHeight = 24 + half * rowHeight + 40;
        scroll.configure(estimatedHeight, this.f_96544_);
        int startY = 24 - scroll.offset();
        // Two 300 px columns plus a 30 px gap, centred but never closer than 10 px to the left edge.
        int leftX = Math.max(10, (this.f_96543_ - (colWidth * 2 + gap)) / 2);
        int rightX = leftX + colWidth + gap;

        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            int row = leftColumn ? i : i - half;
            int y = startY + row * rowHeight;
            m_142416_(new StringWidget(col, y, colWidth, 12, Component.m_237113_(FRIENDLY_NAMES.getOrDefault(key, key)), this.f_96547_));
            EditBox box = new EditBox(this.f_96547_, col, y + 14, colWidth, 18, Component.m_237113_(key));
            box.m_94199_(64);
            box.m_94144_(allValues.getOrDefault(key, ""));
            this.m_142416_(box);
            boxes.put(key, box);
        }

        // The buttons sit below the left column, which is never shorter than the right.
        int bottomY = startY + half * rowHeight + 14;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_all"), btn -> onSave())
                .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), btn -> {
            flushEditBoxes();
            this.f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(allValues));
        }).m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    /**
     * Sends only this screen's keys, in display order, with the text exactly as typed. The server
     * parses and range-checks them.
     */
    private void onSave() {
        flushEditBoxes();
        Map<String, String> updated = new LinkedHashMap<>();
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            updated.put(entry.getKey(), entry.getValue().m_94155_());
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Copies the typed text back into allValues, since a rebuild refills every box from there.
     */
    private void flushEditBoxes() {
        for (Map.Entry<String, EditBox> e : boxes.entrySet()) {
            if (e.getValue() != null) allValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (scroll.onMouseScrolled(delta)) {
            flushEditBoxes();
            this.m_169413_();
            boxes.clear();
            m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hint shows only when the content is taller than the screen.
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
