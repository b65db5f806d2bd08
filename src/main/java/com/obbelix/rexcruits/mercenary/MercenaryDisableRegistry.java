/*
 * Keeps a set of disabled mercenary preset ids in the given level's saved data, stored as a string
 * list under "off". Every id is lower-cased when it is added, looked up and loaded, so "Gold" and
 * "gold" name the same entry.
 */
package com.obbelix.rexcruits.mercenary;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent set of mercenary preset IDs that are disabled. Saved in the level's
 * data storage so the disable survives sessions and restarts.
 */
public class MercenaryDisableRegistry extends SavedData {

    private static final String NAME = "rexcruits_merc_disabled";

    private final Set<String> disabled = new HashSet<>();

    public static MercenaryDisableRegistry get(ServerLevel overworld) {
        return overworld.m_8895_()
                .m_164861_(MercenaryDisableRegistry::load, MercenaryDisableRegistry::new, NAME);
    }

    /** True if the given preset id is disabled. Null ids are never disabled. */
    public boolean isDisabled(String presetId) {
        return presetId != null && disabled.contains(presetId.toLowerCase(java.util.Locale.ROOT));
    }

    public void setDisabled(String presetId, boolean value) {
        // Null or empty ids are ignored; otherwise m_77762_ is called even when the set did not
        // change, for example when the same id is disabled twice.
        if (presetId == null || presetId.isEmpty()) return;
        String key = presetId.toLowerCase(java.util.Locale.ROOT);
        if (value) disabled.add(key);
        else disabled.remove(key);
        m_77762_();
    }

    public java.util.Set<String> allDisabled() {
        // Returns a copy, so callers can't change the set without going through setDisabled.
        return new java.util.HashSet<>(disabled);
    }

    public static MercenaryDisableRegistry load(CompoundTag tag) {
        MercenaryDisableRegistry registry = new MercenaryDisableRegistry();
        // Type 8 selects string entries.
        ListTag list = tag.m_128437_("off", 8);
        for (int i = 0; i < list.size(); i++) {
            registry.disabled.add(list.m_128778_(i).toLowerCase(java.util.Locale.ROOT));
        }
        return registry;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Follows HashSet iteration order, so the saved list order can differ between saves.
        for (String id : disabled) list.add(StringTag.m_129297_(id));
        tag.m_128365_("off", list);
        return tag;
    }
}
