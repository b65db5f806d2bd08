package com.obbelix.rexcruits.mercenary;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Global, persistent registry of every active and historical hire across all
 * factions, stored as {@link SavedData} on the overworld.
 *
 * <p>Per-hire records survive world reloads so timers, troop counts, raid
 * triggers, and balance-paid flags are stable across restarts.</p>
 */
public class MercenaryHireRegistry extends SavedData {

    /**
     * Key under which the overworld's saved-data storage keeps this registry; changing it leaves
     * existing saved hires behind.
     */
    private static final String DATA_NAME = "rexcruits_mercenary_hires";

    /** One row per hire contract (active or ended). */
    public static class Hire {
        /**
         * Lookups by id take the first match, so ids are expected to be unique within the
         * registry.
         */
        public final String id;
        /**
         * Compared with MercenaryPreset.id by the preset lookups here.
         */
        public final String presetId;
        public final String factionId;
        public final UUID hirerUuid;
        public final long startGameTime;
        /** When this contract's troops arrive. The contract is "in transit"
         *  until this time. */
        public long arrivalGameTime;
        /** When the contract ends. */
        public long endGameTime;
        /** Amount still owed. */
        public int balanceOwed;
        public boolean balancePaid;
        /** True once a raid has been triggered for this contract. */
        public boolean raidTriggered;
        /** True once troops have been spawned at the hirer. */
        public boolean troopsSpawned;

        /**
         * The flags and the raid, scoreboard and company fields are not set here; they start at
         * false/0 and are filled in by callers or by load.
         */
        public Hire(String id, String presetId, String factionId, UUID hirerUuid,
                    long startGameTime, long arrivalGameTime, long endGameTime, int balanceOwed) {
            this.id = id;
            this.presetId = presetId;
            this.factionId = factionId;
            this.hirerUuid = hirerUuid;
            this.startGameTime = startGameTime;
            this.arrivalGameTime = arrivalGameTime;
            this.endGameTime = endGameTime;
            this.balanceOwed = balanceOwed;
        }

        /** Active until the contract ends or a raid has been triggered. */
        public boolean isActive(long now) {
            // Both conditions must hold, so a triggered raid ends the contract even before
            // endGameTime.
            return now < endGameTime && !raidTriggered;
        }

        /** Deployed until a raid has been triggered. */
        public boolean isDeployed() {
            return !raidTriggered;
        }

        /** Hired but still in transit (no troops spawned yet). */
        public boolean isInTransit(long now) {
            // In transit and readyToSpawn cover complementary times: for an unspawned, raid-free
            // hire exactly one of them is true at any tick.
            return !troopsSpawned && !raidTriggered && now < arrivalGameTime;
        }

        /** Arrival time reached and troops not yet spawned. */
        public boolean readyToSpawn(long now) {
            // Stays true on every later tick until troopsSpawned or raidTriggered is set, so the
            // spawner must set the flag to avoid spawning twice.
            return !troopsSpawned && !raidTriggered && now >= arrivalGameTime;
        }

        // ---- incursion (delayed-wave raid) state ----
        /** True once the raid has been announced. */
        public boolean raidAnnounced;
        /** Game time the raid was announced. */
        public long raidAnnounceGameTime;
        /** Game time the next wave may spawn. */
        public long raidNextWaveGameTime;
        /** Waves spawned so far. */
        public int raidWavesSpawned;
        /** Total waves scheduled. */
        public int raidTotalWaves;
        /** Where raid waves spawn, valid when {@link #raidHasAnchor} is set. */
        public int raidAnchorX, raidAnchorY, raidAnchorZ;
        public boolean raidHasAnchor;

        // ---- scoreboard ----
        public int wins;
        public int losses;
        /** Original contracted headcount. */
        public int originalCount;
        /** True once the troops have deserted. */
        public boolean deserted;
        /** True once the Won/Lost status has been resolved. */
        public boolean wlResolved;
        /** True when this hire is a player-owned company. */
        public boolean playerCompany;
    }

    private final List<Hire> hires = new ArrayList<>();

    /**
     * Always resolved through the overworld, so every dimension shares one registry.
     */
    public static MercenaryHireRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(MercenaryHireRegistry::load, MercenaryHireRegistry::new, DATA_NAME);
    }

    public List<Hire> all() {
        // Returns a snapshot: adding or removing through it fails, and later registry changes do
        // not show up in it. The Hire objects themselves are shared.
        return List.copyOf(hires);
    }

    /** First deployed hire matching a preset, preferring none in particular beyond list order. */
    public Hire findActivePreset(String presetId) {
        // The first hire in list order that is still deployed is returned, paid or not.
        // Ended-by-time hires still count here, unlike isPresetDeployed.
        for (Hire h : hires) {
            if (h.presetId.equals(presetId) && h.isDeployed() && !h.balancePaid) return h;
            // also treat settled-but-still-deployed as taken (preset still in use)
            if (h.presetId.equals(presetId) && h.isDeployed()) {
                return h;
            }
        }
        return null;
    }

    /** True if any active hire occupies this preset's slot (paid or not). */
    public boolean isPresetDeployed(String presetId, long now) {
        for (Hire h : hires) {
            // Uses isActive, so a hire past endGameTime frees the slot even if it is still in the
            // list.
            if (h.presetId.equals(presetId) && h.isActive(now)) return true;
        }
        return false;
    }

    public Hire findById(String id) {
        for (Hire h : hires) if (h.id.equals(id)) return h;
        return null;
    }

    /** Hires a specific faction has out, active or not. */
    public List<Hire> forFaction(String factionId) {
        List<Hire> out = new ArrayList<>();
        // Returns a new list each call; ended hires are included.
        for (Hire h : hires) if (h.factionId.equals(factionId)) out.add(h);
        return out;
    }

    public void add(Hire h) {
        hires.add(h);
        // Flags the data for saving. Edits made directly to a Hire's fields need the same before
        // they persist.
        m_77762_();
    }

    public void remove(String id) {
        // Removes every hire with this id and flags for saving even when nothing matched.
        hires.removeIf(h -> h.id.equals(id));
        m_77762_();
    }

    // ---- persistence ----

    public static MercenaryHireRegistry load(CompoundTag tag) {
        MercenaryHireRegistry reg = new MercenaryHireRegistry();
        // Type 10 selects compound entries; entries of other types are not read.
        ListTag list = tag.m_128437_("hires", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // The keys read here must stay in step with those written in the save method below. A
            // key missing from an entry reads as 0, false or an empty string.
            Hire h = new Hire(
                    e.m_128461_("id"),
                    e.m_128461_("preset"),
                    e.m_128461_("fac"),
                    e.m_128403_("hirer") ? e.m_128342_("hirer") : new UUID(0, 0),
                    e.m_128454_("start"),
                    e.m_128441_("arrive") ? e.m_128454_("arrive") : e.m_128454_("start"),
                    e.m_128454_("end"),
                    e.m_128451_("balance")
            );
            h.balancePaid = e.m_128471_("paid");
            h.raidTriggered = e.m_128471_("raid");
            h.troopsSpawned = e.m_128471_("spawned");
            h.raidAnnounced      = e.m_128471_("raidAnn");
            h.raidAnnounceGameTime = e.m_128454_("raidAnnT");
            h.raidNextWaveGameTime = e.m_128454_("raidNext");
            h.raidWavesSpawned   = e.m_128451_("raidWaves");
            h.raidTotalWaves     = e.m_128451_("raidTotal");
            h.raidAnchorX        = e.m_128451_("rax");
            h.raidAnchorY        = e.m_128451_("ray");
            h.raidAnchorZ        = e.m_128451_("raz");
            h.raidHasAnchor      = e.m_128471_("raHas");
            h.wins               = e.m_128451_("wins");
            h.losses             = e.m_128451_("losses");
            h.originalCount      = e.m_128451_("orig");
            h.deserted           = e.m_128471_("desert");
            h.wlResolved         = e.m_128471_("wlres");
            h.playerCompany      = e.m_128471_("pc");
            reg.hires.add(h);
        }
        return reg;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Hire h : hires) {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", h.id);
            e.m_128359_("preset", h.presetId);
            e.m_128359_("fac", h.factionId);
            e.m_128362_("hirer", h.hirerUuid);
            e.m_128356_("start", h.startGameTime);
            e.m_128356_("arrive", h.arrivalGameTime);
            e.m_128356_("end", h.endGameTime);
            e.m_128405_("balance", h.balanceOwed);
            e.m_128379_("paid", h.balancePaid);
            e.m_128379_("raid", h.raidTriggered);
            e.m_128379_("spawned", h.troopsSpawned);
            e.m_128379_("raidAnn", h.raidAnnounced);
            e.m_128356_("raidAnnT", h.raidAnnounceGameTime);
            e.m_128356_("raidNext", h.raidNextWaveGameTime);
            e.m_128405_("raidWaves", h.raidWavesSpawned);
            e.m_128405_("raidTotal", h.raidTotalWaves);
            e.m_128405_("rax", h.raidAnchorX);
            e.m_128405_("ray", h.raidAnchorY);
            e.m_128405_("raz", h.raidAnchorZ);
            e.m_128379_("raHas", h.raidHasAnchor);
            e.m_128405_("wins", h.wins);
            e.m_128405_("losses", h.losses);
            e.m_128405_("orig", h.originalCount);
            e.m_128379_("desert", h.deserted);
            e.m_128379_("wlres", h.wlResolved);
            e.m_128379_("pc", h.playerCompany);
            list.add(e);
        }
        tag.m_128365_("hires", list);
        return tag;
    }
}
