// Stand-in for Minecraft's DamageSources: builds the damage sources the mod (and host) use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSources() {
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player, player);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    /** genericKill: the /kill source. */
    public DamageSource m_287172_() {
        return new DamageSource("genericKill", null, null);
    }

    /** generic */
    public DamageSource m_269264_() {
        return new DamageSource("generic", null, null);
    }
}
