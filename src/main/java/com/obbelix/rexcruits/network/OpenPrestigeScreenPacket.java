/*
 * Tells a faction member's client how close the faction is to its next prestige tier. sendTo reads
 * the current tier from PrestigeRegistry; at the top tier it sends only a flag. Otherwise it takes
 * the next tier's name and its required chunks, recruits and upkeep streak from config. It adds
 * the current figures from UpkeepCostCalculator, PrestigeManager and the registry, plus the cost
 * of the next tier. encode and decode share a layout in which everything after the leading boolean
 * is present only when the faction is not at max tier, and the client handler passes all fields to
 * PrestigeScreenOpener.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.client.PrestigeScreenOpener;
import com.obbelix.rexcruits.economy.UpkeepCostCalculator;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.PrestigeManager;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.PrestigeTier;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class OpenPrestigeScreenPacket {

    /**
     * When true, every other field is a placeholder: zero counts and empty strings.
     */
    private final boolean atMaxTier;
    private final String nextTierName;
    private final int currentChunks;
    private final int neededChunks;
    private final int currentRecruits;
    private final int neededRecruits;
    private final int currentStreak;
    private final int neededStreak;
    private final int cost;
    private final String currencyItem;

    public OpenPrestigeScreenPacket(boolean atMaxTier, String nextTierName,
                                     int currentChunks, int neededChunks,
                                     int currentRecruits, int neededRecruits,
                                     int currentStreak, int neededStreak,
                                     int cost, String currencyItem) {
        this.atMaxTier = atMaxTier;
        this.nextTierName = nextTierName;
        this.currentChunks = currentChunks;
        this.neededChunks = neededChunks;
        this.currentRecruits = currentRecruits;
        this.neededRecruits = neededRecruits;
        this.currentStreak = currentStreak;
        this.neededStreak = neededStreak;
        this.cost = cost;
        this.currencyItem = currencyItem;
    }

    public static void sendTo(ServerPlayer player, ServerLevel level, String factionId, RecruitsFaction faction) {
        PrestigeRegistry registry = PrestigeRegistry.get(level);
        PrestigeTier current = registry.getTier(factionId);

        // A max-tier faction has no next tier, so no requirements or costs are looked up at all.
        if (current.isMax()) {
            RexcruitsNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenPrestigeScreenPacket(true, "", 0, 0, 0, 0, 0, 0, 0, "")
            );
            return;
        }

        PrestigeTier next = current.next();
        // The display name of the next tier depends on the faction's social trait, taken from
        // GovernmentRegistry.
        String nextName = next.getDisplayName(
            GovernmentRegistry.get(level).get(factionId).socialTrait()
        );

        // Only a next tier equal to TIER_2 uses the tier-2 settings; any other next tier, whatever
        // it is, gets the tier-3 figures. The same rule picks recruits and streak below.
        int neededChunks = (next == PrestigeTier.TIER_2)
            ? RexcruitsConfig.prestigeTier2RequiredChunks.get()
            : RexcruitsConfig.prestigeTier3RequiredChunks.get();
        int neededRecruits = (next == PrestigeTier.TIER_2)
            ? RexcruitsConfig.prestigeTier2RequiredRecruits.get()
            : RexcruitsConfig.prestigeTier3RequiredRecruits.get();
        int neededStreak = (next == PrestigeTier.TIER_2)
            ? RexcruitsConfig.prestigeTier2RequiredUpkeepStreak.get()
            : RexcruitsConfig.prestigeTier3RequiredUpkeepStreak.get();

        // The current chunk count, eligible-recruit count and upkeep streak are all computed here
        // at send time. The client only receives and shows these numbers.
        RexcruitsNetwork.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OpenPrestigeScreenPacket(
                false,
                nextName,
                UpkeepCostCalculator.countTotalChunks(factionId),
                neededChunks,
                PrestigeManager.countPrestigeEligibleRecruits(
                    player.m_284548_().m_7654_(), faction.getStringID()
                ),
                neededRecruits,
                registry.getUpkeepStreak(factionId),
                neededStreak,
                PrestigeManager.getCostForNextTier(next),
                RexcruitsConfig.prestigeCurrencyItem.get()
            )
        );
    }

    /**
     * A max-tier packet is a single boolean; otherwise nine values follow in the order decode
     * reads them.
     */
    public static void encode(OpenPrestigeScreenPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.atMaxTier);
        if (packet.atMaxTier) return;
        buf.m_130070_(packet.nextTierName);
        buf.m_130130_(packet.currentChunks);
        buf.m_130130_(packet.neededChunks);
        buf.m_130130_(packet.currentRecruits);
        buf.m_130130_(packet.neededRecruits);
        buf.m_130130_(packet.currentStreak);
        buf.m_130130_(packet.neededStreak);
        buf.m_130130_(packet.cost);
        buf.m_130070_(packet.currencyItem);
    }

    public static OpenPrestigeScreenPacket decode(FriendlyByteBuf buf) {
        boolean atMaxTier = buf.readBoolean();
        // Rebuilds the same placeholders that sendTo uses, so a max-tier packet carries identical
        // values on both sides.
        if (atMaxTier) {
            return new OpenPrestigeScreenPacket(true, "", 0, 0, 0, 0, 0, 0, 0, "");
        }
        return new OpenPrestigeScreenPacket(
            false,
            buf.m_130277_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.m_130277_()
        );
    }

    public static void handle(OpenPrestigeScreenPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The opener is reached only on the client, and enqueueWork runs it on the main thread
        // with every decoded field.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> PrestigeScreenOpener.open(
                packet.atMaxTier, packet.nextTierName,
                packet.currentChunks, packet.neededChunks,
                packet.currentRecruits, packet.neededRecruits,
                packet.currentStreak, packet.neededStreak,
                packet.cost, packet.currencyItem
            )
        ));
        ctx.setPacketHandled(true);
    }
}
