/*
 * Puts a faint gold dust particle above every registered tax chest once every CHECK_INTERVAL_TICKS
 * server ticks, in the END phase only. For each ServerLevel it walks all entries from
 * TaxChestRegistry.getAllChests and skips positions where m_46749_ is false.
 */
package com.obbelix.rexcruits.block;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class TaxChestGlowEmitter {

    /** Re-check registered tax chests every 2 seconds. */
    private static final int CHECK_INTERVAL_TICKS = 40;

    private static final DustParticleOptions MILD_GOLD = new DustParticleOptions(
            new Vector3f(1.0F, 0.9F, 0.5F),
            0.8F
    );

    private static final Random RANDOM = new Random();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // With an interval of 40, ticks 0, 40 and 80 emit, and every other tick returns here.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            TaxChestRegistry registry = TaxChestRegistry.get(level);
            for (Map.Entry<UUID, BlockPos> entry : registry.getAllChests()) {
                BlockPos pos = entry.getValue();
                if (!level.m_46749_(pos)) continue;

                // Mild continuous glow — small particle near the chest top with very slow drift
                double x = pos.m_123341_() + 0.5 + (RANDOM.nextDouble() - 0.5) * 0.6;
                // The particle lands within 0.3 of the block centre on x and z, and between 0.8
                // and 1.1 above the block's base on y.
                double y = pos.m_123342_() + 0.8 + RANDOM.nextDouble() * 0.3;
                double z = pos.m_123343_() + 0.5 + (RANDOM.nextDouble() - 0.5) * 0.6;
                // Single particle per check — no burst, just a faint pulse
                level.m_8767_(MILD_GOLD, x, y, z, 1, 0, 0.01, 0, 0);
            }
        }
    }

    private TaxChestGlowEmitter() {
    }
}
