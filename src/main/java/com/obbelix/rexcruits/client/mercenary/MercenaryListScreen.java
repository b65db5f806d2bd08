/*
 * Shows a panel that lists mercenary companies from a server-sent snapshot, with details for the
 * selected company and up to five of the player's contracts, and turns button presses into hire,
 * pay, extend and disband packets. Panel size and position are recomputed the same way from the
 * screen size in the button setup, click, scroll and draw code, so hit areas line up with what is
 * drawn. Two indexes hold the state: selected picks a company row and activeHireIndex picks a
 * contract row. Contract clicks rebuild the buttons because Pay Balance and Extend depend on the
 * active contract. The contract list's top is only known after drawing, so the draw code stores it
 * in contractTop for the click handler.
 */
package com.obbelix.rexcruits.client.mercenary;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbelix.rexcruits.network.DisbandPlayerCompanyPacket;
import com.obbelix.rexcruits.network.ExtendMercenaryPacket;
import com.obbelix.rexcruits.network.HireMercenaryPacket;
import com.obbelix.rexcruits.network.OpenMercenaryListPacket;
import com.obbelix.rexcruits.network.PayMercenaryBalancePacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

public class MercenaryListScreen extends Screen {
    private static final int GOLD = 0xFFC9A227;
    private static final int TEXT = 0xFF1A1A1A;
    private static final int MUTED = 0xFF555555;

    /**
     * Snapshot from the server: the company lists are read at index selected and the hire lists at
     * activeHireIndex, so each group must be parallel to ids and hireIds.
     */
    private final OpenMercenaryListPacket.MercenaryListData data;
    /**
     * Starts at row 0 even when there are no companies, so every use checks it against a list size
     * first.
     */
    private int selected = 0;
    /**
     * Rows scrolled past the top of the company list, kept between 0 and ids.size() - vis by the
     * scroll handler.
     */
    private int listScroll = 0;
    /**
     * -1 means no contract is active; the constructor picks the first contract whenever any exist.
     */
    private int activeHireIndex = -1;
    /**
     * Written by the draw code and read by the click code, so it is 0 until the first frame has
     * been drawn.
     */
    private int contractTop;

    public MercenaryListScreen(OpenMercenaryListPacket.MercenaryListData data) {
        super(RexcruitsLang.t("ui.mercenary_companies"));
        this.data = data;
        if (!data.hireIds.isEmpty()) {
            activeHireIndex = 0;
        }
    }

    @Override
    protected void m_7856_() {
        // Panel is 88% of the width clamped to 360..540: width 480 gives 422, while width 320
        // gives 281 raised to 360, wider than the screen, so px becomes -20.
        int pw = Mth.m_14045_((int)(this.f_96543_ * 0.88), 360, 540);
        int ph = Mth.m_14045_((int)(this.f_96544_ * 0.84), 260, 380);
        int px = (this.f_96543_ - pw) / 2;
        int py = (this.f_96544_ - ph) / 2;

        // Guards the hireBalancePaid lookup below, which would throw for -1 or a stale index.
        boolean hasContract = activeHireIndex >= 0 && activeHireIndex < data.hireIds.size();

        // Hire is always added; hireSelected itself ignores an out-of-range or deployed company.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.hire"), b -> hireSelected())
                .m_252987_(px + pw - 105, py + ph - 56, 90, 20).m_253136_());

        if (hasContract) {
            // Pay Balance only appears while the selected contract is unpaid. Both sit on the lower
            // row, under Hire and under Back, as the upper row has no room left for them.
            boolean unpaid = !data.hireBalancePaid.get(activeHireIndex);
            if (unpaid) {
                this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.pay_balance"), b -> payBalance())
                        .m_252987_(px + pw - 105, py + ph - 28, 90, 20).m_253136_());
            }
            // Extend shows for any active contract, paid or unpaid.
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.extend"), b -> extendHire())
                    .m_252987_(px + 15, py + ph - 28, 90, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.m_7379_())
                .m_252987_(px + 15, py + ph - 56, 80, 20).m_253136_());

        if (data.isOp) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.add_preset"), b -> this.f_96541_.m_91152_(new AddPresetScreen(data)))
                    .m_252987_(px + pw / 2 - 50, py + ph - 28, 100, 18).m_253136_());
        }
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.create_co"), b -> this.f_96541_.m_91152_(new CreateCompanyScreen(data)))
                .m_252987_(px + 100, py + ph - 56, 80, 20).m_253136_());

        // Disband needs a player-owned company that is not deployed; the bounds check uses
        // playerOwned's own size.
        if (selected >= 0 && selected < data.playerOwned.size() && data.playerOwned.get(selected) && !data.deployed.get(selected)) {
            this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.disband"), b -> {
                // The lambda reads selected when pressed, not when the button was built.
                RexcruitsNetwork.CHANNEL.sendToServer(new DisbandPlayerCompanyPacket(data.ids.get(selected)));
                this.m_7379_();
            }).m_252987_(px + 185, py + ph - 56, 70, 20).m_253136_());
        }
    }

    /**
     * Clears the widgets with m_169413_ and re-runs the setup method so button visibility follows
     * the current activeHireIndex and selected.
     */
    private void refreshButtons() {
        this.m_169413_();
        this.m_7856_();
    }

    private void hireSelected() {
        if (selected < 0 || selected >= data.ids.size()) {
            return;
        }
        // A deployed company cannot be hired again, matching the greyed row and the "Currently
        // deployed." note.
        if (data.deployed.get(selected)) {
            return;
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new HireMercenaryPacket(data.ids.get(selected)));
        // Same call the Back button uses, made once the packet is sent.
        this.m_7379_();
    }

    private void payBalance() {
        if (activeHireIndex < 0 || activeHireIndex >= data.hireIds.size()) return;
        // The Pay Balance button is only built for unpaid contracts, but this check keeps a paid
        // one from being sent anyway.
        if (data.hireBalancePaid.get(activeHireIndex)) return;
        RexcruitsNetwork.CHANNEL.sendToServer(new PayMercenaryBalancePacket(data.hireIds.get(activeHireIndex)));
        this.m_7379_();
    }

    private void extendHire() {
        if (activeHireIndex < 0 || activeHireIndex >= data.hireIds.size()) return;
        RexcruitsNetwork.CHANNEL.sendToServer(new ExtendMercenaryPacket(data.hireIds.get(activeHireIndex)));
        this.m_7379_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int pw = Mth.m_14045_((int)(this.f_96543_ * 0.88), 360, 540);
        int ph = Mth.m_14045_((int)(this.f_96544_ * 0.84), 260, 380);
        int px = (this.f_96543_ - pw) / 2;
        int py = (this.f_96544_ - ph) / 2;
        int listX = px + 12;
        int listY = py + 36;
        int listW = 150;
        int rowH = 18;
        // Visible rows: panel height 260 gives (260 - 130) / 18 = 7 rows, 380 gives 13, and never
        // fewer than 6.
        int vis = Math.max(6, (ph - 130) / rowH);

        if (mx >= listX && mx <= listX + listW && my >= listY && my < listY + vis * rowH) {
            // Screen row plus scroll offset: a click 40 px below listY with listScroll 2 lands on
            // row 2 and picks company 4.
            int idx = (int)((my - listY) / rowH) + listScroll;
            if (idx >= 0 && idx < data.ids.size()) {
                selected = idx;
                this.m_232761_();
                return true;
            }
        }

        // Contract rows are hit-tested at 12 px per row from where the draw code last placed them.
        int cx = listX + listW + 14;
        int cy = contractTop;
        int shown = Math.min(5, data.hireIds.size());
        if (!data.hireIds.isEmpty() && mx >= cx - 2 && mx < px + pw - 14 && my >= cy && my < cy + shown * 12) {
            int idx = (int)((my - cy) / 12.0);
            // Mirrors the draw loop's cut-off, so a row too close to the button row to be drawn
            // cannot be selected.
            if (idx >= 0 && idx < shown && cy + idx * 12 + 12 < py + ph - 56) {
                // Only the first five contracts can become active, and the row index is used
                // directly as the hire index.
                activeHireIndex = idx;
                refreshButtons();
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int pw = Mth.m_14045_((int)(this.f_96543_ * 0.88), 360, 540);
        int ph = Mth.m_14045_((int)(this.f_96544_ * 0.84), 260, 380);
        int vis = Math.max(6, (ph - 130) / 18);
        // Wheel up (positive delta) scrolls toward the top one row per step; with 10 companies and
        // 7 visible rows the offset stays within 0..3.
        listScroll = Mth.m_14045_(listScroll - (int)Math.signum(delta), 0, Math.max(0, data.ids.size() - vis));
        return true;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int pw = Mth.m_14045_((int)(this.f_96543_ * 0.88), 360, 540);
        int ph = Mth.m_14045_((int)(this.f_96544_ * 0.84), 260, 380);
        int px = (this.f_96543_ - pw) / 2;
        int py = (this.f_96544_ - ph) / 2;

        // A gold fill 2 px larger on each side, painted first, shows as the border around the
        // parchment fill.
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, GOLD);
        g.m_280509_(px, py, px + pw, py + ph, 0xFFD8C9A0);

        PoseStack pose = g.m_280168_();
        // The title is drawn at 1.4x scale about the top centre, with x at minus half its width,
        // and the pose is popped so the scale does not carry into later drawing.
        pose.m_85836_();
        pose.m_85837_((double)this.f_96543_ / 2.0D, (double)(py + 8), 0.0D);
        pose.m_85841_(1.4F, 1.4F, 1.0F);
        g.m_280056_(this.f_96547_, "Mercenary Companies", -this.f_96547_.m_92895_("Mercenary Companies") / 2, 0, GOLD, false);
        pose.m_85849_();

        int listX = px + 12;
        int listY = py + 36;
        int listW = 150;
        int rowH = 18;
        int vis = Math.max(6, (ph - 130) / rowH);
        g.m_280509_(listX - 2, listY - 2, listX + listW + 2, listY + vis * rowH + 2, 0xFF8A7A5A);
        g.m_280509_(listX, listY, listX + listW, listY + vis * rowH, 0xFFEDE4D0);

        // Draws at most vis rows starting at listScroll and stops early at the end of the list.
        for (int i = 0; i < vis; i++) {
            int idx = i + listScroll;
            if (idx >= data.ids.size()) break;
            int y = listY + i * rowH;
            boolean sel = idx == selected;
            boolean dep = data.deployed.get(idx);
            if (sel) g.m_280509_(listX, y, listX + listW, y + rowH, 0xFFC9B88A);
            int color = dep ? 0xFF888888 : TEXT;
            String label = data.names.get(idx);
            // Deployed rows use two text lines, name and tag, instead of one vertically centred
            // line.
            if (dep) {
                g.m_280056_(this.f_96547_, label, listX + 4, y + 2, color, false);
                g.m_280056_(this.f_96547_, "[Deployed]", listX + 4, y + 10, 0xFFAA3333, false);
            } else {
                g.m_280056_(this.f_96547_, label, listX + 4, y + 5, color, false);
            }
        }

        int dx = listX + listW + 14;
        int dy = listY;
        // Width of the right-hand column: at panel width 540 it is 540 - 176 - 14 = 350 px.
        int maxW = pw - (dx - px) - 14;
        if (selected >= 0 && selected < data.ids.size()) {
            g.m_280056_(this.f_96547_, data.names.get(selected), dx, dy, TEXT, false); dy += 14;
            g.m_280056_(this.f_96547_, "Captain: " + data.captains.get(selected), dx, dy, MUTED, false); dy += 12;
            g.m_280056_(this.f_96547_, "Troops: " + data.troops.get(selected), dx, dy, MUTED, false); dy += 12;
            g.m_280056_(this.f_96547_, "Total: " + data.totals.get(selected) + " " + shortCur(data.currencyLabel), dx, dy, MUTED, false); dy += 12;
            g.m_280056_(this.f_96547_, "Upfront: " + data.upfronts.get(selected) + "  Balance: " + data.balances.get(selected), dx, dy, MUTED, false); dy += 12;
            g.m_280056_(this.f_96547_, "Term: " + data.termSeconds + "s", dx, dy, MUTED, false); dy += 12;

            // wins and losses are size-checked and fall back to 0, unlike the other company lists.
            int w = selected < data.wins.size() ? data.wins.get(selected) : 0;
            int l = selected < data.losses.size() ? data.losses.get(selected) : 0;
            g.m_280056_(this.f_96547_, "Record: " + w + "W - " + l + "L", dx, dy, MUTED, false); dy += 14;

            // About 6 px per character: 350 px wraps lore at 58 characters, never under 20.
            for (String line : wrap(data.lores.get(selected), Math.max(20, maxW / 6))) {
                g.m_280056_(this.f_96547_, line, dx, dy, TEXT, false); dy += 11;
            }
            if (data.deployed.get(selected)) { dy += 6; g.m_280056_(this.f_96547_, "Currently deployed.", dx, dy, 0xFFAA3333, false); }
        }

        int buttonRow = py + ph - 56;
        // Reserves room for up to five contract rows plus the heading above the button row; 3
        // contracts put cy at buttonRow - 52, and none still reserve one row for "None".
        int cy = buttonRow - 16 - Math.min(5, Math.max(1, data.hireIds.size())) * 12;
        // When the details run long, the contract list moves down below them instead of
        // overlapping.
        cy = Math.max(dy + 8, cy);
        contractTop = cy;

        g.m_280056_(this.f_96547_, "Your Active Contracts", dx, cy - 12, TEXT, false);
        if (!data.hireIds.isEmpty()) {
            int shown = Math.min(5, data.hireIds.size());
            for (int i = 0; i < shown; i++) {
                int y = cy + i * 12;
                // Rows whose bottom would reach the button row are not drawn.
                if (y + 12 >= buttonRow) break;
                if (i == activeHireIndex) g.m_280509_(dx - 2, y - 1, dx + maxW, y + 11, 0xFFC9B88A);
                // hireInTransit is size-checked, while the other hire lists are assumed to match
                // hireIds in length.
                boolean transit = i < data.hireInTransit.size() && data.hireInTransit.get(i);
                // Paid contracts read PAID; unpaid ones show the owed amount.
                String paid = data.hireBalancePaid.get(i) ? "PAID" : "Owe " + data.hireBalanceOwed.get(i);
                String line = transit
                        ? data.hireNames.get(i) + " | IN TRANSIT " + data.hireSecondsLeft.get(i) + "s"
                        : data.hireNames.get(i) + " | " + data.hireSecondsLeft.get(i) + "s left | " + paid;
                g.m_280056_(this.f_96547_, line, dx, y, TEXT, false);
            }
        } else {
            g.m_280056_(this.f_96547_, "None", dx, cy, MUTED, false);
        }

        if (selected >= 0 && selected < data.playerOwned.size() && data.playerOwned.get(selected)) {
            g.m_280056_(this.f_96547_, "Yours. Disband returns stored troops.", px + 15, buttonRow - 36, MUTED, false);
        }

        g.m_280056_(this.f_96547_, "Extend +" + data.extendInterestPercent + "% interest", px + 15, buttonRow - 12, MUTED, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Drops everything up to and including the first ':' so "minecraft:emerald" shows as
     * "emerald"; null gives "currency".
     */
    private static String shortCur(String id) {
        if (id == null) return "currency";
        int i = id.indexOf(':');
        return i >= 0 ? id.substring(i + 1) : id;
    }

    /**
     * Greedy word wrap: splits on newlines, then on single spaces, and starts a new line when the
     * next word would pass maxChars; a word longer than maxChars sits alone on a line unbroken,
     * and null or empty text gives an empty list.
     */
    private List<String> wrap(String text, int maxChars) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        for (String para : text.split("\n")) {
            String[] words = para.split(" ");
            StringBuilder line = new StringBuilder();
            for (String w : words) {
                // The +1 accounts for the joining space.
                if (line.length() > 0 && line.length() + w.length() + 1 > maxChars) {
                    out.add(line.toString());
                    line = new StringBuilder(w);
                } else {
                    if (line.length() > 0) line.append(' ');
                    line.append(w);
                }
            }
            if (line.length() > 0) out.add(line.toString());
        }
        return out;
    }
}
