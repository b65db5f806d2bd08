// Stand-in for Minecraft's DifficultyInstance: the local difficulty handed to spawning mobs.
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance() {
    }
}
