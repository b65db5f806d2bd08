package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client -> server to request the government data.
 * Kicks off the actual government data push by building an
 * {@link OpenGovernmentPacket} and replying to the sender.
 *
 * No payload — the server knows which faction the player leads based on their
 * connection. If the player isn't actually a leader, we message them and do
 * nothing.
 */
public class RequestGovernmentInfoPacket {

    public static void encode(RequestGovernmentInfoPacket p, FriendlyByteBuf buf) {
        // Empty payload.
    }

    public static RequestGovernmentInfoPacket decode(FriendlyByteBuf buf) {
        return new RequestGovernmentInfoPacket();
    }

    public static void handle(RequestGovernmentInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null) return;

            if (!RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_or_co_leader_can_manage_fa"));
                return;
            }

            // Reply to the sender with the government data.
            OpenGovernmentPacket.sendTo(player, faction.getStringID(), faction.getTeamDisplayName());
        });
        ctx.setPacketHandled(true);
    }
}
