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
 * Client -> server. Requests the upkeep info screen ({@link OpenUpkeepInfoPacket}) for the sender's
 * faction. The server resolves the faction from the sending player's {@link RecruitsFaction} (same
 * pattern as {@link RequestPrestigeInfoPacket}).
 */
public class RequestUpkeepInfoPacket {

    public static void encode(RequestUpkeepInfoPacket packet, FriendlyByteBuf buf) {
        // Body-less: the server resolves the faction from the sending player.
    }

    public static RequestUpkeepInfoPacket decode(FriendlyByteBuf buf) {
        return new RequestUpkeepInfoPacket();
    }

    public static void handle(RequestUpkeepInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null) return;

            if (!RanksIntegration.isLeaderCoLeaderOrElder(player, faction)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_co_leader_or_elder_can_vie"));
                return;
            }

            OpenUpkeepInfoPacket.sendTo(player, faction);
        });
        ctx.setPacketHandled(true);
    }
}
