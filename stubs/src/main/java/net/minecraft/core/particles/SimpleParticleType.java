// Stand-in for Minecraft's SimpleParticleType: a particle without parameters.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String id;

    public SimpleParticleType(String id) {
        this.id = id;
    }

    @Override
    public String id() { return id; }

    @Override
    public String toString() { return id; }
}
