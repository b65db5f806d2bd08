// Stand-in for Recruits' MessageOpenTeamEditScreen: the server answers a faction leader with the team edit screen.
package com.talhanation.recruits.network;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.Main;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class MessageOpenTeamEditScreen {
    public MessageOpenTeamEditScreen(Player player) {
    }

    public static void encode(MessageOpenTeamEditScreen msg, FriendlyByteBuf buf) {
    }

    public static MessageOpenTeamEditScreen decode(FriendlyByteBuf buf) {
        return new MessageOpenTeamEditScreen(null);
    }

    public static void handle(MessageOpenTeamEditScreen msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (player == null) return;
            RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionOf(player);
            if (faction == null || !player.m_20148_().equals(faction.getTeamLeaderUUID())) return;
            Main.SIMPLE_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new MessageToClientUpdate("team_edit", faction.toNBT()));
        });
        ctx.get().setPacketHandled(true);
    }
}
