/*
 * Builds, on the server, a snapshot of the claim the player stands in and of its owning faction's
 * territory, then sends it to that player so the client can open the claim manager screen. sendTo
 * checks the player's position and rank, gathers the numbers and sends one packet. encode and
 * decode write and read the fields in one fixed order, and handle passes them to the client screen
 * opener on the main thread. hasPermission leads the payload: when it is false nothing else is
 * written and decode fills in defaults, though sendTo only ever builds it as true.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.client.ClaimManagerScreenOpener;
import com.obbelix.rexcruits.economy.TotalChunkCapCalculator;
import com.obbelix.rexcruits.economy.UpkeepCostCalculator;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class OpenClaimManagerPacket {

    /**
     * Gates the rest of the payload: when false, encode writes only this flag and handle opens
     * nothing.
     */
    private final boolean hasPermission;
    private final UUID claimId;
    private final TerritorySpecialization currentSpecialization;
    private final int currentClaimChunks;
    /**
     * Holds the number of the owning faction's claims with each specialization. As built by
     * sendTo, NONE is never a key, and a specialization with no claims still gets an entry of 0.
     */
    private final Map<TerritorySpecialization, Integer> factionCounts;
    private final int factionTotalChunks;
    private final int factionTotalChunkCap;
    private final int upkeepAmount;
    private final int upkeepIntervalSeconds;
    private final int upkeepExtraPercent;

    public OpenClaimManagerPacket(boolean hasPermission, UUID claimId, TerritorySpecialization currentSpecialization, int currentClaimChunks, Map<TerritorySpecialization, Integer> factionCounts, int factionTotalChunks, int factionTotalChunkCap, int upkeepAmount, int upkeepIntervalSeconds, int upkeepExtraPercent) {
        this.hasPermission = hasPermission;
        this.claimId = claimId;
        this.currentSpecialization = currentSpecialization;
        this.currentClaimChunks = currentClaimChunks;
        this.factionCounts = factionCounts;
        this.factionTotalChunks = factionTotalChunks;
        this.factionTotalChunkCap = factionTotalChunkCap;
        this.upkeepAmount = upkeepAmount;
        this.upkeepIntervalSeconds = upkeepIntervalSeconds;
        this.upkeepExtraPercent = upkeepExtraPercent;
    }

    /**
     * Runs on the server. It returns silently when the player's level is not a ServerLevel or the
     * claim has no owner faction. It sends the player a message and returns when no claim covers
     * the player's chunk, or when the player is neither leader nor co-leader of the owner.
     */
    public static void sendTo(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        ChunkPos chunkPos = new ChunkPos(player.m_20183_());
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(chunkPos);
        if (claim == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_must_be_standing_in_a_claimed_district_to_us"));
            return;
        }
        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return;
        if (!RanksIntegration.isLeaderOrCoLeader(player, owner)) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_or_co_leader_can_use_the_c"));
            return;
        }
        TerritoryRegistry registry = TerritoryRegistry.get(level);
        UUID claimId = claim.getUUID();
        TerritorySpecialization current = registry.getSpecialization(claimId);

        // Count current specializations across the faction's claims
        Map<TerritorySpecialization, Integer> counts = new EnumMap<>(TerritorySpecialization.class);
        for (TerritorySpecialization spec : TerritorySpecialization.values()) {
            // NONE is skipped so unspecialized claims are never tallied. Every claim is scanned
            // once for each specialization, so the cost grows with the number of claims times the
            // number of specializations.
            if (spec == TerritorySpecialization.NONE) continue;
            int count = 0;
            for (RecruitsClaim otherClaim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
                RecruitsFaction otherOwner = otherClaim.getOwnerFaction();
                // Claims are matched to the faction by string ID rather than by object identity,
                // and claims with no owner are ignored.
                if (otherOwner == null || !owner.getStringID().equals(otherOwner.getStringID())) continue;
                if (registry.getSpecialization(otherClaim.getUUID()) == spec) count++;
            }
            counts.put(spec, count);
        }

        // Compute faction total chunks and current cap for upkeep/cap UI
        int factionTotalChunks = 0;
        // Sums chunk counts over every claim of the same faction, the current one included: claims
        // of 4, 9 and 2 chunks give 15.
        for (RecruitsClaim otherClaim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction otherOwner = otherClaim.getOwnerFaction();
            if (otherOwner == null || !owner.getStringID().equals(otherOwner.getStringID())) continue;
            factionTotalChunks += otherClaim.getClaimedChunks().size();
        }

        int factionTotalChunkCap = TotalChunkCapCalculator.compute(level, owner.getStringID());

        // Both the upkeep amount and the extra percent come from the faction-wide total, not from
        // the size of the current claim.
        int upkeepAmount = UpkeepCostCalculator.computeScaledAmount(factionTotalChunks);
        int upkeepIntervalSeconds = RexcruitsConfig.upkeepIntervalSeconds.get();
        int upkeepExtraPercent = UpkeepCostCalculator.computeExtraPercent(factionTotalChunks);

        // Goes only to the requesting player. hasPermission is true here because the leader check
        // above has already passed.
        RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenClaimManagerPacket(true, claimId, current, claim.getClaimedChunks().size(), counts, factionTotalChunks, factionTotalChunkCap, upkeepAmount, upkeepIntervalSeconds, upkeepExtraPercent));
    }

    /**
     * The write order here is the wire format and must match decode read for read. The map's entry
     * count is written before its entries so decode knows how many pairs follow.
     */
    public static void encode(OpenClaimManagerPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hasPermission);
        // Without permission only the flag goes out, and decode stops after reading it.
        if (!packet.hasPermission) return;
        buf.m_130077_(packet.claimId);
        buf.m_130068_(packet.currentSpecialization);
        buf.m_130130_(packet.currentClaimChunks);
        buf.m_130130_(packet.factionCounts.size());
        for (Map.Entry<TerritorySpecialization, Integer> entry : packet.factionCounts.entrySet()) {
            buf.m_130068_(entry.getKey());
            buf.m_130130_(entry.getValue());
        }
        buf.m_130130_(packet.factionTotalChunks);
        buf.m_130130_(packet.factionTotalChunkCap);
        buf.m_130130_(packet.upkeepAmount);
        buf.m_130130_(packet.upkeepIntervalSeconds);
        buf.m_130130_(packet.upkeepExtraPercent);
    }

    public static OpenClaimManagerPacket decode(FriendlyByteBuf buf) {
        boolean hasPermission = buf.readBoolean();
        // The no-permission placeholder has a null claimId, NONE, an empty map and zeros, so the
        // map field is never null.
        if (!hasPermission) return new OpenClaimManagerPacket(false, null, TerritorySpecialization.NONE, 0, new EnumMap<>(TerritorySpecialization.class), 0, 0, 0, 0, 0);
        UUID claimId = buf.m_130259_();
        TerritorySpecialization current = buf.m_130066_(TerritorySpecialization.class);
        int chunks = buf.m_130242_();
        int count = buf.m_130242_();
        Map<TerritorySpecialization, Integer> counts = new EnumMap<>(TerritorySpecialization.class);
        // count is taken from the wire. A repeated specialization key would overwrite the earlier
        // value in the EnumMap.
        for (int i = 0; i < count; i++) {
            TerritorySpecialization spec = buf.m_130066_(TerritorySpecialization.class);
            counts.put(spec, buf.m_130242_());
        }
        int factionTotalChunks = buf.m_130242_();
        int factionTotalChunkCap = buf.m_130242_();
        int upkeepAmount = buf.m_130242_();
        int upkeepIntervalSeconds = buf.m_130242_();
        int upkeepExtraPercent = buf.m_130242_();
        return new OpenClaimManagerPacket(true, claimId, current, chunks, counts, factionTotalChunks, factionTotalChunkCap, upkeepAmount, upkeepIntervalSeconds, upkeepExtraPercent);
    }

    /**
     * enqueueWork defers the screen to the main thread, and unsafeRunWhenOn runs it only on the
     * client dist. setPacketHandled is called at once, outside the queued work.
     */
    public static void handle(OpenClaimManagerPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // A packet without permission is accepted and dropped with no feedback.
                if (packet.hasPermission) {
                    ClaimManagerScreenOpener.open(packet.claimId, packet.currentSpecialization, packet.currentClaimChunks, packet.factionCounts, packet.factionTotalChunks, packet.factionTotalChunkCap, packet.upkeepAmount, packet.upkeepIntervalSeconds, packet.upkeepExtraPercent);
                }
            });
        });
        ctx.setPacketHandled(true);
    }
}
