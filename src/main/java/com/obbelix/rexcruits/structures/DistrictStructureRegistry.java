/*
 * Keeps a persistent map from a claim UUID to one structure position and stores it as SavedData
 * under DATA_NAME. get reaches the storage through the level's server rather than the level itself
 * and either loads the stored map or creates an empty one. Each claim maps to at most one
 * position.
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

public class DistrictStructureRegistry extends SavedData {
    private static final String DATA_NAME = "rexcruits_district_structures";

    private final Map<UUID, BlockPos> structureByClaim = new HashMap<>();

    public static DistrictStructureRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(DistrictStructureRegistry::load, DistrictStructureRegistry::new, DATA_NAME);
    }

    private static DistrictStructureRegistry load(CompoundTag tag) {
        DistrictStructureRegistry data = new DistrictStructureRegistry();
        // Reads only entries of tag type 10 (compound); a missing or differently typed list yields
        // no entries.
        ListTag list = tag.m_128437_("structures", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            UUID claimId = entry.m_128342_("claimId");
            // Coordinates are stored as three separate int entries and rebuilt into a BlockPos
            // here.
            BlockPos pos = new BlockPos(entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z"));
            data.structureByClaim.put(claimId, pos);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, BlockPos> entry : structureByClaim.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("claimId", entry.getKey());
            entryTag.m_128405_("x", entry.getValue().m_123341_());
            entryTag.m_128405_("y", entry.getValue().m_123342_());
            entryTag.m_128405_("z", entry.getValue().m_123343_());
            list.add(entryTag);
        }
        tag.m_128365_("structures", list);
        return tag;
    }

    public boolean hasStructure(UUID claimId) {
        return structureByClaim.containsKey(claimId);
    }

    public Map<UUID, BlockPos> getAllStructures() {
        // Returns an immutable snapshot, so later register or unregister calls do not show up in
        // it.
        return Map.copyOf(structureByClaim);
    }

    public void register(UUID claimId, BlockPos pos) {
        // A second registration for the same claim replaces the earlier position.
        structureByClaim.put(claimId, pos);
        m_77762_();
    }

    public void unregister(UUID claimId) {
        structureByClaim.remove(claimId);
        // m_77762_ is called even when the claim had no entry to remove.
        m_77762_();
    }
}
