/*
 * Edits five global config keys as plain text boxes and sends the results in
 * SaveGlobalConfigPacket. FIELDS pairs each key with its label; m_7856_ builds one box per field
 * and keeps keys and boxes in the same order, while m_88315_ draws the labels from FIELDS with the
 * same 36-pixel step. Values stay as unvalidated strings, and save writes them back into the map
 * passed in before returning to the parent.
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

public class FortificationsConfigScreen extends Screen {
    private final Screen parent;
    private final Map<String, String> values;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    private final List<EditBox> boxes = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    /**
     * Each entry is {config key, label}, and this order sets the row order in both m_7856_ and
     * m_88315_.
     */
    private static final String[][] FIELDS = {
        {"modules.moduleFortificationsEnabled", "Module Enabled"},
        {"fortifications.fortificationMaxHits", "Explosion Hits To Break"},
        {"fortifications.fortificationIdleHealSeconds", "Idle Heal Time (seconds)"},
        {"fortifications.fortificationQuickbreakEnabled", "Faction Quickbreak In Own Claim"},
        {"fortifications.fortificationDestroyTimeSeconds", "Mine Time When Not Quickbreak (sec)"}
    };

    public FortificationsConfigScreen(Screen parent, Map<String, String> values) {
        super(RexcruitsLang.t("ui.fortifications_settings"));
        this.parent = parent;
        this.values = values;
    }

    @Override
    protected void m_7856_() {
        // Text already typed is captured before the lists are cleared, so a rebuild keeps it; on
        // the first init both lists are empty and nothing is carried over.
        Map<String, String> typed = new LinkedHashMap<>();
        for (int i = 0; i < keys.size() && i < boxes.size(); i++) {
            typed.put(keys.get(i), boxes.get(i).m_94155_());
        }
        boxes.clear();
        keys.clear();
        int bw = 200;
        int rowH = 36;
        // Content height is 60 + 5 × 36 + 40 = 280.
        scroll.configure(60 + FIELDS.length * rowH + 40, this.f_96544_);
        int cx = this.f_96543_ / 2;
        int y = 40 - scroll.offset();
        for (String[] field : FIELDS) {
            keys.add(field[0]);
            EditBox box = new EditBox(this.f_96547_, cx - bw / 2, y + 12, bw, 18, Component.m_237113_(field[1]));
            box.m_94199_(64);
            // Text typed before a rebuild comes first, then the stored value, then an empty
            // string.
            box.m_94144_(typed.getOrDefault(field[0], values.getOrDefault(field[0], "")));
            this.m_142416_(box);
            boxes.add(box);
            y += rowH;
        }
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save"), b -> save())
            .m_252987_(cx - bw / 2, this.f_96544_ - 28, 95, 20).m_253136_());
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.f_96541_.m_91152_(parent))
            .m_252987_(cx + 5, this.f_96544_ - 28, 95, 20).m_253136_());
    }

    private void save() {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            String v = boxes.get(i).m_94155_();
            // Typed values are also written into the map given to the constructor, so the caller
            // sees them without waiting for the server.
            values.put(keys.get(i), v);
            out.put(keys.get(i), v);
        }
        RexcruitsNetwork.CHANNEL.sendToServer(new SaveGlobalConfigPacket(out));
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling is only handled when the content overflows; otherwise the event goes to the
        // superclass.
        if (scroll.maxScroll() > 0) {
            scroll.onMouseScrolled(delta);
            this.m_232761_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFD700);
        int y = 40 - scroll.offset();
        for (String[] field : FIELDS) {
            // Each label is centred at the row's y, with its box 12 pixels below, matching the box
            // placement in m_7856_.
            g.m_280137_(this.f_96547_, field[1], this.f_96543_ / 2, y, 0xFFFFFFFF);
            y += 36;
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
}
