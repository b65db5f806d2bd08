package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Un-cancels right-clicks on a Faction Heart for players whose faction owns
 * the clicked chunk. Runs at LOWEST so earlier cancellations have already
 * happened; everyone else stays cancelled.
 */
public class FactionHeartInteractionOverride {

    /**
     * This un-cancels a cancelled click whichever handler cancelled it, CompassLinkListener
     * included. It checks the chunk of the clicked part, not the anchor's. On a client-side level
     * it does nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only act if a previous handler cancelled the event.
        if (!event.isCanceled()) return;
        BlockState state = event.getLevel().m_8055_(event.getPos());
        if (!(state.m_60734_() instanceof FactionHeartBlock)) return;
        if (!(event.getLevel() instanceof ServerLevel sLevel)) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        ChunkPos cp = new ChunkPos(event.getPos());
        RecruitsFaction claimFac = RecruitsIntegration.getFactionOwningChunk(sLevel, cp);
        RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(sp);

        // Both factions must exist. An unclaimed chunk, or a player without a faction, leaves the
        // event cancelled.
        if (claimFac != null && playerFaction != null
                && claimFac.getStringID().equals(playerFaction.getStringID())) {
            event.setCanceled(false);
        }
    }

    private FactionHeartInteractionOverride() {}
}
