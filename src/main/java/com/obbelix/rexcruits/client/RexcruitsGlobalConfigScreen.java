/*
 * Shows the global settings as a two-column grid of labelled text boxes and sends them to the
 * server. The constructor keeps the caller's map and builds a key list that leaves out the grouped
 * prefixes. The layout pass creates one box per kept key, and each box writes its edits back into
 * that map. The same map is handed to the settings sub-screens opened from the bottom buttons.
 * Scrolling flushes box text into the map and rebuilds the layout at the new offset, and Save All
 * sends the current box text in one packet.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SaveGlobalConfigPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RexcruitsGlobalConfigScreen extends Screen {

    // Friendly display names for config keys
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    /**
     * Keys missing from FRIENDLY_NAMES are labelled with the raw key, so a new key still gets a
     * row.
     */
    private String labelFor(String key) { return FRIENDLY_NAMES.getOrDefault(key, key); }
    static {
        // Upkeep
        FRIENDLY_NAMES.put("upkeep.upkeepItem", "Upkeep Item");
        FRIENDLY_NAMES.put("upkeep.upkeepAmountPerInterval", "Upkeep Amount Per Interval");
        FRIENDLY_NAMES.put("upkeep.upkeepIntervalSeconds", "Upkeep Interval (seconds)");
        FRIENDLY_NAMES.put("upkeep.upkeepScalePercentPerChunk", "Upkeep Scale % Per Chunk (0 = off)");
        // Bankruptcy
        FRIENDLY_NAMES.put("bankruptcy.bankruptcyTimerSeconds", "Bankruptcy Grace Timer (seconds)");
        FRIENDLY_NAMES.put("bankruptcy.announceBankruptcy", "Announce Bankruptcy");
        FRIENDLY_NAMES.put("bankruptcy.announceAnarchy", "Announce Anarchy");
        // Claims
        FRIENDLY_NAMES.put("claims.territoryChunkCap", "Max Chunks/District (syncs to Recruits)");
        FRIENDLY_NAMES.put("claims.factionTotalChunkCap", "Base Faction Chunk Cap (before purchases)");
        FRIENDLY_NAMES.put("claims.claimCurrencyItem", "Claim Currency Item");
        FRIENDLY_NAMES.put("claims.claimCostPerChunk", "Claim Cost Per Chunk");
        FRIENDLY_NAMES.put("claims.claimManagerCurrencyItem", "Claim Manager Change Currency Item");
        FRIENDLY_NAMES.put("claims.claimManagerCurrencyCost", "Claim Manager Change Cost");
        // Heart Resilience
        FRIENDLY_NAMES.put("heartResilience.breakTimeMultiplier", "Heart Break Time Multiplier (x obsidian)");
        // Taxation
        FRIENDLY_NAMES.put("taxation.taxCycleIntervalSeconds", "Tax Collection Interval (seconds)");
    }
    /**
     * Not a copy: the constructor stores the caller's map, and box callbacks, flushes and
     * sub-screens all write into this one instance.
     */
    private final Map<String, String> originalValues;
    /**
     * Keys kept after the prefix filter, in the map's iteration order; the index decides each
     * field's column and row.
     */
    private final List<String> keysInOrder = new ArrayList<>();
    /**
     * Rebuilt on each layout pass and the only source for Save All, so this screen only ever sends
     * keys in keysInOrder.
     */
    private final Map<String, net.minecraft.client.gui.components.EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    protected RexcruitsGlobalConfigScreen(Map<String, String> values) {
        super(RexcruitsLang.t("ui.rexcruits_global_config"));
        this.originalValues = values;
        // Grouped keys stay in the map for the sub-screens but get no box here; any other prefix,
        // including an unknown group, is shown.
        for (String k : values.keySet()) {
            // Global Config shows only global settings; the other groups are left out.
            if (k.startsWith("districts.")
                    || k.startsWith("government.")
                    || k.startsWith("instability.")
                    || k.startsWith("prestige.")
                    || k.startsWith("structures.")
                    || k.startsWith("modules.")
                    || k.startsWith("urban.")
                    || k.startsWith("bankvault.")
                    || k.startsWith("fortifications.")
                    || k.startsWith("guards.")
                    || k.startsWith("warehouse.")
                    || k.startsWith("diplomacy.")) continue;
            keysInOrder.add(k);
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first because the layout runs again on every scroll step and would otherwise
        // keep entries from the previous build.
        boxes.clear();
        int rowH = 34;
        // Two-column layout: keys split across columns so the screen fits without
        // overlapping the action buttons at the bottom.
        int colW = 300;
        int colGap = 30;
        // The left column takes the extra row on odd counts: 11 keys give half = 6, so indices 0-5
        // go left and 6-10 go right.
        int half = (keysInOrder.size() + 1) / 2;
        // Top margin, then the rows, then 40 and 26 for the two button rows; with 11 keys this is
        // 24 + 6*34 + 66 = 294.
        int contentH = 24 + half * rowH + 40 + 26;
        scroll.configure(contentH, this.f_96544_);
        int baseStartY = 24;
        int startY = baseStartY - scroll.offset();
        if (contentH > this.f_96544_ - 20) {
            startY = 24 - scroll.offset();
        }
        // Centres the 630-wide pair of columns with a floor of 10: a value of 854 gives 112, while
        // 500 gives -65 and becomes 10.
        int leftX = Math.max(10, (this.f_96543_ - (colW * 2 + colGap)) / 2);
        int rightX = leftX + colW + colGap;
        half = (keysInOrder.size() + 1) / 2;
        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            boolean inLeft = i < half;
            int colX = inLeft ? leftX : rightX;
            int rowIdx = inLeft ? i : (i - half);
            // Each 34-high row holds a 12-high label and then the 18-high box at y + 14.
            int y = startY + rowIdx * rowH;
            // Friendly label
            this.m_142416_(new net.minecraft.client.gui.components.StringWidget(colX, y, colW, 12, net.minecraft.network.chat.Component.m_237113_(labelFor(key)), this.f_96547_));
            net.minecraft.client.gui.components.EditBox box = new net.minecraft.client.gui.components.EditBox(
                    this.f_96547_, colX, y + 14, colW, 18, Component.m_237113_(key));
            box.m_94199_(256);
            // Filled from originalValues, so a rebuild after scrolling shows the latest text
            // rather than the opening values.
            box.m_94144_(originalValues.get(key));
            String k = key;
            // The callback stores each new text in the shared map under this key, so a sub-screen
            // opened later starts from the edit.
            box.m_94151_(s -> originalValues.put(k, s));
            this.m_142416_(box);
            boxes.put(key, box);
        }
        // Buttons start 14 below the taller left column; with 11 keys and no offset that is 24 +
        // 204 + 14 = 242, and the second row sits 26 lower.
        int bfy = startY + half * rowH + 14;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_all"), b -> onSave())
                .m_252987_(leftX, bfy, 100, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.district_settings"), b -> {
            // Each settings button replaces this screen with one that gets the same map, so edits
            // made here and there collect in one place.
            this.f_96541_.m_91152_(new TerritoryConfigScreen(originalValues));
        }).m_252987_(leftX + 110, bfy, 130, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.government_settings"), b -> {
            this.f_96541_.m_91152_(new GovernmentConfigScreen(originalValues));
        }).m_252987_(leftX + 250, bfy, 140, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.instability_settings"), b -> {
            this.f_96541_.m_91152_(new InstabilityConfigScreen(originalValues));
        }).m_252987_(leftX + 400, bfy, 140, 20).m_253136_());
        // Second row of settings buttons
        int bfy2 = bfy + 26;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.prestige_settings"), b -> {
            this.f_96541_.m_91152_(new PrestigeConfigScreen(originalValues));
        }).m_252987_(leftX, bfy2, 140, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.structure_settings"), b -> {
            this.f_96541_.m_91152_(new StructuresConfigScreen(originalValues));
        }).m_252987_(leftX + 150, bfy2, 140, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.urban_settlements"), b -> {
            // Only this sub-screen also receives this screen itself alongside the map.
            this.f_96541_.m_91152_(new UrbanConfigScreen(this, originalValues));
        }).m_252987_(leftX + 300, bfy2, 150, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"), b -> this.m_7379_())
                .m_252987_(leftX + 460, bfy2, 80, 20).m_253136_());
    }

    private void onSave() {
        Map<String, String> updated = new LinkedHashMap<>();
        // Reads the live text of the boxes only, so values of grouped keys edited in sub-screens
        // are not part of this packet; the screen stays open.
        for (Map.Entry<String, net.minecraft.client.gui.components.EditBox> e : boxes.entrySet()) updated.put(e.getKey(), e.getValue().m_94155_());
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
    }

    @Override
    public boolean m_7043_() { return false; }

    /** Pull the live value of every box into {@link #originalValues} so the next
     *  screen (or the eventual Save All) sees the user's edits, not the stale
     *  snapshot from when this screen opened. */
    private void flushEditBoxes() {
        for (java.util.Map.Entry<String, net.minecraft.client.gui.components.EditBox> e : boxes.entrySet()) {
            if (e.getValue() != null) originalValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (scroll.onMouseScrolled(delta)) {
            // Flushed first because the rebuild recreates every box from originalValues.
            flushEditBoxes();
            this.m_169413_();
            boxes.clear();
            this.m_7856_();
            return true;
        }
        // When the scroll state reports no change, the wheel event goes to the superclass.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        // The hint appears only when the content can scroll at all.
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
