/*
 * Builds a ForeignAccountConfigScreen from the given settings and account entries and makes it the
 * current screen; the private constructor leaves only the static open method.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenForeignConfigScreenPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Static helper that opens the foreign account config screen. */
public final class ForeignAccountConfigScreenOpener {
    public static void open(BlockPos pos, String feeItemId, int feeAmount, int skimPercent,
                             List<OpenForeignConfigScreenPacket.Entry> entries) {
        Minecraft.m_91087_().m_91152_(new ForeignAccountConfigScreen(
            pos, feeItemId, feeAmount, skimPercent, entries));
    }
    private ForeignAccountConfigScreenOpener() {}
}
