/*
 * Opens the module hub screen with the given values, switching screens on the client's executor.
 */
package com.obbelix.rexcruits.client;

import java.util.Map;

import net.minecraft.client.Minecraft;

public final class RexcruitsGlobalConfigScreenOpener {

    public static void open(Map<String, String> values) {
        Minecraft.m_91087_().execute(() -> Minecraft.m_91087_().m_91152_(new ModuleHubScreen(values)));
    }

    private RexcruitsGlobalConfigScreenOpener() {
    }
}
