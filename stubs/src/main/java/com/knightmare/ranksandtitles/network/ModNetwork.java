// Stand-in for Ranks and Titles' ModNetwork: its channel.
package com.knightmare.ranksandtitles.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ranksandtitles", "main"), () -> "1", "1"::equals, "1"::equals);

    static {
        CHANNEL.registerMessage(0, C2SOpenRanksScreenPacket.class, C2SOpenRanksScreenPacket::encode,
                C2SOpenRanksScreenPacket::decode, C2SOpenRanksScreenPacket::handle);
        CHANNEL.registerMessage(1, S2COpenRanksScreenPacket.class, S2COpenRanksScreenPacket::encode,
                S2COpenRanksScreenPacket::decode, S2COpenRanksScreenPacket::handle);
    }
}
