// Stand-in for Recruits' IPlayerSelection: a screen that holds a player list and its selected player.
package com.talhanation.recruits.client.gui.player;

import com.talhanation.recruits.client.gui.widgets.ListScreenListBase;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

public interface IPlayerSelection {
    RecruitsPlayerInfo getSelected();

    void setSelected(RecruitsPlayerInfo info);

    ListScreenListBase<RecruitsPlayerEntry> getPlayerList();
}
