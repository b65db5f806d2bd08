// Stand-in for Recruits' claim manager: the claims, lookup by chunk or id, sieges, saving and client sync.
package com.talhanation.recruits.world;

import com.talhanation.recruits.ClaimEvent;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.Main;
import com.talhanation.recruits.SiegeEvent;
import com.talhanation.recruits.config.RecruitsServerConfig;
import com.talhanation.recruits.network.MessageToClientUpdate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PacketDistributor;

public class RecruitsClaimManager {
    /** Siege damage dealt to a besieged claim per siege tick, before listeners change it. */
    public static final int SIEGE_DAMAGE = 1;
    /** Server ticks between siege ticks. */
    public static final int SIEGE_INTERVAL = 20;

    private final Map<UUID, RecruitsClaim> claims = new LinkedHashMap<>();
    private int tickCounter;

    /** The claim holding the chunk, or null. */
    public RecruitsClaim getClaim(ChunkPos pos) {
        for (RecruitsClaim claim : claims.values()) {
            if (claim.containsChunk(pos)) return claim;
        }
        return null;
    }

    public RecruitsClaim getClaim(UUID id) {
        return claims.get(id);
    }

    /** A copy, so callers may change the claims while walking it. */
    public List<RecruitsClaim> getAllClaims() {
        return new ArrayList<>(claims.values());
    }

    public void addOrUpdateClaim(ServerLevel level, RecruitsClaim claim) {
        claims.put(claim.getUUID(), claim);
        save(level);
        broadcastClaimUpdateToAll(level, claim);
    }

    public boolean removeClaim(ServerLevel level, UUID id) {
        RecruitsClaim removed = claims.remove(id);
        if (removed == null) return false;
        save(level);
        broadcastClaimsToAll(level);
        return true;
    }

    public void broadcastClaimUpdateToAll(ServerLevel level, RecruitsClaim claim) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("claim", claim.toNBT());
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            Main.SIMPLE_CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new MessageToClientUpdate("claim", tag));
        }
    }

    /** Plumbing: the whole claim list to every client. */
    public void broadcastClaimsToAll(ServerLevel level) {
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) broadcastClaimsToPlayer(p);
    }

    public void broadcastClaimsToPlayer(ServerPlayer player) {
        ListTag list = new ListTag();
        for (RecruitsClaim c : claims.values()) list.add(c.toNBT());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("claims", list);
        Main.SIMPLE_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MessageToClientUpdate("claims", tag));
    }

    public void save(ServerLevel level) {
        ListTag list = new ListTag();
        for (RecruitsClaim c : claims.values()) list.add(c.toNBT());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("claims", list);
        RecruitsSavedData.get(level, "recruits_claims").setData(tag);
    }

    /** Plumbing: reads back what save stored (after the factions are loaded). */
    public void load(ServerLevel level) {
        claims.clear();
        ListTag list = RecruitsSavedData.get(level, "recruits_claims").getData().m_128437_("claims", 10);
        for (int i = 0; i < list.size(); i++) {
            RecruitsClaim c = RecruitsClaim.fromNBT(list.m_128728_(i), FactionEvents.recruitsFactionManager::getFactionByStringID);
            claims.put(c.getUUID(), c);
        }
    }

    // ---- plumbing for the game stand-in's console verbs ----

    /**
     * The player claims a chunk for their faction, as the world map's "claim" does: it joins the
     * faction's claim next to it (up to MaxClaimChunks chunks), else becomes a new claim. Posts ClaimEvent.Updated. Null when the
     * player has no faction, the chunk is claimed, the claim is full, or a listener took the chunk back.
     */
    public RecruitsClaim claimChunk(ServerLevel level, ServerPlayer player, ChunkPos pos) {
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionOf(player);
        if (faction == null || getClaim(pos) != null) return null;
        RecruitsClaim claim = null;
        for (RecruitsClaim c : claims.values()) {
            if (c.getOwnerFaction() == null || !faction.getStringID().equals(c.getOwnerFaction().getStringID())) continue;
            for (ChunkPos n : c.getClaimedChunks()) {
                if (Math.abs(n.f_45578_ - pos.f_45578_) + Math.abs(n.f_45579_ - pos.f_45579_) == 1) {
                    claim = c;
                    break;
                }
            }
            if (claim != null) break;
        }
        boolean isNew = claim == null;
        if (!isNew && claim.getClaimedChunks().size() >= RecruitsServerConfig.MaxClaimChunks.get()) return null;
        if (isNew) {
            claim = new RecruitsClaim(UUID.randomUUID(), faction.getTeamDisplayName(), faction,
                    new RecruitsPlayerInfo(player.m_20148_(), player.m_36316_().getName()));
        }
        claim.addChunk(pos);
        claims.put(claim.getUUID(), claim);
        MinecraftForge.EVENT_BUS.post(new ClaimEvent.Updated(claim, level, isNew));
        if (claim.getClaimedChunks().isEmpty()) {
            // a listener took every chunk back
            claims.remove(claim.getUUID());
            save(level);
            broadcastClaimsToAll(level);
            return null;
        }
        save(level);
        broadcastClaimUpdateToAll(level, claim);
        return claim;
    }

    /** The chunk leaves its claim; an emptied claim is removed. Posts ClaimEvent.Updated. */
    public boolean unclaimChunk(ServerLevel level, ChunkPos pos) {
        RecruitsClaim claim = getClaim(pos);
        if (claim == null) return false;
        claim.removeChunk(pos);
        if (claim.getClaimedChunks().isEmpty()) {
            claims.remove(claim.getUUID());
            save(level);
            broadcastClaimsToAll(level);
            return true;
        }
        MinecraftForge.EVENT_BUS.post(new ClaimEvent.Updated(claim, level, false));
        save(level);
        broadcastClaimUpdateToAll(level, claim);
        return true;
    }

    /** The attackers lay siege to the claim. Posts ClaimEvent.Updated. */
    public void startSiege(ServerLevel level, RecruitsClaim claim, List<RecruitsFaction> attackers) {
        claim.isUnderSiege = true;
        claim.attackingParties = new ArrayList<>(attackers);
        claim.health = 100;
        MinecraftForge.EVENT_BUS.post(new ClaimEvent.Updated(claim, level, false));
        save(level);
        broadcastClaimUpdateToAll(level, claim);
    }

    /**
     * The siege ends. When the claim has fallen and there is an attacker, the first attacker takes it.
     * The siege flags go back to closed. Posts ClaimEvent.Updated.
     */
    public void endSiege(ServerLevel level, RecruitsClaim claim) {
        if (claim.health <= 0 && !claim.attackingParties.isEmpty()) {
            claim.setOwnerFaction(claim.attackingParties.get(0));
        }
        claim.isUnderSiege = false;
        claim.attackingParties = new ArrayList<>();
        claim.health = 100;
        claim.setBlockBreakingAllowed(false);
        claim.setBlockPlacementAllowed(false);
        claim.setBlockInteractionAllowed(false);
        MinecraftForge.EVENT_BUS.post(new ClaimEvent.Updated(claim, level, false));
        save(level);
        broadcastClaimUpdateToAll(level, claim);
    }

    /**
     * Called each server tick (ClaimEvents does): every SIEGE_INTERVAL ticks each besieged claim
     * gets a SiegeEvent.Tick, loses the event's damage, and falls at 0 health.
     */
    public void tickSieges(ServerLevel level) {
        if (++tickCounter % SIEGE_INTERVAL != 0) return;
        for (RecruitsClaim claim : getAllClaims()) {
            if (!claim.isUnderSiege) continue;
            SiegeEvent.Tick event = new SiegeEvent.Tick(claim, level, SIEGE_DAMAGE);
            MinecraftForge.EVENT_BUS.post(event);
            claim.health = Math.max(0, claim.health - event.getDamage());
            if (claim.health == 0) endSiege(level, claim);
        }
    }
}
