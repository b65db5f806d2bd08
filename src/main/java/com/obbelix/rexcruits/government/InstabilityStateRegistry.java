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
 * Server-side saved data tracking persistent instability-event state per faction:
 * stacked inflation and productivity decline, event suppression, crop failure
 * windows and the assassination bonus. A Crackdown reads and clears this state.
 */
public class InstabilityStateRegistry extends SavedData {
    /**
     * Storage key for this data. Renaming it leaves previously saved state unread.
     */
    private static final String DATA_NAME = "rexcruits_instability_state";

    /** faction id -> total inflation percentage points currently applied. */
    private final Map<String, Integer> inflationPercentByFaction = new HashMap<>();

    /** faction id -> total productivity-decline percentage points currently applied against
     *  the faction's overall district output. */
    private final Map<String, Integer> productivityPenaltyPercentByFaction = new HashMap<>();

    /** faction id -> game-time tick until which instability events are suppressed (Corruption crackdown). */
    private final Map<String, Long> suppressEventsUntilByFaction = new HashMap<>();

    /** faction id -> game-time tick until which crop failure is active. Persisted so a
     *  server restart does not end the failure window. */
    private final Map<String, Long> cropFailureUntilByFaction = new HashMap<>();

    /** faction id -> persistent assassination bonus, capped at 50. Added to the instability
     *  score in {@link InstabilityEventManager}; halved by a crackdown. */
    private final Map<String, Integer> assassinationBonusByFaction = new HashMap<>();

    public static InstabilityStateRegistry get(ServerLevel level) {
        // This always resolves through the server's overworld storage, so every level passed in
        // yields the same instance.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                InstabilityStateRegistry::load, InstabilityStateRegistry::new, DATA_NAME);
    }

    /**
     * Only keys present in the tag are restored. An absent key leaves the faction out of that map,
     * which the getters read as 0 or as no active window.
     */
    private static InstabilityStateRegistry load(CompoundTag tag) {
        InstabilityStateRegistry data = new InstabilityStateRegistry();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("factions", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String id = entry.m_128461_("factionId");
            if (entry.m_128441_("inflation")) {
                data.inflationPercentByFaction.put(id, entry.m_128451_("inflation"));
            }
            if (entry.m_128441_("productivityPenalty")) {
                data.productivityPenaltyPercentByFaction.put(id, entry.m_128451_("productivityPenalty"));
            }
            if (entry.m_128441_("suppressUntil")) {
                data.suppressEventsUntilByFaction.put(id, entry.m_128454_("suppressUntil"));
            }
            if (entry.m_128441_("cropFailureUntil")) {
                data.cropFailureUntilByFaction.put(id, entry.m_128454_("cropFailureUntil"));
            }
            if (entry.m_128441_("assassinationBonus")) {
                data.assassinationBonusByFaction.put(id, entry.m_128451_("assassinationBonus"));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        Set<String> ids = new HashSet<>();
        ids.addAll(inflationPercentByFaction.keySet());
        ids.addAll(productivityPenaltyPercentByFaction.keySet());
        ids.addAll(suppressEventsUntilByFaction.keySet());
        ids.addAll(cropFailureUntilByFaction.keySet());
        ids.addAll(assassinationBonusByFaction.keySet());
        for (String id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("factionId", id);
            entry.m_128405_("inflation", inflationPercentByFaction.getOrDefault(id, 0));
            entry.m_128405_("productivityPenalty", productivityPenaltyPercentByFaction.getOrDefault(id, 0));
            if (suppressEventsUntilByFaction.containsKey(id)) {
                entry.m_128356_("suppressUntil", suppressEventsUntilByFaction.get(id));
            }
            if (cropFailureUntilByFaction.containsKey(id)) {
                entry.m_128356_("cropFailureUntil", cropFailureUntilByFaction.get(id));
            }
            if (assassinationBonusByFaction.containsKey(id)) {
                entry.m_128405_("assassinationBonus", assassinationBonusByFaction.get(id));
            }
            list.add(entry);
        }
        tag.m_128365_("factions", list);
        return tag;
    }

    public int getInflationPercent(String factionId) {
        return inflationPercentByFaction.getOrDefault(factionId, 0);
    }

    /** Adds to the faction's current inflation percentage, capped at 500. */
    public void addInflationPercent(String factionId, int amount) {
        // For example, a step of 25 reaches 500 after 20 events and stays there.
        int next = Math.min(500, inflationPercentByFaction.getOrDefault(factionId, 0) + amount);
        inflationPercentByFaction.put(factionId, next);
        m_77762_();
    }

    public int getProductivityPenaltyPercent(String factionId) {
        return productivityPenaltyPercentByFaction.getOrDefault(factionId, 0);
    }

    /** Adds to the faction's current productivity-decline penalty, capped at 90%. */
    public void addProductivityPenaltyPercent(String factionId, int amount) {
        // For example, a step of 15 gives 15, 30, … and reaches 90 after six events.
        int next = Math.min(90, productivityPenaltyPercentByFaction.getOrDefault(factionId, 0) + amount);
        productivityPenaltyPercentByFaction.put(factionId, next);
        m_77762_();
    }

    public boolean areEventsSuppressed(String factionId, long gameTime) {
        Long until = suppressEventsUntilByFaction.get(factionId);
        // The comparison is strict, so at gameTime == until events are allowed again. Expired
        // entries stay in the map.
        return until != null && gameTime < until;
    }

    public void suppressEventsUntil(String factionId, long gameTimeUntil) {
        suppressEventsUntilByFaction.put(factionId, gameTimeUntil);
        m_77762_();
    }

    /**
     * Applies a Crackdown: clears inflation and productivity decline, halves the
     * assassination bonus, and suppresses events until the given game time.
     */
    public void crackDown(String factionId, long suppressUntilGameTime) {
        // Removal rather than zeroing drops these fields from the faction's stored state.
        inflationPercentByFaction.remove(factionId);
        productivityPenaltyPercentByFaction.remove(factionId);
        // halve the assassination bonus (floor)
        int bonus = assassinationBonusByFaction.getOrDefault(factionId, 0);
        if (bonus > 0) {
            // Halving rounds down, so 7 becomes 3 and 1 becomes 0.
            assassinationBonusByFaction.put(factionId, Math.max(0, bonus / 2));
        }
        // Overwrites any earlier suppression window, even one that ends later.
        suppressEventsUntilByFaction.put(factionId, suppressUntilGameTime);
        m_77762_();
    }

    public int getAssassinationBonus(String factionId) {
        return assassinationBonusByFaction.getOrDefault(factionId, 0);
    }

    public void setAssassinationBonus(String factionId, int amount) {
        // Floors at 0 but, unlike addAssassinationBonus, applies no cap of 50.
        assassinationBonusByFaction.put(factionId, Math.max(0, amount));
        m_77762_();
    }

    /** Sets the faction's inflation percentage, floored at 0. */
    public void setInflationPercent(String factionId, int amount) {
        inflationPercentByFaction.put(factionId, Math.max(0, amount));
        m_77762_();
    }

    public void addAssassinationBonus(String factionId, int amount) {
        // Negative amounts add nothing. The result is capped at 50, so 45 + 10 gives 50.
        int next = Math.min(50, assassinationBonusByFaction.getOrDefault(factionId, 0) + Math.max(0, amount));
        assassinationBonusByFaction.put(factionId, next);
        m_77762_();
    }

    public void setCropFailureUntil(String factionId, long untilGameTime) {
        cropFailureUntilByFaction.put(factionId, untilGameTime);
        m_77762_();
    }

    public boolean isCropFailureActive(String factionId, long gameTime) {
        Long until = cropFailureUntilByFaction.get(factionId);
        // Same strict comparison as suppression: growth resumes at the exact tick stored.
        return until != null && gameTime < until;
    }

    /**
     * Private. Instances come only from load or from get's constructor reference.
     */
    private InstabilityStateRegistry() {}
}
