// Stand-in for Recruits' MessageSaveTeamSettings: the leader's edited faction settings, applied on the server for a cost in emeralds.
package com.talhanation.recruits.network;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.network.NetworkEvent;

public class MessageSaveTeamSettings {
    private final RecruitsFaction faction;
    private final int cost;

    public MessageSaveTeamSettings(RecruitsFaction faction, int cost) {
        this.faction = faction;
        this.cost = cost;
    }

    public static void encode(MessageSaveTeamSettings msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.faction.toNBT());
        buf.writeInt(msg.cost);
    }

    public static MessageSaveTeamSettings decode(FriendlyByteBuf buf) {
        return new MessageSaveTeamSettings(RecruitsFaction.fromNBT(buf.m_130260_()), buf.readInt());
    }

    public static void handle(MessageSaveTeamSettings msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        ctx.get().enqueueWork(() -> {
            if (player == null) return;
            RecruitsFaction target = FactionEvents.recruitsFactionManager.getFactionByStringID(msg.faction.getStringID());
            if (target == null || !player.m_20148_().equals(target.getTeamLeaderUUID())) return;
            if (!pay(player, msg.cost)) {
                player.m_213846_(Component.m_237113_("You need " + msg.cost + " emeralds to save the faction settings."));
                return;
            }
            target.applySettings(msg.faction);
            ServerLevel level = player.m_284548_();
            PlayerTeam team = level.m_6188_().m_83489_(target.getStringID());
            if (team != null) team.m_83353_(Component.m_237113_(target.getTeamDisplayName()));
            FactionEvents.recruitsFactionManager.save(level);
            FactionEvents.recruitsFactionManager.broadcastFactionsToAll(level);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Takes the cost in emeralds from the inventory; false (taking nothing) if short. */
    private static boolean pay(ServerPlayer player, int cost) {
        Inventory inv = player.m_150109_();
        int have = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(Items.f_42616_)) have += stack.m_41613_();
        }
        if (have < cost) return false;
        int left = cost;
        for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(Items.f_42616_)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                left -= take;
            }
        }
        return true;
    }
}
