// Stand-in for Minecraft's PathNavigation: no pathing is simulated; it records where a mob was told to go.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Vec3 target;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** moveTo: records the target and speed. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speedModifier = speed;
        return true;
    }

    /** getTargetPos: the block of the last target, or null. */
    public BlockPos m_26567_() {
        return target == null ? null
                : new BlockPos((int) Math.floor(target.f_82479_), (int) Math.floor(target.f_82480_), (int) Math.floor(target.f_82481_));
    }

    /** Plumbing: the exact last target, or null. */
    public Vec3 getTarget() { return target; }

    /** Plumbing: the speed the last move was asked at. */
    public double getSpeedModifier() { return speedModifier; }

    /** stop */
    public void m_26573_() { target = null; }
}
