/*
 * A body-less request by which a faction Leader or Co-Leader asks to open the prestige screen.
 * handle resolves the sender's faction on the server thread. Players with no faction, or without
 * that rank, are refused with a message. Otherwise it hands off to OpenPrestigeScreenPacket.sendTo
 * with the faction's string id and the faction itself.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class RequestPrestigeInfoPacket {

    /**
     * Nothing is written, and decode just returns a fresh instance, so the packet's arrival is the
     * whole request.
     */
    public static void encode(RequestPrestigeInfoPacket packet, FriendlyByteBuf buf) {}

    public static RequestPrestigeInfoPacket decode(FriendlyByteBuf buf) {
        return new RequestPrestigeInfoPacket();
    }

    public static void handle(RequestPrestigeInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            // A null faction short-circuits before the rank check and gets the same message as a
            // rank failure.
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_or_co_leader_can_manage_pr"));
                return;
            }

            // The level matched above is passed along, so the reply is built against the sender's
            // current server level.
            OpenPrestigeScreenPacket.sendTo(player, level, faction.getStringID(), faction);
        });
        ctx.setPacketHandled(true);
    }
}
