/*
 * Builds and draws a client-side diplomacy screen from a DiplomacyScreenData object that it keeps
 * for its whole lifetime. The layout override computes every rectangle from the window size and
 * registers the buttons. The draw override reads those rectangles to paint the faction list, the
 * info column and the borders, and the mouse handlers use them to map clicks and scrolls onto the
 * list. Clicking a row sets selected and rebuilds the widgets, so the autonomy toggles can appear
 * for a selected subject. The Wars, Pacts and Relations buttons then open sub-screens with the
 * data and that index, while the mercenary and toggle buttons only send packets to the server.
 */
package com.obbelix.rexcruits.client.diplomacy;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbelix.rexcruits.client.RexFactionInspectionScreen;
import com.obbelix.rexcruits.network.DiplomacyPactActionPacket;
import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket;
import com.obbelix.rexcruits.network.OpenMercenaryListPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Diplomacy screen in three columns: faction list | selected-faction panel | action buttons.
 */
public class DiplomacyScreen extends Screen {

    /**
     * Texture tiled 16 pixels at a time by blitCalcite to fill the panel background.
     */
    private static final ResourceLocation CALCITE = new ResourceLocation("minecraft", "textures/block/calcite.png");
    /**
     * The colours are ARGB with a full 0xFF alpha byte, because the fill calls draw these values
     * as given.
     */
    private static final int GOLD = 0xFFC9A227;
    private static final int TEXT = 0xFF1A1A1A;
    private static final int MUTED = 0xFF3A3A3A;

    /**
     * Lists inside this object are read by the same index when drawing, for ids, names, colors,
     * both opinion lists and relationFlags, so they are expected to line up row for row.
     */
    private final OpenDiplomacyScreenPacket.DiplomacyScreenData data;
    /**
     * Index into data's lists, or -1 when no faction is chosen. Every reader range-checks it
     * against data.ids before use.
     */
    private int selected = -1;
    /**
     * Index of the first visible list row. The scroll handler changes it without bounds, and the
     * draw code clamps it every frame.
     */
    private int listScroll = 0;

    // Layout (recomputed in init)
    private int panelX, panelY, panelW, panelH;
    /**
     * listY is 14 pixels below the column top so the "Factions" label drawn at listY - 12 fits
     * above the list box.
     */
    private int listX, listY, listW, listH;
    private int midX, midY, midW, midH;   // middle column: selected-faction panel
    private int rightX, rightW;           // right column: buttons

    public DiplomacyScreen(OpenDiplomacyScreenPacket.DiplomacyScreenData data) {
        super(RexcruitsLang.t("diplomacy.title"));
        this.data = data;
    }

    /**
     * Example with a 480x300 window: panelW = 432, clamped to 360..560. listW = 120 (432*28/100).
     * rightW = 103, raised to the minimum 110. midW = 432 - 120 - 110 - 56 = 146. panelH = 258,
     * listH = 258 - 50 - 40 = 168.
     */
    @Override
    protected void m_7856_() {
        panelW = Mth.m_14045_((int) (this.f_96543_ * 0.9), 360, 560);
        panelH = Mth.m_14045_((int) (this.f_96544_ * 0.86), 250, 380);
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;

        // Four pads are subtracted from midW: left of the list, list-to-middle, middle-to-buttons
        // and right of the buttons.
        int pad = 14;
        int top = panelY + 36;
        int bottomPad = 40;

        // Three columns: faction list | selected-faction info | buttons.
        listW = Mth.m_14045_(panelW * 28 / 100, 110, 160);
        rightW = Mth.m_14045_(panelW * 24 / 100, 110, 145);
        midW = panelW - listW - rightW - pad * 4;

        // bottomPad of 40 keeps the list and middle box above the Back button, which sits 30
        // pixels above the panel's bottom edge.
        listX = panelX + pad; listY = top + 14; listH = panelH - (listY - panelY) - bottomPad;
        midX = listX + listW + pad; midY = listY; midH = listH;
        rightX = midX + midW + pad;

        // Each button takes 20 pixels plus a 6 pixel gap, so the five stacked buttons use 130
        // pixels from listY.
        int by = listY;
        int bh = 20;
        int gap = 6;
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.wars"), b -> openWars()).m_252987_(rightX, by, rightW, bh).m_253136_());
        by += bh + gap;
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.pacts"), b -> openPacts()).m_252987_(rightX, by, rightW, bh).m_253136_());
        by += bh + gap;
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.relations"), b -> openRelations()).m_252987_(rightX, by, rightW, bh).m_253136_());
        by += bh + gap;
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.mercenaries"), b -> openMercenaries()).m_252987_(rightX, by, rightW, bh).m_253136_());
        by += bh + gap;
        // Opens the faction inspection screen.
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.inspect"), b -> this.f_96541_.m_91152_(new RexFactionInspectionScreen(this))).m_252987_(rightX, by, rightW, bh).m_253136_());
        // Back button centered at bottom
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.back"), b -> this.m_7379_()).m_252987_(panelX + panelW / 2 - 50, panelY + panelH - 30, 100, 20).m_253136_());

        // Must run after the fixed buttons and reads the current selected value, which is why a
        // row click rebuilds the widgets.
        addHegemonyToggles();
    }

    /**
     * For an overlord viewer: autonomy toggles shown below the buttons when a subject is selected.
     */
    private void addHegemonyToggles() {
        if (!data.viewerIsOverlord) return;
        // 130 is the five stacked buttons at 26 pixels each, and the extra 8 separates the toggles
        // from them.
        int by = listY + 130 + 8;       // below the buttons

        // Toggles only matter for a selected subject.
        if (selected < 0 || selected >= data.ids.size()) return;
        // A missing or too-short relationFlags list leaves flag at 0, so no toggles are added.
        int flag = 0;
        if (data.relationFlags != null && selected < data.relationFlags.size()) flag = data.relationFlags.get(selected);
        if (flag != 2) return;       // only subjects can have autonomy toggled

        int bh = 20;
        int gap = 6;
        // These buttons only send a packet. The on/off lines in the middle column are read from
        // data, not changed here.
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.toggle_subject_wars"),
                b -> RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyPactActionPacket(DiplomacyPactActionPacket.Action.TOGGLE_SUBJECT_WARS, ""))
        ).m_252987_(rightX, by, rightW, bh).m_253136_());
        by += bh + gap;
        this.m_142416_(Button.m_253074_(
                RexcruitsLang.t("diplomacy.toggle_subject_rel"),
                b -> RexcruitsNetwork.CHANNEL.sendToServer(new DiplomacyPactActionPacket(DiplomacyPactActionPacket.Action.TOGGLE_SUBJECT_REL, ""))
        ).m_252987_(rightX, by, rightW, bh).m_253136_());
    }

    /**
     * Needs no selection, unlike the three sub-screen openers below.
     */
    private void openMercenaries() {
        RexcruitsNetwork.CHANNEL.sendToServer(new OpenMercenaryListPacket());
    }

    /**
     * Does nothing without a valid selection, so the button looks inert until a row is clicked.
     * The same holds for Pacts and Relations.
     */
    private void openWars() {
        if (selected < 0 || selected >= data.ids.size()) return;
        this.f_96541_.m_91152_(new WarsScreen(this, data, selected));
    }

    private void openPacts() {
        if (selected < 0 || selected >= data.ids.size()) return;
        this.f_96541_.m_91152_(new PactsScreen(this, data, selected));
    }

    private void openRelations() {
        if (selected < 0 || selected >= data.ids.size()) return;
        this.f_96541_.m_91152_(new RelationsScreen(this, data, selected));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);

        // Panel background
        blitCalcite(g, panelX, panelY, panelW, panelH);
        // Four 3-pixel gold strips frame the panel, drawn over the tiled background.
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + 3, GOLD);
        g.m_280509_(panelX, panelY + panelH - 3, panelX + panelW, panelY + panelH, GOLD);
        g.m_280509_(panelX, panelY, panelX + 3, panelY + panelH, GOLD);
        g.m_280509_(panelX + panelW - 3, panelY, panelX + panelW, panelY + panelH, GOLD);

        // Title
        PoseStack pose = g.m_280168_();
        // The translate and 1.5x scale are pushed and popped so they affect only the title. The x
        // of minus half the text width centres it on the panel middle.
        pose.m_85836_();
        pose.m_85837_(panelX + panelW / 2.0, panelY + 8, 0);
        pose.m_85841_(1.5f, 1.5f, 1f);
        g.m_280056_(this.f_96547_, "Diplomacy", -this.f_96547_.m_92895_("Diplomacy") / 2, 0, TEXT, false);
        pose.m_85849_();

        // Faction list (click to select)
        g.m_280056_(this.f_96547_, "Factions", listX, listY - 12, MUTED, false);
        g.m_280509_(listX - 1, listY - 1, listX + listW + 1, listY + listH + 1, 0xFF8A8A8A);
        g.m_280509_(listX, listY, listX + listW, listY + listH, 0xFFE8E8E8);
        int rowH = 18;
        int gap = 3;
        int stride = rowH + gap;
        // With listH = 168 and a 21-pixel stride, (168 - 4) / 21 = 7 rows fit. With 10 factions
        // maxScroll is 3. At least one row is always allowed.
        int maxVis = Math.max(1, (listH - 4) / stride);
        int maxScroll = Math.max(0, data.ids.size() - maxVis);
        listScroll = Mth.m_14045_(listScroll, 0, maxScroll);
        for (int i = 0; i < maxVis && listScroll + i < data.ids.size(); i++) {
            int idx = listScroll + i;
            int y = listY + 3 + i * stride;
            int facColor = data.colors.get(idx);
            // Rows use the faction colour lightened 45% toward white. The 4-pixel strip on the
            // left keeps the full colour with alpha forced to opaque.
            int rowBg = tint(facColor, 0.45f);
            int strip = facColor | 0xFF000000;
            // The dark rectangle is 1 pixel larger than the row on top and bottom, so it shows as
            // a frame around the selected row.
            if (idx == selected) g.m_280509_(listX + 1, y - 1, listX + listW - 1, y + rowH + 1, 0xFF404040);
            g.m_280509_(listX + 2, y, listX + listW - 2, y + rowH, rowBg);
            g.m_280509_(listX + 2, y, listX + 6, y + rowH, strip);

            // Relationship border color: 1 = gold, 2 = purple, 3 = red, otherwise gray.
            int outline = 0xFF606060;
            // Only codes 1 to 3 change the outline. Code 2 is also the one that enables the
            // autonomy toggles.
            if (data.relationFlags != null && idx < data.relationFlags.size()) {
                int fl = data.relationFlags.get(idx);
                if (fl == 1) outline = 0xFFD4AF37;      // gold
                else if (fl == 2) outline = 0xFF7A3CB0;      // purple
                else if (fl == 3) outline = 0xFFC02828;      // red
            }
            g.m_280509_(listX + 2, y, listX + listW - 2, y + 1, outline);
            g.m_280509_(listX + 2, y + rowH - 1, listX + listW - 2, y + rowH, outline);
            g.m_280509_(listX + 2, y, listX + 3, y + rowH, outline);
            g.m_280509_(listX + listW - 3, y, listX + listW - 2, y + rowH, outline);
            String name = data.names.get(idx);
            // 36 pixels are held back for the right-aligned opinion number. Longer names are cut
            // to nameMax - 6 pixels before the ellipsis is added.
            int nameMax = listW - 36;
            if (this.f_96547_.m_92895_(name) > nameMax) name = this.f_96547_.m_92834_(name, nameMax - 6) + "…";
            g.m_280056_(this.f_96547_, name, listX + 10, y + 5, TEXT, false);
            String opStr = String.valueOf(data.opinionsOurs.get(idx));
            g.m_280056_(this.f_96547_, opStr, listX + listW - 6 - this.f_96547_.m_92895_(opStr), y + 5, TEXT, false);
        }

        // ---- Middle column: selected-faction info panel (its own box) ----
        g.m_280509_(midX - 1, midY - 1, midX + midW + 1, midY + midH + 1, 0xFF8A8A8A);
        g.m_280509_(midX, midY, midX + midW, midY + midH, 0xFFF2F0EC);
        int fy = midY + 8;
        int tx = midX + 8;
        int maxTextW = midW - 16;
        // Each text block below either advances fy or is skipped, so fy only grows and a skipped
        // line cannot reappear lower down.
        int bottomLimit = midY + midH - 6;   // never draw below the info panel's border
        g.m_280056_(this.f_96547_, RexcruitsLang.s("diplomacy.your_faction"), tx, fy, TEXT, false);
        fy += 12;
        // A null or empty viewer name is shown as the localized none text.
        fy = drawWrappedClipped(g, empty(data.viewerName, RexcruitsLang.s("diplomacy.none")), tx, fy, maxTextW, MUTED, bottomLimit);
        fy += 4;

        if (selected >= 0 && selected < data.ids.size()) {
            fy = drawWrappedClipped(g, RexcruitsLang.s("diplomacy.selected", data.names.get(selected)), tx, fy, maxTextW, TEXT, bottomLimit);
            fy += 2;
            int ours = data.opinionsOurs.get(selected);
            int theirs = data.opinionsTheirs.get(selected);
            // Fixed-height lines check their own height against bottomLimit. Once one is skipped,
            // fy stays put and later checks of equal or greater height fail too.
            if (fy + 11 < bottomLimit) {
                g.m_280056_(this.f_96547_, RexcruitsLang.s("diplomacy.your_opinion", ours), tx, fy, TEXT, false); fy += 11;
            }
            if (fy + 10 < bottomLimit) { drawOpinionBar(g, tx, fy, maxTextW, ours); fy += 12; }
            if (fy + 11 < bottomLimit) {
                g.m_280056_(this.f_96547_, RexcruitsLang.s("diplomacy.their_opinion", theirs), tx, fy, TEXT, false); fy += 11;
            }
            if (fy + 10 < bottomLimit) { drawOpinionBar(g, tx, fy, maxTextW, theirs); fy += 12; }
        } else {
            fy = drawWrappedClipped(g, RexcruitsLang.s("diplomacy.select_faction"), tx, fy, maxTextW, MUTED, bottomLimit);
            fy += 4;
        }
        // Wars and pacts lines are drawn whether or not a faction is selected, with a short none
        // text when the summary is null or empty.
        fy = drawWrappedClipped(g, RexcruitsLang.s("diplomacy.wars_line", empty(data.warSummary, RexcruitsLang.s("diplomacy.none_short"))), tx, fy, maxTextW, TEXT, bottomLimit);
        fy += 2;
        fy = drawWrappedClipped(g, RexcruitsLang.s("diplomacy.pacts_line", empty(data.allianceSummary, RexcruitsLang.s("diplomacy.none_short"))), tx, fy, maxTextW, MUTED, bottomLimit);
        fy += 4;
        if (fy + 11 < bottomLimit) {
            g.m_280056_(this.f_96547_, RexcruitsLang.s("diplomacy.merc_cap", data.mercUsed, data.mercCapacity), tx, fy, MUTED, false); fy += 12;
        }
        if (fy + 11 < bottomLimit) {
            g.m_280056_(this.f_96547_, data.proportionalVoting ? RexcruitsLang.s("diplomacy.voting_proportional") : RexcruitsLang.s("diplomacy.voting_equal"), tx, fy, MUTED, false); fy += 12;
        }
        // 22 pixels are needed for both status lines, so they are drawn together or not at all.
        if (data.viewerIsOverlord && fy + 22 < bottomLimit) {
            g.m_280056_(this.f_96547_, RexcruitsLang.s(data.hegAllowSubjectWars ? "diplomacy.subjects_wars_on" : "diplomacy.subjects_wars_off"), tx, fy, MUTED, false); fy += 11;
            g.m_280056_(this.f_96547_, RexcruitsLang.s(data.hegAllowSubjectRelations ? "diplomacy.subjects_rel_on" : "diplomacy.subjects_rel_off"), tx, fy, MUTED, false);
        }

        // The super call comes after the custom drawing, so the widgets it draws land on top of
        // the panel.
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Treats null and empty alike, returning fallback for both.
     */
    private static String empty(String s, String fallback) {
        return (s == null || s.isEmpty()) ? fallback : s;
    }

    /** drawWrapped, but stop cleanly if the next line would run past bottomLimit — keeps the info inside the middle box. */
    private int drawWrappedClipped(GuiGraphics g, String text, int x, int y, int maxW, int color, int bottomLimit) {
        // Gives up before measuring anything when the start is already at or past the limit, and
        // returns y unchanged.
        if (y >= bottomLimit) return y;
        return drawWrapped(g, text, x, y, maxW, color, bottomLimit);
    }

    /** Word-wrap text to maxW, one line per 11px. Returns the y just below the last line. */
    private int drawWrapped(GuiGraphics g, String text, int x, int y, int maxW, int color) {
        // With Integer.MAX_VALUE as the limit, the room check in the 7-argument overload never
        // stops the loop.
        return drawWrapped(g, text, x, y, maxW, color, Integer.MAX_VALUE);
    }

    /** Like drawWrapped but never draws a line that would end past bottomLimit. */
    private int drawWrapped(GuiGraphics g, String text, int x, int y, int maxW, int color, int bottomLimit) {
        // Null text draws nothing and returns y as passed.
        String remaining = text == null ? "" : text;
        while (!remaining.isEmpty()) {
            if (y + 11 > bottomLimit) break;   // out of room — stop rather than spill out of the box
            if (this.f_96547_.m_92895_(remaining) <= maxW) {
                g.m_280056_(this.f_96547_, remaining, x, y, color, false);
                y += 11;
                break;
            }
            // Shortens the prefix one character at a time until it fits maxW. It stops at 1
            // character, so each pass consumes at least one character and the loop ends even when
            // a single glyph is wider than maxW.
            int cut = remaining.length();
            while (cut > 1 && this.f_96547_.m_92895_(remaining.substring(0, cut)) > maxW) cut--;
            // Breaks at the last space at or before cut when it lies past index 4. Otherwise the
            // line is hard-cut mid-word, so a long first word cannot produce a tiny line.
            int sp = remaining.lastIndexOf(' ', cut);
            if (sp > 4) cut = sp;
            g.m_280056_(this.f_96547_, remaining.substring(0, cut).trim(), x, y, color, false);
            y += 11;
            // Trimming drops the space the break landed on, so the next line starts with a word.
            remaining = remaining.substring(cut).trim();
        }
        return y;
    }

    /**
     * A horizontal bar for an opinion value (-100..100), filled from the left in proportion to the value.
     */
    private void drawOpinionBar(GuiGraphics g, int x, int y, int w, int op) {
        g.m_280509_(x, y, x + w, y + 7, 0xFF5A5A5A);
        // -100..100 -> filled pixel width
        int filled = Mth.m_14045_((op + 100) * w / 200, 0, w);
        int col = opinionBarColor(op);
        g.m_280509_(x, y, x + filled, y + 7, col);
    }

    /** Green -> orange -> red ramp for an opinion value. */
    private static int opinionBarColor(int op) {
        // 50 and up is strong green, 0..49 green, -49..-1 orange and -50 or less red.
        if (op >= 50)  return 0xFF2E8B2E;   // strong green
        if (op >= 0)   return 0xFF3A9A3A;   // green
        if (op > -50)  return 0xFFB07030;   // orange
        return 0xFFC02828;                  // strong red
    }

    /** Lighten a faction color toward white by amountTowardWhite (0..1). */
    private static int tint(int rgb, float amountTowardWhite) {
        // Example at 0.45: a red channel of 32 becomes 32 + 223 * 0.45 = 132 after truncation. Any
        // input alpha is discarded.
        int r = (rgb >> 16) & 0xFF;
        int gr = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        r = (int) (r + (255 - r) * amountTowardWhite);
        gr = (int) (gr + (255 - gr) * amountTowardWhite);
        b = (int) (b + (255 - b) * amountTowardWhite);
        return 0xFF000000 | (r << 16) | (gr << 8) | b;
    }

    private static void blitCalcite(GuiGraphics g, int x, int y, int w, int h) {
        // The last column and row are cropped to what remains. A 432x258 panel gives 27 full
        // columns and 16 full rows plus a 2-pixel row.
        int tile = 16;
        for (int py = 0; py < h; py += tile)
            for (int px = 0; px < w; px += tile) {
                int dw = Math.min(tile, w - px);
                int dh = Math.min(tile, h - py);
                g.m_280163_(CALCITE, x + px, y + py, 0, 0, dw, dh, 16, 16);
            }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Faction list click-select
        if (mouseX >= listX && mouseX < listX + listW && mouseY >= listY && mouseY < listY + listH) {
            // Uses the same 3-pixel top inset and 21-pixel stride as the drawing. Example: a click
            // at listY + 50 gives (47) / 21 = 2, so index listScroll + 2. The int cast truncates
            // toward zero, so the top 3 pixels also map to row 0.
            int rowH = 18 + 3, r = (int) ((mouseY - listY - 3) / rowH), i = r + listScroll;
            // Clicks below the last faction or the last drawn row fall through to the normal
            // widget handling.
            if (r < Math.max(1, (listH - 4) / rowH) && i >= 0 && i < data.ids.size()) {
                // selected only changes here, so any change to the selection goes through the
                // widget rebuild below.
                selected = i;
                // Rebuild the widgets so addHegemonyToggles() matches the new selection.
                this.m_232761_();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the x range is tested, so scrolling anywhere in the list's column moves it.
        if (mouseX >= listX && mouseX < listX + listW) {
            // Each wheel step moves one row, with a positive delta scrolling toward the top.
            // Overshoot is clamped on the next draw.
            listScroll += (delta > 0 ? -1 : 1);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false; // the game keeps running while this screen is open
    }
}
