// Stand-in for Minecraft's ParticleOptions: what particle to show (the stand-in shows none).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** Particle id, e.g. "minecraft:smoke". */
    String id();
}
