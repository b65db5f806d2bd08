/*
 * Shows the urban management screen for a received packet by calling setScreen directly, with no
 * handoff to another thread.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenUrbanManagementScreenPacket;

import net.minecraft.client.Minecraft;

public final class UrbanManagementScreenOpener {
    public static void open(OpenUrbanManagementScreenPacket packet) {
        Minecraft.m_91087_().m_91152_(new UrbanManagementScreen(packet));
    }

    private UrbanManagementScreenOpener() {
    }
}
