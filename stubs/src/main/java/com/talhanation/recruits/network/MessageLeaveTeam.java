// Stand-in for Recruits' MessageLeaveTeam: on the server the sender leaves their faction (a leader disbands it).
package com.talhanation.recruits.network;

import com.talhanation.recruits.FactionEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class MessageLeaveTeam {
    public MessageLeaveTeam() {
    }

    public static void encode(MessageLeaveTeam msg, FriendlyByteBuf buf) {
    }

    public static MessageLeaveTeam decode(FriendlyByteBuf buf) {
        return new MessageLeaveTeam();
    }

    public static void handle(MessageLeaveTeam msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            ctx.get().enqueueWork(() -> FactionEvents.recruitsFactionManager.leaveFaction(player.m_284548_(), player));
        }
        ctx.get().setPacketHandled(true);
    }
}
