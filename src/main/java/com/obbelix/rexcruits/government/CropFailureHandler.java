/*
 * Stops crop growth inside a faction's claimed chunks while InstabilityStateRegistry reports an
 * active crop-failure window for that faction at the level's current game time.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Denies {@link BlockEvent.CropGrowEvent.Pre} in chunks whose owning faction is in an
 * active crop-failure window.
 */
public final class CropFailureHandler {

    private CropFailureHandler() {}

    @SubscribeEvent
    public static void onCropGrow(final BlockEvent.CropGrowEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        final RecruitsFaction owner =
                RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(event.getPos()));
        // Crops in chunks no faction owns grow normally.
        if (owner == null) return;
        final InstabilityStateRegistry state = InstabilityStateRegistry.get(level);
        // Denial applies to this one growth attempt; each later attempt is checked again, so
        // growth resumes once the window ends.
        if (state.isCropFailureActive(owner.getStringID(), level.m_46467_())) {
            event.setResult(Event.Result.DENY);
        }
    }
}
