// Stand-in plumbing for Ranks and Titles' reply: opens the ranks screen with the faction's members and ranks.
package com.knightmare.ranksandtitles.network;

import com.knightmare.ranksandtitles.client.RanksScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2COpenRanksScreenPacket {
    private final String faction;
    private final List<String> lines;

    public S2COpenRanksScreenPacket(String faction, List<String> lines) {
        this.faction = faction;
        this.lines = lines;
    }

    public static void encode(S2COpenRanksScreenPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.faction);
        buf.m_130130_(msg.lines.size());
        for (String line : msg.lines) buf.m_130070_(line);
    }

    public static S2COpenRanksScreenPacket decode(FriendlyByteBuf buf) {
        String faction = buf.m_130277_();
        int n = buf.m_130242_();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < n; i++) lines.add(buf.m_130277_());
        return new S2COpenRanksScreenPacket(faction, lines);
    }

    public static void handle(S2COpenRanksScreenPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> Minecraft.m_91087_().m_91152_(new RanksScreen(msg.faction, msg.lines)));
        ctx.get().setPacketHandled(true);
    }
}
