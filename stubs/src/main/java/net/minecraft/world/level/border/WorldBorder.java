// Stand-in for Minecraft's WorldBorder: the square edge of the world around its centre.
package net.minecraft.world.level.border;

public class WorldBorder {
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 5.9999968E7;

    /** getMinX */
    public double m_61955_() { return Math.max(centerX - size / 2.0, -2.9999984E7); }

    /** getMinZ */
    public double m_61956_() { return Math.max(centerZ - size / 2.0, -2.9999984E7); }

    /** getMaxX */
    public double m_61957_() { return Math.min(centerX + size / 2.0, 2.9999984E7); }

    /** getMaxZ */
    public double m_61958_() { return Math.min(centerZ + size / 2.0, 2.9999984E7); }
}
