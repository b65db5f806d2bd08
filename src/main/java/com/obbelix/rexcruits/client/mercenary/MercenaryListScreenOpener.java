/*
 * Hands a new MercenaryListScreen built from the server's snapshot to the client through m_91152_,
 * and does nothing when Minecraft.m_91087_ returns null.
 */
package com.obbelix.rexcruits.client.mercenary;

import com.obbelix.rexcruits.network.OpenMercenaryListPacket;

import net.minecraft.client.Minecraft;

public final class MercenaryListScreenOpener {
    private MercenaryListScreenOpener() {}

    public static void open(OpenMercenaryListPacket.MercenaryListData data) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        mc.m_91152_(new MercenaryListScreen(data));
    }
}
