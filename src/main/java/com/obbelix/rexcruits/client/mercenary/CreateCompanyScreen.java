/*
 * Lets the player turn one of their recruit groups into a mercenary company by sending a
 * CreatePlayerCompanyPacket with a group id, name, description and cost. m_7856_ builds three edit
 * boxes and two buttons and fills the name with the selected group's name. m_6375_ steps
 * selectedGroup on a click over the group line and rewrites the name box to match. m_88315_ shows
 * that group with its count, and submit reads the same index. The 320 by 180 panel and its origin
 * formula are repeated in each of these three methods.
 */
package com.obbelix.rexcruits.client.mercenary;

import com.obbelix.rexcruits.network.CreatePlayerCompanyPacket;
import com.obbelix.rexcruits.network.OpenMercenaryListPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.Mth;

/** Creates a mercenary company from one of the player's recruit groups. */
public class CreateCompanyScreen extends Screen {
    private static final int GOLD = 0xFFC9A227;
    private static final int TEXT = 0xFF3A2A10;
    private static final int MUTED = 0xFF6A5A40;
    private final OpenMercenaryListPacket.MercenaryListData data;
    private EditBox nameBox;
    private EditBox descBox;
    private EditBox costBox;
    /**
     * Cycled by clicks on the group line. It also chooses the starting name in m_7856_.
     */
    private int selectedGroup = 0;

    public CreateCompanyScreen(OpenMercenaryListPacket.MercenaryListData data) {
        super(RexcruitsLang.t("ui.create_company"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        int pw = 320;
        int ph = 180;
        int px = (f_96543_ - pw) / 2;
        int py = (f_96544_ - ph) / 2;

        nameBox = new EditBox(f_96547_, px + 20, py + 28, 280, 18, RexcruitsLang.t("ui.name"));
        nameBox.m_94199_(32);
        // Falls back to "Company" when groupNames has no entry at selectedGroup, as for a player
        // with no groups.
        nameBox.m_94144_(selectedGroup < data.groupNames.size() ? data.groupNames.get(selectedGroup) : "Company");
        m_142416_(nameBox);

        descBox = new EditBox(f_96547_, px + 20, py + 56, 280, 18, RexcruitsLang.t("ui.description"));
        descBox.m_94199_(80);
        descBox.m_94144_("For hire.");
        m_142416_(descBox);

        costBox = new EditBox(f_96547_, px + 20, py + 84, 80, 18, RexcruitsLang.t("ui.cost"));
        // Starts at 64, the same value submit uses when parsing fails.
        costBox.m_94144_("64");
        m_142416_(costBox);

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.create"), b -> submit())
                .m_252987_(px + 120, py + ph - 32, 80, 20).m_253136_());
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), b -> m_7379_())
                .m_252987_(px + 210, py + ph - 32, 80, 20).m_253136_());
    }

    private void submit() {
        // With no group there is no id to send, so it returns before sending and m_7379_ is not
        // reached.
        if (data.groupIds.isEmpty()) return;
        // 64 stays when parsing fails, for example on empty text, letters or a value past int
        // range. Math.max below then raises 0 or a negative to 1, so "-5" sends 1 and "abc" sends
        // 64.
        int cost = 64;
        try {
            cost = Integer.parseInt(costBox.m_94155_().trim());
        } catch (Exception ignored) {
        }
        // The index is bounded to 0 through size-1 by Mth.m_14045_ before the lookup.
        String gid = data.groupIds.get(Mth.m_14045_(selectedGroup, 0, data.groupIds.size() - 1));
        RexcruitsNetwork.CHANNEL.sendToServer(new CreatePlayerCompanyPacket(
                gid, nameBox.m_94155_(), descBox.m_94155_(), Math.max(1, cost)));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        int pw = 320;
        int ph = 180;
        int px = (f_96543_ - pw) / 2;
        int py = (f_96544_ - ph) / 2;
        g.m_280509_(px - 2, py - 2, px + pw + 2, py + ph + 2, GOLD);
        g.m_280509_(px, py, px + pw, py + ph, 0xFFD8C9A0);
        g.m_280056_(f_96547_, "Create Mercenary Company", px + 20, py + 8, GOLD, false);
        // Name and count come from separate lists, each index bounded by that list's own size,
        // giving text like "Group: Archers (6)".
        String group = data.groupIds.isEmpty() ? "No recruit groups found"
                : "Group: " + data.groupNames.get(Mth.m_14045_(selectedGroup, 0, data.groupNames.size() - 1))
                        + " (" + data.groupCounts.get(Mth.m_14045_(selectedGroup, 0, data.groupCounts.size() - 1)) + ")";
        g.m_280056_(f_96547_, group, px + 20, py + 108, TEXT, false);
        g.m_280056_(f_96547_, "Click group line to cycle. Recruits in that group are snapshotted.", px + 20, py + 122, MUTED, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        int pw = 320;
        int ph = 180;
        int px = (f_96543_ - pw) / 2;
        int py = (f_96544_ - ph) / 2;
        // The hit area from y 104 to 118 surrounds the group line drawn at py+108. Outside it, or
        // with no groups, the click goes to the normal handling.
        if (!data.groupIds.isEmpty() && my >= py + 104 && my <= py + 118 && mx >= px + 20 && mx <= px + 300) {
            selectedGroup = (selectedGroup + 1) % data.groupIds.size();
            // Cycling overwrites whatever was typed in the name box with the new group's name,
            // while the description and cost boxes keep their text.
            nameBox.m_94144_(data.groupNames.get(selectedGroup));
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
