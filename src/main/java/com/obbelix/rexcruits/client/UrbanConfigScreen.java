/*
 * Lets the user edit the urban settlement settings as text fields and send them to the server. The
 * input is a map of config key to value, and the screen edits that map in place. Only keys that
 * appear in both LABELS and that map get a label and an edit box, laid out in two columns. Each
 * keystroke is written back into the map. Scrolling and the back button copy the boxes into the
 * map before widgets are rebuilt or the screen is left. Save sends only the shown keys to the
 * server.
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

/**
 * Configurable values for the development / settlement pipeline,
 * grouped by tier progression. Backed by the flat {@code urban.*} keys in the global config.
 */
public class UrbanConfigScreen extends Screen {

    /**
     * Key to display text, in the order the fields are laid out. LinkedHashMap keeps that order,
     * so two neighbouring entries become a left/right pair in one row. A key missing from
     * allValues is skipped, and the next key takes its slot.
     */
    private static final Map<String, String> LABELS = new LinkedHashMap<>();

    static {
        // Currency & development weights
        LABELS.put("urban.urbanCurrencyItem", "Currency item ID");
        LABELS.put("urban.urbanWeightEmployed", "Dev weight: employed");
        LABELS.put("urban.urbanWeightUnemployed", "Dev weight: unemployed");
        LABELS.put("urban.urbanWeightHouse", "Dev weight: house");
        LABELS.put("urban.urbanWeightRecruit", "Dev weight: recruit");

        // Tier requirements
        LABELS.put("urban.urbanReqDevVillage", "Req development → Village");
        LABELS.put("urban.urbanReqDevTown", "Req development → Town");
        LABELS.put("urban.urbanReqDevCity", "Req development → City");
        LABELS.put("urban.urbanReqEmployedVillage", "Req employed → Village");
        LABELS.put("urban.urbanReqEmployedTown", "Req employed → Town");
        LABELS.put("urban.urbanReqEmployedCity", "Req employed → City");
        LABELS.put("urban.urbanReqHousesVillage", "Req houses → Village");
        LABELS.put("urban.urbanReqHousesTown", "Req houses → Town");
        LABELS.put("urban.urbanReqHousesCity", "Req houses → City");
        LABELS.put("urban.urbanReqRecruitsVillage", "Req recruits → Village");
        LABELS.put("urban.urbanReqRecruitsTown", "Req recruits → Town");
        LABELS.put("urban.urbanReqRecruitsCity", "Req recruits → City");
        LABELS.put("urban.urbanUpgradeCostVillage", "Upgrade cost → Village");
        LABELS.put("urban.urbanUpgradeCostTown", "Upgrade cost → Town");
        LABELS.put("urban.urbanUpgradeCostCity", "Upgrade cost → City");

        // Tier effects
        LABELS.put("urban.urbanTaxBonusPercentVillage", "Tax bonus % Village");
        LABELS.put("urban.urbanTaxBonusPercentTown", "Tax bonus % Town");
        LABELS.put("urban.urbanTaxBonusPercentCity", "Tax bonus % City");
        LABELS.put("urban.urbanRecruitCapBonusVillage", "Recruit cap bonus Village");
        LABELS.put("urban.urbanRecruitCapBonusTown", "Recruit cap bonus Town");
        LABELS.put("urban.urbanRecruitCapBonusCity", "Recruit cap bonus City");

        // Crime
        LABELS.put("urban.urbanCrimeBasePerCycle", "Crime base / cycle");
        LABELS.put("urban.urbanCrimePerTier", "Crime per tier / cycle");
        LABELS.put("urban.urbanCrimePerPopulation", "Crime from population");
        LABELS.put("urban.urbanCrimeReducePerRecruit", "Crime reduce / recruit");
        LABELS.put("urban.urbanCrimeHighThreshold", "High-crime threshold");

        // Loyalty
        LABELS.put("urban.urbanLoyaltyEmployedShareThreshold", "Employed % for loyalty gain");
        LABELS.put("urban.urbanLoyaltyGainEmployed", "Loyalty gain (employed)");
        LABELS.put("urban.urbanLoyaltyLossFromCrime", "Loyalty loss (high crime)");
        LABELS.put("urban.urbanLoyaltyLossOnVillagerDeath", "Loyalty loss (villager death)");

        // Actions (cooldowns in seconds)
        LABELS.put("urban.urbanBribeCost", "Bribe cost");
        LABELS.put("urban.urbanBribeCrimeReduce", "Bribe crime reduce");
        LABELS.put("urban.urbanBribeCooldownSeconds", "Bribe cooldown (sec)");
        LABELS.put("urban.urbanGoodsCost", "Distribute Goods cost");
        LABELS.put("urban.urbanGoodsLoyaltyGain", "Goods loyalty gain");
        LABELS.put("urban.urbanGoodsPauseSeconds", "Goods rebellion pause (sec)");
        LABELS.put("urban.urbanGoodsCooldownSeconds", "Goods cooldown (sec)");

        // Rebellion
        LABELS.put("urban.urbanRebellionLoyaltyThreshold", "Rebellion loyalty ≤");
        LABELS.put("urban.urbanRebellionTimerSeconds", "Rebellion timer (sec)");
        LABELS.put("urban.urbanRebellionArmyRatio", "Rebel army ratio");
        LABELS.put("urban.urbanRebellionArmyMin", "Rebel army min");
        LABELS.put("urban.urbanRebellionArmyMax", "Rebel army max");

        // Instability, government change & city aura
        LABELS.put("urban.urbanInstabilityPerBadClaim", "Instability / bad claim");
        LABELS.put("urban.urbanUndershootWarnSeconds", "Undershoot warn (sec)");
        LABELS.put("urban.urbanUndershootLoyaltyLoss", "Undershoot loyalty loss");
        LABELS.put("urban.urbanGovChangeLoyaltyLoss", "Gov change loyalty loss");
        LABELS.put("urban.urbanCityEffectCost", "City aura change cost");
        LABELS.put("urban.urbanCityEffectCooldownSeconds", "City aura cooldown (sec)");
    }

    private final Screen parent;
    /**
     * Edited in place: the responders, flush and onSave all write into this same map instead of
     * into a copy.
     */
    private final Map<String, String> allValues;
    /**
     * Key to edit box for the widgets currently on screen. It is rebuilt on every init, so it only
     * holds the boxes of the latest layout.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    public UrbanConfigScreen(Screen parent, Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.urban_settlements_settings"));
        this.parent = parent;
        this.allValues = allValues;
    }

    public UrbanConfigScreen(Map<String, String> allValues) {
        this(null, allValues);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Init runs again on every scroll step and resize. Clearing the map stops boxes from an
        // old layout from being flushed or saved.
        boxes.clear();

        List<Map.Entry<String, String>> entries = new ArrayList<>();
        for (Map.Entry<String, String> e : LABELS.entrySet()) {
            if (allValues.containsKey(e.getKey())) {
                entries.add(e);
            }
        }

        int gap = 12;
        // Columns are at most 200 wide and centred, with a 12 px gap. For a width of 480: colW =
        // min(200, (480-40-12)/2 = 214) = 200, left = max(16, (480-412)/2) = 34, right = 34+200+12
        // = 246.
        int colW = Math.min(200, (f_96543_ - 40 - gap) / 2);
        int left = Math.max(16, (f_96543_ - (colW * 2 + gap)) / 2);
        int right = left + colW + gap;

        // Rounds up, so an odd count still gets a row for its last field. If all 53 keys are
        // present: rows = 27, and the estimated height is 40 + 27*36 + 40 = 1052, which is what
        // the scroll range is based on.
        int rows = (entries.size() + 1) / 2;
        int estimated = 40 + rows * 36 + 40;
        scroll.configure(estimated, f_96544_);
        // Every widget is placed relative to y0. Subtracting the scroll offset moves the whole
        // grid up as the user scrolls.
        int y0 = 28 - scroll.offset();

        for (int i = 0; i < entries.size(); i++) {
            Map.Entry<String, String> e = entries.get(i);
            // Even indexes go to the left column and odd ones to the right, so entries 0 and 1
            // share row 0.
            boolean leftCol = (i % 2) == 0;
            int col = leftCol ? left : right;
            int row = i / 2;
            // Each row is 36 px: a 12 px label, then an 18 px box starting 14 px below it.
            int y = y0 + row * 36;

            m_142416_(new StringWidget(col, y, colW, 12, net.minecraft.network.chat.Component.m_237113_(e.getValue()), f_96547_));

            EditBox box = new EditBox(f_96547_, col, y + 14, colW, 18, net.minecraft.network.chat.Component.m_237113_(e.getKey()));
            box.m_94199_(128);
            // The initial text comes from the shared map. Because of this, values typed before a
            // rebuild reappear once the grid is laid out again.
            box.m_94144_(allValues.getOrDefault(e.getKey(), ""));
            String key = e.getKey();
            // key is copied to its own local so each responder lambda captures its own key. Every
            // edit updates the map at once.
            box.m_94151_(s -> allValues.put(key, s));
            m_142416_(box);
            boxes.put(key, box);
        }

        // The Save and Back buttons sit 8 px below the last row, so they scroll along with the
        // grid.
        int y = y0 + rows * 36 + 8;
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(RexcruitsLang.t("ui.save"), b -> onSave())
                .m_252987_(left, y, 100, 20).m_253136_());
        m_142416_(net.minecraft.client.gui.components.Button.m_253074_(RexcruitsLang.t("ui.back"), b -> {
            // Flushing first keeps the current text of every box in the shared map before the
            // screen changes.
            flush();
            if (parent != null) {
                f_96541_.m_91152_(parent);
            } else {
                m_7379_();
            }
        }).m_252987_(left + 110, y, 100, 20).m_253136_());
    }

    /**
     * Copies the current text of every live box into allValues. Keys without a box are left as
     * they were.
     */
    private void flush() {
        for (Map.Entry<String, EditBox> e : boxes.entrySet()) {
            allValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    /**
     * Sends only the keys that have a box, not the whole map. Other global settings are not part
     * of this packet.
     */
    private void onSave() {
        flush();
        Map<String, String> updated = new LinkedHashMap<>();
        for (String key : boxes.keySet()) {
            updated.put(key, allValues.get(key));
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(updated));
        // The chat confirmation is only shown when a client and a player exist. The packet is sent
        // either way.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(RexcruitsLang.t("ui.urban_settings_saved"), false);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // When the scroll position changed, edits are flushed and the widgets are cleared and
        // rebuilt at the new offset. The rebuilt boxes then read those edits back from the map.
        if (scroll.onMouseScrolled(delta)) {
            flush();
            m_169413_();
            m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280137_(this.f_96547_, this.f_96539_.getString(), this.f_96543_ / 2, 8, 0xFFFFD700);
        graphics.m_280137_(this.f_96547_, "Settlement → Village → Town → City", this.f_96543_ / 2, 18, 0xFFAAAAAA);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hint is drawn only when the content is taller than the screen, meaning the scroll
        // range is above zero.
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
