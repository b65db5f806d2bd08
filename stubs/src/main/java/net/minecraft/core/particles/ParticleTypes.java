// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager");
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:enchant");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:smoke");

    private ParticleTypes() {
    }
}
