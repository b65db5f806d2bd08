/*
 * Opens the guidebook on the client's executor, or does nothing when m_91087_ returns null.
 */
package com.obbelix.rexcruits.client;

import net.minecraft.client.Minecraft;

public final class RexcruitsGuidebookScreenOpener {

    public static void open() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return;
        }
        mc.execute(() -> mc.m_91152_(new RexcruitsGuidebookScreen()));
    }

    private RexcruitsGuidebookScreenOpener() {
    }
}
