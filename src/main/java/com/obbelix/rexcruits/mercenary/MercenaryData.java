package com.obbelix.rexcruits.mercenary;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * Marks and recognizes Rex mercenaries: recruits are flagged with a persistent
 * NBT tag and given a ✪-prefixed custom name.
 */
public final class MercenaryData {

    public static final String TAG = "rexcruits_mercenary";
    /** Links a recruit to the active hire it belongs to (stored as the hire id string). */
    public static final String HIRE_TAG = "rexcruits_merc_hire";
    /** Leading mark applied to every Rex mercenary's custom name. */
    public static final String PREFIX = "✪";

    private MercenaryData() {}

    /**
     * False for a null entity; otherwise reflects the TAG flag set by setMercenary.
     */
    public static boolean isMercenary(Entity entity) {
        return entity != null && entity.getPersistentData().m_128471_(TAG);
    }

    /** Records which hire this entity belongs to. */
    public static void setHireId(net.minecraft.world.entity.Entity entity, String hireId) {
        if (entity == null) return;
        // A null or empty hire id clears the link instead of storing "".
        if (hireId == null || hireId.isEmpty()) entity.getPersistentData().m_128473_(HIRE_TAG);
        else entity.getPersistentData().m_128359_(HIRE_TAG, hireId);
    }

    /** The hire id string this entity belongs to, or empty if none. */
    public static String getHireId(net.minecraft.world.entity.Entity entity) {
        return entity == null ? "" : entity.getPersistentData().m_128461_(HIRE_TAG);
    }

    public static void setMercenary(Entity entity, boolean value) {
        if (entity == null) return;
        if (value) {
            entity.getPersistentData().m_128379_(TAG, true);
        } else {
            entity.getPersistentData().m_128473_(TAG);
        }
    }

    /**
     * Applies the mercenary prefix + flag to a name. Leaves an existing ✪ prefix intact.
     */
    public static void applyNamePrefix(Entity entity, String baseName) {
        if (entity == null) return;
        // Flags the entity even when only the name is being set.
        setMercenary(entity, true);
        // Input is trimmed first, so "  Bob " becomes "✪ Bob"; a null or blank name becomes "✪
        // Mercenary".
        String name = (baseName == null ? "" : baseName.trim());
        if (name.startsWith(PREFIX)) {
            entity.m_6593_(Component.m_237113_(name));
        } else if (!name.isEmpty()) {
            entity.m_6593_(Component.m_237113_(PREFIX + " " + name));
        } else {
            entity.m_6593_(Component.m_237113_(PREFIX + " Mercenary"));
        }
        entity.m_20340_(true);
    }

    /** Re-applies the ✪ prefix to a mercenary whose custom name no longer contains it. */
    public static void ensurePrefix(Entity entity) {
        // Only flagged entities that already have a custom name are touched.
        if (!isMercenary(entity) || entity.m_7770_() == null) return;
        String current = entity.m_7770_().getString();
        // A ✪ anywhere in the name counts, not only at the start. A name like "Bob" becomes "✪
        // Bob".
        if (!current.contains(PREFIX)) {
            entity.m_6593_(Component.m_237113_(PREFIX + " " + current));
            entity.m_20340_(true);
        }
    }
}
