/*
 * Server-to-client snapshot of one urban settlement that opens its management screen on the
 * client. OpenUrbanManagementPacket builds it on the server from the saved state and a fresh scan.
 * encode and decode carry every field in constructor order. handle hands the whole packet to
 * UrbanManagementScreenOpener, which reads the values through the accessor methods at the bottom.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.UrbanManagementScreenOpener;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenUrbanManagementScreenPacket {
    private final UUID claimId;
    private final int tierLevel;
    /**
     * Sent with a length limit of 64, set in both encode and decode; the two limits must stay
     * equal.
     */
    private final String placeName;
    private final int development, employed, unemployed, houses, recruits, townHallTier, crime, loyalty;
    /**
     * cityEffect is sent with a limit of 32 and currencyItem with a limit of 128, matched on read.
     */
    private final String cityEffect, currencyItem;
    private final boolean canUpgrade, rebellionActive, rebelControlled;
    /**
     * Cost of moving to the next tier, or of CITY itself when the settlement is already a city.
     */
    private final int upgradeCost;

    public OpenUrbanManagementScreenPacket(UUID claimId, int tierLevel, String placeName,
                                           int development, int employed, int unemployed, int houses,
                                           int recruits, int townHallTier, int crime, int loyalty,
                                           String cityEffect, boolean canUpgrade, int upgradeCost,
                                           String currencyItem, boolean rebellionActive,
                                           boolean rebelControlled) {
        this.claimId = claimId; this.tierLevel = tierLevel; this.placeName = placeName;
        this.development = development; this.employed = employed; this.unemployed = unemployed;
        this.houses = houses; this.recruits = recruits; this.townHallTier = townHallTier;
        this.crime = crime; this.loyalty = loyalty; this.cityEffect = cityEffect;
        this.canUpgrade = canUpgrade; this.upgradeCost = upgradeCost; this.currencyItem = currencyItem;
        this.rebellionActive = rebellionActive; this.rebelControlled = rebelControlled;
    }

    /**
     * The field order here is the wire format and follows the constructor's parameter order, which
     * decode relies on.
     */
    public static void encode(OpenUrbanManagementScreenPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.claimId); buf.m_130130_(p.tierLevel); buf.m_130072_(p.placeName, 64);
        buf.m_130130_(p.development); buf.m_130130_(p.employed); buf.m_130130_(p.unemployed);
        buf.m_130130_(p.houses); buf.m_130130_(p.recruits); buf.m_130130_(p.townHallTier);
        buf.m_130130_(p.crime); buf.m_130130_(p.loyalty); buf.m_130072_(p.cityEffect, 32);
        buf.writeBoolean(p.canUpgrade); buf.m_130130_(p.upgradeCost);
        buf.m_130072_(p.currencyItem, 128);
        buf.writeBoolean(p.rebellionActive); buf.writeBoolean(p.rebelControlled);
    }

    public static OpenUrbanManagementScreenPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads happen in the same order encode
        // wrote them. Reordering constructor parameters without changing both methods would shift
        // every later field.
        return new OpenUrbanManagementScreenPacket(buf.m_130259_(), buf.m_130242_(), buf.m_130136_(64),
            buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
            buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(32), buf.readBoolean(),
            buf.m_130242_(), buf.m_130136_(128), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(OpenUrbanManagementScreenPacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        // DistExecutor limits the opener to the client, so the client-only screen code is not
        // loaded on a dedicated server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> UrbanManagementScreenOpener.open(packet)));
        ctx.setPacketHandled(true);
    }

    /**
     * Read-only accessors used by the client screen opener.
     */
    public UUID claimId() { return claimId; } public int tierLevel() { return tierLevel; }
    public String placeName() { return placeName; } public int development() { return development; }
    public int employed() { return employed; } public int unemployed() { return unemployed; }
    public int houses() { return houses; } public int recruits() { return recruits; }
    public int townHallTier() { return townHallTier; } public int crime() { return crime; }
    public int loyalty() { return loyalty; } public String cityEffect() { return cityEffect; }
    public boolean canUpgrade() { return canUpgrade; } public int upgradeCost() { return upgradeCost; }
    public String currencyItem() { return currencyItem; }
    public boolean rebellionActive() { return rebellionActive; }
    public boolean rebelControlled() { return rebelControlled; }
}
