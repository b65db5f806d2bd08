package com.obbelix.rexcruits.guard;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server tick for guards: finishes guardhouse upgrades whose time is up, in every level.
 */
public final class GuardTickHandler {

    /** One check a second; an upgrade completes at most this late. */
    private static final int CHECK_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        for (ServerLevel level : event.getServer().m_129785_()) {
            GuardHireService.tickUpgrades(level);
        }
    }

    private GuardTickHandler() {}
}
