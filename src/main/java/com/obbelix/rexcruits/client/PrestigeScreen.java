/*
 * Shows a confirmation popup for raising a faction's Prestige tier, using values passed in at
 * construction. Every field is final, so meetsAll() gives the same answer in m_7856_, which adds
 * the buttons, and in m_88315_, which draws the text before calling the superclass method. When
 * atMaxTier is true, both methods take an early branch that shows one close button and one line of
 * text. Otherwise the confirm button sends a ConfirmPrestigeUpgradePacket to the server and then
 * calls m_7379_.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.ConfirmPrestigeUpgradePacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

/** Simple confirmation popup for the Prestige upgrade. */
public class PrestigeScreen extends Screen {

    private final boolean atMaxTier;
    private final String nextTierName;
    /**
     * Each current/needed pair is compared with >=, so meeting a need exactly counts as met.
     */
    private final int currentChunks, neededChunks;
    private final int currentRecruits, neededRecruits;
    private final int currentStreak, neededStreak;
    private final int cost;
    private final String currencyItem;

    protected PrestigeScreen(boolean atMaxTier, String nextTierName,
                             int currentChunks, int neededChunks,
                             int currentRecruits, int neededRecruits,
                             int currentStreak, int neededStreak,
                             int cost, String currencyItem) {
        super(RexcruitsLang.t("ui.faction_prestige"));
        this.atMaxTier = atMaxTier;
        this.nextTierName = nextTierName;
        this.currentChunks = currentChunks; this.neededChunks = neededChunks;
        this.currentRecruits = currentRecruits; this.neededRecruits = neededRecruits;
        this.currentStreak = currentStreak; this.neededStreak = neededStreak;
        this.cost = cost; this.currencyItem = currencyItem;
    }

    /**
     * All three pairs must pass. For example, chunks 10/8, recruits 4/5 and streak 3/3 fails on
     * recruits alone.
     */
    private boolean meetsAll() {
        return currentChunks >= neededChunks && currentRecruits >= neededRecruits && currentStreak >= neededStreak;
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2, cy = this.f_96544_ / 2;
        // At max tier only the close button is added, so no upgrade packet can be sent from this
        // screen.
        if (atMaxTier) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"), b -> this.m_7379_()).m_252987_(cx - 50, cy + 40, 100, 20).m_253136_());
            return;
        }
        Button confirm = Button.m_253074_(RexcruitsLang.t("ui.confirm_upgrade"), b -> {
            // The packet is built with no arguments, so none of the values shown on this screen
            // travel with it.
            RexcruitsNetwork.CHANNEL.sendToServer(new ConfirmPrestigeUpgradePacket());
            this.m_7379_();
        }).m_252987_(cx - 105, cy + 90, 100, 20).m_253136_();
        // This is set once, when the buttons are built, and its inputs are final, so it does not
        // change while this screen is open.
        confirm.f_93623_ = meetsAll();
        this.m_142416_(confirm);
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), b -> this.m_7379_()).m_252987_(cx + 5, cy + 90, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2, cy = this.f_96544_ / 2;
        if (atMaxTier) {
            g.m_280137_(this.f_96547_, "Your faction is already at maximum Prestige.", cx, cy, 0xFFFFD700);
            super.m_88315_(g, mx, my, pt);
            return;
        }
        g.m_280137_(this.f_96547_, "Increase Prestige to: " + nextTierName, cx, cy - 70, 0xFFFFD700);
        // The cost and currency appear only as text; nothing here removes items on the client.
        g.m_280137_(this.f_96547_, "Meeting all 3 requirements below will let you spend " + cost + "x " + currencyItem, cx, cy - 55, 0xFFAAAAAA);
        g.m_280137_(this.f_96547_, "to permanently upgrade your faction's Prestige tier.", cx, cy - 43, 0xFFAAAAAA);

        drawRequirement(g, cx, cy - 15, "Total Chunks", currentChunks, neededChunks);
        drawRequirement(g, cx, cy + 5, "Total Recruits", currentRecruits, neededRecruits);
        drawRequirement(g, cx, cy + 25, "Upkeep Streak", currentStreak, neededStreak);

        // This warning uses the same meetsAll() check that set the confirm button's flag, so the
        // two always agree.
        if (!meetsAll()) {
            g.m_280137_(this.f_96547_, "Requirements not yet met.", cx, cy + 55, 0xFFFF5555);
        }

        super.m_88315_(g, mx, my, pt);
    }

    private void drawRequirement(GuiGraphics g, int cx, int y, String label, int current, int needed) {
        boolean met = current >= needed;
        // With current 3 and needed 5 the text reads "Total Chunks: 3 / 5" followed by a cross in
        // the second colour; 5 / 5 gets a check mark and the first colour.
        String text = label + ": " + current + " / " + needed + (met ? "  \u2713" : "  \u2717");
        g.m_280137_(this.f_96547_, text, cx, y, met ? 0xFF55FF55 : 0xFFFF5555);
    }
}
