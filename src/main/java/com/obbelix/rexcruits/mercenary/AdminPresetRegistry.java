/*
 * Keeps an ordered list of admin-defined mercenary presets in world saved data and rebuilds it
 * from NBT. get fetches or creates the single instance under DATA_NAME, using load for stored data
 * and the constructor for a fresh one. add and remove change the list and call m_77762_, and
 * m_7176_ writes the list back out under the "ap" key. Each preset's members are kept as raw
 * CompoundTags.
 */
package com.obbelix.rexcruits.mercenary;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Admin-built mercenary presets. Saved in the overworld data storage so they
 * persist across sessions.
 */
public class AdminPresetRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_admin_merc_presets";

    /** A saved preset: display info, troop count, cost, level and member snapshots. */
    public static class Preset {
        public final String id;
        public String name;        // display name
        public String prefix;
        public String groupName;
        public String captainName;
        public int troopCount;
        public int cost;
        public int level;
        /** Saved member data, one CompoundTag per member. */
        public final List<CompoundTag> members = new ArrayList<>();

        public Preset(String id) { this.id = id; }
    }

    /**
     * Insertion order is kept, and add never checks for an existing id, so two presets may share
     * one.
     */
    private final List<Preset> presets = new ArrayList<>();

    public static AdminPresetRegistry get(ServerLevel overworld) {
        return overworld.m_7654_().m_129783_().m_8895_()
                .m_164861_(AdminPresetRegistry::load, AdminPresetRegistry::new, DATA_NAME);
    }

    /**
     * Returns the backing list itself, so edits made through it skip m_77762_.
     */
    public List<Preset> all() { return presets; }

    /**
     * Linear scan that returns the first preset with a matching id, or null when none matches;
     * with duplicate ids the earliest added wins.
     */
    public Preset byId(String id) {
        for (Preset p : presets) if (p.id.equals(id)) return p;
        return null;
    }

    public void add(Preset p) { presets.add(p); m_77762_(); }

    public boolean remove(String id) {
        // removeIf drops every preset with that id, not just the first, and m_77762_ runs only if
        // at least one was removed.
        boolean removed = presets.removeIf(p -> p.id.equals(id));
        if (removed) m_77762_();
        return removed;
    }

    // --- NBT (de)serialization ---

    private static AdminPresetRegistry load(CompoundTag tag) {
        AdminPresetRegistry reg = new AdminPresetRegistry();
        // Reads "ap" as a list of compound tags (NBT type 10), one per preset.
        ListTag list = tag.m_128437_("ap", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Preset p = new Preset(entry.m_128461_("id"));
            p.name = entry.m_128461_("name");
            p.prefix = entry.m_128461_("prefix");
            p.groupName = entry.m_128461_("gname");
            p.captainName = entry.m_128461_("cap");
            p.troopCount = entry.m_128451_("n");
            p.cost = entry.m_128451_("cost");
            p.level = entry.m_128451_("lvl");
            ListTag mem = entry.m_128437_("mem", 10);
            for (int j = 0; j < mem.size(); j++) p.members.add(mem.m_128728_(j).m_6426_());
            reg.presets.add(p);
        }
        return reg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Preset p : presets) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", p.id);
            // Null text fields are stored as empty strings, so after a reload they come back as ""
            // rather than null.
            entry.m_128359_("name", p.name == null ? "" : p.name);
            entry.m_128359_("prefix", p.prefix == null ? "" : p.prefix);
            entry.m_128359_("gname", p.groupName == null ? "" : p.groupName);
            entry.m_128359_("cap", p.captainName == null ? "" : p.captainName);
            entry.m_128405_("n", p.troopCount);
            entry.m_128405_("cost", p.cost);
            entry.m_128405_("lvl", p.level);
            ListTag mem = new ListTag();
            for (CompoundTag m : p.members) mem.add(m.m_6426_());
            entry.m_128365_("mem", mem);
            list.add(entry);
        }
        tag.m_128365_("ap", list);
        return tag;
    }
}
