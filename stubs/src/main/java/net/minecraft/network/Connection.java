// Stand-in for Minecraft's Connection: the network link a packet came through (in-process here).
package net.minecraft.network;

public class Connection {
    public Connection() {
    }
}
