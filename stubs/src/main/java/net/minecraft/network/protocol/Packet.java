// Stand-in for Minecraft's Packet: a message to the listener of one side.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
