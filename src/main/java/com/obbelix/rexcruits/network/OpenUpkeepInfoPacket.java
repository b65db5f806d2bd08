/*
 * Server-to-client message that carries a faction's chunk, bankruptcy, tax and upkeep figures and
 * opens the upkeep info screen on the client. sendTo gathers every value on the server from the
 * claim manager, FactionHeartRegistry, config and the cost calculators, then sends one packet to
 * that player. encode and decode move the fields in the same fixed order. handle passes them
 * unchanged to UpkeepInfoScreenOpener on the client only.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.client.UpkeepInfoScreenOpener;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class OpenUpkeepInfoPacket {

    private final String factionId;
    /**
     * Sum of chunks across all claims owned by the faction, not a count of claims.
     */
    private final int claimedChunks;
    private final int baseChunkCap;
    private final int purchasedBonusChunks;
    /**
     * The total-chunk-cap multiplier scaled by 100 and rounded so it can travel as an int, e.g.
     * 1.5 becomes 150.
     */
    private final int chunkCapMultiplierPercent;
    private final boolean bankrupt;
    /**
     * Whole seconds of bankruptcy grace left; 0 whenever the faction is not bankrupt.
     */
    private final int graceSecondsRemaining;
    private final List<String> taxRequirements;
    private final int upkeepAmount;
    private final int upkeepIntervalSeconds;
    private final int upkeepExtraPercent;

    public OpenUpkeepInfoPacket(String factionId, int claimedChunks, int baseChunkCap,
                                int purchasedBonusChunks, int chunkCapMultiplierPercent,
                                boolean bankrupt, int graceSecondsRemaining,
                                List<String> taxRequirements, int upkeepAmount,
                                int upkeepIntervalSeconds, int upkeepExtraPercent) {
        this.factionId = factionId;
        this.claimedChunks = claimedChunks;
        this.baseChunkCap = baseChunkCap;
        this.purchasedBonusChunks = purchasedBonusChunks;
        this.chunkCapMultiplierPercent = chunkCapMultiplierPercent;
        this.bankrupt = bankrupt;
        this.graceSecondsRemaining = graceSecondsRemaining;
        this.taxRequirements = taxRequirements;
        this.upkeepAmount = upkeepAmount;
        this.upkeepIntervalSeconds = upkeepIntervalSeconds;
        this.upkeepExtraPercent = upkeepExtraPercent;
    }

    /**
     * Does nothing unless the player's level is a ServerLevel, because the registry and multiplier
     * lookups need one.
     */
    public static void sendTo(ServerPlayer player, RecruitsFaction faction) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        RecruitsClaimManager claimManager = ClaimEvents.recruitsClaimManager;
        int claimedChunks = 0;
        // Scans every claim and matches owners by string id. Claims with no owner faction are
        // skipped, so their chunks never count toward the total or the upkeep cost below.
        for (RecruitsClaim claim : claimManager.getAllClaims()) {
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner != null && faction.getStringID().equals(owner.getStringID())) {
                claimedChunks += claim.getClaimedChunks().size();
            }
        }

        FactionHeartRegistry registry = FactionHeartRegistry.get(level);
        int baseCap = RexcruitsConfig.factionTotalChunkCap.get();
        int bonus = registry.getPurchasedBonusChunks(faction.getStringID());
        // Math.round gives a long, hence the cast; e.g. a multiplier of 1.255 gives 125.5, which
        // rounds to 126.
        int chunkCapMultiplierPercent = (int) Math.round(
                com.obbelix.rexcruits.economy.TotalChunkCapCalculator.getMultiplier(level, faction.getStringID()) * 100);

        boolean bankrupt = registry.isBankrupt(faction.getStringID());
        // Ticks are turned into seconds with integer division by 20, which drops the remainder:
        // 1210 ticks give 60 seconds, not 60.5.
        int graceSeconds = bankrupt ? registry.getGraceTicksRemaining(faction.getStringID()) / 20 : 0;
        List<String> taxRequirements = registry.getTaxRequirements(faction.getStringID());

        // Upkeep amount and extra percent are both derived from the same claimed-chunk total
        // computed above.
        int upkeepAmount = com.obbelix.rexcruits.economy.UpkeepCostCalculator.computeScaledAmount(claimedChunks);
        int upkeepIntervalSeconds = RexcruitsConfig.upkeepIntervalSeconds.get();
        int upkeepExtraPercent = com.obbelix.rexcruits.economy.UpkeepCostCalculator.computeExtraPercent(claimedChunks);

        RexcruitsNetwork.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OpenUpkeepInfoPacket(faction.getStringID(), claimedChunks, baseCap, bonus,
                    chunkCapMultiplierPercent, bankrupt, graceSeconds, taxRequirements,
                    upkeepAmount, upkeepIntervalSeconds, upkeepExtraPercent)
        );
    }

    /**
     * Write order defines the wire format; decode reads the same fields in the same order, so any
     * added or moved field must change both methods together.
     */
    public static void encode(OpenUpkeepInfoPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.factionId);
        buf.m_130130_(packet.claimedChunks);
        buf.m_130130_(packet.baseChunkCap);
        buf.m_130130_(packet.purchasedBonusChunks);
        buf.m_130130_(packet.chunkCapMultiplierPercent);
        buf.writeBoolean(packet.bankrupt);
        buf.m_130130_(packet.graceSecondsRemaining);
        // The list is sent as a count followed by that many strings, which lets decode know how
        // many to read back.
        buf.m_130130_(packet.taxRequirements.size());
        for (String req : packet.taxRequirements) buf.m_130070_(req);
        buf.m_130130_(packet.upkeepAmount);
        buf.m_130130_(packet.upkeepIntervalSeconds);
        buf.m_130130_(packet.upkeepExtraPercent);
    }

    public static OpenUpkeepInfoPacket decode(FriendlyByteBuf buf) {
        String factionId = buf.m_130277_();
        int claimedChunks = buf.m_130242_();
        int baseChunkCap = buf.m_130242_();
        int purchasedBonusChunks = buf.m_130242_();
        int chunkCapMultiplierPercent = buf.m_130242_();
        boolean bankrupt = buf.readBoolean();
        int graceSecondsRemaining = buf.m_130242_();
        int count = buf.m_130242_();
        // Decoding always yields a new ArrayList, so an empty requirement list arrives as an empty
        // list rather than null.
        java.util.List<String> taxRequirements = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) taxRequirements.add(buf.m_130277_());
        int upkeepAmount = buf.m_130242_();
        int upkeepIntervalSeconds = buf.m_130242_();
        int upkeepExtraPercent = buf.m_130242_();
        return new OpenUpkeepInfoPacket(factionId, claimedChunks, baseChunkCap, purchasedBonusChunks,
                chunkCapMultiplierPercent, bankrupt, graceSecondsRemaining, taxRequirements,
                upkeepAmount, upkeepIntervalSeconds, upkeepExtraPercent);
    }

    /**
     * DistExecutor runs the opener only on the client, so the client-only screen class is never
     * touched on a dedicated server.
     */
    public static void handle(OpenUpkeepInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> UpkeepInfoScreenOpener.open(
                        packet.factionId, packet.claimedChunks, packet.baseChunkCap,
                        packet.purchasedBonusChunks, packet.chunkCapMultiplierPercent,
                        packet.bankrupt, packet.graceSecondsRemaining, packet.taxRequirements,
                        packet.upkeepAmount, packet.upkeepIntervalSeconds,
                        packet.upkeepExtraPercent)
        ));
        ctx.setPacketHandled(true);
    }
}
