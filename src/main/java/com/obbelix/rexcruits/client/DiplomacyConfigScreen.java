/*
 * Shows each global diplomacy setting as a labelled text box in a scrollable two-column grid, then
 * sends the edited values to the server. The FIELDS table drives both the widget build in the init
 * override and the label drawing in the render override. Both compute the same positions from the
 * shared scroll offset. Scrolling changes that offset and triggers a rebuild, and the rebuild
 * carries typed text across. Save copies every box back into the caller's map, sends them all in
 * one packet and returns to the parent screen.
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

/** Global Enhanced Diplomacy settings, edited as text fields and sent to the server on save. */
public class DiplomacyConfigScreen extends Screen {

    /** key, label */
    private static final String[][] FIELDS = {
            {"modules.moduleEnhancedDiplomacyEnabled", "Module Enabled"},
            {"diplomacy.currencyItem", "Currency Item"},
            {"diplomacy.giftCost", "Gift Cost"},
            {"diplomacy.giftOpinionBoost", "Gift Opinion Boost"},
            {"diplomacy.giftCooldownSeconds", "Gift Cooldown (seconds)"},
            {"diplomacy.insultCost", "Insult Cost"},
            {"diplomacy.insultOpinionHit", "Insult Opinion Hit"},
            {"diplomacy.denounceOpinionHit", "Denounce Opinion Hit"},
            {"diplomacy.napMinOpinion", "NAP Min Mutual Opinion"},
            {"diplomacy.allianceMinOpinion", "Alliance Min Mutual Opinion"},
            {"diplomacy.maxAlliances", "Max Alliances Per Faction"},
            {"diplomacy.pactCostNap", "NAP Form Cost"},
            {"diplomacy.pactCostAlliance", "Alliance Form Cost"},
            {"diplomacy.defenseMinOpinion", "Defense Min Mutual Opinion"},
            {"diplomacy.economicMinOpinion", "Economic Min Mutual Opinion"},
            {"diplomacy.hegemonyMinOpinion", "Hegemony Min Opinion (of subject)"},
            {"diplomacy.coalitionMaxOpinion", "Coalition Max Opinion of Target"},
            {"diplomacy.coalitionDurationSeconds", "Coalition Duration (seconds)"},
            {"diplomacy.pactCostDefense", "Defense Form Cost"},
            {"diplomacy.pactCostEconomic", "Economic Form Cost"},
            {"diplomacy.pactCostHegemony", "Hegemony Form Cost"},
            {"diplomacy.pactCostCoalition", "Coalition Start Cost"},
            {"diplomacy.warScorePerKill", "War Score per Kill"},
            {"diplomacy.warOpinionHit", "War Declare Opinion Hit"},
            {"diplomacy.autoCallDefense", "Auto-Call Defense/Alliance Partners"},
            {"diplomacy.autoCallCoalition", "Auto-Call Coalition Members"},
            {"diplomacy.subjectsMayDeclareWar", "Subjects May Declare War"},
            {"diplomacy.warScorePerTimeTick", "War Score per Time Tick"},
            {"diplomacy.warScorePerEnemyClaim", "War Score Claim Pressure"},
            {"diplomacy.opinionDriftTowardZero", "Opinion Drift Toward Neutral"},
            {"diplomacy.borderFrictionHit", "Border Friction Opinion Hit"},
            {"diplomacy.borderFrictionBufferChunks", "Border Friction Buffer (chunks)"},
            {"diplomacy.hegemonyTributeAmount", "Hegemony Tribute Amount"},
            {"diplomacy.economicShareAmount", "Economic Bloc Share Amount"},
            {"diplomacy.tributeAmount", "Peace Tribute Amount"},
            {"diplomacy.peaceOpinionHit", "Peace Opinion Swing"},
            {"diplomacy.humiliateInstability", "Humiliate Instability"},
            {"diplomacy.peaceIgnoreScore", "Peace Ignores War Score"},
    };

    /**
     * Screen shown again after Save or Back.
     */
    private final Screen parent;
    /**
     * The caller's map of setting key to current text, not a copy. It is read for the initial box
     * contents and written on save, so the caller sees saved edits without any reply from the
     * server.
     */
    private final Map<String, String> values;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    /**
     * boxes and keys are parallel lists: index i of each belongs to the same FIELDS row. Both the
     * typed-text carry-over and save depend on that pairing.
     */
    private final List<EditBox> boxes = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    public DiplomacyConfigScreen(Screen parent, Map<String, String> values) {
        super(RexcruitsLang.t("ui.enhanced_diplomacy_settings"));
        this.parent = parent;
        this.values = values;
    }

    @Override
    protected void m_7856_() {
        // Init runs again on every rebuild, including each scroll step, so old widgets and keys
        // are dropped first to avoid duplicates; their typed text is kept for the new boxes.
        Map<String, String> typed = new LinkedHashMap<>();
        for (int i = 0; i < boxes.size(); i++) typed.put(keys.get(i), boxes.get(i).m_94155_());
        boxes.clear();
        keys.clear();
        // Each row is 34 pixels high: the label sits at the row top and the 18-pixel box starts 12
        // pixels below it.
        int rowH = 34;
        // Rounds up so an odd field count still gets a row for its last field; the 38 entries give
        // (38 + 1) / 2 = 19 rows.
        int rows = (FIELDS.length + 1) / 2;
        // The content height is a 50-pixel header, 19 rows of 34 and 80 pixels of room at the
        // bottom: 50 + 646 + 80 = 776, measured against the screen height.
        scroll.configure(50 + rows * rowH + 80, this.f_96544_);
        int colW = 150;
        int gap = 16;
        // Two 150-wide columns sit on either side of the centre with a 16-pixel gap; on a 400-wide
        // screen leftX is 200 - 150 - 8 = 42 and rightX is 208.
        int leftX = this.f_96543_ / 2 - colW - gap / 2;
        int rightX = this.f_96543_ / 2 + gap / 2;
        int y0 = 36 - scroll.offset();
        for (int i = 0; i < FIELDS.length; i++) {
            // Even indices fill the left column and odd ones the right, so i = 5 lands in the
            // right column of row 2, at y0 + 68.
            boolean left = i % 2 == 0;
            int col = i / 2;
            int x = left ? leftX : rightX;
            int y = y0 + col * rowH;
            keys.add(FIELDS[i][0]);
            EditBox box = new EditBox(this.f_96547_, x, y + 12, colW, 18, Component.m_237113_(FIELDS[i][1]));
            box.m_94199_(256);
            // Text already typed wins over the stored value, which wins over an empty box, so a
            // scroll rebuild never discards unsaved edits.
            box.m_94144_(typed.getOrDefault(FIELDS[i][0], values.getOrDefault(FIELDS[i][0], "")));
            this.m_142416_(box);
            boxes.add(box);
        }
        // The buttons stay 28 pixels above the bottom edge and do not move with the scroll offset.
        int by = this.f_96544_ - 28;
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save"), b -> save()).m_252987_(this.f_96543_ / 2 - 100, by, 95, 20).m_253136_());
        // Back leaves values untouched, so any unsaved edits are dropped.
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent)).m_252987_(this.f_96543_ / 2 + 5, by, 95, 20).m_253136_());
    }

    /**
     * Walks keys and boxes by their shared index, so all 38 values are sent in FIELDS order,
     * changed or not. Both values and the packet map get the raw text, with no parsing or checks
     * on this side.
     */
    private void save() {
        Map<String, String> out = new LinkedHashMap<>();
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
        // When the content fits on screen, the scroll goes to the default handling instead.
        if (scroll.maxScroll() > 0) {
            scroll.onMouseScrolled(delta);
            // Widgets are positioned from the scroll offset, so rebuild them
            this.m_232761_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // The title stays at y 10 whatever the scroll offset, while the labels below move with it.
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFD700);
        int rowH = 34;
        int y0 = 36 - scroll.offset();
        // These offsets must match leftX and rightX in the init override (a 150-wide column and
        // half of the 16-pixel gap), or the labels drift away from their boxes.
        int leftX = this.f_96543_ / 2 - 150 - 8;
        int rightX = this.f_96543_ / 2 + 8;
        for (int i = 0; i < FIELDS.length; i++) {
            boolean left = i % 2 == 0;
            int col = i / 2;
            int x = left ? leftX : rightX;
            int y = y0 + col * rowH;
            g.m_280488_(this.f_96547_, FIELDS[i][1], x, y, 0xFFFFFFFF);
        }
        // Labels are drawn before super paints the widgets, so the boxes are drawn over them.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
