/*
 * Maps each claim UUID to one warehouse position and keeps the map as SavedData. get always goes
 * through the overworld's data storage, whatever level is passed, so every dimension shares one
 * registry. Saving writes one compound per entry, holding the UUID as a string plus x, y and z
 * ints, and loading reads them back. register and unregister mark the data dirty so the change is
 * written.
 */
package com.obbelix.rexcruits.structures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-level registry of the warehouse position per claim id.
 * Persisted in the overworld's saved data storage.
 */
public class WarehouseRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_warehouses";

    private final Map<UUID, BlockPos> warehouseByClaim = new HashMap<>();

    public static WarehouseRegistry get(ServerLevel level) {
        // Loads the data under DATA_NAME through load, or creates it with the private constructor
        // if none is stored.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(WarehouseRegistry::load, WarehouseRegistry::new, DATA_NAME);
    }

    private static WarehouseRegistry load(CompoundTag tag) {
        WarehouseRegistry data = new WarehouseRegistry();
        // Type 10 is the compound tag id, so entries that are not compounds are not read.
        ListTag list = tag.m_128437_("warehouses", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            try {
                // UUID.fromString throws IllegalArgumentException for a malformed string, and such
                // entries are left out of the map.
                UUID id = UUID.fromString(entry.m_128461_("claimId"));
                data.warehouseByClaim.put(id, new BlockPos(
                        entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z")));
            } catch (IllegalArgumentException ignored) {
                // Entries with an invalid claim id are skipped.
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, BlockPos> e : warehouseByClaim.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("claimId", e.getKey().toString());
            entry.m_128405_("x", e.getValue().m_123341_());
            entry.m_128405_("y", e.getValue().m_123342_());
            entry.m_128405_("z", e.getValue().m_123343_());
            list.add(entry);
        }
        tag.m_128365_("warehouses", list);
        return tag;
    }

    public boolean hasWarehouse(UUID claimId) {
        return warehouseByClaim.containsKey(claimId);
    }

    public BlockPos get(UUID claimId) {
        return warehouseByClaim.get(claimId);
    }

    public void register(UUID claimId, BlockPos pos) {
        // Stores an immutable position, so later changes to a mutable pos do not alter the
        // registry; registering a claim again replaces its old position.
        warehouseByClaim.put(claimId, pos.m_7949_());
        m_77762_();
    }

    public void unregister(UUID claimId) {
        warehouseByClaim.remove(claimId);
        m_77762_();
    }

    public Map<UUID, BlockPos> getAll() {
        // Returns an unmodifiable snapshot, so callers cannot change the registry through it.
        return Map.copyOf(warehouseByClaim);
    }

    private WarehouseRegistry() {
    }
}
