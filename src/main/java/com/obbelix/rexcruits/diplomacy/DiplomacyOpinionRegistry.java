/*
 * Stores how much one faction likes another as an integer from -100 to 100, saved with the
 * overworld so every level shares one copy. Each opinion is one-way: A's view of B is separate
 * from B's view of A.
 */
package com.obbelix.rexcruits.diplomacy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class DiplomacyOpinionRegistry extends SavedData {
    private static final int DEFAULT = 0;

    /**
     * Keys are "from>to" strings built by key(). Pairs that were never set read as 0.
     */
    private final Map<String, Integer> opinion = new HashMap<>();

    private static final String DATA_NAME = "rexcruits_diplomacy_opinion";

    public static DiplomacyOpinionRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
            DiplomacyOpinionRegistry::load,
            DiplomacyOpinionRegistry::new,
            DATA_NAME
        );
    }

    public int get(String fromFaction, String toFaction) {
        // A missing faction id, or a faction asked about itself, always reads 0, and set() ignores
        // the same cases.
        if (fromFaction == null || toFaction == null || fromFaction.equals(toFaction)) {
            return DEFAULT;
        }
        return opinion.getOrDefault(key(fromFaction, toFaction), DEFAULT);
    }

    public void set(String fromFaction, String toFaction, int value) {
        if (fromFaction == null || toFaction == null || fromFaction.equals(toFaction)) {
            return;
        }
        // Values are clamped before storing. For example, 150 becomes 100 and -130 becomes -100.
        int v = Math.max(-100, Math.min(100, value));
        opinion.put(key(fromFaction, toFaction), v);
        // Marks the data dirty so the change is written on the next world save.
        m_77762_();
    }

    /**
     * Clamping happens after the addition. For example, an opinion of 95 plus 10 is stored as 100.
     */
    public void add(String fromFaction, String toFaction, int delta) {
        set(fromFaction, toFaction, get(fromFaction, toFaction) + delta);
    }

    private static String key(String from, String to) {
        return from + ">" + to;
    }

    public static DiplomacyOpinionRegistry load(CompoundTag tag) {
        DiplomacyOpinionRegistry data = new DiplomacyOpinionRegistry();
        // The 10 selects a list of compound tags, and each one is a {k, v} row written by the save
        // method.
        ListTag list = tag.m_128437_("pairs", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            String k = e.m_128461_("k");
            // symmetric "A|B" keys are stored as both directional entries
            if (k.contains("|") && !k.contains(">")) {
                String[] parts = k.split("\\|", 2);
                if (parts.length == 2) {
                    data.opinion.put(parts[0] + ">" + parts[1], e.m_128451_("v"));
                    data.opinion.put(parts[1] + ">" + parts[0], e.m_128451_("v"));
                    continue;
                }
            }
            data.opinion.put(k, e.m_128451_("v"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Integer> e : opinion.entrySet()) {
            CompoundTag row = new CompoundTag();
            row.m_128359_("k", e.getKey());
            row.m_128405_("v", e.getValue());
            list.add(row);
        }
        tag.m_128365_("pairs", list);
        return tag;
    }
}
