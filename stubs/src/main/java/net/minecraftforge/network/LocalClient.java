// Plumbing for the in-process network stand-in: the local client's player, and where lines for others go.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public final class LocalClient {
    private static ServerPlayer player;
    private static Consumer<String> sink = System.out::println;

    private LocalClient() {}

    /** The server player that the local client plays as, or null before anyone joined. */
    public static ServerPlayer get() { return player; }

    public static void set(ServerPlayer localPlayer) { player = localPlayer; }

    /** Where lines such as `[packet to NAME] SimpleName` go (standard output by default). */
    public static void setSink(Consumer<String> lines) { sink = lines; }

    public static void print(String line) { sink.accept(line); }
}
