/*
 * Keeps one specialization per claim UUID in a map that is stored as saved data. get fetches or
 * creates the shared instance, load rebuilds the map from a "claims" list of compound entries, and
 * m_7176_ writes the same list back. Claims missing from the map read as NONE, and setting NONE
 * deletes the entry.
 */
package com.obbelix.rexcruits.territory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Saved data, kept in the overworld's data storage, holding one territory specialization
 * per claim, keyed by claim UUID.
 */
public class TerritoryRegistry extends SavedData {
    private static final String DATA_NAME = "rexcruits_territories";

    private final Map<UUID, TerritorySpecialization> specializationByClaim = new HashMap<>();

    public static TerritoryRegistry get(ServerLevel level) {
        // Hands load and the constructor to the data storage as the two factories under DATA_NAME,
        // so every level shares this one registry.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(TerritoryRegistry::load, TerritoryRegistry::new, DATA_NAME);
    }

    private static TerritoryRegistry load(CompoundTag tag) {
        TerritoryRegistry data = new TerritoryRegistry();
        ListTag list = tag.m_128437_("claims", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            try {
                // valueOf throws for a name that matches no constant; the catch drops only that
                // entry and loading goes on with the rest.
                TerritorySpecialization spec = TerritorySpecialization.valueOf(entry.m_128461_("specialization"));
                data.specializationByClaim.put(entry.m_128342_("claimId"), spec);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    /**
     * Writes each entry under the same claimId and specialization keys that load reads, storing
     * name() rather than the display name.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, TerritorySpecialization> entry : specializationByClaim.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("claimId", entry.getKey());
            entryTag.m_128359_("specialization", entry.getValue().name());
            list.add(entryTag);
        }
        tag.m_128365_("claims", list);
        return tag;
    }

    public TerritorySpecialization getSpecialization(UUID claimId) {
        return specializationByClaim.getOrDefault(claimId, TerritorySpecialization.NONE);
    }

    public void setSpecialization(UUID claimId, TerritorySpecialization specialization) {
        if (specialization == TerritorySpecialization.NONE) {
            specializationByClaim.remove(claimId);
        } else {
            specializationByClaim.put(claimId, specialization);
        }
        // m_77762_ runs after every call, including a NONE reset on a claim that had no entry.
        m_77762_();
    }

    /**
     * Builds a new set on each call; asking for NONE normally gives an empty set because
     * setSpecialization never stores NONE.
     */
    public Set<UUID> getClaimsWithSpecialization(TerritorySpecialization specialization) {
        Set<UUID> result = new HashSet<>();
        for (Map.Entry<UUID, TerritorySpecialization> entry : specializationByClaim.entrySet()) {
            if (entry.getValue() == specialization) {
                result.add(entry.getKey());
            }
        }
        return result;
    }
}
