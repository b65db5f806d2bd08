// Stand-in for Minecraft's Options: the hide-GUI flag the HUD overlay reads.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
