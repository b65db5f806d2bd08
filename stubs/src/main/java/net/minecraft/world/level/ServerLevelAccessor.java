// Stand-in for Minecraft's ServerLevelAccessor: a level on the server (what mob spawning is given).
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
