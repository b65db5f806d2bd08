/*
 * Stores the active wars as world saved data, one list that is shared through get. Wars are
 * created by declare, at most one per pair of factions, and removed by end; both mark the data
 * dirty so it gets written. load and the save method are the two halves of the same tag format,
 * one compound per war under "wars".
 */
package com.obbelix.rexcruits.diplomacy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Active wars between Recruits factions. Wars are started by an attacker
 * declaring on a defender with one of several casus belli. Each war tracks
 * a score for each side.
 *
 * Wars persist via SavedData so they survive world reloads.
 */
public class WarRegistry extends SavedData {

    /**
     * Key of the saved data file; changing it leaves earlier saved wars unread.
     */
    private static final String DATA_NAME = "rexcruits_diplomacy_wars";

    public enum CasusBelli {
        CONQUER_CLAIM,
        HUMILIATE,
        FORCE_VASSAL,
        BREAK_VASSAL,
        TRIBUTE,
        REGIME_CHANGE,
        COALITION,
        RAID,
        REVENGE
    }

    public static class War {
        public final String id;
        public final String attackerId;
        public final String defenderId;
        public final CasusBelli cb;
        /**
         * Game time passed in by the caller at declaration.
         */
        public final long startedAt;
        /**
         * Scores are public and mutable, so other code changes them on the shared War instance.
         */
        public int attackerScore;
        public int defenderScore;

        public War(String id, String attackerId, String defenderId, CasusBelli cb, long startedAt) {
            this.id = id;
            this.attackerId = attackerId;
            this.defenderId = defenderId;
            this.cb = cb;
            this.startedAt = startedAt;
        }

        public boolean involves(String factionId) {
            return attackerId.equals(factionId) || defenderId.equals(factionId);
        }
    }

    private final List<War> wars = new ArrayList<>();

    public static WarRegistry get(ServerLevel level) {
        // Always uses the overworld's data storage, so every dimension shares one registry; the
        // first call loads it from disk or creates an empty one.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                WarRegistry::load, WarRegistry::new, DATA_NAME);
    }

    /**
     * Returns an unmodifiable copy, so callers cannot add or remove wars through it.
     */
    public List<War> all() { return List.copyOf(wars); }

    /**
     * Returns a new list in declaration order, which callers rely on when breaking ties.
     */
    public List<War> involving(String factionId) {
        List<War> out = new ArrayList<>();
        for (War w : wars) if (w.involves(factionId)) out.add(w);
        return out;
    }

    /**
     * Matches the pair in either order and returns the first match, or null when the two factions
     * are not at war.
     */
    public War findBetween(String a, String b) {
        for (War w : wars) {
            if ((w.attackerId.equals(a) && w.defenderId.equals(b))
                    || (w.attackerId.equals(b) && w.defenderId.equals(a))) return w;
        }
        return null;
    }

    /** Returns the new war, or the existing one if a war with this pair already exists. */
    public War declare(String attacker, String defender, CasusBelli cb, long gameTime) {
        // A second declaration on the same pair, from either side, returns the existing war
        // unchanged and ignores the new casus belli.
        War existing = findBetween(attacker, defender);
        if (existing != null) return existing;
        // The id is "war_" plus the first eight characters of a random UUID, e.g. "war_3f2a9c1d".
        String id = "war_" + UUID.randomUUID().toString().substring(0, 8);
        War w = new War(id, attacker, defender, cb, gameTime);
        wars.add(w);
        m_77762_();
        return w;
    }

    /**
     * An unknown id removes nothing but still marks the data dirty.
     */
    public void end(String warId) {
        wars.removeIf(w -> w.id.equals(warId));
        m_77762_();
    }

    public static WarRegistry load(CompoundTag tag) {
        WarRegistry reg = new WarRegistry();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("wars", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            CasusBelli cb;
            // valueOf throws for a missing or renamed name, so such wars load as CONQUER_CLAIM
            // instead of failing the whole load.
            try { cb = CasusBelli.valueOf(e.m_128461_("cb")); }
            catch (Exception ex) { cb = CasusBelli.CONQUER_CLAIM; }
            War w = new War(
                    e.m_128461_("id"),
                    e.m_128461_("atk"),
                    e.m_128461_("def"),
                    cb,
                    e.m_128454_("t")
            );
            w.attackerScore = e.m_128451_("as");
            w.defenderScore = e.m_128451_("ds");
            reg.wars.add(w);
        }
        return reg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (War w : wars) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", w.id);
            e.m_128359_("atk", w.attackerId);
            e.m_128359_("def", w.defenderId);
            e.m_128359_("cb", w.cb.name());
            e.m_128356_("t", w.startedAt);
            e.m_128405_("as", w.attackerScore);
            e.m_128405_("ds", w.defenderScore);
            list.add(e);
        }
        tag.m_128365_("wars", list);
        return tag;
    }
}
