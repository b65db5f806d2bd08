/*
 * Lets a player edit every config value whose key starts with "government." and send the edits to
 * the server. The constructor picks those keys out of the shared value map. The layout method
 * turns each key into a label and a text box in two columns, and scrolling reruns that layout at a
 * new offset. Before any rebuild or save, flushEditBoxes copies typed text back into the shared
 * map, so edits survive the widgets being recreated. Save collects the current box contents into a
 * new map and sends it in one packet. Back reopens the global config screen with the same map.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;

/**
 * Editor for the government.* config keys. Saves via SaveGlobalConfigPacket.
 */
public class GovernmentConfigScreen extends Screen {

    /**
     * Display labels for known keys, kept in insertion order. A key missing here is shown by its
     * raw name through labelFor. This map only sets how fields are titled; it does not decide
     * which fields appear.
     */
    private static final Map<String, String> FRIENDLY_NAMES = new LinkedHashMap<>();
    static {
        FRIENDLY_NAMES.put("government.governmentChangeCurrencyItem", "Government Change Currency Item");
        FRIENDLY_NAMES.put("government.governmentChangeCurrencyCost", "Government Change Cost");
        FRIENDLY_NAMES.put("government.governmentAllowedCurrencyItems", "Allowed Alternate Currency Items (comma-separated)");
        FRIENDLY_NAMES.put("government.belligerentCombatBonusPercent", "Belligerent Combat Bonus %");
        FRIENDLY_NAMES.put("government.belligerentEnemyKillBounty", "Belligerent Enemy Kill Bounty");
        FRIENDLY_NAMES.put("government.belligerentPeaceUpkeepPenaltyPercent", "Belligerent Peace Upkeep Penalty %");
        FRIENDLY_NAMES.put("government.commandEconomyChanceReductionPercent", "Command Economy Chance Reduction %");
        FRIENDLY_NAMES.put("government.plutocraticQuarryBonusPercent", "Plutocratic Quarry Bonus %");
        FRIENDLY_NAMES.put("government.feudalFieldBonusPercent", "Feudal Field Bonus %");
        FRIENDLY_NAMES.put("government.feudalSkimPercent", "Feudal Tax Skim %");
        FRIENDLY_NAMES.put("government.mercenaryXpBoostPercent", "Mercenary XP Boost %");
        FRIENDLY_NAMES.put("government.mercenaryRecruitCapReductionPercent", "Mercenary Recruit Cap Reduction %");
        FRIENDLY_NAMES.put("government.meritocracyBoostPercent", "Meritocracy Fort/Training Boost %");
        FRIENDLY_NAMES.put("government.meritocracyClaimCostIncreasePercent", "Meritocracy Claim Cost Increase %");
        FRIENDLY_NAMES.put("government.monarchyBoostPercent", "Monarchy Member Boost %");
        FRIENDLY_NAMES.put("government.monarchyGiftChancePercentPerTier", "Monarchy: Gift Chance % Per Tier");
        FRIENDLY_NAMES.put("government.monarchyGiftItem", "Monarchy: Gift Item");
        FRIENDLY_NAMES.put("government.monarchyGiftAmount", "Monarchy: Gift Amount");
        FRIENDLY_NAMES.put("government.democracyMaxHeadcount", "Democracy Max Headcount");
        FRIENDLY_NAMES.put("government.socialistRedistributionAmount", "Socialist Redistribution Amount");
        FRIENDLY_NAMES.put("government.electionIntervalSeconds", "Election Interval (seconds)");
        FRIENDLY_NAMES.put("government.tribalNearRangeBlocks", "Tribal: 'Near Members' Range (blocks)");
        FRIENDLY_NAMES.put("government.plutocraticTradeDiscountPercent", "Plutocratic: Villager/Trader Discount %");
        FRIENDLY_NAMES.put("government.socialistUpkeepIncreasePercent", "Socialist: Upkeep Increase %");
        FRIENDLY_NAMES.put("government.socialistBonusYieldChancePercent", "Socialist: Bonus Yield Chance %");
        FRIENDLY_NAMES.put("government.socialistBonusYieldMultiplier", "Socialist: Bonus Yield Multiplier");
        FRIENDLY_NAMES.put("government.republicSpecializationCostDiscountPercent", "Republic: Specialization Change Discount %");
        FRIENDLY_NAMES.put("government.republicMaxTotalSpecializations", "Republic: Max Total Specializations (0 = off)");
        FRIENDLY_NAMES.put("government.republicClaimDiscountPercentPerOwner", "Republic: Claim Discount % Per Owner");
        FRIENDLY_NAMES.put("government.feudalNonFieldPenaltyPercent", "Feudal: Non-Field Bonus Penalty %");
        FRIENDLY_NAMES.put("government.feudalTaxEfficiencyPercent", "Feudal: Tax Collection Efficiency %");
        FRIENDLY_NAMES.put("government.mercantileTravelFee", "Mercantile: Trader Travel Fee");
        FRIENDLY_NAMES.put("government.mercantileRunDurationSeconds", "Mercantile: Trade Run Duration (seconds)");
        FRIENDLY_NAMES.put("government.mercantileCooldownSeconds", "Mercantile: Cooldown Between Runs (seconds)");
        FRIENDLY_NAMES.put("government.mercantileSuccessWeight", "Mercantile: Success Outcome Weight");
        FRIENDLY_NAMES.put("government.mercantileBreakEvenWeight", "Mercantile: Break-Even Outcome Weight");
        FRIENDLY_NAMES.put("government.mercantileFailWeight", "Mercantile: Failure Outcome Weight");
        FRIENDLY_NAMES.put("government.mercantileCooldownReductionSecondsPerTier", "Mercantile: Cooldown Reduction Per Tier (s)");
        FRIENDLY_NAMES.put("government.mercantileSuccessWeightBonusPerTier", "Mercantile: Success Weight Bonus Per Tier");
        FRIENDLY_NAMES.put("government.mercantilePremiumItemTags", "Mercantile: Premium Item Tags (comma-separated)");
        FRIENDLY_NAMES.put("government.mercantilePremiumPriceMultiplier", "Mercantile: Premium Price Multiplier");
        FRIENDLY_NAMES.put("government.diplomaticBonusTributeChancePercentPerTier", "Diplomatic: Bonus Tribute Chance % Per Tier");
        FRIENDLY_NAMES.put("government.diplomaticBonusTributeItem", "Diplomatic: Bonus Tribute Item");
        FRIENDLY_NAMES.put("government.diplomaticBonusTributeAmount", "Diplomatic: Bonus Tribute Amount");
        FRIENDLY_NAMES.put("government.expansionistExtraChunksPerTier", "Expansionist: Extra Chunks Per Tier");
        FRIENDLY_NAMES.put("government.mercantileProfitMinPercent", "Mercantile: Min Profit % on Success");
        FRIENDLY_NAMES.put("government.mercantileProfitMaxPercent", "Mercantile: Max Profit % on Success");
        FRIENDLY_NAMES.put("government.mercantileLossMinPercent", "Mercantile: Min Loss % on Failure");
        FRIENDLY_NAMES.put("government.mercantileLossMaxPercent", "Mercantile: Max Loss % on Failure");
    }

    /**
     * Falls back to the key itself, so a config key with no entry above still gets a usable label.
     */
    private String labelFor(String key) {
        return FRIENDLY_NAMES.getOrDefault(key, key);
    }

    /**
     * Held by reference, not copied. flushEditBoxes writes into this same map, so edits are
     * visible to whoever passed it in, including the screen reached by Back.
     */
    private final Map<String, String> allValues;
    /**
     * Follows the value map's iteration order, and each key's row and column come from its index
     * here.
     */
    private final List<String> keysInOrder = new ArrayList<>();
    /**
     * Refilled on every layout pass. It is keyed by config key so onSave can pair each value with
     * its key.
     */
    private final Map<String, net.minecraft.client.gui.components.EditBox> boxes = new LinkedHashMap<>();
    private final com.obbelix.rexcruits.client.GuiFit.ScrollState scroll = new com.obbelix.rexcruits.client.GuiFit.ScrollState();

    protected GovernmentConfigScreen(Map<String, String> allValues) {
        super(RexcruitsLang.t("ui.government_settings"));
        this.allValues = allValues;
        // Only government.* keys get fields. Other entries stay in allValues untouched and are
        // passed on when going back.
        for (String key : allValues.keySet()) {
            if (key.startsWith("government.")) {
                keysInOrder.add(key);
            }
        }
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A resize rebuilds the boxes too, so typed text is kept in allValues first.
        flushEditBoxes();
        // Cleared after the flush so boxes from the previous layout cannot be read or flushed
        // again.
        boxes.clear();

        // Two-column layout: split keysInOrder roughly in half.
        int rowHeight = 34;
        int colWidth = 300;
        int gap = 30;
        // The left column gets the extra row when the count is odd. With 5 keys, (5+1)/2 = 3 rows,
        // so the estimate is 24 + 3*34 + 40 = 166 pixels.
        int halfEstimate = (keysInOrder.size() + 1) / 2;
        int estimatedHeight = 24 + halfEstimate * rowHeight + 40;
        // The scroll state compares the content height with the screen height to bound its offset.
        // That offset then shifts every row up.
        scroll.configure(estimatedHeight, this.f_96544_);
        int startY = 24 - scroll.offset();
        if (estimatedHeight > this.f_96544_ - 20) startY = 24 - scroll.offset();

        // Centres two 300-wide columns with a 30 gap, 630 pixels in total. On a 1000-wide screen
        // leftX is 185 and rightX is 515; narrow screens clamp leftX to 10.
        int leftX = Math.max(10, (this.f_96543_ - colWidth * 2 - gap) / 2);
        int rightX = leftX + colWidth + gap;

        int half = (keysInOrder.size() + 1) / 2;
        for (int i = 0; i < keysInOrder.size(); i++) {
            String key = keysInOrder.get(i);
            // Indices below half fill the left column top to bottom, and the rest restart at row 0
            // on the right. With 5 keys, index 3 lands in the right column at row 0.
            boolean leftColumn = i < half;
            int col = leftColumn ? leftX : rightX;
            int row = leftColumn ? i : i - half;
            int y = startY + row * rowHeight;

            this.m_142416_(new net.minecraft.client.gui.components.StringWidget(
                    col, y, colWidth, 12, net.minecraft.network.chat.Component.m_237113_(labelFor(key)), this.f_96547_));

            // The box's message is the raw key, while the visible label above it uses the friendly
            // name.
            net.minecraft.client.gui.components.EditBox box = new net.minecraft.client.gui.components.EditBox(
                    this.f_96547_, col, y + 14, colWidth, 18,
                    net.minecraft.network.chat.Component.m_237113_(key));
            // Allows up to 512 characters, which leaves room for the comma-separated item and tag
            // lists.
            box.m_94199_(512);
            // The value is loaded from allValues rather than from the old box, which is why the
            // flush at the top of the layout must run first.
            box.m_94144_(allValues.get(key));
            this.m_142416_(box);
            boxes.put(key, box);
        }

        // Buttons sit below the left column, which is the taller one: half rows plus a 14-pixel
        // margin.
        int bottomY = startY + half * rowHeight + 14;
        this.m_142416_(net.minecraft.client.gui.components.Button
                .m_253074_(RexcruitsLang.t("ui.save_all"), b -> onSave())
                .m_252987_(leftX, bottomY, 110, 20).m_253136_());
        // Back hands over the shared map, so values already flushed into it carry over to the
        // global config screen.
        this.m_142416_(net.minecraft.client.gui.components.Button
                .m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(new RexcruitsGlobalConfigScreen(allValues)))
                .m_252987_(leftX + 120, bottomY, 110, 20).m_253136_());
    }

    /**
     * Sends only the keys that have boxes, in box order, as one SaveGlobalConfigPacket. It neither
     * closes the screen nor waits for a reply.
     */
    private void onSave() {
        flushEditBoxes();
        Map<String, String> updated = new LinkedHashMap<>();
        for (Map.Entry<String, net.minecraft.client.gui.components.EditBox> entry : boxes.entrySet()) {
            updated.put(entry.getKey(), entry.getValue().m_94155_());
        }
        com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                new com.obbelix.rexcruits.network.SaveGlobalConfigPacket(updated));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * Copies each box's text into allValues under its key, overwriting the value that was loaded
     * at layout time. Null boxes are skipped.
     */
    private void flushEditBoxes() {
        for (Map.Entry<String, net.minecraft.client.gui.components.EditBox> e : boxes.entrySet()) {
            if (e.getValue() != null) allValues.put(e.getKey(), e.getValue().m_94155_());
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Rebuilds only when the scroll state reports a change. It flushes first so typed text is
        // restored into the new boxes.
        if (scroll.onMouseScrolled(delta)) {
            flushEditBoxes();
            this.m_169413_();
            boxes.clear();
            this.m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background, then the gold title centred at y 8, then the widgets, and last the
        // scroll hint so it is drawn over them.
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // The hint appears only when content is taller than the screen allows, 12 pixels above the
        // bottom edge.
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
