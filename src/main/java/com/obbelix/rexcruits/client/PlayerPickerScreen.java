/*
 * Lets the user pick one player from a map of ids to names and tells the server the choice via
 * SetTrackedPlayerPacket. Building the widgets creates a fresh PlayerList, filled in the map's
 * iteration order, plus a Cancel button. Clicking any row sends the packet for that row's id and
 * closes the screen. When the map is empty the list has no rows and a notice is drawn instead.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SetTrackedPlayerPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PlayerPickerScreen extends Screen {

    private final Map<UUID, String> onlinePlayers;
    /**
     * Replaced on every m_7856_ call; m_88315_ reads it, so m_7856_ must run first.
     */
    private PlayerList list;

    protected PlayerPickerScreen(Map<UUID, String> onlinePlayers) {
        super(RexcruitsLang.t("ui.track_a_player"));
        this.onlinePlayers = onlinePlayers;
    }

    @Override
    protected void m_7856_() {
        int listWidth = 200;
        // With top 32 and height f_96544_ - 70, the list ends at f_96544_ - 38, above the Cancel
        // button at f_96544_ - 30.
        this.list = new PlayerList(this.f_96541_, listWidth, this.f_96544_ - 70, 32, 20);
        for (Map.Entry<UUID, String> entry : onlinePlayers.entrySet()) {
            list.addPlayerEntry(entry.getKey(), entry.getValue());
        }
        m_7787_(list);

        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), btn -> this.m_7379_())
                .m_252987_((this.f_96543_ - 80) / 2, this.f_96544_ - 30, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        list.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFD700);

        if (onlinePlayers.isEmpty()) {
            graphics.m_280137_(this.f_96547_, "No other players online.", this.f_96543_ / 2, this.f_96544_ / 2, 0xFFAAAAAA);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Scrollable list of online players. Clicking a row sends {@link SetTrackedPlayerPacket}
     * to the server and closes the picker.
     */
    private class PlayerList extends ObjectSelectionList<PlayerList.Entry> {

        public PlayerList(Minecraft mc, int width, int height, int top, int itemHeight) {
            // The bottom edge is passed as top + height, so callers give a height rather than an
            // end coordinate.
            super(mc, width, height, top, top + height, itemHeight);
        }

        public void addPlayerEntry(UUID playerId, String name) {
            this.m_7085_(new Entry(playerId, name));
        }

        public class Entry extends ObjectSelectionList.Entry<Entry> {
            private final UUID playerId;
            private final String name;

            public Entry(UUID playerId, String name) {
                this.playerId = playerId;
                this.name = name;
            }

            @Override
            public void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                int mouseX, int mouseY, boolean hovering, float partialTick) {
                // (height - 8) / 2 centres an 8-high line: a 20-high row puts the name at top + 6.
                graphics.m_280488_(PlayerPickerScreen.this.f_96547_, name, left + 4, top + (height - 8) / 2, 0xFFFFFFFF);
            }

            @Override
            public boolean m_6375_(double mouseX, double mouseY, int button) {
                // Every mouse button selects the row, and the packet is sent before the picker
                // closes.
                RexcruitsNetwork.CHANNEL.sendToServer(new SetTrackedPlayerPacket(this.playerId));
                PlayerPickerScreen.this.m_7379_();
                return true;
            }

            @Override
            public Component m_142172_() {
                return Component.m_237113_(this.name);
            }
        }
    }
}
