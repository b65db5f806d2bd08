package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenTaxRatesPacket;
import com.obbelix.rexcruits.network.PurchaseClaimsPacket;
import com.obbelix.rexcruits.network.RequestUpkeepInfoPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/**
 * Upkeep overview from OpenUpkeepInfoPacket: claimed chunks against the chunk cap, bankruptcy,
 * upkeep and the tax requirements. From here a leader opens the tax-rate container
 * (OpenTaxRatesPacket) and buys extra claim chunks (PurchaseClaimsPacket). The server checks the
 * rank and the cost of both.
 */
public class UpkeepInfoScreen extends Screen {
    private static final int LINE_H = 14;

    private final String factionId;
    private final int claimedChunks;
    private final int baseChunkCap;
    private final int purchasedBonusChunks;
    private final int chunkCapMultiplierPercent;
    private final boolean bankrupt;
    private final int graceSecondsRemaining;
    private final List<String> taxRequirements;
    private final int upkeepAmount;
    private final int upkeepIntervalSeconds;
    private final int upkeepExtraPercent;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    // The typed amount survives a rebuild on scroll.
    private String amountText = "1";
    private int topY;

    public UpkeepInfoScreen(String factionId, int claimedChunks, int baseChunkCap, int purchasedBonusChunks,
                            int chunkCapMultiplierPercent, boolean bankrupt, int graceSecondsRemaining,
                            List<String> taxRequirements, int upkeepAmount, int upkeepIntervalSeconds,
                            int upkeepExtraPercent) {
        super(RexcruitsLang.t("ui.upkeep_and_taxes"));
        this.factionId = factionId;
        this.claimedChunks = claimedChunks;
        this.baseChunkCap = baseChunkCap;
        this.purchasedBonusChunks = purchasedBonusChunks;
        this.chunkCapMultiplierPercent = chunkCapMultiplierPercent;
        this.bankrupt = bankrupt;
        this.graceSecondsRemaining = graceSecondsRemaining;
        // Copied, so later changes to the caller's list do not alter what is shown.
        this.taxRequirements = new ArrayList<>(taxRequirements);
        this.upkeepAmount = upkeepAmount;
        this.upkeepIntervalSeconds = upkeepIntervalSeconds;
        this.upkeepExtraPercent = upkeepExtraPercent;
    }

    /**
     * The cap as TotalChunkCapCalculator computes it, without the Expansionist tier bonus, which
     * the packet does not carry. For example, base 40 plus 10 purchased at 200% gives 100.
     */
    private int chunkCap() {
        return (int) Math.round((baseChunkCap + purchasedBonusChunks) * chunkCapMultiplierPercent / 100.0);
    }

    /**
     * Five status lines, then one line per tax requirement (at least one).
     */
    private int textLineCount() {
        return 5 + Math.max(1, taxRequirements.size());
    }

    @Override
    protected void m_7856_() {
        int contentH = 30 + textLineCount() * LINE_H + 16 + 24 * 3;
        scroll.configure(contentH, this.f_96544_);
        topY = Math.max(10, (this.f_96544_ - contentH) / 2) - scroll.offset();
        if (contentH > this.f_96544_ - 20) topY = 10 - scroll.offset();
        int cx = this.f_96543_ / 2;
        int y = topY + 30 + textLineCount() * LINE_H + 16;

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.set_taxes"),
                        b -> RexcruitsNetwork.CHANNEL.sendToServer(new OpenTaxRatesPacket()))
                .m_252987_(cx - 100, y, 200, 20).m_253136_());
        y += 24;

        // Amount box on the left, purchase button on the right. Only digits are admitted.
        EditBox amountBox = new EditBox(this.f_96547_, cx - 100, y + 1, 56, 18, RexcruitsLang.t("ui.count"));
        amountBox.m_94199_(4);
        amountBox.m_94153_(s -> s.isEmpty() || s.matches("\\d+"));
        amountBox.m_94144_(amountText);
        amountBox.m_94151_(s -> amountText = s);
        this.m_142416_(amountBox);
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.purchase_claims"), b -> purchase())
                .m_252987_(cx - 40, y, 140, 20).m_253136_());
        y += 24;

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.close"), b -> this.m_7379_())
                .m_252987_(cx - 40, Math.min(y, this.f_96544_ - 30), 80, 20).m_253136_());
    }

    /**
     * Sends the purchase, then asks for the overview again, so the reply reopens this screen with
     * the new cap. An empty or zero amount sends nothing.
     */
    private void purchase() {
        int amount;
        try {
            amount = Integer.parseInt(amountText);
        } catch (NumberFormatException e) {
            return;
        }
        if (amount <= 0) return;
        RexcruitsNetwork.CHANNEL.sendToServer(new PurchaseClaimsPacket(amount));
        RexcruitsNetwork.CHANNEL.sendToServer(new RequestUpkeepInfoPacket());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (scroll.onMouseScrolled(delta)) {
            this.m_169413_();
            m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int cx = this.f_96543_ / 2;
        int y = topY;

        g.m_280653_(this.f_96547_, this.f_96539_, cx, y, 0xFFFFD700);
        y += 14;
        g.m_280137_(this.f_96547_, "Faction: " + factionId, cx, y, 0xFFAAAAAA);
        y += 16;

        int cap = chunkCap();
        g.m_280137_(this.f_96547_, "Claimed chunks: " + claimedChunks + " / " + cap, cx, y,
                claimedChunks > cap ? 0xFFFF5555 : 0xFFFFFFFF);
        y += LINE_H;
        String capLine = "Chunk cap: " + baseChunkCap + " base + " + purchasedBonusChunks + " purchased";
        if (chunkCapMultiplierPercent != 100) capLine += " x " + chunkCapMultiplierPercent + "%";
        g.m_280137_(this.f_96547_, capLine, cx, y, 0xFFAAAAAA);
        y += LINE_H;

        if (bankrupt) {
            g.m_280137_(this.f_96547_, "BANKRUPT - grace period left: " + formatDuration(graceSecondsRemaining), cx, y, 0xFFFF5555);
        } else {
            g.m_280137_(this.f_96547_, "Upkeep paid: not bankrupt", cx, y, 0xFF55FF55);
        }
        y += LINE_H;

        String upkeepLine = "Upkeep: " + upkeepAmount + " every " + formatDuration(upkeepIntervalSeconds);
        if (upkeepExtraPercent > 0) upkeepLine += " (+" + upkeepExtraPercent + "% for claimed chunks)";
        g.m_280137_(this.f_96547_, upkeepLine, cx, y, 0xFFFFFFFF);
        y += LINE_H;

        g.m_280137_(this.f_96547_, "Tax requirements per cycle:", cx, y, 0xFFFFD700);
        y += LINE_H;
        if (taxRequirements.isEmpty()) {
            g.m_280137_(this.f_96547_, "None set", cx, y, 0xFF888888);
            y += LINE_H;
        }
        for (String req : taxRequirements) {
            g.m_280137_(this.f_96547_, formatRequirement(req), cx, y, 0xFFDDDDDD);
            y += LINE_H;
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) {
            g.m_280137_(this.f_96547_, "Scroll for more", cx, this.f_96544_ - 12, 0xFF888888);
        }
    }

    /**
     * Requirements arrive as "item id:count", and the id has its own colon, so the count is split
     * at the last one: "minecraft:wheat:16" shows as "16 x minecraft:wheat". Anything else is
     * shown as sent.
     */
    private static String formatRequirement(String req) {
        int cut = req.lastIndexOf(':');
        if (cut <= 0 || cut == req.length() - 1) return req;
        String count = req.substring(cut + 1);
        if (!count.matches("\\d+")) return req;
        return count + " x " + req.substring(0, cut);
    }

    /**
     * The largest unit, plus the next one when it is not zero: 95 gives "1m 35s", 5400 gives
     * "1h 30m", 86400 gives "1d" and 0 gives "0s".
     */
    private static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        int[] sizes = {86400, 3600, 60, 1};
        String[] units = {"d", "h", "m", "s"};
        StringBuilder out = new StringBuilder();
        int shown = 0;
        for (int i = 0; i < sizes.length && shown < 2; i++) {
            int n = s / sizes[i];
            s %= sizes[i];
            if (n > 0) {
                if (shown > 0) out.append(' ');
                out.append(n).append(units[i]);
                shown++;
            } else if (shown > 0) {
                break;
            }
        }
        return shown == 0 ? "0s" : out.toString();
    }
}
