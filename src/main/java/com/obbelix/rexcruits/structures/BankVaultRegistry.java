/*
 * Keeps a persisted map from faction id to the block position of that faction's Bank Vault. `get`
 * always fetches the instance from the overworld's data storage, whatever level is passed in. It
 * is saved as a "vaults" list of compounds holding factionId, x, y and z. `register` overwrites
 * any earlier position, so each faction has at most one. Both mutators mark the data dirty so the
 * next save writes it.
 */
package com.obbelix.rexcruits.structures;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists the (at most one) Bank Vault position per faction. Stored in the
 * overworld's data storage.
 */
public class BankVaultRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_bank_vaults";

    /** factionId -> the Bank Vault's block pos */
    private final Map<String, BlockPos> vaultByFaction = new HashMap<>();

    public static BankVaultRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(BankVaultRegistry::load, BankVaultRegistry::new, DATA_NAME);
    }

    private static BankVaultRegistry load(CompoundTag tag) {
        BankVaultRegistry data = new BankVaultRegistry();
        // Type 10 asks for compound entries; a missing key yields an empty list, giving an empty
        // registry.
        ListTag list = tag.m_128437_("vaults", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String factionId = entry.m_128461_("factionId");
            BlockPos pos = new BlockPos(entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z"));
            // If two entries share a faction id, the later one wins.
            data.vaultByFaction.put(factionId, pos);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<String, BlockPos> entry : vaultByFaction.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_("factionId", entry.getKey());
            entryTag.m_128405_("x", entry.getValue().m_123341_());
            entryTag.m_128405_("y", entry.getValue().m_123342_());
            entryTag.m_128405_("z", entry.getValue().m_123343_());
            list.add(entryTag);
        }
        tag.m_128365_("vaults", list);
        return tag;
    }

    public boolean hasVault(String factionId) {
        return vaultByFaction.containsKey(factionId);
    }

    /** Every registered faction -> Bank Vault pos. A copy — safe to iterate while calling {@link #unregister}. */
    public Map<String, BlockPos> getAllVaults() {
        return Map.copyOf(vaultByFaction);
    }

    public void register(String factionId, BlockPos pos) {
        vaultByFaction.put(factionId, pos);
        // Marking dirty is what makes the storage rewrite this data on its next save.
        this.m_77762_();
    }

    public void unregister(String factionId) {
        vaultByFaction.remove(factionId);
        // Marks dirty even when the faction had no vault registered.
        this.m_77762_();
    }
}
