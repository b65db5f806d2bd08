/*
 * Replaces the current screen with the diplomacy team list, passing the current screen as its
 * parent. Any error thrown while opening it is ignored.
 */
package com.obbelix.rexcruits.client;

import com.talhanation.recruits.client.gui.diplomacy.DiplomacyTeamListScreen;

import net.minecraft.client.Minecraft;

public final class VanillaDiplomacyOpener {

    private VanillaDiplomacyOpener() {
    }

    public static void open() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return;
        }
        try {
            mc.m_91152_(new DiplomacyTeamListScreen(mc.f_91080_, true));
        } catch (Throwable ignored) {
        }
    }
}
