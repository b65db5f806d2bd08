// Stand-in for Minecraft's PathfinderMob: the base of walking mobs (and of Recruits' and Workers' entities).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
