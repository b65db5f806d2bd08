package com.obbelix.rexcruits.mercenary;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server tick for Mercenary Companies: once a second, MercenaryService spawns arriving companies,
 * drops unpaid raids and removes settled contracts. Does nothing while the module is off.
 */
public final class MercenaryTickHandler {

    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (++tickCounter % 20 != 0) return;
        // Hires are kept in the overworld's saved data, like the rest of the mod's registries.
        MercenaryService.tick(event.getServer().m_129783_());
    }
}
