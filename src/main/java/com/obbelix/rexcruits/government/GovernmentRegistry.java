/*
 * Keeps each faction's government choices and a nine-slot redistribution item inventory per
 * faction in saved data stored under one name. Governments live in one map and inventories in
 * another. When a faction has an inventory, its slots are the live source of the redistribution
 * list: both get and the save path rebuild "namespace:path:count" strings from them. An inventory
 * is created lazily and seeded from the strings stored on the government. Every change to an
 * inventory's contents calls m_77762_ on the owning registry, as do the mutating methods after
 * they change the maps.
 */
package com.obbelix.rexcruits.government;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ResourceLocationException;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.items.ItemStackHandler;

public class GovernmentRegistry extends SavedData {
    private static final String DATA_NAME = "rexcruits_governments";
    /**
     * Fixed size of every redistribution inventory. When string lists are parsed into slots, only
     * their first nine entries are used.
     */
    public static final int REDIST_SLOT_COUNT = 9;

    /**
     * Stored governments. The redistribution list held here can lag behind the inventory, so read
     * through get rather than this map.
     */
    private final Map<String, FactionGovernment> governmentByFaction = new HashMap<>();
    /**
     * Holds entries only for factions whose inventory has been created. Without one, get and the
     * save path fall back to the strings stored on the government.
     */
    private final Map<String, ItemStackHandler> redistInventoryByFaction = new HashMap<>();

    /**
     * Reads or creates the instance stored under DATA_NAME, using load for saved data and the
     * no-argument constructor for a fresh one.
     */
    public static GovernmentRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(GovernmentRegistry::load, GovernmentRegistry::new, DATA_NAME);
    }

    /**
     * Rebuilds both maps from the tag. A trait whose name is missing or unknown becomes null
     * rather than failing the load.
     */
    private static GovernmentRegistry load(CompoundTag tag) {
        GovernmentRegistry data = new GovernmentRegistry();
        ListTag list = tag.m_128437_("factions", 10);

        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String factionId = entry.m_128461_("factionId");

            EconomicTrait econ  = readEnum(entry, "economic",      EconomicTrait.class);
            SocialTrait social  = readEnum(entry, "social",        SocialTrait.class);
            ForeignTrait foreign= readEnum(entry, "foreign",       ForeignTrait.class);
            DemocracyBonusStat stat = readEnum(entry, "democracyStat", DemocracyBonusStat.class);

            // Optional fields stay null when absent, so the save path skips them again and the
            // stored shape round-trips.
            String baseFactionName = entry.m_128441_("baseFactionName") ? entry.m_128461_("baseFactionName") : null;
            Integer mercBaselinePerPlayer = entry.m_128441_("mercBaselinePerPlayer") ? Integer.valueOf(entry.m_128451_("mercBaselinePerPlayer")) : null;
            Integer mercBaselineTotal = entry.m_128441_("mercBaselineTotal") ? Integer.valueOf(entry.m_128451_("mercBaselineTotal")) : null;

            List<String> redistItems = new ArrayList<>();
            ListTag redistList = entry.m_128437_("redistItems", 8);
            for (int j = 0; j < redistList.size(); j++) {
                redistItems.add(redistList.m_128778_(j));
            }

            String mercantileItem = entry.m_128441_("mercantileItem") ? entry.m_128461_("mercantileItem") : null;
            data.governmentByFaction.put(factionId, new FactionGovernment(econ, social, foreign, stat, baseFactionName, mercBaselinePerPlayer, mercBaselineTotal, redistItems, mercantileItem));
        }

        ListTag invList = tag.m_128437_("redistInventories", 10);
        for (int i = 0; i < invList.size(); i++) {
            CompoundTag entry = invList.m_128728_(i);
            String factionId = entry.m_128461_("factionId");
            // The handler is built in a static context, so it captures the new instance data and
            // calls m_77762_ on it whenever a slot changes.
            ItemStackHandler handler = new ItemStackHandler(REDIST_SLOT_COUNT) {
                @Override
                protected void onContentsChanged(int slot) {
                    data.m_77762_();
                }
            };
            // Without an Items tag, the handler keeps its nine empty slots.
            if (entry.m_128441_("Items")) handler.deserializeNBT(entry.m_128469_("Items"));
            data.redistInventoryByFaction.put(factionId, handler);
        }

        return data;
    }

    /**
     * Returns null both when the key is missing and when the stored name matches no constant of
     * the enum.
     */
    private static <T extends Enum<T>> T readEnum(CompoundTag tag, String key, Class<T> type) {
        if (!tag.m_128441_(key)) return null;
        try {
            return Enum.valueOf(type, tag.m_128461_(key));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes one compound per government and one per inventory. The redistribution strings written
     * come from the inventory when one exists, so the saved list matches the slots.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        for (Map.Entry<String, FactionGovernment> entry : governmentByFaction.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_("factionId", entry.getKey());

            FactionGovernment gov = entry.getValue();

            List<String> redistItems = deriveRedistStrings(entry.getKey(), gov.socialistRedistributionItems());
            FactionGovernment toWrite = new FactionGovernment(
                    gov.economicTrait(), gov.socialTrait(), gov.foreignTrait(),
                    gov.democracyBonusStat(), gov.baseFactionName(),
                    gov.mercenaryBaselineMaxNPCsPerPlayer(), gov.mercenaryBaselineMaxNPCs(),
                    redistItems, gov.mercantileAlternateUpkeepItem()
            );

            if (toWrite.economicTrait() != null)       entryTag.m_128359_("economic",     toWrite.economicTrait().name());
            if (toWrite.socialTrait() != null)         entryTag.m_128359_("social",       toWrite.socialTrait().name());
            if (toWrite.foreignTrait() != null)        entryTag.m_128359_("foreign",      toWrite.foreignTrait().name());
            if (toWrite.democracyBonusStat() != null)  entryTag.m_128359_("democracyStat",toWrite.democracyBonusStat().name());
            if (toWrite.baseFactionName() != null) entryTag.m_128359_("baseFactionName", toWrite.baseFactionName());
            if (toWrite.mercenaryBaselineMaxNPCsPerPlayer() != null) entryTag.m_128405_("mercBaselinePerPlayer", toWrite.mercenaryBaselineMaxNPCsPerPlayer());
            if (toWrite.mercenaryBaselineMaxNPCs() != null) entryTag.m_128405_("mercBaselineTotal", toWrite.mercenaryBaselineMaxNPCs());

            // redistItems is written even when empty, while the other optional fields are omitted
            // when null.
            ListTag redistList = new ListTag();
            if (toWrite.socialistRedistributionItems() != null) {
                for (String item : toWrite.socialistRedistributionItems()) {
                    redistList.add(StringTag.m_129297_(item));
                }
            }
            entryTag.m_128365_("redistItems", redistList);

            if (toWrite.mercantileAlternateUpkeepItem() != null) {
                entryTag.m_128359_("mercantileItem", toWrite.mercantileAlternateUpkeepItem());
            }
            list.add(entryTag);
        }

        tag.m_128365_("factions", list);

        ListTag invList = new ListTag();
        for (Map.Entry<String, ItemStackHandler> entry : redistInventoryByFaction.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128359_("factionId", entry.getKey());
            entryTag.m_128365_("Items", entry.getValue().serializeNBT());
            invList.add(entryTag);
        }
        tag.m_128365_("redistInventories", invList);

        return tag;
    }

    /**
     * Each non-empty slot becomes the item registry's key string for the item, a colon and the
     * stack count; these strings are later parsed back by splitting on colons. Empty slots are
     * skipped, so filled slots 0 and 2 become list positions 0 and 1. With no inventory, this
     * returns the fallback, or an empty list if the fallback is null.
     */
    private List<String> deriveRedistStrings(String factionId, List<String> fallback) {
        ItemStackHandler handler = redistInventoryByFaction.get(factionId);
        if (handler == null) return fallback != null ? fallback : List.of();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < handler.getSlots(); i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                items.add(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + ":" + stack.m_41613_());
            }
        }
        return items;
    }

    /**
     * Never returns null, because unknown factions get FactionGovernment.EMPTY. When an inventory
     * exists, it returns a copy carrying the current slot contents instead of the stored value.
     */
    public FactionGovernment get(String factionId) {
        FactionGovernment base = governmentByFaction.getOrDefault(factionId, FactionGovernment.EMPTY);
        if (redistInventoryByFaction.containsKey(factionId)) {
            List<String> live = deriveRedistStrings(factionId, base.socialistRedistributionItems());
            return new FactionGovernment(
                    base.economicTrait(), base.socialTrait(), base.foreignTrait(),
                    base.democracyBonusStat(), base.baseFactionName(),
                    base.mercenaryBaselineMaxNPCsPerPlayer(), base.mercenaryBaselineMaxNPCs(),
                    live, base.mercantileAlternateUpkeepItem()
            );
        }
        return base;
    }

    /**
     * Replaces the whole stored government, including its string list. An existing inventory still
     * overrides that list in get and on save.
     */
    public void set(String factionId, FactionGovernment government) {
        governmentByFaction.put(factionId, government);
        m_77762_();
    }

    /**
     * Returns the same handler on every call after the first. On creation, each of the first nine
     * stored strings is parsed into the slot with the same index. Malformed entries, unknown ids
     * and non-positive counts leave that slot empty.
     */
    public ItemStackHandler getOrCreateRedistInventory(String factionId) {
        ItemStackHandler existing = redistInventoryByFaction.get(factionId);
        if (existing != null) {
            return existing;
        }

        // Calls m_77762_ on this registry whenever a slot changes.
        ItemStackHandler handler = new ItemStackHandler(REDIST_SLOT_COUNT) {
            @Override
            protected void onContentsChanged(int slot) {
                GovernmentRegistry.this.m_77762_();
            }
        };

        FactionGovernment gov = governmentByFaction.get(factionId);
        if (gov != null && gov.socialistRedistributionItems() != null) {
            List<String> legacy = gov.socialistRedistributionItems();
            for (int i = 0; i < legacy.size() && i < REDIST_SLOT_COUNT; i++) {
                // Entries are "namespace:path:count"
                String[] parts = legacy.get(i).split(":");
                // An entry with fewer than three colon-separated parts is skipped. Otherwise parts
                // 0 and 1 are rejoined as the item id and part 2 is the count, so "a:b:5" puts 5
                // of a:b in the slot.
                if (parts.length >= 3) {
                    try {
                        Item item = BuiltInRegistries.f_257033_.m_7745_(
                                new ResourceLocation(parts[0] + ":" + parts[1]));
                        int amount = Integer.parseInt(parts[2]);
                        // Zero or negative counts leave the slot empty rather than creating an
                        // empty stack.
                        if (amount > 0) {
                            handler.setStackInSlot(i, new ItemStack(item, amount));
                        }
                    } catch (NumberFormatException | ResourceLocationException ignored) {}
                }
            }
        }

        // The handler is registered before returning, so later calls and get see it.
        redistInventoryByFaction.put(factionId, handler);
        m_77762_();
        return handler;
    }

    /**
     * Replaces the slot contents with the parsed list and also stores the raw list on the
     * government. The raw list keeps entries that failed to parse, but get and the save path
     * report only what landed in the slots.
     */
    public void setSocialistRedistributionItems(String factionId, List<String> items) {
        ItemStackHandler handler = getOrCreateRedistInventory(factionId);
        // Slots are cleared first so that stacks beyond the new list's length do not survive.
        for (int i = 0; i < REDIST_SLOT_COUNT; i++) {
            handler.setStackInSlot(i, ItemStack.f_41583_);
        }
        if (items != null) {
            for (int i = 0; i < items.size() && i < REDIST_SLOT_COUNT; i++) {
                String[] parts = items.get(i).split(":");
                if (parts.length >= 3) {
                    try {
                        Item item = BuiltInRegistries.f_257033_.m_7745_(
                                new ResourceLocation(parts[0] + ":" + parts[1]));
                        int amount = Integer.parseInt(parts[2]);
                        if (amount > 0) {
                            handler.setStackInSlot(i, new ItemStack(item, amount));
                        }
                    } catch (NumberFormatException | ResourceLocationException ignored) {}
                }
            }
        }

        // Reads the stored map rather than get, so only the string list changes and the other
        // fields are carried over as stored.
        FactionGovernment current = governmentByFaction.getOrDefault(factionId, FactionGovernment.EMPTY);
        governmentByFaction.put(factionId, new FactionGovernment(
                current.economicTrait(), current.socialTrait(), current.foreignTrait(),
                current.democracyBonusStat(), current.baseFactionName(),
                current.mercenaryBaselineMaxNPCsPerPlayer(), current.mercenaryBaselineMaxNPCs(),
                items != null ? items : List.of(),
                current.mercantileAlternateUpkeepItem()
        ));
        m_77762_();
    }

    /**
     * Starts from get, so the redistribution strings stored here are a snapshot of the current
     * slots.
     */
    public void setMercantileAlternateUpkeepItem(String factionId, String itemId) {
        FactionGovernment current = get(factionId);
        set(factionId, new FactionGovernment(
                current.economicTrait(), current.socialTrait(), current.foreignTrait(),
                current.democracyBonusStat(), current.baseFactionName(),
                current.mercenaryBaselineMaxNPCsPerPlayer(), current.mercenaryBaselineMaxNPCs(),
                current.socialistRedistributionItems(),
                itemId
        ));
    }
}
