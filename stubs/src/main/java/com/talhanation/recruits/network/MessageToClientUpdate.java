// Stand-in plumbing for Recruits' server-to-client sync messages: one kind of data (factions, claims, diplomacy, groups) as NBT.
package com.talhanation.recruits.network;

import com.talhanation.recruits.client.ClientManager;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class MessageToClientUpdate {
    private final String kind;
    private final CompoundTag data;

    public MessageToClientUpdate(String kind, CompoundTag data) {
        this.kind = kind;
        this.data = data;
    }

    public static void encode(MessageToClientUpdate msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.kind);
        buf.m_130079_(msg.data);
    }

    public static MessageToClientUpdate decode(FriendlyByteBuf buf) {
        return new MessageToClientUpdate(buf.m_130277_(), buf.m_130260_());
    }

    public static void handle(MessageToClientUpdate msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientManager.apply(msg.kind, msg.data));
        ctx.get().setPacketHandled(true);
    }
}
