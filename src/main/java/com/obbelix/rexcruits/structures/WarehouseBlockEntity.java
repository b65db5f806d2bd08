package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModBlockEntities;
import com.obbelix.rexcruits.RexcruitsConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * BlockEntity that holds the warehouse's storage inventory plus its tier,
 * requirements flag, and Container/MenuProvider implementation.
 *
 * Lifecycle:
 *  - revalidateRequirements() re-runs the block validator for the current
 *    tier, stores the result and sends a block update to clients.
 *  - Tier upgrade: tryUpgrade validates required blocks for the next tier
 *    and bumps the tier on success.
 *
 * Inventory:
 *  - Internal {@link ItemStackHandler} of {@link #MAX_SLOTS} slots
 *    (max possible). Only the first {@link #getCapacitySlots} slots are
 *    usable at the current tier; the per-slot limit is the tier-effective
 *    limit from {@link #getStackLimitFor}.
 *
 * Persistence: items are written as Slot/id/Count/tag entries so that counts
 * above the vanilla max stack size survive a reload.
 */
public class WarehouseBlockEntity extends BlockEntity implements Container, MenuProvider {

    /** Maximum slots across all tiers. */
    public static final int MAX_SLOTS = 400;

    private int tier = 0;
    private boolean requirementsMet = true;

    /** Last game time when revalidateRequirements() ran. */
    private long lastRevalidationGameTime = 0L;

    /**
     * Sized for the largest tier so that an upgrade only widens the usable range and never moves
     * stored items. Slots at or above getCapacitySlots() stay filled and are still saved and
     * loaded.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(MAX_SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            // Tier-effective stack limit, independent of the item.
            return Math.max(1, getEffectiveStackLimit());
        }

        @Override
        protected int getStackLimit(int slot, ItemStack stack) {
            // Cap at the tier-effective limit for this kind of item.
            return Math.max(1, getStackLimitFor(stack));
        }

        // Every change to the backing handler, including one made through the capability view, is
        // reported on the block entity.
        @Override
        protected void onContentsChanged(int slot) {
            WarehouseBlockEntity.this.m_6596_();
        }
    };

    private final LazyOptional<IItemHandler> cap = LazyOptional.of(
            // Expose a view that never reaches beyond the current tier's
            // slot range; the backing handler is sized to MAX_SLOTS.
            () -> new CapacityLimitedHandler(inventory, this));

    /**
     * Both the backing handler and the capability view are fields of this instance, so the view
     * always reads the tier that is current at call time.
     */
    public WarehouseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WAREHOUSE.get(), pos, state);
    }

    // ---- Tier / requirement state ----

    public int getTier() { return tier; }

    /** Directly overwrites tier, clamped to 0..3. */
    public void setTier(int tier) {
        // Out-of-range values are clamped rather than rejected. For example, setTier(7) gives tier
        // 3 and setTier(-2) gives tier 0.
        this.tier = Math.max(0, Math.min(3, tier));
        m_6596_();
    }

    /** Total slots available at the current tier (capacity-scale). */
    public int getCapacitySlots() {
        // The config value is floored at 9 and the result capped at MAX_SLOTS. For example, 27 per
        // tier at tier 2 gives 81 slots, while 150 per tier at tier 3 would give 600, capped to
        // 400.
        int per = Math.max(9, (RexcruitsConfig.warehouseSlotsPerTier.get()).intValue());
        return Math.min(MAX_SLOTS, per * (tier + 1));
    }

    /** Per-stack ceiling — pooled capacity scale: per-slot count × (tier+1). */
    public int getEffectiveStackLimit() {
        // Linear in tier and capped at 999. For example, 64 per tier at tier 3 gives 256.
        int perTier = Math.max(1, (RexcruitsConfig.warehouseSlotStackLimit.get()).intValue());
        return Math.min(999, perTier * (tier + 1));
    }

    /** Non-stackable item effective limit. */
    public int getEffectiveNonStackableLimit() {
        int perTier = Math.max(1, (RexcruitsConfig.warehouseNonStackablePerTier.get()).intValue());
        return Math.min(999, perTier * (tier + 1));
    }

    /**
     * Effective per-stack limit for a specific item. Items with a max stack
     * size above 1 (and empty stacks) get the pooled stack limit; items with
     * a max stack size of 1 get the separate non-stackable limit.
     */
    public int getStackLimitFor(ItemStack stack) {
        // An empty stack is given the pooled limit, so slot-level checks still have a bound when
        // there is no item.
        if (stack.m_41619_()) return getEffectiveStackLimit();
        if (stack.m_41741_() <= 1) return getEffectiveNonStackableLimit();
        return getEffectiveStackLimit();
    }

    public boolean isRequirementsMet() { return requirementsMet; }

    /** Runs the validator, updates the flag, persists and notifies clients. */
    public void revalidateRequirements(ServerLevel level) {
        // The flag is checked against the current tier, not the next one.
        this.requirementsMet = WarehouseBlockValidator.isSatisfied(level, this.f_58858_, this.tier);
        this.lastRevalidationGameTime = level.m_46467_();
        this.m_6596_();
        // The update is sent after the flag and time are stored, so the tag built for clients
        // carries the new flag.
        BlockState state = m_58900_();
        level.m_7260_(this.f_58858_, state, state, 3);
    }

    /** Game time of the most recent revalidation pass. */
    public long getLastRevalidationGameTime() { return lastRevalidationGameTime; }
    public void setLastRevalidationGameTime(long t) { this.lastRevalidationGameTime = t; }

    // ---- Inventory access (also exposed via Container interface for menu) ----

    public ItemStackHandler getInventory() { return inventory; }

    public boolean canUpgradeTo(ServerLevel level, int nextTier) {
        // Only tiers 1..3 are reachable by upgrade. Tier 0 is the starting tier.
        if (nextTier < 1 || nextTier > 3) return false;
        if (nextTier != this.tier + 1) return false; // tiers must step sequentially
        return WarehouseBlockValidator.isSatisfied(level, this.f_58858_, nextTier);
    }

    public boolean tryUpgrade(ServerLevel level) {
        if (this.tier >= 3) return false;
        int next = this.tier + 1;
        if (!canUpgradeTo(level, next)) return false;
        // The tier is raised before revalidating, so the stored flag describes the new tier's
        // requirements.
        setTier(next);
        revalidateRequirements(level);
        return true;
    }

    /** Drops every slot's items as item entities at the center of the given position. */
    public void dropAllContents(ServerLevel level, BlockPos pos) {
        int cap = MAX_SLOTS;
        for (int i = 0; i < cap; i++) {
            ItemStack stack = this.inventory.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            // Splits each stored stack into several dropped stacks, because a slot can hold more
            // than one normal stack.
            while (!stack.m_41619_()) {
                ItemStack drop = stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_()));
                Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5, drop);
            }
            // The slot is cleared explicitly after the loop has emptied the stack.
            this.inventory.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    // ---- Container implementation (so the menu can read/write items) ----

    @Override public int m_6643_() { return getCapacitySlots(); }

    @Override
    public boolean m_7983_() {
        // Only usable slots are checked. Items left above the capacity do not make the container
        // non-empty.
        for (int i = 0; i < getCapacitySlots(); i++) {
            if (!this.inventory.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // The same capacity bound applies to every slot access here. Out-of-range slots read as
        // empty and are never written.
        if (slot < 0 || slot >= getCapacitySlots()) return ItemStack.f_41583_;
        return this.inventory.getStackInSlot(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        if (slot < 0 || slot >= getCapacitySlots()) return ItemStack.f_41583_;
        ItemStack out = this.inventory.extractItem(slot, amount, false);
        m_6596_();
        return out;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= getCapacitySlots()) return ItemStack.f_41583_;
        ItemStack stack = this.inventory.getStackInSlot(slot);
        this.inventory.setStackInSlot(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= getCapacitySlots()) return;
        // A stored count never exceeds the per-item limit. For example, with a limit of 64, a
        // stack of 100 is stored as 64.
        if (!stack.m_41619_()) {
            int lim = getStackLimitFor(stack);
            if (stack.m_41613_() > lim) {
                stack = stack.m_41777_();
                stack.m_41764_(lim);
            }
        }
        this.inventory.setStackInSlot(slot, stack);
        m_6596_();
    }

    @Override public boolean m_6542_(Player player) {
        // Measured from the block's centre, offset by +0.5 on each axis.
        return player.m_20275_(f_58858_.m_123341_() + 0.5,
                f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0D;
    }
    @Override public void m_6211_() {
        // Clears all MAX_SLOTS, including slots beyond the current capacity.
        for (int i = 0; i < MAX_SLOTS; i++) this.inventory.setStackInSlot(i, ItemStack.f_41583_);
    }
    @Override public int m_6893_() { return getEffectiveStackLimit(); }

    // ---- Capability exposure ----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return this.cap.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        // Invalidating the capability lets holders of the handler view drop it once the block
        // entity is gone.
        super.invalidateCaps();
        this.cap.invalidate();
    }

    // ---- MenuProvider ----

    @Override public Component m_5446_() {
        return Component.m_237110_("rexcruits.warehouse.title", this.tier);
    }

    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new WarehouseMenu(id, inv, this.f_58858_);
    }

    // ---- Persistence ----

    private CompoundTag saveInventory() {
        CompoundTag root = new CompoundTag();
        // Always saves every slot up to MAX_SLOTS, so items in slots above the current capacity
        // survive a reload.
        root.m_128405_("Size", MAX_SLOTS);
        ListTag list = new ListTag();
        for (int i = 0; i < MAX_SLOTS; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128405_("Slot", i);
            item.m_128359_("id", BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString());
            // Count is written as a full int, so values up to the 999 cap round-trip.
            item.m_128405_("Count", stack.m_41613_());
            if (stack.m_41783_() != null) {
                item.m_128365_("tag", stack.m_41783_().m_6426_());
            }
            list.add(item);
        }
        root.m_128365_("Items", list);
        return root;
    }

    private void loadInventory(CompoundTag root) {
        // Clears all slots first, so slots not present in the list end up empty rather than
        // keeping earlier contents.
        for (int i = 0; i < MAX_SLOTS; i++) inventory.setStackInSlot(i, ItemStack.f_41583_);
        if (root == null || !root.m_128441_("Items")) return;
        ListTag list = root.m_128437_("Items", 10); // 10 = compound tag type
        for (int i = 0; i < list.size(); i++) {
            CompoundTag item = list.m_128728_(i);
            int slot = item.m_128451_("Slot");
            // Entries with an out-of-range slot, an empty id, an unknown item or a count of 0 or
            // less are skipped rather than failing the load.
            if (slot < 0 || slot >= MAX_SLOTS) continue;
            String id = item.m_128461_("id");
            if (id == null || id.isEmpty()) continue;
            Item itemType = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
            if (itemType == Items.f_41852_) continue; // unknown item → skip
            // An entry without Count loads as a single item.
            int count = item.m_128441_("Count") ? item.m_128451_("Count") : 1;
            if (count <= 0) continue;
            ItemStack stack = new ItemStack(itemType, 1);
            if (item.m_128441_("tag")) {
                stack.m_41751_(item.m_128469_("tag").m_6426_());
            }
            // The count is capped at 999, the same ceiling used by the tier limits.
            stack.m_41764_(Math.min(999, count));
            inventory.setStackInSlot(slot, stack);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("inventory", saveInventory());
        tag.m_128405_("tier", tier);
        tag.m_128379_("requirementsMet", requirementsMet);
        tag.m_128356_("lastRevalidationGameTime", lastRevalidationGameTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.tier = tag.m_128451_("tier");
        // A missing key reads as true, matching the field's default.
        this.requirementsMet = !tag.m_128441_("requirementsMet") || tag.m_128471_("requirementsMet");
        this.lastRevalidationGameTime = tag.m_128454_("lastRevalidationGameTime");
        if (tag.m_128441_("inventory")) {
            loadInventory(tag.m_128469_("inventory"));
        }
    }

    // ---- BE sync (so clients see tier/flags) ----

    @Override
    public CompoundTag m_5995_() {
        // Only tier and the flag are sent to clients. Inventory contents are not part of this tag.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("tier", tier);
        tag.m_128379_("requirementsMet", requirementsMet);
        return tag;
    }

    public void handleUpdateTag(CompoundTag tag) {
        // Only keys present in the tag are applied. Absent ones keep their current values.
        if (tag.m_128441_("tier")) this.tier = tag.m_128451_("tier");
        if (tag.m_128441_("requirementsMet")) this.requirementsMet = tag.m_128471_("requirementsMet");
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        // A packet without a tag leaves client state unchanged.
        if (tag != null) handleUpdateTag(tag);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    /**
     * Capacity-limited wrapper around the backing ItemStackHandler.
     * Clamps the slot count to the current effective capacity, prevents
     * access beyond that count, and caps inserts at the per-item limit.
     */
    private static final class CapacityLimitedHandler implements IItemHandler {
        private final ItemStackHandler inner;
        private final WarehouseBlockEntity owner;

        CapacityLimitedHandler(ItemStackHandler inner, WarehouseBlockEntity owner) {
            this.inner = inner;
            this.owner = owner;
        }

        /**
         * Read live from the owner, so the visible slot count grows with the tier without
         * rebuilding the view.
         */
        @Override public int getSlots() { return this.owner.getCapacitySlots(); }
        @Override public ItemStack getStackInSlot(int slot) {
            return slot < getSlots() ? this.inner.getStackInSlot(slot) : ItemStack.f_41583_;
        }
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (slot >= getSlots() || stack.m_41619_()) return stack;
            int limit = this.owner.getStackLimitFor(stack);
            ItemStack existing = inner.getStackInSlot(slot);
            // A different item or differing data cannot merge into an occupied slot, so the whole
            // stack is returned.
            if (!existing.m_41619_() && !ItemStack.m_150942_(existing, stack)) return stack;
            // Room is computed from the per-item limit. For example, with a limit of 256, an
            // existing 200 and an incoming 100, room is 56: 56 are inserted and 44 are returned.
            int room = limit - (existing.m_41619_() ? 0 : existing.m_41613_());
            if (room <= 0) return stack;
            ItemStack toInsert = stack;
            if (stack.m_41613_() > room) {
                toInsert = stack.m_41777_();
                toInsert.m_41764_(room);
                ItemStack leftover = inner.insertItem(slot, toInsert, simulate);
                // The leftover from the trimmed copy is subtracted from room, so the returned
                // remainder counts both what did not fit in room and what the inner handler
                // refused.
                int inserted = room - (leftover.m_41619_() ? 0 : leftover.m_41613_());
                ItemStack ret = stack.m_41777_();
                ret.m_41774_(inserted);
                return ret;
            }
            return inner.insertItem(slot, toInsert, simulate);
        }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return slot < getSlots() ? this.inner.extractItem(slot, amount, simulate) : ItemStack.f_41583_;
        }
        /**
         * Item-independent bound. The per-item limit is applied in insertItem instead.
         */
        @Override public int getSlotLimit(int slot) { return Math.max(1, this.owner.getEffectiveStackLimit()); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return slot < getSlots() && inner.isItemValid(slot, stack); }
    }
}
