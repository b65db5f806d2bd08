// Stand-in for Minecraft's Pig: an animal (the entity registry's default type) that drops porkchops.
package net.minecraft.world.entity.animal;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Drops 1-3 raw porkchops in code; vanilla's loot table also cooks them when burning and honours
 * looting.
 */
public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).m_22100_(10.0);
        m_21051_(Attributes.f_22279_).m_22100_(0.25);
    }

    /** Loot: 1-3 porkchops (none from babies). */
    @Override
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
        if (m_6162_()) return;
        int count = 1 + m_9236_().f_46441_.m_188503_(3);
        m_19983_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", "porkchop")), count));
    }
}
