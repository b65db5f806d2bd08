/*
 * Edits the guard-unit settings through a two-column grid of text boxes, plus buttons that open a
 * block-kit picker for each tier and an allowed-armor picker. All edits live in the values map the
 * caller passes in, and this screen writes into it directly. The boxes are rebuilt from that map
 * on every layout, so flushBoxes copies typed text back before any rebuild or sub-screen. Save
 * gathers every field, the tiers and the armor list into one SaveGlobalConfigPacket and returns to
 * the parent.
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

/** Full editor for GuardUnits config: numeric fields + tier/armor pickers. */
public class GuardUnitsConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Held by reference rather than copied, so flushes and picker results also change the caller's
     * map.
     */
    private final Map<String, String> values;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    /**
     * Parallel to keys: entry i of boxes edits the key stored at entry i of keys.
     */
    private final List<EditBox> boxes = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    private static final String ARMOR_KEY = "guards.allowedArmorIds";
    private static final String[] TIER_KEYS = {
            "guards.structureKitTier0", "guards.structureKitTier1", "guards.structureKitTier2", "guards.structureKitTier3"
    };
    private static final String[] TIER_LABELS = {"T0 Structure Blocks", "T1 Structure Blocks", "T2 Structure Blocks", "T3 Structure Blocks"};

    private static final String[][] FIELDS = {
            {"modules.moduleGuardUnitsEnabled", "Module Enabled"},
            {"guards.guardUrbanCountMultiplier", "Urban Count Multiplier"},
            {"guards.guardCapBase", "Base Guard Cap"},
            {"guards.guardCapPerGuardhouseTier", "Cap Per Guardhouse Tier"},
            {"guards.guardHireCost", "Hire Cost (currency)"},
            {"guards.guardCrimeReducePerGuard", "Crime Reduce Per Guard"},
            {"guards.guardDeathCrimeSpike", "Crime Spike On Guard Death"},
            {"guards.callGuardsCooldownSeconds", "Call Guards Cooldown (s)"},
            {"guards.showGuardsGlowSeconds", "Show Guards Glow (s)"},
            {"guards.guardGlowDurationTicks", "Combat Glow Duration (ticks)"},
            {"guards.guardGlowRangeBlocks", "Combat Glow Range"},
            {"guards.guardAggroRangeBlocks", "Aggro Range"},
            {"guards.hireableVillagerChance", "Hireable Villager Chance"},
            {"guards.structureRadius", "Structure Scan Radius"},
            {"guards.structureCountBase", "Legacy Count Base"},
            {"guards.structureCountPerTier", "Legacy Extra Per Tier"}
    };

    public GuardUnitsConfigScreen(Screen parent, Map<String, String> values) {
        super(RexcruitsLang.t("ui.guard_units_settings"));
        this.parent = parent;
        this.values = values;
    }

    @Override
    protected void m_7856_() {
        // A scroll or resize rebuilds the boxes from values, so typed text is kept there first.
        flushBoxes();
        boxes.clear();
        keys.clear();
        int rowH = 34;
        // The sixteen fields fill ceil(16/2) = 8 rows, and 6 more rows' worth leave room for the
        // tier and armor buttons, giving 50 + 14 * 34 + 80 = 606 px of content.
        int rows = (FIELDS.length + 1) / 2 + 6;
        scroll.configure(50 + rows * rowH + 80, this.f_96544_);
        int colW = 150;
        int gap = 16;
        int leftX = this.f_96543_ / 2 - colW - gap / 2;
        int rightX = this.f_96543_ / 2 + gap / 2;
        int y0 = 36 - scroll.offset();
        for (int i = 0; i < FIELDS.length; i++) {
            // Even indices go left and odd ones go right, filling each row across; index 5 lands
            // in the right column of row 2, 68 px below y0.
            boolean left = i % 2 == 0;
            int col = i / 2;
            int x = left ? leftX : rightX;
            int y = y0 + col * rowH;
            keys.add(FIELDS[i][0]);
            // The box sits 12 px below its row top, which leaves room for the label the draw
            // method prints at the row top.
            EditBox box = new EditBox(this.f_96547_, x, y + 12, colW, 18, Component.m_237113_(FIELDS[i][1]));
            box.m_94199_(512);
            box.m_94144_(values.getOrDefault(FIELDS[i][0], ""));
            m_142416_(box);
            boxes.add(box);
        }

        // Tier buttons start 8 px below the last field row and step down 24 px each.
        int tiersY = y0 + ((FIELDS.length + 1) / 2) * rowH + 8;
        for (int t = 0; t < 4; t++) {
            final int tier = t;
            String preview = summarizeKit(values.getOrDefault(TIER_KEYS[t], ""));
            int y = tiersY + t * 24;
            m_142416_(Button.m_253074_(Component.m_237113_(TIER_LABELS[t] + ": " + preview), b -> openTierPicker(tier))
                    .m_252987_(this.f_96543_ / 2 - 160, y, 320, 20).m_253136_());
        }

        // Four tier buttons at 24 px take 96 px, followed by a 6 px gap before the armor button.
        int armorY = tiersY + 96 + 6;
        String armorPreview = summarizeArmor(values.getOrDefault(ARMOR_KEY, ""));
        m_142416_(Button.m_253074_(Component.m_237113_("Allowed Armor: " + armorPreview), b -> openArmorPicker())
                .m_252987_(this.f_96543_ / 2 - 160, armorY, 320, 20).m_253136_());

        // Save and Back are pinned near the bottom edge and do not move with the scroll offset.
        int by = this.f_96544_ - 28;
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save"), b -> save())
                .m_252987_(this.f_96543_ / 2 - 100, by, 95, 20).m_253136_());
        // Back sends nothing, but any text already flushed into values stays in the caller's map.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ / 2 + 5, by, 95, 20).m_253136_());
    }

    private String summarizeKit(String raw) {
        if (raw == null || raw.isBlank()) return "None — click";
        // Long kits are cut to 21 characters plus an ellipsis, so the preview never exceeds 24
        // characters.
        return raw.length() > 24 ? raw.substring(0, 21) + "..." : raw;
    }

    private String summarizeArmor(String raw) {
        if (raw == null || raw.isBlank()) return "None — click to pick";
        int n = 0;
        // Counts only the non-blank comma-separated entries, so "a, ,b" reports 2 items.
        for (String p : raw.split(",")) if (!p.trim().isEmpty()) n++;
        return n + " item(s) — click to edit";
    }

    private void openTierPicker(int tier) {
        flushBoxes();
        String key = TIER_KEYS[tier];
        // The stone-brick default applies only when the key is absent; a blank stored value passes
        // through unchanged.
        String current = values.getOrDefault(key, "minecraft:stone_bricks=8");
        // A bare block id without a count gets the default count of 8
        if (current != null && !current.contains("=") && !current.isBlank()) {
            // A bare id gets a count of 8, so "minecraft:stone" becomes "minecraft:stone=8".
            current = current.trim() + "=8";
        }
        // The callback stores the picker's result, switches back to this screen and rebuilds it so
        // the button preview shows the new kit.
        this.f_96541_.m_91152_(new StructureKitEditorScreen(this, key, TIER_LABELS[tier], current, serialized -> {
            values.put(key, serialized);
            this.f_96541_.m_91152_(this);
            refreshEditor();
        }));
    }

    private void openArmorPicker() {
        flushBoxes();
        String current = values.getOrDefault(ARMOR_KEY, "");
        this.f_96541_.m_91152_(new AllowedArmorEditorScreen(this, ARMOR_KEY, "Allowed Guard Armor", current, serialized -> {
            values.put(ARMOR_KEY, serialized);
            this.f_96541_.m_91152_(this);
            refreshEditor();
        }));
    }

    private void flushBoxes() {
        // Relies on keys and boxes having equal length; on the first layout both lists are empty
        // and nothing is written.
        for (int i = 0; i < keys.size(); i++) values.put(keys.get(i), boxes.get(i).m_94155_());
    }

    private void save() {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            String v = boxes.get(i).m_94155_();
            values.put(keys.get(i), v);
            out.put(keys.get(i), v);
        }
        // Tier and armor values come from the map because they have no text box; absent ones are
        // sent as empty strings.
        for (String k : TIER_KEYS) out.put(k, values.getOrDefault(k, ""));
        out.put(ARMOR_KEY, values.getOrDefault(ARMOR_KEY, ""));
        // The packet carries the fields in FIELDS order, then the four tiers, then the armor list.
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(out));
        this.f_96541_.m_91152_(parent);
    }

    /** Rebuilds the widgets from the current values map. */
    public void refreshFromValues() {
        this.m_169413_();
        m_7856_();
    }

    private void refreshEditor() {
        this.m_169413_();
        m_7856_();
    }

    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Rebuilds and consumes the event whenever scrolling is possible, even when the offset is
        // already at its limit and did not move.
        if (scroll.maxScroll() > 0) { scroll.onMouseScrolled(delta); refreshEditor(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFD700);
        int rowH = 34;
        int y0 = 36 - scroll.offset();
        // The 150 and 8 repeat colW and gap / 2 from m_7856_; the labels line up with their boxes
        // only while both places agree.
        int leftX = this.f_96543_ / 2 - 150 - 8;
        int rightX = this.f_96543_ / 2 + 8;
        for (int i = 0; i < FIELDS.length; i++) {
            boolean left = i % 2 == 0;
            int col = i / 2;
            int x = left ? leftX : rightX;
            int y = y0 + col * rowH;
            g.m_280488_(this.f_96547_, FIELDS[i][1], x, y, 0xFFFFFFFF);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
