/*
 * Keeps a win and loss tally for each string id in world save data, so the counts survive
 * restarts. get returns the one shared instance, loading it from the saved tag or creating an
 * empty one under DATA_NAME. addWin and addLoss change the map and mark the data dirty so the save
 * step writes it back.
 */
package com.obbelix.rexcruits.mercenary;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent win/loss tally keyed by id, stored on the overworld.
 */
public class MercenaryRecordRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_mercenary_records";
    /**
     * Each value is a two-slot array: index 0 counts wins and index 1 counts losses.
     */
    private final Map<String, int[]> records = new HashMap<>();   // [wins, losses]

    public static MercenaryRecordRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(MercenaryRecordRegistry::load, MercenaryRecordRegistry::new, DATA_NAME);
    }

    /**
     * An id with no entry reads as 0 wins and 0 losses and is not added to the map.
     */
    public int wins(String id)   { int[] r = records.get(id); return r == null ? 0 : r[0]; }
    public int losses(String id) { int[] r = records.get(id); return r == null ? 0 : r[1]; }
    /**
     * The first win or loss for an id creates a zeroed array and then increments it, so addWin,
     * addWin, addLoss on a new id leaves it at [2, 1].
     */
    public void addWin(String id)  { records.computeIfAbsent(id, k -> new int[2])[0]++; m_77762_(); }
    public void addLoss(String id) { records.computeIfAbsent(id, k -> new int[2])[1]++; m_77762_(); }

    private static MercenaryRecordRegistry load(CompoundTag tag) {
        MercenaryRecordRegistry reg = new MercenaryRecordRegistry();
        // Type 10 reads only compound entries from the "recs" list.
        ListTag list = tag.m_128437_("recs", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // A missing "w" or "l" key loads as 0, and a duplicate id replaces the earlier entry.
            reg.records.put(e.m_128461_("id"), new int[]{ e.m_128451_("w"), e.m_128451_("l") });
        }
        return reg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, int[]> e : records.entrySet()) {
            CompoundTag n = new CompoundTag();
            n.m_128359_("id", e.getKey());
            n.m_128405_("w", e.getValue()[0]);
            n.m_128405_("l", e.getValue()[1]);
            list.add(n);
        }
        tag.m_128365_("recs", list);
        return tag;
    }
}
