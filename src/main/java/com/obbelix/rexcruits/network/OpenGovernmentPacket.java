package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.client.GovernmentScreenOpener;
import com.obbelix.rexcruits.government.DemocracyBonusStat;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.PrestigeTier;
import com.obbelix.rexcruits.government.SocialTrait;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * S->C. Carries the faction's current trait selections so the client
 * screen can pre-populate the toggle buttons without a separate request.
 *
 * <p>Encoded as a flat record rather than three optional sub-records so
 * the wire format stays straightforward — single boolean for "no
 * permission" means the rest of the fields are absent.
 */
public class OpenGovernmentPacket {

    /** Whether the screen may be opened. False → the client doesn't
     * open the screen. */
    private final boolean hasPermission;

    /** Populated only when {@link #hasPermission} is true. The faction
     * id, its display name and the pre-selected government state for
     * this faction. */
    private final String factionId;
    private final String factionDisplayName;
    /**
     * Ordinals depend on enum declaration order on both server and client; reordering constants
     * changes which trait a number means.
     */
    private final int    economicOrdinal;    // -1 if none
    private final int    socialOrdinal;      // -1 if none
    private final int    foreignOrdinal;     // -1 if none
    private final int    democracyBonusOrdinal; // -1 if none
    /** Amount of the change-currency item a government change costs,
     * taken from the server's config when the packet is sent. */
    private final int    changeCurrencyCost;
    /** The configured change-currency item. */
    private final String changeCurrencyItem;
    /** The faction's current prestige rank name, computed on the server
     * from the prestige tier and the social trait. */
    private final String prestigeRankName;

    public OpenGovernmentPacket(boolean hasPermission, String factionId, String factionDisplayName,
                                 int economicOrdinal, int socialOrdinal, int foreignOrdinal,
                                 int democracyBonusOrdinal,
                                 int changeCurrencyCost, String changeCurrencyItem,
                                 String prestigeRankName) {
        this.hasPermission        = hasPermission;
        this.factionId            = factionId;
        this.factionDisplayName   = factionDisplayName;
        this.economicOrdinal      = economicOrdinal;
        this.socialOrdinal        = socialOrdinal;
        this.foreignOrdinal       = foreignOrdinal;
        this.democracyBonusOrdinal = democracyBonusOrdinal;
        this.changeCurrencyCost   = changeCurrencyCost;
        this.changeCurrencyItem   = changeCurrencyItem;
        this.prestigeRankName     = prestigeRankName;
    }

    /** Sends the faction's current government state to the player so the
     * client opens the government screen. */
    public static void sendTo(ServerPlayer player, String factionId, String currentTeamDisplayName) {
        // Sends nothing if the player is not in a server level. Packets from here always carry
        // hasPermission true.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        FactionGovernment fg = GovernmentRegistry.get(level).get(factionId);
        // fg.baseFactionName() may be null; fall back to the display
        // name the caller passed in.
        String nameToShow = fg.baseFactionName() != null
                ? fg.baseFactionName()
                : currentTeamDisplayName;
        PrestigeTier tier = PrestigeRegistry.get(level).getTier(factionId);
        // The rank name depends on the social trait as well as the tier, so the same tier can show
        // different names.
        String prestigeRankName = tier.getDisplayName(fg.socialTrait());
        RexcruitsNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenGovernmentPacket(
                        true,
                        factionId,
                        nameToShow,
                        fg.economicTrait()        == null ? -1 : fg.economicTrait().ordinal(),
                        fg.socialTrait()          == null ? -1 : fg.socialTrait().ordinal(),
                        fg.foreignTrait()         == null ? -1 : fg.foreignTrait().ordinal(),
                        fg.democracyBonusStat()   == null ? -1 : fg.democracyBonusStat().ordinal(),
                        RexcruitsConfig.governmentChangeCurrencyCost.get(),
                        RexcruitsConfig.governmentChangeCurrencyItem.get(),
                        prestigeRankName));
    }

    public static void encode(OpenGovernmentPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hasPermission);
        // When permission is denied only the flag goes on the wire; decode must stop at the same
        // point.
        if (!packet.hasPermission) return;
        buf.m_130070_(packet.factionId);
        buf.m_130070_(packet.factionDisplayName);
        buf.m_130130_(packet.economicOrdinal);
        buf.m_130130_(packet.socialOrdinal);
        buf.m_130130_(packet.foreignOrdinal);
        buf.m_130130_(packet.democracyBonusOrdinal);
        buf.m_130130_(packet.changeCurrencyCost);
        buf.m_130070_(packet.changeCurrencyItem);
        buf.m_130070_(packet.prestigeRankName);
    }

    public static OpenGovernmentPacket decode(FriendlyByteBuf buf) {
        boolean hasPermission = buf.readBoolean();
        if (!hasPermission) {
            // Placeholder values so no field is null; handle returns before reading them when
            // permission is false.
            return new OpenGovernmentPacket(false, "", "", -1, -1, -1, -1, 0, "", "Tribe");
        }
        String factionId          = buf.m_130277_();
        String factionDisplayName = buf.m_130277_();
        int e        = buf.m_130242_();
        int s        = buf.m_130242_();
        int f        = buf.m_130242_();
        int stat     = buf.m_130242_();
        int cur      = buf.m_130242_();
        String item  = buf.m_130277_();
        String rank  = buf.m_130277_();
        return new OpenGovernmentPacket(true, factionId, factionDisplayName, e, s, f, stat, cur, item, rank);
    }

    public static void handle(OpenGovernmentPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            if (!packet.hasPermission) return;
            // -1 maps to null. Any other value indexes the enum directly, so server and client
            // must declare the constants in the same order.
            EconomicTrait econ = packet.economicOrdinal   < 0 ? null : EconomicTrait.values()[packet.economicOrdinal];
            SocialTrait   soc  = packet.socialOrdinal     < 0 ? null : SocialTrait.values()[packet.socialOrdinal];
            ForeignTrait  fora = packet.foreignOrdinal    < 0 ? null : ForeignTrait.values()[packet.foreignOrdinal];
            DemocracyBonusStat stat = packet.democracyBonusOrdinal < 0 ? null : DemocracyBonusStat.values()[packet.democracyBonusOrdinal];
            GovernmentScreenOpener.open(packet.factionId, packet.factionDisplayName,
                    econ, soc, fora, stat,
                    packet.changeCurrencyCost, packet.changeCurrencyItem,
                    packet.prestigeRankName);
        }));
        ctx.setPacketHandled(true);
    }
}
