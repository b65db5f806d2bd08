package com.obbelix.rexcruits.client.diplomacy;

import com.obbelix.rexcruits.network.OpenDiplomacyScreenPacket;

import net.minecraft.client.Minecraft;

/** Client-only: opens the diplomacy screen from the received snapshot. */
public final class DiplomacyScreenOpener {
    /**
     * Replaces any open screen. The screen shows this snapshot until it is opened again.
     */
    public static void open(OpenDiplomacyScreenPacket.DiplomacyScreenData data) {
        Minecraft.m_91087_().m_91152_(new DiplomacyScreen(data));
    }

    private DiplomacyScreenOpener() {}
}
