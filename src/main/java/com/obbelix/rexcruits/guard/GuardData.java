/*
 * Keeps the guard flag as a boolean under TAG in the entity's persistent data, and treats a null
 * entity as not a guard.
 */
package com.obbelix.rexcruits.guard;

import net.minecraft.world.entity.Entity;

/**
 * Guard roles are stored in the entity's persistent NBT.
 */
public final class GuardData {
    public static final String TAG = "rexcruits_guard";

    private GuardData() {}

    public static boolean isGuard(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(TAG);
    }

    public static void setGuard(Entity entity, boolean guard) {
        if (entity == null) return;
        if (guard) {
            entity.getPersistentData().m_128379_(TAG, true);
        } else {
            // Clearing removes the key instead of storing false, and a missing key reads as false.
            entity.getPersistentData().m_128473_(TAG);
        }
    }
}
