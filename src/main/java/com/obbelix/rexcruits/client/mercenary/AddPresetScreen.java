/*
 * Collects the fields of a server-wide mercenary preset and sends them to the server in a
 * CreateAdminPresetPacket, either as typed or tied to one of the player's recruit groups. m_7856_
 * builds seven edit boxes and four buttons. Save Preset and Create from Group both go through
 * submit, which reads the boxes, the selected group and the shared UnitDesignerScreen.DESIGNS
 * list. m_88315_ draws the panel and the current group line, and m_6375_ treats a click on that
 * line as a step to the next group, so selectedGroup links drawing, clicking and submitting. All
 * three methods compute the panel origin with the same formula, so a size change must be made in
 * each.
 */
package com.obbelix.rexcruits.client.mercenary;

import com.obbelix.rexcruits.network.CreateAdminPresetPacket;
import com.obbelix.rexcruits.network.OpenMercenaryListPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * GUI for adding a server-wide mercenary preset, either from the entered fields or by
 * copying one of the player's recruit groups ("Create from Group").
 */
public class AddPresetScreen extends Screen {
    /**
     * Colors are packed ARGB with a fully opaque alpha byte: GOLD for the title, REDSTONE for the
     * panel border, TEXT for labels and MUTED for the help lines.
     */
    private static final int GOLD = 0xFFC9A227;
    private static final int REDSTONE = 0xFFB31A1A;
    private static final int TEXT = 0xFF3A2A10;
    private static final int MUTED = 0xFF6A5A40;

    /**
     * groupIds and groupNames are read with the same index. An empty groupIds turns off group
     * cycling and makes Create from Group do nothing.
     */
    private final OpenMercenaryListPacket.MercenaryListData data;
    private EditBox name;
    private EditBox prefix;
    private EditBox groupName;
    private EditBox captain;
    private EditBox troops;
    private EditBox cost;
    private EditBox level;

    /**
     * Starts at 0 for each new screen, moves up by one with each click on the group line, and
     * wraps back to 0 past the last group.
     */
    private int selectedGroup = 0;

    public AddPresetScreen(OpenMercenaryListPacket.MercenaryListData data) {
        super(RexcruitsLang.t("ui.add_preset"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        // px and py place the 440 by 300 panel at half the spare room given by f_96543_ and
        // f_96544_. For example, with f_96543_ at 640, px is 100. m_88315_ and m_6375_ repeat this
        // so boxes, labels and the clickable line stay aligned.
        int pw = 440;
        int ph = 300;
        int px = (f_96543_ - pw) / 2;
        int py = (f_96544_ - ph) / 2;

        // Each default matches the fallback that submit passes to parse, so an untouched Troops
        // box and a cleared one both send 8.
        name = box(px + 16, py + 36, 180, "Name", "Custom Company");
        prefix = box(px + 208, py + 36, 40, "Prefix", "✪");
        groupName = box(px + 16, py + 72, 180, "Group", "Custom Company");
        captain = box(px + 208, py + 72, 176, "Captain", "Captain");
        troops = box(px + 16, py + 108, 56, "Troops", "8");
        cost = box(px + 84, py + 108, 56, "Cost", "128");
        level = box(px + 152, py + 108, 56, "Level", "5");

        // Opens UnitDesignerScreen with this screen passed in. submit later reads the static
        // UnitDesignerScreen.DESIGNS as it is at that moment.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.unit_designer"), b -> {
            if (f_96541_ != null) f_96541_.m_91152_(new UnitDesignerScreen(this));
        }).m_252987_(px + 16, py + 176, 140, 20).m_253136_());

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_preset"), b -> submit(false))
                .m_252987_(px + 16, py + ph - 32, 110, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.create_from_group"), b -> submit(true))
                .m_252987_(px + 136, py + ph - 32, 140, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), b -> m_7379_())
                .m_252987_(px + 288, py + ph - 32, 96, 20).m_253136_());
    }

    private EditBox box(int x, int y, int w, String narr, String def) {
        EditBox e = new EditBox(f_96547_, x, y, w, 18, Component.m_237113_(narr));
        e.m_94144_(def);
        e.m_94199_(32);
        m_142416_(e);
        return e;
    }

    /**
     * Trims the text and then calls Integer.parseInt. Any failure, such as empty text, letters or
     * a number beyond int range, returns fallback. For example, " 12 " gives 12, and "abc" with
     * fallback 128 gives 128.
     */
    private int parse(EditBox b, int fallback) {
        try {
            return Integer.parseInt(b.m_94155_().trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * In group mode with no groups, it returns without sending and without calling m_7379_. Save
     * Preset leaves gid empty.
     */
    private void submit(boolean fromGroup) {
        String gid = "";
        if (fromGroup) {
            if (data.groupIds.isEmpty()) return;
            gid = data.groupIds.get(Mth.m_14045_(selectedGroup, 0, data.groupIds.size() - 1));
        }
        // Both modes send the static design list joined by newlines, so an empty list sends an
        // empty string.
        String blob = String.join("\n", UnitDesignerScreen.DESIGNS);
        RexcruitsNetwork.CHANNEL.sendToServer(new CreateAdminPresetPacket(
                name.m_94155_(), prefix.m_94155_(), groupName.m_94155_(), captain.m_94155_(),
                parse(troops, 8), parse(cost, 128), parse(level, 5), gid, blob));
        // Runs only after sending; it is the same call the Cancel button makes.
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int pw = 440;
        int ph = 300;
        int px = (f_96543_ - pw) / 2;
        int py = (f_96544_ - ph) / 2;
        // The border is a rectangle 2 pixels larger on every side, and the panel fill is drawn
        // over it.
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, REDSTONE);
        g.m_280509_(px, py, px + pw, py + ph, 0xFFE8D7A8);
        g.m_280056_(f_96547_, "Add Preset", px + 16, py + 8, GOLD, false);

        g.m_280056_(f_96547_, "Name", px + 16, py + 24, TEXT, false);
        g.m_280056_(f_96547_, "Prefix", px + 208, py + 24, TEXT, false);
        g.m_280056_(f_96547_, "Command group name", px + 16, py + 58, TEXT, false);
        g.m_280056_(f_96547_, "Captain name", px + 208, py + 58, TEXT, false);
        g.m_280056_(f_96547_, "Troops", px + 16, py + 94, TEXT, false);
        g.m_280056_(f_96547_, "Cost", px + 84, py + 94, TEXT, false);
        g.m_280056_(f_96547_, "Level", px + 152, py + 94, TEXT, false);

        // Emptiness is checked on groupIds, but the name is looked up in groupNames with the index
        // bounded by that list's own size.
        String gl = data.groupIds.isEmpty() ? "No recruit groups. Create from Group needs one of your groups."
                : "Selected group: " + data.groupNames.get(Mth.m_14045_(selectedGroup, 0, data.groupNames.size() - 1))
                        + "  (click this line to cycle)";
        // Each wrapped line moves py down 11 pixels, which is why py is recomputed right after the
        // loop before the help lines are placed.
        for (String line : wrap(gl, 56)) {
            g.m_280056_(f_96547_, line, px + 16, py + 132, TEXT, false);
            py += 11;
        }
        py = (f_96544_ - ph) / 2;
        g.m_280056_(f_96547_, "Save Preset uses the fields above (generic recruits).", px + 16, py + 202, MUTED, false);
        g.m_280056_(f_96547_, "Create from Group copies that group's types and gear.", px + 16, py + 214, MUTED, false);
        g.m_280056_(f_96547_, "Founder troops are not removed. Listing is server-wide.", px + 16, py + 226, MUTED, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Greedy wrap at max characters, counting one separating space. A word longer than max gets
     * its own line past the limit. Null gives no lines.
     */
    private List<String> wrap(String text, int max) {
        // For example, with max 5, "aa bb cc" gives "aa bb", since 2+2+1 is not over 5, and then
        // "cc", since adding it would reach 8.
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        String[] words = text.split(" ");
        StringBuilder cur = new StringBuilder();
        for (String w : words) {
            if (cur.length() > 0 && cur.length() + w.length() + 1 > max) {
                out.add(cur.toString());
                cur = new StringBuilder(w);
            } else {
                if (cur.length() > 0) cur.append(' ');
                cur.append(w);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int pw = 440;
        int ph = 300;
        int px = (f_96543_ - pw) / 2;
        int py = (f_96544_ - ph) / 2;
        // The hit area covers the wrapped group text drawn from py+132. With no groups, or outside
        // the area, the click goes to the normal handling.
        if (!data.groupIds.isEmpty() && my >= py + 130 && my <= py + 172 && mx >= px + 16 && mx <= px + 420) {
            // The modulo wraps the index: with 3 groups, a click at index 2 goes back to 0.
            // Returning true here skips super, so no widget under the line also gets the click.
            selectedGroup = (selectedGroup + 1) % data.groupIds.size();
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
