/*
 * Gives three mod items a fixed tint color: every stack and every tint index gets the same
 * constant, so the color never depends on item data.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.ModRegistry;

import net.minecraftforge.client.event.RegisterColorHandlersEvent;

public class ModItemColors {
    private static final int DIAMOND_BLUE = 0xFF5CDBE8;
    private static final int GOLD         = 0xFFFFD700;

    /**
     * Each lambda ignores both its stack and tintIndex arguments, so all tinted layers of the item
     * share one color.
     */
    public static void register(RegisterColorHandlersEvent.Item event) {
        // Tracking compass: diamond blue
        event.register((stack, tintIndex) -> DIAMOND_BLUE, ModRegistry.TRACKING_COMPASS.get());

        // Claim manager: gold
        event.register((stack, tintIndex) -> GOLD, ModRegistry.CLAIM_MANAGER.get());

        // Guidebook: sky blue
        event.register((stack, tintIndex) -> 0xFF87CEEB, ModRegistry.GUIDEBOOK.get());
    }

    private ModItemColors() {}
}
