// Stand-in for Minecraft's Evoker: an illager (spawned in instability raids).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob, so unlike vanilla it casts no spells and is no Raider.
 */
public class Evoker extends PathfinderMob {
    public Evoker(EntityType<? extends Evoker> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).m_22100_(24.0);
        m_21051_(Attributes.f_22279_).m_22100_(0.5);
        m_21051_(Attributes.f_22281_).m_22100_(2.0);
    }
}
