/*
 * Lets a faction leader or co-leader store an alternate upkeep item ID for their faction's
 * government. The ID travels as a single string and is checked on the server against the
 * configured allowed-currency list, using an exact string match, before GovernmentRegistry records
 * it under the faction's string ID. Each refusal replies to the sender and changes nothing.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: leader set a new Mercantile alternate upkeep item. */
public class SetMercantileItemPacket {

    /**
     * A raw item ID string from the client. It is only trusted after the allow-list check in
     * handle.
     */
    private final String itemId;

    public SetMercantileItemPacket(String itemId) { this.itemId = itemId; }

    public static void encode(SetMercantileItemPacket pkt, FriendlyByteBuf buf) {
        // A single string is written here and read back in decode.
        buf.m_130070_(pkt.itemId);
    }

    public static SetMercantileItemPacket decode(FriendlyByteBuf buf) {
        return new SetMercantileItemPacket(buf.m_130277_());
    }

    public static void handle(SetMercantileItemPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null || !(sender.m_9236_() instanceof ServerLevel sLevel)) return;
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(sender);
            // Having no faction and lacking the role both get the same reply.
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(sender, faction)) {
                sender.m_213846_(
                        RexcruitsText.bodyKey(
                                "rexcruits.msg.only_a_faction_leader_or_co_leader_can_set_this"));
                return;
            }
            // Server-side allow-list check — clients can't invent items.
            if (!RexcruitsConfig.governmentAllowedCurrencyItems.get().contains(pkt.itemId)) {
                // The rejected ID is echoed back to the player as they sent it.
                sender.m_213846_(
                        RexcruitsText.body(pkt.itemId + " isn't an allowed item for this."));
                return;
            }
            GovernmentRegistry registry = GovernmentRegistry.get(sLevel);
            // The registry is keyed by the faction's string ID, the same key the other government
            // packets use.
            registry.setMercantileAlternateUpkeepItem(faction.getStringID(), pkt.itemId);
            sender.m_213846_(
                    RexcruitsText.body("Alternate upkeep item set to " + pkt.itemId + "."));
        });
        // Marked handled once the work is queued, before it runs.
        ctx.setPacketHandled(true);
    }
}
