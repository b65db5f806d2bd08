// Stand-in for Recruits' ClaimEvents: the claim manager, siege ticking, and claim protection against outsiders and explosions.
package com.talhanation.recruits;

import com.talhanation.recruits.config.RecruitsServerConfig;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClaimEvents {
    public static RecruitsClaimManager recruitsClaimManager = new RecruitsClaimManager();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) recruitsClaimManager.tickSieges(event.getServer().m_129783_());
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        RecruitsClaim claim = recruitsClaimManager.getClaim(new ChunkPos(event.getPos()));
        if (claim != null && !claim.isBlockBreakingAllowed() && isOutsider(event.getPlayer(), claim)) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        RecruitsClaim claim = recruitsClaimManager.getClaim(new ChunkPos(event.getPos()));
        if (claim != null && !claim.isBlockPlacementAllowed() && isOutsider(event.getEntity(), claim)) event.setCanceled(true);
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        RecruitsClaim claim = recruitsClaimManager.getClaim(new ChunkPos(event.getPos()));
        if (claim != null && !claim.isBlockInteractionAllowed() && isOutsider(event.getEntity(), claim)
                && !isAlly(event.getEntity(), claim)) event.setCanceled(true);
    }

    /** With ExplosionProtectionInClaims on, blasts leave claimed chunks' blocks alone. */
    @SubscribeEvent
    public void onDetonate(ExplosionEvent.Detonate event) {
        if (!RecruitsServerConfig.ExplosionProtectionInClaims.get()) return;
        event.getAffectedBlocks().removeIf((BlockPos pos) -> recruitsClaimManager.getClaim(new ChunkPos(pos)) != null);
    }

    /** A player of a faction that the claim's owner holds as ALLY (allies may use blocks, not break or place). */
    private static boolean isAlly(Entity entity, RecruitsClaim claim) {
        if (!(entity instanceof ServerPlayer player) || player.m_5647_() == null) return false;
        return FactionEvents.recruitsDiplomacyManager.getRelation(claim.getOwnerFaction().getStringID(),
                player.m_5647_().m_5758_()) == RecruitsDiplomacyManager.DiplomacyStatus.ALLY;
    }

    /** A server player who is not in the claim's owning faction. */
    private static boolean isOutsider(Entity entity, RecruitsClaim claim) {
        if (!(entity instanceof ServerPlayer player)) return false;
        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return false;
        return player.m_5647_() == null || !owner.getStringID().equals(player.m_5647_().m_5758_());
    }
}
