/*
 * Static helper that builds a GovernmentStatusScreen from the given title, lines and flags and
 * passes it to m_91152_ on the Minecraft instance.
 */
package com.obbelix.rexcruits.client;

import java.util.List;

import net.minecraft.client.Minecraft;

public final class GovernmentStatusScreenOpener {
    public static void open(String title, List<String> lines, List<Boolean> buffFlags) {
        Minecraft.m_91087_().m_91152_(new GovernmentStatusScreen(title, lines, buffFlags));
    }
    private GovernmentStatusScreenOpener() {}
}
