/*
 * Shows a faction's government as three trait axes and lets the player cycle each one locally,
 * previewing the resulting title, instability and cost before anything is sent. Each trait is held
 * as an enum ordinal; clicking an axis button bumps that index, resets scroll and reruns the
 * layout. layoutRows runs twice per layout: once without placing anything, to measure the height
 * used for centring and scrolling, and once to add buttons and record text rows that render later
 * wraps and draws. Only Apply sends the chosen traits; the other buttons send request packets or
 * open other screens.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.DemocracyBonusStat;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.network.SetGovernmentPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/**
 * Interactive government editor. Each axis (economic / social / foreign)
 * is cycled with its button, then "Apply" sends a SetGovernmentPacket.
 */
public class GovernmentScreen extends Screen {

    private static final int SCREEN_WIDTH  = 360;
    /**
     * Wrap width for every text row. wrappedHeight and render split at this same width, so
     * measured and drawn heights agree.
     */
    private static final int TEXT_WIDTH    = 320;
    private static final int ROW_GAP       = 14;
    private static final int BUTTON_HEIGHT = 20;

    private final String factionId;
    private final String factionName;
    private final String prestigeRankName;

    /**
     * Ordinals into each enum's values() array, which the accessors below index. Cycling keeps
     * them in range by taking the index modulo the array length, so the last index wraps to 0.
     */
    private int economicIndex;
    private int socialIndex;
    private int foreignIndex;
    private int democracyStatIndex;

    /** Tracked between rebuilds so mouse scrolling can refresh the layout. */
    private int contentHeight = 400;
    private final com.obbelix.rexcruits.client.GuiFit.ScrollState scroll
            = new com.obbelix.rexcruits.client.GuiFit.ScrollState();

    /** Bookkeeping for the manual text-row renderer (text + cached Y + colour). */
    private final java.util.List<TextRow> textRows = new java.util.ArrayList<>();
    /**
     * y is an absolute screen position that already includes the scroll offset, fixed at layout
     * time.
     */
    private record TextRow(String text, int y, int color) {}

    // y positions for the title/faction rendered manually in render().
    private int titleY;
    private int factionNameY;

    protected GovernmentScreen(String factionId, String factionName,
                                EconomicTrait economic,
                                SocialTrait social,
                                ForeignTrait foreign,
                                DemocracyBonusStat democracyStat,
                                String prestigeRankName) {
        super(RexcruitsLang.t("ui.faction_government"));
        this.factionId   = factionId;
        this.factionName = factionName;
        this.prestigeRankName = prestigeRankName;
        // A null trait falls back to the first constant of its enum.
        this.economicIndex = economic == null ? 0 : economic.ordinal();
        this.socialIndex = social == null ? 0 : social.ordinal();
        this.foreignIndex = foreign == null ? 0 : foreign.ordinal();
        this.democracyStatIndex = democracyStat == null ? 0 : democracyStat.ordinal();
    }

    private EconomicTrait economic() { return EconomicTrait.values()[economicIndex]; }
    private SocialTrait social() { return SocialTrait.values()[socialIndex]; }
    private ForeignTrait foreign() { return ForeignTrait.values()[foreignIndex]; }
    private DemocracyBonusStat democracyStat() { return DemocracyBonusStat.values()[democracyStatIndex]; }

    @Override
    protected void m_7856_() {
        textRows.clear();
        int cx = this.f_96543_ / 2;
        // Estimate content height first so we can centre the panel.
        contentHeight = layoutRows(cx, 0, /*place*/ false) + 30;
        scroll.configure(contentHeight, this.f_96544_);
        // Centres the content when it fits: on a 600-high screen, 400 of content gives a top of
        // (600-400)/2 = 100. When content exceeds the height minus 20, the top is pinned at 10 and
        // only the scroll offset moves it.
        int topY = Math.max(10, (this.f_96544_ - contentHeight) / 2) - scroll.offset();
        if (contentHeight > this.f_96544_ - 20) topY = 10 - scroll.offset();
        // This pass sees the same selection as the measuring pass, so the rows fill exactly the
        // measured height.
        layoutRows(cx, topY, /*place*/ true);
    }

    /**
     * Walks the GUI layout in source order. When {@code place} is true,
     * widgets are added to the screen and text rows are recorded for the
     * manual `font.split` renderer in render(). When false, only the y
     * advance is computed (used to size the panel).
     */
    private int layoutRows(int cx, int startY, boolean place) {
        int y = startY;

        // Title and faction name, drawn manually in render()
        y += 20;
        // Set in both passes; render reads the values left by the placing pass, which runs last.
        titleY = y;
        y += 14;
        factionNameY = y;
        y += 20;

        // ── Economic ─────────────────────────────────────────────────
        y = placeAxisButton(cx, y, place, "Economic: " + economic().getDisplayName(),
                economic().getPerk(), economic().getTradeoff(),
                b -> { economicIndex = (economicIndex + 1) % EconomicTrait.values().length; rebuild(); });

        // These extra buttons follow the locally selected trait, not the applied one, so they
        // appear as soon as the axis is cycled to that trait.
        if (economic() == EconomicTrait.SOCIALIST) {
            y = placeButton(cx, y, place, "Set Redistribution Items",
                    b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                            new com.obbelix.rexcruits.network.OpenSocialistRedistributionPacket()));
        } else if (economic() == EconomicTrait.MERCANTILE) {
            y = placeButton(cx, y, place, "Set Alternate Upkeep Item",
                    b -> { if (this.f_96541_ != null) this.f_96541_.m_91152_(new MercantileItemSelectScreen()); });
            y = placeButton(cx, y, place, "Send Out Traders",
                    b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                            new com.obbelix.rexcruits.network.StartMercantileTradePacket()));
        }
        y += ROW_GAP;

        // ── Social ───────────────────────────────────────────────────
        y = placeAxisButton(cx, y, place, "Social: " + social().getDisplayName(),
                social().getPerk(), social().getTradeoff(),
                b -> { socialIndex = (socialIndex + 1) % SocialTrait.values().length; rebuild(); });

        if (social() == SocialTrait.DEMOCRACY) {
            // The bonus stat cycles like the axes: the last index wraps back to 0, and the layout
            // is rebuilt.
            y = placeButton(cx, y, place, "Bonus Stat: " + democracyStat().getDisplayName(),
                    b -> { democracyStatIndex = (democracyStatIndex + 1) % DemocracyBonusStat.values().length; rebuild(); });
            // Upper-cases the first character of the description and appends a fixed sentence, so
            // the description needs at least one character; "abc" becomes "Abc scales with online
            // members...".
            String statLine = democracyStat().getDescription().substring(0, 1).toUpperCase()
                    + democracyStat().getDescription().substring(1)
                    + " scales with online members in your district.";
            y = placeText(y, place, statLine, 0xFF66CCFF);
        }

        // The vote button is offered under both republic and democracy.
        if (social() == SocialTrait.REPUBLIC || social() == SocialTrait.DEMOCRACY) {
            y = placeButton(cx, y, place, "Cast Vote",
                    b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                            new com.obbelix.rexcruits.network.RequestVoteScreenPacket()));
        }
        y += ROW_GAP;

        // ── Foreign ──────────────────────────────────────────────────
        y = placeAxisButton(cx, y, place, "Foreign: " + foreign().getDisplayName(),
                foreign().getPerk(), foreign().getTradeoff(),
                b -> { foreignIndex = (foreignIndex + 1) % ForeignTrait.values().length; rebuild(); });

        // ── Derived title + cost + button ────────────────────────────
        y += ROW_GAP;
        // The title preview is built from the unsaved selection through currentGovernment.
        y = placeText(y, place,
                com.obbelix.rexcruits.government.GovernmentTitle.build(currentGovernment(), factionName),
                0xFFFFD700);
        y += 6;
        // Preview the instability of the current (pre-apply) combination.
        int instabilityScore = com.obbelix.rexcruits.government.InstabilityTable.score(currentGovernment());
        String instabilityLabel = com.obbelix.rexcruits.government.InstabilityTable.label(instabilityScore);
        int instabilityPercent  = com.obbelix.rexcruits.government.InstabilityTable.percent(instabilityScore);
        // The colour is picked by label text. Any label other than the three listed is drawn red.
        int instabilityColor = switch (instabilityLabel) {
            case "Stable"   -> 0xFF55FF55;
            case "Uneasy"   -> 0xFFFFFF55;
            case "Volatile" -> 0xFFFFAA00;
            default         -> 0xFFFF5555;
        };
        y = placeText(y, place,
                "Instability: " + instabilityLabel + " (" + instabilityPercent + "%)",
                instabilityColor);
        // Read from config on every layout. A cost of zero or below is shown as free.
        int cost = RexcruitsConfig.governmentChangeCurrencyCost.get();
        String costText = cost > 0
                ? "Cost to apply: " + cost + "x " + RexcruitsConfig.governmentChangeCurrencyItem.get()
                : "Cost to apply: free";
        y = placeText(y, place, costText, 0xFFAAAAAA);
        y += ROW_GAP;

        // ── View live effects ────────────────────────────────────────
        if (place) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.view_live_effects"),
                            b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                                    new com.obbelix.rexcruits.network.RequestGovernmentStatusPacket()))
                    .m_252987_(cx - 100, y, 200, BUTTON_HEIGHT).m_253136_());
        }
        // This advance happens in both passes even though the button is only added when placing,
        // which keeps the measured and placed heights equal.
        y += BUTTON_HEIGHT + 6;

        // ── Crack Down on Corruption ────────────────────────────────
        // Sits right under View Live Effects.
        int crackCost = com.obbelix.rexcruits.RexcruitsConfig.instabilityCrackdownCurrencyCost.get();
        // The amount comes from the crackdown cost, while the item named is the government change
        // currency item.
        y = placeText(y, place,
                "Crack down: pay " + crackCost + "x "
                        + com.obbelix.rexcruits.RexcruitsConfig.governmentChangeCurrencyItem.get()
                        + " to clear inflation/productivity penalties and suppress events for one cycle.",
                0xFFAAAAAA);
        if (place) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.crack_down_on_corruption"),
                            b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                                    new com.obbelix.rexcruits.network.CrackDownCorruptionPacket()))
                    .m_252987_(cx - 120, y, 240, BUTTON_HEIGHT).m_253136_());
        }
        y += BUTTON_HEIGHT + 14;

        // ── Government rank readout + entry to the boons menu ────────
        y = placeText(y, place, "Government Rank: " + prestigeRankName, 0xFFFFD700);
        if (place) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.increase_faction_prestige"),
                            b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                                    new com.obbelix.rexcruits.network.RequestPrestigeInfoPacket()))
                    .m_252987_(cx - 110, y, 220, BUTTON_HEIGHT).m_253136_());
        }
        y += BUTTON_HEIGHT + 14;

        // ── Apply / Close ────────────────────────────────────────────
        if (place) {
            // Apply sends ordinals, not enum values. The democracy stat index is sent only while
            // democracy is selected; otherwise -1 is sent.
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.apply"),
                            b -> com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.sendToServer(
                                    new SetGovernmentPacket(economicIndex, socialIndex, foreignIndex,
                                            social() == SocialTrait.DEMOCRACY ? democracyStatIndex : -1)))
                    .m_252987_(cx - 105, y, 100, BUTTON_HEIGHT).m_253136_());
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"), b -> this.m_7379_())
                    .m_252987_(cx + 5, y, 100, BUTTON_HEIGHT).m_253136_());
        }
        y += BUTTON_HEIGHT;

        return y;
    }

    /**
     * Places the button, then the perk line in green and the tradeoff line in red. Returns the y
     * below all three.
     */
    private int placeAxisButton(int cx, int y, boolean place, String label,
                                String perk, String tradeoff,
                                java.util.function.Consumer<Button> onClick) {
        if (place) {
            Button b = Button.m_253074_(Component.m_237113_(label), onClick::accept)
                    .m_252987_(cx - 100, y, 200, BUTTON_HEIGHT).m_253136_();
            this.m_142416_(b);
        }
        y += BUTTON_HEIGHT + 6;
        y = placeText(y, place, "+ " + perk, 0xFF55FF55);
        y = placeText(y, place, "- " + tradeoff, 0xFFFF5555);
        return y;
    }

    private int placeButton(int cx, int y, boolean place, String label,
                             java.util.function.Consumer<Button> onClick) {
        if (place) {
            Button b = Button.m_253074_(Component.m_237113_(label), onClick::accept)
                    .m_252987_(cx - 100, y, 200, BUTTON_HEIGHT).m_253136_();
            this.m_142416_(b);
        }
        // Each button takes 20 pixels plus 6 pixels of spacing, in both passes.
        return y + BUTTON_HEIGHT + 6;
    }

    /** Records a wrapped text row at y; advances by the wrapped height. */
    private int placeText(int y, boolean place, String text, int color) {
        // Computed in both passes so measuring advances by the same amount as placing. Each row
        // adds 4 pixels below its wrapped text.
        int height = wrappedHeight(text);
        if (place) textRows.add(new TextRow(text, y, color));
        return y + height + 4;
    }

    private void rebuild() {
        // Scroll goes back to the top after any trait change, because the content height can
        // change with the selection.
        scroll.reset();
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Builds a throwaway government from the current selection for the title and instability
     * previews. The democracy stat is included only under democracy, and the trailing fields are
     * left null.
     */
    private com.obbelix.rexcruits.government.FactionGovernment currentGovernment() {
        return new com.obbelix.rexcruits.government.FactionGovernment(
                economic(), social(), foreign(),
                social() == SocialTrait.DEMOCRACY ? democracyStat() : null,
                factionName, null, null, null, null);
    }

    private int wrappedHeight(String text) {
        // Before the font is available, each text row is assumed to be 20 pixels high.
        if (this.f_96547_ == null) return 20;
        java.util.List<?> lines = this.f_96547_.m_92923_(
                net.minecraft.network.chat.FormattedText.m_130775_(text), TEXT_WIDTH);
        // An empty split still counts as one line. Each line takes the font's line height plus 1,
        // so a three-line row is 3 * (lineHeight + 1).
        int lineCount = Math.max(1, lines.size());
        return lineCount * (this.f_96547_.f_92713_ + 1);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Rebuilds only when the offset actually changed. For example, scrolling up at offset 0
        // falls through to the default handling.
        int before = scroll.offset();
        scroll.onMouseScrolled(delta);
        if (scroll.offset() != before) {
            this.m_169413_();
            this.m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        // Text rows are left-aligned in a 320-wide column centred on the screen.
        int textX = cx - TEXT_WIDTH / 2;

        // Title + faction name.
        graphics.m_280137_(this.f_96547_, "Faction Government", cx, titleY, 0xFFFFD700);
        graphics.m_280137_(this.f_96547_, factionName, cx, factionNameY, 0xFFAAAAAA);

        for (TextRow row : textRows) {
            java.util.List<FormattedCharSequence> lines = this.f_96547_.m_92923_(
                    FormattedText.m_130775_(row.text()), TEXT_WIDTH);
            int lineY = row.y();
            for (FormattedCharSequence line : lines) {
                // Lines well outside the screen are skipped, but lineY still advances so later
                // lines stay in place.
                if (lineY > -20 && lineY < this.f_96544_ + 20) {
                    graphics.m_280648_(this.f_96547_, line, textX, lineY, row.color());
                }
                lineY += this.f_96547_.f_92713_ + 1;
            }
        }

        // Widgets are drawn after the text rows, so buttons sit on top of any text they overlap.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", cx, this.f_96544_ - 12, 0xFF888888);
        }
    }
}
