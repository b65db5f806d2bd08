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

public class PrestigeConfigScreen extends Screen {

    /**
     * LinkedHashMap keeps insertion order, which is the order the boxes appear in.
     */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    static {
        FRIENDLY_NAMES.put("prestige.prestigeCurrencyItem", "Prestige Currency Item");
        FRIENDLY_NAMES.put("prestige.prestigeTier2Cost", "Tier 2 Upgrade Cost");
        FRIENDLY_NAMES.put("prestige.prestigeTier3Cost", "Tier 3 Upgrade Cost");
        FRIENDLY_NAMES.put("prestige.prestigeTier2RequiredChunks", "Tier 2 Required Chunks");
        FRIENDLY_NAMES.put("prestige.prestigeTier2RequiredRecruits", "Tier 2 Required Recruits");
        FRIENDLY_NAMES.put("prestige.prestigeTier2RequiredUpkeepStreak", "Tier 2 Required Upkeep Streak");
        FRIENDLY_NAMES.put("prestige.prestigeTier3RequiredChunks", "Tier 3 Required Chunks");
        FRIENDLY_NAMES.put("prestige.prestigeTier3RequiredRecruits", "Tier 3 Required Recruits");
        FRIENDLY_NAMES.put("prestige.prestigeTier3RequiredUpkeepStreak", "Tier 3 Required Upkeep Streak");
        FRIENDLY_NAMES.put("prestige.prestigeBonusPercentPerTier", "Bonus % Added Per Tier");
        FRIENDLY_NAMES.put("prestige.prestigeDowngradeInstabilityCycles", "Downgrade After N Consecutive Unstable Cycles");
    }

    private final Map<String, String> allValues;
    private final List<String> keysInOrder = new ArrayList<>();
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    protected PrestigeConfigScreen(Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.prestige_settings"));
        this.allValues = allValues;
        // Only show keys we have a friendly name for AND that exist in the current
        // value map.
        for (String key : FRIENDLY_NAMES.keySet()) {
            // keysInOrder is fixed here, so keys that reach allValues later never get a box.
            if (allValues.containsKey(key)) keysInOrder.add(key);
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Typed text is kept in allValues before the old boxes are dropped.
        flushEditBoxes();
        // Cleared on every rebuild so onSave sends only the boxes now on screen.
        this.boxes.clear();

        // Two-column layout of label + box pairs, scrolled as a whole.
        int rowHeight = 34;        // label (12) + gap (2) + box (18) + padding (2)
        int colWidth = 300;
        int gap = 30;
        // Rounds up so the left column takes the odd key: 11 keys give 6 rows, and 24 + 6 * 34 +
        // 40 = 268.
        int halfEstimate = (keysInOrder.size() + 1) / 2;
        int estimatedHeight = 24 + halfEstimate * rowHeight + 40;
        scroll.configure(estimatedHeight, this.f_96544_);

        int startY = 24 - scroll.offset();

        // The two columns need 300 + 30 + 300 = 630. When less space is left, the left edge is
        // pinned at 10.
        int leftX = Math.max(10, (this.f_96543_ - colWidth * 2 - gap) / 2);
        int rightX = leftX + colWidth + gap;
        int half = (keysInOrder.size() + 1) / 2;

        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            // Indices below half fill the left column. With 11 keys, i = 6 becomes row 0 of the
            // right column.
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            int row = leftColumn ? i : i - half;
            int y = startY + row * rowHeight;

            // Label widget (top of pair)
            this.m_142416_(new StringWidget(col, y, colWidth, 12,
                    Component.m_237113_(FRIENDLY_NAMES.getOrDefault(key, key)), this.f_96547_));

            // Box on the bottom row of the pair
            EditBox box = new EditBox(this.f_96547_, col, y + 14, colWidth, 18, Component.m_237113_(key));
            // The box starts from allValues. flushEditBoxes writes typed text there before a
            // rebuild, so edits survive it.
            box.m_94199_(64);
            box.m_94144_(allValues.getOrDefault(key, ""));
            this.m_142416_(box);
            boxes.put(key, box);
        }

        // Bottom button row
        int bottomY = startY + half * rowHeight + 14;
        // Placed under the taller left column: startY + half * 34 + 14.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_all"), btn -> onSave())
                .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        // Back opens RexcruitsGlobalConfigScreen, not ModuleDetailScreen.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), btn -> this.f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(allValues)))
                .m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    private void onSave() {
        // Every shown key is sent as raw text, edited or not. No parsing or checking happens here.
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
     * Copy the current EditBox contents into {@link #allValues} so a scroll rebuild
     * doesn't wipe in-progress edits.
     */
    private void flushEditBoxes() {
        for (Map.Entry<String, EditBox> e : boxes.entrySet()) {
            if (e.getValue() != null) allValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (scroll.onMouseScrolled(delta)) {
            // Must run before the boxes are dropped, or text typed since the last rebuild is lost.
            flushEditBoxes();
            m_169413_();
            boxes.clear();
            m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Center the title horizontally; coordinate is the centered x, not a left edge.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFD700);
        // Labels for each box are rendered by the StringWidgets registered in m_7856_().
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more",
                    this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
