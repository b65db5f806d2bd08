// Stand-in for Recruits' ListScreenListBase: the base of its selection lists.
package com.talhanation.recruits.client.gui.widgets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ObjectSelectionList;

public abstract class ListScreenListBase<E extends ObjectSelectionList.Entry<E>> extends ObjectSelectionList<E> {
    public ListScreenListBase(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        super(minecraft, width, height, y0, y1, itemHeight);
    }
}
