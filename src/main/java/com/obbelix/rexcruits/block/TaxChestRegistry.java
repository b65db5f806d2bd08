/*
 * Stores one tax chest position per player UUID as SavedData under DATA_NAME. TaxChestBlock calls
 * playerHasChest before placement, registerChest after it and removeChest when the chest is
 * removed. TaxChestGlowEmitter reads getAllChests on each check. load and m_7176_ mirror each
 * other through a chests list of player and pos compounds.
 */
package com.obbelix.rexcruits.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TaxChestRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_tax_chests";

    /**
     * One entry per player: a second registerChest for the same UUID replaces the position.
     */
    private final Map<UUID, BlockPos> chestByPlayer = new HashMap<>();

    public static TaxChestRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                TaxChestRegistry::load,
                TaxChestRegistry::new,
                DATA_NAME
        );
    }

    private static TaxChestRegistry load(CompoundTag tag) {
        TaxChestRegistry data = new TaxChestRegistry();
        ListTag list = tag.m_128437_("chests", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // A repeated player UUID in the saved list keeps the last position.
            data.chestByPlayer.put(entry.m_128342_("player"), BlockPos.m_122022_(entry.m_128454_("pos")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, BlockPos> entry : chestByPlayer.entrySet()) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("player", entry.getKey());
            e.m_128356_("pos", entry.getValue().m_121878_());
            list.add(e);
        }
        tag.m_128365_("chests", list);
        return tag;
    }

    public boolean playerHasChest(UUID playerUuid) {
        return chestByPlayer.containsKey(playerUuid);
    }

    public void registerChest(UUID playerUuid, BlockPos pos) {
        chestByPlayer.put(playerUuid, pos.m_7949_());
        m_77762_();
    }

    public void removeChest(UUID playerUuid) {
        // m_77762_ runs only when an entry was actually removed.
        if (chestByPlayer.remove(playerUuid) != null) m_77762_();
    }

    public Set<Map.Entry<UUID, BlockPos>> getAllChests() {
        // Returns a new set, so chests added or removed during a caller's loop do not disturb it.
        return new HashSet<>(chestByPlayer.entrySet());
    }

    private TaxChestRegistry() {
    }
}
