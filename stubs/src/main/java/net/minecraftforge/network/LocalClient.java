// Plumbing for the in-process network stand-in: the local client's player, and where lines for others go.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;

public final class LocalClient {
    private static ServerPlayer player;
    private static Consumer<String> sink = System.out::println;
    private static Consumer<ClientboundBlockEntityDataPacket> blockEntityData = packet -> {};

    private LocalClient() {}

    /** The server player that the local client plays as, or null before anyone joined. */
    public static ServerPlayer get() { return player; }

    public static void set(ServerPlayer localPlayer) { player = localPlayer; }

    /** Where lines such as `[packet to NAME] SimpleName` go (standard output by default). */
    public static void setSink(Consumer<String> lines) { sink = lines; }

    public static void print(String line) { sink.accept(line); }

    /** What the client does with a block entity's update packet (the host's client level applies it). */
    public static void setBlockEntityDataHandler(Consumer<ClientboundBlockEntityDataPacket> handler) { blockEntityData = handler; }

    public static void sendBlockEntityData(ClientboundBlockEntityDataPacket packet) { blockEntityData.accept(packet); }
}
