/*
 * Opens a VoteScreen for the given candidate names by queuing the screen switch on the client's
 * executor instead of running it in the caller.
 */
package com.obbelix.rexcruits.client;

import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Opens {@link VoteScreen} on the client.
 */
public final class VoteScreenOpener {

    public static void open(List<String> candidateNames) {
        Minecraft.m_91087_().execute(() -> {
            Minecraft.m_91087_().m_91152_(new VoteScreen(candidateNames));
        });
    }

    private VoteScreenOpener() {}
}
