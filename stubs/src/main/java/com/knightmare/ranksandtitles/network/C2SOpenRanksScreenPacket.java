// Stand-in for Ranks and Titles' C2SOpenRanksScreenPacket: the server answers with the sender's faction members and their ranks.
package com.knightmare.ranksandtitles.network;

import com.knightmare.ranksandtitles.data.FactionRoleSavedData;
import com.knightmare.ranksandtitles.faction.FactionRole;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class C2SOpenRanksScreenPacket {
    public C2SOpenRanksScreenPacket() {
    }

    public static void encode(C2SOpenRanksScreenPacket msg, FriendlyByteBuf buf) {
    }

    public static C2SOpenRanksScreenPacket decode(FriendlyByteBuf buf) {
        return new C2SOpenRanksScreenPacket();
    }

    public static void handle(C2SOpenRanksScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (player == null) return;
            RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionOf(player);
            if (faction == null) return;
            FactionRoleSavedData roles = FactionRoleSavedData.get(player.m_284548_());
            List<String> lines = new ArrayList<>();
            for (RecruitsPlayerInfo member : faction.getMembers()) {
                String rank;
                if (member.getUUID().equals(faction.getTeamLeaderUUID())) {
                    rank = "Leader";
                } else {
                    FactionRole role = roles.getRole(faction.getStringID(), member.getUUID().toString());
                    rank = role == null ? "Member" : role.name();
                }
                lines.add(member.getName() + ": " + rank);
            }
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new S2COpenRanksScreenPacket(faction.getTeamDisplayName(), lines));
        });
        ctx.get().setPacketHandled(true);
    }
}
