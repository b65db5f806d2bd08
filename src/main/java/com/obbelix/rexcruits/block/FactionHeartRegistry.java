/*
 * Keeps per-faction state as Minecraft SavedData, keyed by faction string id: the position of each
 * faction's heart, bankruptcy grace ticks, purchased bonus chunk counts and tax items. Tax items
 * exist in two forms: legacy strings loaded into taxRequirementsByFaction, and ItemStackHandlers
 * that getOrCreateTaxInventory builds, moving a faction from the first form to the second on first
 * access. load rebuilds every map from the saved tag and m_7176_ writes them back under the same
 * keys. The static onBlockBreak handler reads the bankruptcy state to decide whether a
 * FactionHeartBlock may be broken.
 */
package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

public class FactionHeartRegistry extends SavedData {

    private static final String DATA_NAME = "rexcruits_faction_hearts";
    /** Number of custom-item slots in the per-faction tax inventory. */
    public static final int TAX_SLOT_COUNT = 9;

    /**
     * One heart per faction: registering again replaces the stored position.
     */
    private final Map<String, BlockPos> heartByFaction = new HashMap<>();
    /**
     * A faction counts as bankrupt exactly while it has an entry here, whatever the tick value,
     * including 0; only clearBankruptcy removes an entry.
     */
    private final Map<String, Integer> bankruptcyGraceTicksByFaction = new HashMap<>();
    /**
     * Running total per faction; a missing key reads as 0 through getPurchasedBonusChunks.
     */
    private final Map<String, Integer> purchasedBonusChunksByFaction = new HashMap<>();

    /** Legacy storage — read on load and migrated into
     *  {@link #taxInventoryByFaction} the first time it's accessed. */
    private final Map<String, List<String>> taxRequirementsByFaction = new HashMap<>();

    /** Current storage: each faction has a 9-slot inventory holding its tax items;
     *  stacks keep their NBT. */
    private final Map<String, ItemStackHandler> taxInventoryByFaction = new HashMap<>();

    /**
     * Passes load and the private constructor as the two factories for the data stored under
     * DATA_NAME, so callers must go through this method to obtain an instance.
     */
    public static FactionHeartRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                FactionHeartRegistry::load,
                FactionHeartRegistry::new,
                DATA_NAME
        );
    }

    /**
     * A missing list leaves its map empty, and a repeated factionId within one list replaces the
     * earlier entry.
     */
    private static FactionHeartRegistry load(CompoundTag tag) {
        FactionHeartRegistry data = new FactionHeartRegistry();

        ListTag heartList = tag.m_128437_("hearts", 10);
        for (int i = 0; i < heartList.size(); i++) {
            CompoundTag entry = heartList.m_128728_(i);
            data.heartByFaction.put(entry.m_128461_("factionId"), BlockPos.m_122022_(entry.m_128454_("pos")));
        }

        ListTag bankruptcyList = tag.m_128437_("bankruptcy", 10);
        for (int i = 0; i < bankruptcyList.size(); i++) {
            CompoundTag entry = bankruptcyList.m_128728_(i);
            data.bankruptcyGraceTicksByFaction.put(entry.m_128461_("factionId"), entry.m_128451_("graceTicks"));
        }

        ListTag purchasedBonusList = tag.m_128437_("purchasedBonus", 10);
        for (int i = 0; i < purchasedBonusList.size(); i++) {
            CompoundTag entry = purchasedBonusList.m_128728_(i);
            data.purchasedBonusChunksByFaction.put(entry.m_128461_("factionId"), entry.m_128451_("bonus"));
        }

        // Load tax metadata (legacy strings)
        ListTag taxList = tag.m_128437_("taxRequirements", 10);
        // Legacy strings are kept raw here and only parsed on migration. Because m_7176_ writes
        // this list for every faction that also has an inventory, one faction often appears in
        // both lists; the inventory then wins in getTaxRequirements, and getOrCreateTaxInventory
        // returns it without touching the legacy copy.
        for (int i = 0; i < taxList.size(); i++) {
            CompoundTag entry = taxList.m_128728_(i);
            List<String> reqs = new ArrayList<>();
            ListTag reqList = entry.m_128437_("requirements", 8);
            for (int j = 0; j < reqList.size(); j++) {
                reqs.add(reqList.m_128778_(j));
            }
            data.taxRequirementsByFaction.put(entry.m_128461_("factionId"), reqs);
        }

        // Load tax inventories (current storage — preserves NBT)
        ListTag taxInvList = tag.m_128437_("taxInventories", 10);
        for (int i = 0; i < taxInvList.size(); i++) {
            CompoundTag entry = taxInvList.m_128728_(i);
            String factionId = entry.m_128461_("factionId");
            // Each loaded inventory gets the same change hook as one made by
            // getOrCreateTaxInventory, so later slot edits call data.m_77762_. With no Items tag
            // it keeps TAX_SLOT_COUNT empty slots.
            ItemStackHandler handler = new ItemStackHandler(TAX_SLOT_COUNT) {
                @Override protected void onContentsChanged(int slot) { data.m_77762_(); }
            };
            if (entry.m_128441_("Items")) {
                handler.deserializeNBT(entry.m_128469_("Items"));
            }
            data.taxInventoryByFaction.put(factionId, handler);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Positions are stored as a long from m_121878_ and read back in load by
        // BlockPos.m_122022_.
        ListTag heartList = new ListTag();
        for (Map.Entry<String, BlockPos> entry : heartByFaction.entrySet()) {
            CompoundTag compoundTag = new CompoundTag();
            compoundTag.m_128359_("factionId", entry.getKey());
            compoundTag.m_128356_("pos", entry.getValue().m_121878_());
            heartList.add(compoundTag);
        }
        tag.m_128365_("hearts", heartList);

        ListTag bankruptcyList = new ListTag();
        for (Map.Entry<String, Integer> entry : bankruptcyGraceTicksByFaction.entrySet()) {
            CompoundTag compoundTag = new CompoundTag();
            compoundTag.m_128359_("factionId", entry.getKey());
            compoundTag.m_128405_("graceTicks", entry.getValue());
            bankruptcyList.add(compoundTag);
        }
        tag.m_128365_("bankruptcy", bankruptcyList);

        ListTag purchasedBonusList = new ListTag();
        for (Map.Entry<String, Integer> entry : purchasedBonusChunksByFaction.entrySet()) {
            CompoundTag compoundTag = new CompoundTag();
            compoundTag.m_128359_("factionId", entry.getKey());
            compoundTag.m_128405_("bonus", entry.getValue());
            purchasedBonusList.add(compoundTag);
        }
        tag.m_128365_("purchasedBonus", purchasedBonusList);

        // Save tax metadata — derived from the inventories where present
        ListTag taxList = new ListTag();
        // Strings are written for the union of both maps and come from getTaxRequirements.
        // Factions with an inventory therefore get strings derived from their stacks, and
        // unmigrated factions keep their stored strings. Stack NBT survives only in the
        // taxInventories list below.
        Set<String> allTaxFactions = new HashSet<>(taxInventoryByFaction.keySet());
        allTaxFactions.addAll(taxRequirementsByFaction.keySet());
        for (String factionId : allTaxFactions) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("factionId", factionId);
            ListTag reqList = new ListTag();
            for (String req : getTaxRequirements(factionId)) {
                reqList.add(StringTag.m_129297_(req));
            }
            entry.m_128365_("requirements", reqList);
            taxList.add(entry);
        }
        tag.m_128365_("taxRequirements", taxList);

        // Save tax inventories
        ListTag taxInvList = new ListTag();
        for (Map.Entry<String, ItemStackHandler> entry : taxInventoryByFaction.entrySet()) {
            CompoundTag compoundTag = new CompoundTag();
            compoundTag.m_128359_("factionId", entry.getKey());
            compoundTag.m_128365_("Items", entry.getValue().serializeNBT());
            taxInvList.add(compoundTag);
        }
        tag.m_128365_("taxInventories", taxInvList);

        return tag;
    }

    /** Get or create the tax inventory for a faction. Migrates any legacy string-based requirements
     *  into the inventory format on first access. */
    public ItemStackHandler getOrCreateTaxInventory(String factionId) {
        ItemStackHandler existing = taxInventoryByFaction.get(factionId);
        // An existing handler is returned as it is, even when legacy strings remain stored for the
        // faction.
        if (existing != null) return existing;

        // Any slot change made through the returned handler, including changes by other callers,
        // reaches this registry's m_77762_.
        ItemStackHandler handler = new ItemStackHandler(TAX_SLOT_COUNT) {
            @Override protected void onContentsChanged(int slot) { m_77762_(); }
        };
        // Migrate legacy "namespace:path:amount" entries (item-only, no NBT)
        List<String> legacy = taxRequirementsByFaction.remove(factionId);
        if (legacy != null) {
            // Legacy entry i fills slot i, so positions are kept and entries past TAX_SLOT_COUNT
            // are dropped. Example: "minecraft:iron_ingot:16" splits into three parts, giving id
            // minecraft:iron_ingot and a stack of 16. Entries with fewer than three parts, or with
            // a non-numeric or non-positive amount, leave their slot empty.
            for (int i = 0; i < legacy.size() && i < TAX_SLOT_COUNT; i++) {
                String[] parts = legacy.get(i).split(":");
                if (parts.length < 3) continue;
                try {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(parts[0] + ":" + parts[1]));
                    int amount = Integer.parseInt(parts[2]);
                    if (amount > 0) handler.setStackInSlot(i, new ItemStack(item, amount));
                } catch (NumberFormatException ignored) {}
            }
        }
        // The legacy entry was removed above, so migration happens once per faction. m_77762_
        // follows because the maps changed even when the new inventory is empty.
        taxInventoryByFaction.put(factionId, handler);
        m_77762_();
        return handler;
    }

    public boolean factionHasHeart(String factionId) {
        return heartByFaction.containsKey(factionId);
    }

    public void registerHeart(String factionId, BlockPos centerPos) {
        heartByFaction.put(factionId, centerPos.m_7949_());
        m_77762_();
    }

    public void removeHeart(String factionId) {
        // m_77762_ runs only when an entry existed, so removing an unknown faction changes
        // nothing.
        if (heartByFaction.remove(factionId) != null) m_77762_();
    }

    public BlockPos getHeartPos(String factionId) {
        return heartByFaction.get(factionId);
    }

    public Set<String> getAllFactionIdsWithHearts() {
        // Returns a new set, so later heart changes do not alter it.
        return new HashSet<>(heartByFaction.keySet());
    }

    public boolean isBankrupt(String factionId) {
        return bankruptcyGraceTicksByFaction.containsKey(factionId);
    }

    public void enterBankruptcy(String factionId, int graceTicks) {
        bankruptcyGraceTicksByFaction.put(factionId, graceTicks);
        m_77762_();
    }

    public void clearBankruptcy(String factionId) {
        if (bankruptcyGraceTicksByFaction.remove(factionId) != null) m_77762_();
    }

    public int getGraceTicksRemaining(String factionId) {
        // Returns 0 both for a solvent faction and for one whose grace ran out at 0; isBankrupt
        // tells the two apart.
        return bankruptcyGraceTicksByFaction.getOrDefault(factionId, 0);
    }

    public void setGraceTicksRemaining(String factionId, int ticks) {
        // Also creates the bankruptcy entry when it is missing, so calling this on a solvent
        // faction makes isBankrupt true.
        bankruptcyGraceTicksByFaction.put(factionId, ticks);
        m_77762_();
    }

    public int getPurchasedBonusChunks(String factionId) {
        return purchasedBonusChunksByFaction.getOrDefault(factionId, 0);
    }

    public void addPurchasedBonusChunks(String factionId, int amount) {
        // Adds to any earlier total: 3 then 2 gives 5. A negative amount lowers it.
        purchasedBonusChunksByFaction.merge(factionId, amount, Integer::sum);
        m_77762_();
    }

    /** Returns per-slot tax requirements as "namespace:path:amount" strings. */
    public List<String> getTaxRequirements(String factionId) {
        ItemStackHandler handler = taxInventoryByFaction.get(factionId);
        // Without an inventory, the result is the stored list itself or List.of(), so callers
        // should not modify it.
        if (handler == null) {
            return taxRequirementsByFaction.getOrDefault(factionId, List.of());
        }
        List<String> requirements = new ArrayList<>();
        // Empty slots are skipped, so list positions stop matching slot numbers: stacks in slots 0
        // and 4 give a two-element list. Each string is the item's registry key, a colon and the
        // count, which is the format the parsers here read.
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                requirements.add(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + ":" + stack.m_41613_());
            }
        }
        return requirements;
    }

    /** Programmatically populate the tax inventory from string entries. Output items have no NBT. */
    public void setTaxRequirements(String factionId, List<String> requirements) {
        // This may migrate legacy strings first, but every slot is cleared straight after, so the
        // result depends only on requirements; null leaves all slots empty.
        ItemStackHandler handler = getOrCreateTaxInventory(factionId);
        for (int i = 0; i < TAX_SLOT_COUNT; i++) handler.setStackInSlot(i, ItemStack.f_41583_);
        if (requirements == null) {
            m_77762_();
            return;
        }
        // Same parsing as the migration: entry i goes to slot i, at most TAX_SLOT_COUNT entries
        // are read, and malformed or non-positive entries leave their slot empty.
        for (int i = 0; i < requirements.size() && i < TAX_SLOT_COUNT; i++) {
            String[] parts = requirements.get(i).split(":");
            if (parts.length < 3) continue;
            try {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(parts[0] + ":" + parts[1]));
                int amount = Integer.parseInt(parts[2]);
                if (amount > 0) handler.setStackInSlot(i, new ItemStack(item, amount));
            } catch (NumberFormatException ignored) {}
        }
        m_77762_();
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getState().m_60734_() instanceof FactionHeartBlock)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // A breaker that is not a ServerPlayer always has the break cancelled.
        if (!(event.getPlayer() instanceof ServerPlayer player)) {
            event.setCanceled(true);
            return;
        }

        // The owner comes from the chunk that holds the block, not from heartByFaction.
        RecruitsFaction owningFaction = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(event.getPos()));
        RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
        boolean sameFaction = owningFaction != null && playerFaction != null
                && owningFaction.getStringID().equals(playerFaction.getStringID());
        // A leader or co-leader of the faction owning the chunk may always break it. Everyone else
        // depends on the checks below, including members of other factions and breakers in
        // unclaimed chunks.
        if (sameFaction && RanksIntegration.isLeaderOrCoLeader(player, playerFaction)) return;

        // An unclaimed chunk counts as not bankrupt. Others may break the heart only while the
        // owner is bankrupt or isHeartExposed returns true. Any Throwable from that check counts
        // as not exposed, so an error keeps the block protected unless bankruptcy applies.
        boolean bankrupt = owningFaction != null && get(level).isBankrupt(owningFaction.getStringID());
        boolean foreignClaim;
        try {
            BlockState blockState = event.getState();
            foreignClaim = FactionHeartBlock.isHeartExposed(level, event.getPos(), blockState);
        } catch (Throwable ignored) {
            foreignClaim = false;
        }
        if (!bankrupt && !foreignClaim) event.setCanceled(true);
    }

    private FactionHeartRegistry() {
    }
}
