package com.obbelix.rexcruits.client;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Opens the player picker screen, scheduled on the client thread via
 * {@link Minecraft#execute}.
 */
public final class PlayerPickerScreenOpener {

    public static void open(Map<UUID, String> onlinePlayers) {
        // The screen change is queued with execute, so it runs on the client thread whichever
        // thread calls open.
        Minecraft.m_91087_().execute(() ->
                Minecraft.m_91087_().m_91152_(new PlayerPickerScreen(onlinePlayers)));
    }

    private PlayerPickerScreenOpener() {}
}
