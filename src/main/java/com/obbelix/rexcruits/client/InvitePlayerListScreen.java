/*
 * Shows a centered panel with one invite button per player in the received InviteListData, paged
 * by the mouse wheel. Pressing a button sends a FactionInvitePacket for that player's UUID and
 * then calls m_7379_. m_7856_ builds the buttons starting at index scroll, m_6050_ moves scroll
 * and calls m_232761_, and m_88315_ draws the panel behind the buttons with the same geometry.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.FactionInvitePacket;
import com.obbelix.rexcruits.network.OpenInvitePlayerListPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/** Lists online factionless players; each button sends that player a faction invite. */
public class InvitePlayerListScreen extends Screen {
    /**
     * ids and names are read with the same index, so entry idx of each list must describe the same
     * player.
     */
    private final OpenInvitePlayerListPacket.InviteListData data;
    private int scroll = 0;

    public InvitePlayerListScreen(OpenInvitePlayerListPacket.InviteListData data) {
        super(RexcruitsLang.t("ui.invite_player"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.5), 240, 320);
        int h = Mth.m_14045_((int)(this.f_96544_ * 0.7), 180, 280);
        int x = (this.f_96543_ - w) / 2, y = (this.f_96544_ - h) / 2, rowH = 22;
        // Rows that fit between the 36-pixel header and the footer, never fewer than 1; with h =
        // 180 this gives (180 - 60) / 22 = 5 rows.
        int maxVis = Math.max(1, (h - 60) / rowH);
        for (int i = 0; i < maxVis && scroll + i < data.ids.size(); i++) {
            int idx = scroll + i;
            UUID id = data.ids.get(idx);
            String name = data.names.get(idx);
            int by = y + 36 + i * rowH;
            this.m_142416_(Button.m_253074_(Component.m_237113_("Invite " + name),
                    b -> {
                        RexcruitsNetwork.CHANNEL.sendToServer(new FactionInvitePacket(id));
                        this.m_7379_();
                    })
                .m_252987_(x + 16, by, w - 32, 20).m_253136_());
        }
        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> this.m_7379_())
            .m_252987_(x + w/2 - 40, y + h - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        // Must match the w, h, x and y computed in m_7856_, or the panel drawn here will not sit
        // behind the buttons.
        int w = Mth.m_14045_((int)(this.f_96543_ * 0.5), 240, 320);
        int h = Mth.m_14045_((int)(this.f_96544_ * 0.7), 180, 280);
        int x = (this.f_96543_ - w) / 2, y = (this.f_96544_ - h) / 2;
        g.m_280509_(x, y, x + w, y + h, 0xFFC8B98A);
        g.m_280509_(x, y, x + w, y + 2, 0xFFDAA520);
        g.m_280137_(this.f_96547_, "Invite Player", x + w/2, y + 12, 0xFF202020);
        if (data.ids.isEmpty()) {
            g.m_280137_(this.f_96547_, "No factionless players online", x + w/2, y + 50, 0xFF505050);
        }
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        scroll += delta > 0 ? -1 : 1;
        // Keeps scroll between 0 and the last index, so with 8 players it can reach 7, leaving one
        // row shown; with no players it stays 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, data.ids.size() - 1)));
        this.m_232761_();
        return true;
    }

    @Override public boolean m_7043_() { return false; }
}
