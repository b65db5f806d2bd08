// Stand-in for Minecraft's DamageSource: what caused damage, and which entities are responsible.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity responsible (the killer), or null. */
    public Entity m_7639_() { return causingEntity; }

    /** getDirectEntity: the entity that dealt the damage directly (e.g. a projectile), or null. */
    public Entity m_7640_() { return directEntity; }

    /** getMsgId: the damage type, e.g. "player", "mob", "genericKill". */
    public String m_19385_() { return msgId; }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
