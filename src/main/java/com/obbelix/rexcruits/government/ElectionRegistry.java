package com.obbelix.rexcruits.government;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Runtime state for faction elections: the current term's votes (voter UUID
 * -> candidate UUID) keyed by faction ID.
 *
 * Candidates are implicit: anyone who has at least one vote is a candidate.
 */
public class ElectionRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_elections";

    // Faction ID -> (voter UUID -> candidate UUID)
    private final Map<String, Map<UUID, UUID>> votesByFaction = new HashMap<>();

    public ElectionRegistry() {}

    /**
     * The lookup goes through level.m_7654_().m_129783_() rather than the passed level, so any
     * level of the same server reaches the same DATA_NAME entry.
     */
    public static ElectionRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                ElectionRegistry::load,
                ElectionRegistry::new,
                DATA_NAME
        );
    }

    private static ElectionRegistry load(CompoundTag tag) {
        ElectionRegistry data = new ElectionRegistry();
        // Votes are not persisted; loading always starts with no votes.
        return data;
    }

    /**
     * Writes nothing, matching load ignoring its tag, so votes live only in memory.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        return tag;
    }

    /**
     * A second vote from the same voter replaces the first, so one voter backs one candidate.
     */
    public void castVote(String factionId, UUID voter, UUID candidate) {
        votesByFaction
                .computeIfAbsent(factionId, k -> new HashMap<>())
                .put(voter, candidate);
    }

    /**
     * Returns either the live per-faction map or an immutable empty Map.of(), which callers must
     * not modify.
     */
    public Map<UUID, UUID> getVotes(String factionId) {
        return votesByFaction.getOrDefault(factionId, Map.of());
    }

    public void clearVotes(String factionId) {
        votesByFaction.remove(factionId);
    }
}
