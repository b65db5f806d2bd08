/*
 * Every 200 server ticks, and only while the vassalsuzerain mod is loaded, asks
 * VassalSuzerainBridge to auto-bind heart vaults for each faction that has a registered heart and
 * a government with the DIPLOMATIC foreign trait. Heart and government data are read from the
 * overworld only.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.block.FactionHeartRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

/**
 * Slow tick poller that keeps a faction's Diplomatic heart vault auto-bound.
 */
public final class DiplomaticVaultBinder {

    /** Server ticks between checks (10 seconds). */
    private static final int CHECK_INTERVAL_TICKS = 200;

    @SubscribeEvent
    public static void onServerTick(final TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so each tick is counted once, and the modulo on the server's
        // tick count then picks one tick in 200.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;
        if (!ModList.get().isLoaded("vassalsuzerain")) return;

        final ServerLevel overworld = event.getServer().m_129783_();
        final var registry = FactionHeartRegistry.get(overworld);

        for (final String factionId : registry.getAllFactionIdsWithHearts()) {
            final FactionGovernment gov = GovernmentRegistry.get(overworld).get(factionId);
            // Factions without the DIPLOMATIC trait are skipped; nothing here unbinds their
            // vaults.
            if (gov.foreignTrait() != ForeignTrait.DIPLOMATIC) continue;
            VassalSuzerainBridge.autoBindHeartVaults(overworld, factionId);
        }
    }

    private DiplomaticVaultBinder() {}
}
