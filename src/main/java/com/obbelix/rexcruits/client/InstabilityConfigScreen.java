/*
 * Edits the instability settings, showing only those keys listed in FRIENDLY_NAMES that also
 * appear in the shared allValues map. Each layout flushes box text into allValues and then
 * rebuilds the labels and boxes in two columns, so typed text survives scrolls and rebuilds. Save
 * sends the displayed keys in one SaveGlobalConfigPacket and leaves the screen open. Back opens a
 * new RexcruitsGlobalConfigScreen over the same map.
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

public class InstabilityConfigScreen extends Screen {
    /**
     * Insertion order here sets the display order; a key missing from this map is never shown or
     * saved by this screen.
     */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    static {
        FRIENDLY_NAMES.put("instability.eventChancePerScorePoint", "Event Chance % Per Score Point");
        FRIENDLY_NAMES.put("instability.inflationStepPercent", "Inflation Step %");
        FRIENDLY_NAMES.put("instability.productivityPenaltyStepPercent", "Productivity Penalty Step %");
        FRIENDLY_NAMES.put("instability.crackdownCurrencyCost", "Crackdown Currency Cost");
        FRIENDLY_NAMES.put("instability.suppressSeconds", "Suppress Duration (seconds after crackdown/gov change)");
        FRIENDLY_NAMES.put("instability.weightPillagerRaid", "Weight: Pillager Raid");
        FRIENDLY_NAMES.put("instability.weightInflation", "Weight: Inflation");
        FRIENDLY_NAMES.put("instability.weightZombieHorde", "Weight: Zombie Horde");
        FRIENDLY_NAMES.put("instability.weightTheft", "Weight: Heart Theft");
        FRIENDLY_NAMES.put("instability.weightProductivityDecline", "Weight: Productivity Decline");
        FRIENDLY_NAMES.put("instability.weightCropFailure", "Weight: Crop Failure / Famine");
        FRIENDLY_NAMES.put("instability.assassinationInstabilityIncrease", "Instability Gain: Leader Assassinated");
    }

    private final Map<String, String> allValues;
    private final List<String> keysInOrder = new ArrayList<>();
    /**
     * Keyed by config key in layout order, and empty until the first layout.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    protected InstabilityConfigScreen(Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.instability_settings"));
        this.allValues = allValues;
        // Keeps only keys present in allValues, in FRIENDLY_NAMES order.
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
        int halfEstimate = (keysInOrder.size() + 1) / 2;
        // With all twelve keys, half is 6, so the height is 24 + 6 * 34 + 40 = 268 px.
        int estimatedHeight = 24 + halfEstimate * rowHeight + 40;
        scroll.configure(estimatedHeight, this.f_96544_);
        int startY = 24 - scroll.offset();
        // Centers two 300 px columns with a 30 px gap (630 px in all), but never starts left of x
        // 10 on narrow windows.
        int leftX = Math.max(10, (this.f_96543_ - (colWidth * 2 + gap)) / 2);
        int rightX = leftX + colWidth + gap;
        int half = (keysInOrder.size() + 1) / 2;

        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            // Column-major split: the first half goes down the left column and the rest down the
            // right; with 11 keys the left column gets 6 and the right gets 5, and i = 7 is row 1
            // on the right.
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            int row = leftColumn ? i : i - half;
            int y = startY + row * rowHeight;
            m_142416_(new StringWidget(col, y, colWidth, 12, Component.m_237113_(FRIENDLY_NAMES.getOrDefault(key, key)), this.f_96547_));
            // Each box sits 14 px below the top of its 12 px high label.
            EditBox box = new EditBox(this.f_96547_, col, y + 14, colWidth, 18, Component.m_237113_(key));
            box.m_94199_(64);
            box.m_94144_(allValues.getOrDefault(key, ""));
            this.m_142416_(box);
            boxes.put(key, box);
        }

        // The buttons go 14 px below the left column, which is never the shorter one, and they
        // move with the scroll offset.
        int bottomY = startY + half * rowHeight + 14;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_all"), btn -> onSave())
                .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"),
                btn -> this.f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(allValues)))
                .m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    private void onSave() {
        flushEditBoxes();
        Map<String, String> updated = new LinkedHashMap<>();
        // Only displayed keys are sent; other entries of allValues are left out of the packet.
        for (Map.Entry<String, EditBox> entry : boxes.entrySet()) {
            updated.put(entry.getKey(), entry.getValue().m_94155_());
        }
        // The screen stays open after sending.
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
    }

    @Override public boolean m_7043_() { return false; }

    private void flushEditBoxes() {
        for (Map.Entry<String, EditBox> e : boxes.entrySet()) {
            if (e.getValue() != null) allValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (scroll.onMouseScrolled(delta)) {
            flushEditBoxes();
            // boxes is cleared before m_7856_ so its own flush finds nothing to copy; the text was
            // already saved two lines up.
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
        // The title is drawn at a fixed y of 8, outside the scrolled content.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hint appears only when maxScroll is positive, which means the content is taller than
        // the view height minus 20.
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
