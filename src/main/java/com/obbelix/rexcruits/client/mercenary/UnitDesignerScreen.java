/*
 * Lets the player pick one of four unit types and fill six gear slots from their inventory or held
 * item, then saves the choice as one encoded string in a static list shared by all instances.
 * Clicking an inventory cell selects it and fills the current slot; that selection stays, so later
 * slot clicks copy from the same inventory index. The panel is a fixed 420x320 centred box, and
 * the draw and click code use the same grid arithmetic so hits match the drawn cells. Save, Clear
 * All and Back each return to the parent screen.
 */
package com.obbelix.rexcruits.client.mercenary;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class UnitDesignerScreen extends Screen {
    /**
     * Unit type ids, index-aligned with TYPE_LABELS; encode writes the chosen one first.
     */
    private static final String[] TYPES = {
            "recruits:recruit",
            "recruits:recruit_shieldman",
            "recruits:bowman",
            "recruits:recruit_crossbowman"
    };
    private static final String[] TYPE_LABELS = {"Recruit", "Shieldman", "Bowman", "Crossbowman"};
    private static final String[] SLOT_LABELS = {"Helmet","Chest","Legs","Boots","Main hand","Offhand"};
    private static final int GOLD = 0xFFC9A227;
    /**
     * Encoded designs held in a static list, so they outlive any one screen and are shared by
     * every instance.
     */
    public static final List<String> DESIGNS = new ArrayList<>();

    private final Screen parent;
    private int typeIdx = 0;
    private final ItemStack[] gear = new ItemStack[6];
    private int selectedSlot = 0;
    /**
     * -1 until an inventory cell is clicked; after that it never resets, so slot clicks stop using
     * the held item.
     */
    private int selectedInv = -1;

    public UnitDesignerScreen(Screen parent) {
        super(RexcruitsLang.t("ui.unit_designer"));
        this.parent = parent;
        // Every slot starts as the empty stack, so encode writes "-" for slots left unset.
        for (int i = 0; i < 6; i++) gear[i] = ItemStack.f_41583_;
    }

    @Override
    protected void m_7856_() {
        int panelW = 420;
        int panelH = 320;
        int px = this.f_96543_ / 2 - panelW / 2;
        int py = this.f_96544_ / 2 - panelH / 2;

        m_142416_(Button.m_253074_(Component.m_237113_("Type: " + TYPE_LABELS[typeIdx]), b -> {
            // Cycles through the four types, wrapping back to the first, and rebuilds the buttons
            // so the label shows the new type.
            typeIdx = (typeIdx + 1) % TYPES.length;
            refreshEditor();
        }).m_252987_(px + 16, py + 26, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.save_unit"), b -> {
            DESIGNS.add(encode());
            if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
        }).m_252987_(px + 16, py + panelH - 28, 96, 20).m_253136_());

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.clear_all"), b -> {
            // Clears every saved design, not only the one being edited.
            DESIGNS.clear();
            if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
        }).m_252987_(px + 122, py + panelH - 28, 96, 20).m_253136_());

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
        }).m_252987_(px + 228, py + panelH - 28, 96, 20).m_253136_());
    }

    private void refreshEditor() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Writes the type id and then six '|'-separated item registry ids, "-" for empty, e.g.
     * "recruits:bowman|-|-|-|-|minecraft:bow|-".
     */
    private String encode() {
        StringBuilder sb = new StringBuilder(TYPES[typeIdx]);
        for (int i = 0; i < 6; i++) {
            sb.append('|');
            if (gear[i] == null || gear[i].m_41619_()) {
                sb.append("-");
            } else {
                sb.append(BuiltInRegistries.f_257033_.m_7981_(gear[i].m_41720_()));
            }
        }
        return sb.toString();
    }

    private int panelX() {
        // Half of the 420 px panel width, matching the offset used in the button setup and the
        // draw code.
        return this.f_96543_ / 2 - 210;
    }

    private int panelY() {
        return this.f_96544_ / 2 - 160;
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int px = panelX();
        int py = panelY();
        for (int i = 0; i < 6; i++) {
            // Three slots per row at 128 px steps and two rows at 58 px, each 116x50: slot 4 sits
            // at px + 148, py + 128.
            int sx = px + 20 + (i % 3) * 128;
            int sy = py + 70 + (i / 3) * 58;
            if (mx >= sx && mx <= sx + 116 && my >= sy && my <= sy + 50) {
                selectedSlot = i;
                if (selectedInv >= 0 && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    ItemStack pick = stackFromInv(selectedInv);
                    // Copies one item of whatever that inventory index holds now, or empties the
                    // slot if it is empty.
                    gear[i] = pick.m_41619_() ? ItemStack.f_41583_ : pick.m_255036_(1);
                } else if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    ItemStack held = this.f_96541_.f_91074_.m_21205_();
                    // With no inventory cell chosen, an empty hand leaves the slot unchanged.
                    if (!held.m_41619_()) {
                        gear[i] = held.m_255036_(1);
                    }
                }
                return true;
            }
        }
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Inventory inv = this.f_96541_.f_91074_.m_150109_();
            int invX = px + 16;
            int invY = py + 210;
            for (int i = 0; i < 36; i++) {
                // Nine cells per row at 18 px steps, four rows for indexes 0..35, matching the
                // draw loop.
                int cx = invX + (i % 9) * 18;
                int cy = invY + (i / 9) * 18;
                if (mx >= cx && mx <= cx + 16 && my >= cy && my <= cy + 16) {
                    selectedInv = i;
                    ItemStack pick = inv.m_8020_(i);
                    if (!pick.m_41619_() && selectedSlot >= 0) {
                        // Fills the current slot straight away, so clicking a cell then a slot
                        // writes the slot twice.
                        gear[selectedSlot] = pick.m_255036_(1);
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    private ItemStack stackFromInv(int idx) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return ItemStack.f_41583_;
        }
        // Indexes outside the 36 drawn cells return the empty stack.
        if (idx < 0 || idx >= 36) {
            return ItemStack.f_41583_;
        }
        return this.f_96541_.f_91074_.m_150109_().m_8020_(idx);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int px = panelX();
        int py = panelY();
        int pw = 420;
        int ph = 320;

        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, GOLD);
        g.m_280509_(px, py, px + pw, py + ph, 0xFFD8C9A0);
        g.m_280056_(this.f_96547_, "Unit Designer", px + 16, py + 10, GOLD, false);
        g.m_280056_(this.f_96547_, "Click inventory, then a slot. Or hold the item.", px + 16, py + 50, 0xFF333333, false);

        for (int i = 0; i < 6; i++) {
            int sx = px + 20 + (i % 3) * 128;
            int sy = py + 70 + (i / 3) * 58;
            g.m_280509_(sx - 2, sy - 2, sx + 118, sy + 52, GOLD);
            // The highlighted slot is the one the next inventory click will fill.
            int bg = (i == selectedSlot) ? 0xFFC9B88A : 0xFFEDE4D0;
            g.m_280509_(sx, sy, sx + 116, sy + 50, bg);
            g.m_280056_(this.f_96547_, SLOT_LABELS[i], sx + 4, sy + 4, 0xFF333333, false);
            if (gear[i] != null && !gear[i].m_41619_()) {
                g.m_280480_(gear[i], sx + 50, sy + 24);
            }
        }

        g.m_280056_(this.f_96547_, "Inventory  Saved units: " + DESIGNS.size(), px + 16, py + 196, 0xFF333333, false);
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            Inventory inv = this.f_96541_.f_91074_.m_150109_();
            int invX = px + 16;
            int invY = py + 210;
            for (int i = 0; i < 36; i++) {
                int cx = invX + (i % 9) * 18;
                int cy = invY + (i / 9) * 18;
                // The chosen inventory cell gets a gold frame; the others get grey.
                g.m_280509_(cx - 1, cy - 1, cx + 17, cy + 17, i == selectedInv ? GOLD : 0xFF8A8A8A);
                g.m_280509_(cx, cy, cx + 16, cy + 16, 0xFF8B8B8B);
                ItemStack st = inv.m_8020_(i);
                if (!st.m_41619_()) {
                    g.m_280480_(st, cx, cy);
                }
            }
        }
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
