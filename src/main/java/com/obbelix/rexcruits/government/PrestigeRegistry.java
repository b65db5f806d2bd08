/*
 * Stores three per-faction integers (tier level, upkeep streak and high-instability streak) as
 * saved data. Whatever level is passed, get resolves to the same storage, so all callers share one
 * instance. load rebuilds the maps from a list of per-faction compounds, and m_7176_ writes them
 * back in the same shape. Each setter stores the value and then calls m_77762_. Getters return 0,
 * or TRIBE, for factions never written.
 */
package com.obbelix.rexcruits.government;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side registry of faction Prestige tiers and the streak counters used by the
 * upgrade-requirement and downgrade mechanics. Persisted as {@link SavedData} in the
 * overworld's data storage.
 */
public class PrestigeRegistry extends SavedData {

    /**
     * The key under which this data is stored; changing it leaves previously saved values unread.
     */
    private static final String DATA_NAME = "rexcruits_prestige";

    private final Map<String, Integer> tierByFaction = new HashMap<>();
    private final Map<String, Integer> upkeepStreakByFaction = new HashMap<>();
    private final Map<String, Integer> highInstabilityStreakByFaction = new HashMap<>();

    public static PrestigeRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(PrestigeRegistry::load, PrestigeRegistry::new, DATA_NAME);
    }

    private static PrestigeRegistry load(CompoundTag tag) {
        PrestigeRegistry data = new PrestigeRegistry();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("factions", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String factionId = entry.m_128461_("factionId");
            // The tier is stored as its level number. Unrecognised numbers survive loading and
            // only become TRIBE when read through getTier.
            data.tierByFaction.put(factionId, entry.m_128451_("tier"));
            data.upkeepStreakByFaction.put(factionId, entry.m_128451_("upkeepStreak"));
            data.highInstabilityStreakByFaction.put(factionId, entry.m_128451_("instabilityStreak"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Entries cover every faction that has a tier or a streak entry.
        Set<String> factionIds = new HashSet<>(tierByFaction.keySet());
        factionIds.addAll(upkeepStreakByFaction.keySet());
        factionIds.addAll(highInstabilityStreakByFaction.keySet());
        for (String factionId : factionIds) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("factionId", factionId);
            entry.m_128405_("tier", tierByFaction.getOrDefault(factionId, 0));
            entry.m_128405_("upkeepStreak", upkeepStreakByFaction.getOrDefault(factionId, 0));
            entry.m_128405_("instabilityStreak", highInstabilityStreakByFaction.getOrDefault(factionId, 0));
            list.add(entry);
        }
        tag.m_128365_("factions", list);
        return tag;
    }

    public PrestigeTier getTier(String factionId) {
        // An unknown faction maps to level 0, which fromLevel turns into TRIBE.
        return PrestigeTier.fromLevel(tierByFaction.getOrDefault(factionId, 0));
    }

    public void setTier(String factionId, PrestigeTier tier) {
        // Persists getLevel() rather than the enum ordinal, so the saved numbers stay tied to the
        // explicit levels.
        tierByFaction.put(factionId, tier.getLevel());
        this.m_77762_();
    }

    public int getUpkeepStreak(String factionId) {
        return upkeepStreakByFaction.getOrDefault(factionId, 0);
    }

    public void setUpkeepStreak(String factionId, int value) {
        upkeepStreakByFaction.put(factionId, value);
        this.m_77762_();
    }

    public int getHighInstabilityStreak(String factionId) {
        return highInstabilityStreakByFaction.getOrDefault(factionId, 0);
    }

    public void setHighInstabilityStreak(String factionId, int value) {
        highInstabilityStreakByFaction.put(factionId, value);
        this.m_77762_();
    }
}
