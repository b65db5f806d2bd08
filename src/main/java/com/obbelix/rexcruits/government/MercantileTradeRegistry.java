package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.menu.MercantileCargoMenu;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Saved state of each faction's Mercantile trade run: whether traders are out, when they return,
 * the cooldown after, and the cargo they carry meanwhile. MercantileTradeManager resolves runs.
 */
public class MercantileTradeRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_mercantile_trades";

    /** faction id -> its one trade run. */
    private final Map<String, Run> runsByFaction = new HashMap<>();

    public static class Run {
        public boolean active;
        public long endGameTime;
        public long cooldownUntilGameTime;
        /** Cargo taken from the Heart; it stays here until the run is resolved. */
        public final ItemStackHandler cargo = new ItemStackHandler(MercantileCargoMenu.CARGO_SLOTS);
        /** Entity that represents the traders while they are out, if any. */
        public UUID traderEntityId;
    }

    public static MercantileTradeRegistry get(ServerLevel level) {
        // Always the overworld's storage, so every level shares one registry.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                MercantileTradeRegistry::load, MercantileTradeRegistry::new, DATA_NAME);
    }

    private static MercantileTradeRegistry load(CompoundTag tag) {
        MercantileTradeRegistry data = new MercantileTradeRegistry();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("runs", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Run run = data.getOrCreate(entry.m_128461_("factionId"));
            run.active = entry.m_128471_("active");
            run.endGameTime = entry.m_128454_("endGameTime");
            run.cooldownUntilGameTime = entry.m_128454_("cooldownUntil");
            if (entry.m_128403_("trader")) run.traderEntityId = entry.m_128342_("trader");
            run.cargo.deserializeNBT(entry.m_128469_("cargo"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Run> e : runsByFaction.entrySet()) {
            Run run = e.getValue();
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("factionId", e.getKey());
            entry.m_128379_("active", run.active);
            entry.m_128356_("endGameTime", run.endGameTime);
            entry.m_128356_("cooldownUntil", run.cooldownUntilGameTime);
            if (run.traderEntityId != null) entry.m_128362_("trader", run.traderEntityId);
            entry.m_128365_("cargo", run.cargo.serializeNBT());
            list.add(entry);
        }
        tag.m_128365_("runs", list);
        return tag;
    }

    /** Null when the faction never sent traders out. */
    public Run get(String factionId) {
        return runsByFaction.get(factionId);
    }

    public Run getOrCreate(String factionId) {
        return runsByFaction.computeIfAbsent(factionId, k -> new Run());
    }

    /** Read-only view, faction id -> run. */
    public Map<String, Run> all() {
        return Collections.unmodifiableMap(runsByFaction);
    }

    /** Callers change Run fields directly, then call this so the change is saved. */
    public void setDirtyPublic() {
        m_77762_();
    }
}
