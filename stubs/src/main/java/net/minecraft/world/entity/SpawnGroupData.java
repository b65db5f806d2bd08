// Stand-in for Minecraft's SpawnGroupData: data shared by mobs spawned together (none is used).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
