/*
 * Edits the mercenary company settings as text boxes in two columns, seeded from a key-to-text
 * map, and sends them to the server in a SaveGlobalConfigPacket. m_7856_ rebuilds boxes and keys
 * in FIELDS order and carries over any text already typed, so the scroll handler can clear and
 * rebuild the widgets without losing edits. m_88315_ draws the labels with the same column
 * geometry, and save writes every box back into values before returning to parent.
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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MercenaryConfigScreen extends Screen {
    private final Screen parent;
    /**
     * The same map object passed to the constructor; save writes the edited text into it, so the
     * caller sees the new values.
     */
    private final Map<String, String> values;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    /**
     * boxes and keys are parallel: entry i of each belongs to the same config key.
     */
    private final List<EditBox> boxes = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    /**
     * Each row holds a config key and its label; entries alternate between the left and right
     * columns, so their order sets the layout.
     */
    private static final String[][] FIELDS = {
        {"modules.moduleMercenaryCompaniesEnabled",   "Module Enabled"},
        {"mercenary.mercenaryDefaultTermSeconds",     "Default Term (seconds)"},
        {"mercenary.mercenaryTransitSeconds",         "Transit Time (seconds)"},
        {"mercenary.mercenaryCostPercent",            "Cost Multiplier %"},
        {"mercenary.mercenaryMaxHiredCompanies",      "Base Hired Companies"},
        {"mercenary.mercenaryHireSlotsPerPrestigeTier","Hire Slots Per Prestige Tier"},
        {"mercenary.mercenaryRaidWaves",              "Raid Waves (unpaid)"},
        {"mercenary.mercenaryRaidAnnounceSeconds",    "Raid Warning Delay (s)"},
        {"mercenary.mercenaryRaidWaveIntervalSeconds","Raid Wave Interval (s)"},
        {"mercenary.mercenaryDesertionLossPercent",   "Desertion Loss %"},
        {"mercenary.mercenaryWinAlivePercent",        "Win If Alive %"},
        {"mercenary.mercenaryExtendInterestPercent",  "Extend Interest %"},
        {"mercenary.mercenaryTroopLeather",           "Troops: Leather Co."},
        {"mercenary.mercenaryTroopGold",              "Troops: Gold Co."},
        {"mercenary.mercenaryTroopIron",              "Troops: Iron Co."},
        {"mercenary.mercenaryTroopDiamond",           "Troops: Diamond Co."},
        {"mercenary.mercenaryTroopCrossbow",          "Troops: Crossbow Co."},
        {"mercenary.mercenaryPlayerCompanyMaxTroops", "Player Company Max Troops"},
        {"mercenary.mercenaryCostLeather",            "Cost: Leather Co."},
        {"mercenary.mercenaryCostGold",               "Cost: Gold Co."},
        {"mercenary.mercenaryCostIron",               "Cost: Iron Co."},
        {"mercenary.mercenaryCostDiamond",            "Cost: Diamond Co."},
        {"mercenary.mercenaryCostCrossbow",           "Cost: Crossbow Co."},
    };

    public MercenaryConfigScreen(Screen parent, Map<String, String> values) {
        super(RexcruitsLang.t("ui.mercenary_companies_settings"));
        this.parent = parent;
        this.values = values;
    }

    @Override
    protected void m_7856_() {
        // Captures the text from the previous build before the lists are cleared; on the first
        // build both lists are empty and nothing is captured.
        Map<String, String> typed = new LinkedHashMap<>();
        for (int i = 0; i < boxes.size(); i++) typed.put(keys.get(i), boxes.get(i).m_94155_());
        boxes.clear();
        keys.clear();
        int rowH = 34;
        // 23 fields fill (23 + 1) / 2 = 12 rows, so the content height passed on is 50 + 12 * 34 +
        // 60 = 518.
        scroll.configure(50 + ((FIELDS.length + 1) / 2) * rowH + 60, this.f_96544_);
        int colW = 150, gap = 16;
        int leftX = this.f_96543_ / 2 - colW - gap/2;
        int rightX = this.f_96543_ / 2 + gap/2;
        int y0 = 36 - scroll.offset();
        for (int i = 0; i < FIELDS.length; i++) {
            boolean left = (i % 2 == 0);
            int col = i / 2;
            int x = left ? leftX : rightX;
            // Field i goes left when even and right when odd, at row i / 2; field 5 lands on the
            // right at y0 + 68, with its box 12 pixels below its label.
            int y = y0 + col * rowH;
            keys.add(FIELDS[i][0]);
            EditBox box = new EditBox(this.f_96547_, x, y + 12, colW, 18, Component.m_237113_(FIELDS[i][1]));
            box.m_94199_(64);
            // Text typed before a rebuild wins over the stored value, which wins over an empty
            // string.
            box.m_94144_(typed.getOrDefault(FIELDS[i][0], values.getOrDefault(FIELDS[i][0], "")));
            m_142416_(box);
            boxes.add(box);
        }
        int by = this.f_96544_ - 28;
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save"), b -> save()).m_252987_(this.f_96543_ / 2 - 100, by, 95, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent)).m_252987_(this.f_96543_ / 2 + 5, by, 95, 20).m_253136_());
    }

    private void save() {
        Map<String, String> out = new LinkedHashMap<>();
        // Every field is sent, including unchanged and empty ones; the text is not parsed or
        // checked here.
        for (int i = 0; i < keys.size(); i++) {
            String v = boxes.get(i).m_94155_();
            values.put(keys.get(i), v);
            out.put(keys.get(i), v);
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(out));
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel events are consumed only when there is something to scroll.
        if (scroll.maxScroll() > 0) { scroll.onMouseScrolled(delta); this.m_169413_(); this.m_7856_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFD700);
        int rowH = 34, y0 = 36 - scroll.offset();
        // Equals the leftX and rightX of m_7856_ (150-pixel columns, 16-pixel gap), so each label
        // sits 12 pixels above its box.
        int leftX = this.f_96543_ / 2 - 150 - 8; int rightX = this.f_96543_ / 2 + 8;
        for (int i = 0; i < FIELDS.length; i++) {
            boolean left = (i % 2 == 0); int col = i / 2;
            int x = left ? leftX : rightX; int y = y0 + col * rowH;
            g.m_280488_(this.f_96547_, FIELDS[i][1], x, y, 0xFFFFFFFF);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
