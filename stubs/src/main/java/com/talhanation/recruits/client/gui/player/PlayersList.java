// Stand-in for Recruits' PlayersList: the players of the own faction as selectable rows.
package com.talhanation.recruits.client.gui.player;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.widgets.ListScreenListBase;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class PlayersList extends ListScreenListBase<RecruitsPlayerEntry> {
    public enum FilterType { SAME_TEAM }

    private final IPlayerSelection screen;
    private final FilterType filter;
    private final Player player;
    private final boolean showSelf;
    private final Set<UUID> listed = new HashSet<>();

    public PlayersList(int width, int height, int y0, int y1, int itemHeight, IPlayerSelection screen,
                       FilterType filter, Player player, boolean showSelf) {
        super(Minecraft.m_91087_(), width, height, y0, y1, itemHeight);
        this.screen = screen;
        this.filter = filter;
        this.player = player;
        this.showSelf = showSelf;
        tick();
    }

    /** Adds rows for players that joined the list's source since the last tick. */
    public void tick() {
        if (filter != FilterType.SAME_TEAM || ClientManager.ownFaction == null) return;
        for (RecruitsPlayerInfo info : ClientManager.ownFaction.getMembers()) {
            if (!showSelf && info.getUUID().equals(player.m_20148_())) continue;
            if (listed.add(info.getUUID())) this.m_7085_(new RecruitsPlayerEntry(screen, info));
        }
    }
}
