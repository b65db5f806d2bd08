// Stand-in for Recruits' BannerRenderer: draws a faction's banner (drawing records nothing).
package com.talhanation.recruits.client.gui.component;

import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.client.gui.GuiGraphics;

public class BannerRenderer {
    private final RecruitsFaction faction;

    public BannerRenderer(RecruitsFaction faction) {
        this.faction = faction;
    }

    public void renderBanner(GuiGraphics graphics, int x, int y, int width, int height, int scale) {
    }
}
