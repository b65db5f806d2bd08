/*
 * Edits a fixed set of bank vault settings held in a caller-supplied map from config keys to
 * strings. Each known key present in the map gets a label and a text box. The required-blocks key
 * instead gets a button that opens StructureKitEditorScreen, and that one value is sent to the
 * server as soon as the editor reports it. flushBoxes copies typed text back into the shared map
 * before any rebuild or screen change, and Save All sends every box plus the required-blocks value
 * in one SaveGlobalConfigPacket.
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

public class BankVaultConfigScreen extends Screen {
    /**
     * A LinkedHashMap, so insertion order here is the order the rows appear; keys missing from
     * this map never get a text box.
     */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    /**
     * Not in FRIENDLY_NAMES, so it never gets a text box and is edited only through the picker
     * button.
     */
    private static final String REQUIRED_BLOCKS_KEY = "bankvault.bankVaultRequiredBlocks";

    static {
        FRIENDLY_NAMES.put("bankvault.bankVaultValuableItemTags", "Processed Valuable Item Tags");
        FRIENDLY_NAMES.put("bankvault.bankVaultInterestBaseRatePercent", "Interest Base Rate (%)");
        FRIENDLY_NAMES.put("bankvault.bankVaultInterestMaxRatePercent", "Interest Max Rate (%)");
        FRIENDLY_NAMES.put("bankvault.bankVaultInterestBonusPercentPerPrestigeTier", "Interest Bonus per Prestige Tier (%)");
        FRIENDLY_NAMES.put("bankvault.bankVaultPlutocraticSkimRatePercent", "Plutocratic Foreign Skim Rate (%)");
    }

    private final Screen parent;
    /**
     * The same map the caller passed in; flushBoxes, onSave and the picker callback all write into
     * it.
     */
    private final Map<String, String> allValues;
    private final List<String> keysInOrder = new ArrayList<>();
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    public BankVaultConfigScreen(Screen parent, Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.bank_vault_settings"));
        this.parent = parent;
        this.allValues = allValues;
        // Keeps only the keys present in the supplied map, in FRIENDLY_NAMES order.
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
        flushBoxes();
        this.boxes.clear();
        int rowHeight = 36;
        int colWidth = Math.min(320, this.f_96543_ - 40);
        int leftX = Math.max(20, (this.f_96543_ - colWidth) / 2);
        // Three extra rows cover the required-blocks label, its button and the save row. With 5
        // keys the estimate is 24 + 8 * 36 + 40 = 352.
        int contentRows = keysInOrder.size() + 3;
        int estimatedHeight = 24 + contentRows * rowHeight + 40;
        this.scroll.configure(estimatedHeight, this.f_96544_);
        // Layout starts 28 px down, moved up by the scroll offset, and every widget below is
        // placed relative to it.
        int startY = 28 - this.scroll.offset();
        int y = startY;
        for (String key : keysInOrder) {
            // Each 36 px row holds a 12 px label at y and an 18 px box at y + 14.
            this.m_142416_(new StringWidget(leftX, y, colWidth, 12, Component.m_237113_(FRIENDLY_NAMES.getOrDefault(key, key)), this.f_96547_));
            EditBox box = new EditBox(this.f_96547_, leftX, y + 14, colWidth, 18, Component.m_237113_(key));
            box.m_94199_(512);
            box.m_94144_(allValues.getOrDefault(key, ""));
            this.m_142416_(box);
            this.boxes.put(key, box);
            y += rowHeight;
        }
        y += 8;
        this.m_142416_(new StringWidget(leftX, y, colWidth, 12, RexcruitsLang.t("ui.required_blocks_nearby_picker_radius_claim"), this.f_96547_));
        y += 14;
        // The button label shows the current raw value, shortened, or a prompt when the value is
        // empty.
        String preview = summarizeKit(allValues.getOrDefault(REQUIRED_BLOCKS_KEY, ""));
        this.m_142416_(Button.m_253074_(Component.m_237113_(preview), b -> openRequiredBlocksPicker())
                .m_252987_(leftX, y, colWidth, 20).m_253136_());
        y += 28;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_all"), btn -> onSave())
                .m_252987_(leftX, y, 110, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), btn -> this.f_96541_.m_91152_(parent))
                .m_252987_(leftX + 120, y, 110, 20).m_253136_());
    }

    private String summarizeKit(String raw) {
        if (raw == null || raw.isBlank()) {
            return "No items yet — click to Add Item";
        }
        // Values over 40 characters are cut to 37 plus "...", so a 50-character value shows as 40
        // characters.
        String s = raw.length() > 40 ? raw.substring(0, 37) + "..." : raw;
        return s;
    }

    private void openRequiredBlocksPicker() {
        // Stores typed text in allValues before the editor opens, so it is not lost when the boxes
        // are next built from allValues.
        flushBoxes();
        String current = allValues.getOrDefault(REQUIRED_BLOCKS_KEY, "");
        this.f_96541_.m_91152_(new StructureKitEditorScreen(this, REQUIRED_BLOCKS_KEY,
                "Bank Vault — Required Blocks (radius ∩ claim)", current, value -> {
            // The new value goes into allValues and is sent on its own right away, without waiting
            // for Save All.
            allValues.put(REQUIRED_BLOCKS_KEY, value);
            Map<String, String> single = new LinkedHashMap<>();
            single.put(REQUIRED_BLOCKS_KEY, value);
            RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(single));
        }));
    }

    private void flushBoxes() {
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            allValues.put(entry.getKey(), entry.getValue().m_94155_());
        }
    }

    /**
     * Reads every box into both the outgoing map and allValues, then adds the required-blocks
     * value if the key is present. The screen stays open after sending.
     */
    private void onSave() {
        Map<String, String> updated = new LinkedHashMap<>();
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            updated.put(entry.getKey(), entry.getValue().m_94155_());
            allValues.put(entry.getKey(), entry.getValue().m_94155_());
        }
        if (allValues.containsKey(REQUIRED_BLOCKS_KEY)) {
            updated.put(REQUIRED_BLOCKS_KEY, allValues.get(REQUIRED_BLOCKS_KEY));
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
    }

    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // When the offset moves, text is flushed before m_169413_ and the box map is cleared.
        // m_7856_ then rebuilds at the new offset without losing typed text.
        if (this.scroll.onMouseScrolled(delta)) {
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
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, -10496);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hint appears only when ScrollState reports a positive maxScroll.
        if (this.scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
