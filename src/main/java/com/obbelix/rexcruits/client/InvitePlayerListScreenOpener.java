/*
 * Switches the client to a new InvitePlayerListScreen built from received invite data; the private
 * constructor keeps this holder from being instantiated.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenInvitePlayerListPacket;

import net.minecraft.client.Minecraft;

public final class InvitePlayerListScreenOpener {
    public static void open(OpenInvitePlayerListPacket.InviteListData data) {
        Minecraft.m_91087_().m_91152_(new InvitePlayerListScreen(data));
    }
    private InvitePlayerListScreenOpener() {}
}
