/*
 * Edits a block's foreign-account fee settings and lists its accounts with per-player View and
 * Liquidate actions. The opener supplies initial values and entries; m_7856_ builds the fee boxes,
 * a save button, one row per entry and a back button, all shifted by the scroll offset. A scroll
 * clears and rebuilds the widgets while keeping the typed text. onSave parses and clamps the
 * inputs before sending SaveForeignAccountConfigPacket, and every packet carries pos. m_88315_
 * draws the labels with the same y offsets that m_7856_ uses, so the two layouts must change
 * together.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.LiquidateForeignAccountPacket;
import com.obbelix.rexcruits.network.OpenForeignConfigScreenPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SaveForeignAccountConfigPacket;
import com.obbelix.rexcruits.network.ViewForeignAccountPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Foreign account configuration panel. Title sits at the top, the fee
 * controls sit directly under it with labels and wide text boxes, and the list of
 * accounts appears underneath. View/Liquidate send the selected player UUID
 * to the server.
 */
public class ForeignAccountConfigScreen extends Screen {
    private final BlockPos pos;
    private final List<OpenForeignConfigScreenPacket.Entry> entries;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    // Top-mounted fee editors.
    private EditBox feeItemBox;
    private EditBox feeAmountBox;
    private EditBox skimBox;

    private final String initialFeeItem;
    private final int    initialFeeAmount;
    private final int    initialSkim;

    public ForeignAccountConfigScreen(BlockPos pos, String feeItemId, int feeAmount, int skimPercent,
                                      List<OpenForeignConfigScreenPacket.Entry> entries) {
        super(RexcruitsLang.t("ui.configure_foreign_accounts"));
        this.pos = pos;
        this.initialFeeItem    = feeItemId;
        this.initialFeeAmount  = feeAmount;
        this.initialSkim       = skimPercent;
        // The list is copied into a new ArrayList, so the rows are fixed at construction even if
        // the caller's list changes later.
        this.entries = new ArrayList<>(entries);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // A rebuild keeps the text typed so far; the first build starts from the constructor values.
        String item = feeItemBox != null ? feeItemBox.m_94155_() : initialFeeItem;
        String amt = feeAmountBox != null ? feeAmountBox.m_94155_() : String.valueOf(initialFeeAmount);
        String skim = skimBox != null ? skimBox.m_94155_() : String.valueOf(initialSkim);
        // The content column is at most 300 wide and shrinks to keep a 20-pixel margin on each
        // side.
        int half = Math.min(300, this.f_96543_ - 40);
        int left = (this.f_96543_ - half) / 2;
        int rowHeight = 28;
        // This estimates the full height as 120 for the settings, 28 per account row and 40 for
        // the back button; with 5 entries that gives 300.
        int contentH = 120 + this.entries.size() * rowHeight + 40;
        scroll.configure(contentH, this.f_96544_);
        int y = 28 - scroll.offset();

        this.feeItemBox = new EditBox(this.f_96547_, left, y + 12, half, 18, RexcruitsLang.t("ui.fee_item"));
        this.feeItemBox.m_94199_(128);
        this.feeItemBox.m_94144_(item);
        m_142416_(this.feeItemBox);
        y += 36;

        // Two half-width boxes with an 8-pixel gap: for half = 300 each box is 146 wide, with skim
        // starting at left + 154.
        int half2 = half / 2 - 4;
        this.feeAmountBox = new EditBox(this.f_96547_, left, y + 12, half2, 18, RexcruitsLang.t("ui.fee_amt"));
        this.feeAmountBox.m_94144_(amt);
        // Fee amount accepts up to 8 characters, and skim accepts 3, enough for "100".
        this.feeAmountBox.m_94199_(8);
        m_142416_(this.feeAmountBox);

        this.skimBox = new EditBox(this.f_96547_, left + half / 2 + 4, y + 12, half2, 18, RexcruitsLang.t("ui.skim"));
        this.skimBox.m_94144_(skim);
        this.skimBox.m_94199_(3);
        m_142416_(this.skimBox);
        y += 40;

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_settings"), b -> onSave())
            .m_252987_(left, y, half, 20).m_253136_());
        y += 28;

        // Account rows below the settings.
        for (OpenForeignConfigScreenPacket.Entry e : entries) {
            final OpenForeignConfigScreenPacket.Entry entry = e;
            String label = entry.name() + "  (" + entry.stackCount() + " stacks)";
            // rowY captures this row's y for the buttons, since y keeps advancing through the
            // loop.
            final int rowY = y;
            // The label button has an empty action, and its width of half - 120 leaves room for
            // View at half - 116 and Liquidate at half - 58; with half = 300 they span 0-180,
            // 184-238 and 242-300.
            m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {})
                .m_252987_(left, rowY, half - 120, 20)
                .m_253136_());
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.view"), b -> {
                RexcruitsNetwork.CHANNEL.sendToServer(new ViewForeignAccountPacket(pos, entry.playerId()));
            }).m_252987_(left + half - 116, rowY, 54, 20).m_253136_());
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.liquidate"), b -> {
                RexcruitsNetwork.CHANNEL.sendToServer(new LiquidateForeignAccountPacket(pos, entry.playerId()));
                // After the liquidate packet is sent, the screen is replaced with null instead of
                // being rebuilt, so the list never shows a stale row.
                this.f_96541_.m_91152_(null);
            }).m_252987_(left + half - 58, rowY, 58, 20).m_253136_());
            y += rowHeight;
        }
        // Back sits near the bottom edge when the list is short and 8 pixels below the last row
        // otherwise.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> m_7379_())
            .m_252987_(left, Math.max(y + 8, this.f_96544_ - 28), 100, 20).m_253136_());
    }

    private void onSave() {
        int amount    = 0;
        int skimPct   = 0;
        // Text that does not parse leaves the value at 0.
        try { amount  = Integer.parseInt(feeAmountBox.m_94155_().trim()); } catch (NumberFormatException ignored) {}
        try { skimPct = Integer.parseInt(skimBox.m_94155_().trim());      } catch (NumberFormatException ignored) {}
        amount   = Math.max(0, amount);
        // Skim is clamped to 0..100, so "250" becomes 100 and "-5" becomes 0; a negative amount
        // becomes 0.
        skimPct  = Math.max(0, Math.min(100, skimPct));
        String item = feeItemBox.m_94155_().trim();
        // An empty item box falls back to "minecraft:emerald"; any other text is sent as typed,
        // without the surrounding spaces.
        if (item.isEmpty()) item = "minecraft:emerald";
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveForeignAccountConfigPacket(
            pos, item, amount, skimPct));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Rebuilding calls init again, which carries the current box text over into the new boxes.
        if (scroll.onMouseScrolled(delta)) { m_169413_(); m_7856_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int half = Math.min(300, this.f_96543_ - 40);
        int left = (this.f_96543_ - half) / 2;
        // Uses the same y formula as m_7856_, so each label sits 12 pixels above its box: boxes at
        // y + 12 and y + 48, labels at y and y + 36.
        int y = 28 - scroll.offset();
        g.m_280137_(this.f_96547_, this.f_96539_.getString(), this.f_96543_ / 2, 10, 0xFFFFD700);

        // Box labels rendered above their respective text inputs.
        g.m_280056_(this.f_96547_, "Fee item ID", left, y, 0xFFCCCCCC, false);
        g.m_280056_(this.f_96547_, "Fee amount",  left, y + 36,
            0xFFCCCCCC, false);
        g.m_280056_(this.f_96547_, "Skim %", left + half/2 + 4,
            y + 36, 0xFFCCCCCC, false);

        if (entries.isEmpty()) {
            g.m_280137_(this.f_96547_, "No foreign accounts yet.", this.f_96543_ / 2, this.f_96544_ / 2, 0xFF888888);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The hint only appears when the content is taller than the scroll state allows.
        if (scroll.maxScroll() > 0) g.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
    }
}
