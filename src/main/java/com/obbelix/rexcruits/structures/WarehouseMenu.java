/*
 * Builds the warehouse container: 54 paged storage slots over the block entity's item handler,
 * then 27 player-inventory slots and 9 hotbar slots. Each storage slot keeps a fixed local index
 * and maps it to a real handler index through the shared page field, so changing the page re-maps
 * every storage slot without rebuilding any. Tier, capacity, requirement status and page reach the
 * client through a four-entry ContainerData. On the client, or with no level, its getter returns a
 * cache the setter fills; on a server level it reads the block entity live. Shift-click moves into
 * the warehouse target only the page on view.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The warehouse menu — a storage-style container laid out like a full-size chest
 * (54 visible storage slots). Only the visible 54 storage slots show at a time; Prev/Next
 * page the full {@link WarehouseBlockEntity#getCapacitySlots() capacity} 54 at a time.
 * Items shift-clicked from the player inventory first top up matching stacks, then land
 * in the lowest free visible slots; slots beyond current capacity reject insertion and
 * item pickup (need an upgrade to become usable).
 */
public class WarehouseMenu extends AbstractContainerMenu {

    /** Rows shown at a time — a full chest window. */
    public static final int VISIBLE_ROWS = 6;
    /**
     * Storage slots take menu indices 0 to 53, so player slots start at this index; shift-click
     * uses it to tell the two regions apart.
     */
    public static final int VISIBLE_SLOTS = VISIBLE_ROWS * 9; // 54
    // Chest-style layout coordinates.
    public static final int HEADER_H = 36;
    /**
     * The storage grid starts two pixels below the header at 18 pixels per row, so six rows end at
     * 38 + 108 = 146, above the player inventory at 162.
     */
    public static final int STORAGE_TOP = HEADER_H + 2;          // 38
    public static final int PLAYER_INV_TOP = 162;
    public static final int HOTBAR_TOP = 220;
    public static final int FOOTER_H = 28;
    public static final int TOTAL_HEIGHT = 266;

    /**
     * These are indices into the synced ContainerData. DATA_COUNT must stay one past the highest
     * index, because the getter and setter check bounds against it.
     */
    private static final int DATA_TIER = 0;
    private static final int DATA_CAPACITY = 1;
    private static final int DATA_REQ_OK = 2;
    private static final int DATA_PAGE = 3;
    private static final int DATA_COUNT = 4;

    private final WarehouseBlockEntity blockEntity;
    private final BlockPos pos;
    private final ContainerData data;
    /** Current page (0-based). Client-side value is mirrored at {@link #DATA_PAGE}. */
    private int page = 0;

    public WarehouseMenu(int id, Inventory playerInventory, BlockPos pos) {
        super(ModMenuTypes.WAREHOUSE_MENU.get(), id);
        this.pos = pos;

        // Looks up the block entity at pos in the player's level and throws IllegalStateException
        // if anything other than a warehouse block entity is there.
        BlockEntity be = playerInventory.f_35978_.m_9236_().m_7702_(pos);
        if (!(be instanceof WarehouseBlockEntity warehouseBe)) {
            throw new IllegalStateException("No WarehouseBlockEntity at " + pos);
        }
        this.blockEntity = warehouseBe;

        this.data = new ContainerData() {
            // Holds the values received by the setter; until the first sync every entry reads 0.
            private final int[] clientCache = new int[DATA_COUNT];

            @Override
            public int m_6413_(int index) {
                if (index < 0 || index >= DATA_COUNT) {
                    return 0;
                }
                // With no level, or on the client, the live block-entity values are not the synced
                // ones, so the cached value is returned instead.
                if (blockEntity.m_58904_() == null || blockEntity.m_58904_().m_5776_()) {
                    return clientCache[index];
                }
                return switch (index) {
                    case DATA_TIER -> blockEntity.getTier();
                    case DATA_CAPACITY -> blockEntity.getCapacitySlots();
                    case DATA_REQ_OK -> blockEntity.isRequirementsMet() ? 1 : 0;
                    case DATA_PAGE -> page;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                if (index >= 0 && index < DATA_COUNT) {
                    clientCache[index] = value;
                    if (index == DATA_PAGE) {
                        // Copies an incoming page into the menu's own field so the client's slots
                        // re-map to the new window; negative values become 0.
                        page = Math.max(0, value);
                    }
                }
            }

            @Override
            public int m_6499_() {
                return DATA_COUNT;
            }
        };
        // Registers the data slots so the menu tracks and sends changes of each index to the
        // client.
        m_38884_(this.data);

        IItemHandler handler = blockEntity.getInventory();
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // Local index runs row by row from 0 to 53; for example row 2, column 4 gives 22,
                // placed at x = 8 + 72 = 80 and y = 38 + 36 = 74.
                int local = col + row * 9;
                m_38897_(new PagedWarehouseSlot(handler, local, 8 + col * 18, STORAGE_TOP + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 skips the hotbar, so this grid covers player inventory indices 9 to 35;
                // hotbar indices 0 to 8 follow in the row below.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_TOP));
        }
    }

    private int pageOffset() {
        // Gives the real handler index of local slot 0 on the current page; for example page 2
        // starts at 108.
        return page * VISIBLE_SLOTS;
    }

    public WarehouseBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public int getTierSynced() {
        return data.m_6413_(DATA_TIER);
    }

    public int getCapacitySynced() {
        return data.m_6413_(DATA_CAPACITY);
    }

    public boolean isRequirementsMetSynced() {
        return data.m_6413_(DATA_REQ_OK) != 0;
    }

    public int getPage() {
        return page;
    }

    public int getMaxPage() {
        // Takes the larger of local and synced capacity, so a client whose block entity lags still
        // offers the pages the server reports. With capacity 120, (120 - 1) / 54 = 2 gives pages 0
        // to 2; with capacity 0, Java integer division gives (-1) / 54 = 0.
        int cap = Math.max(blockEntity.getCapacitySlots(), data.m_6413_(DATA_CAPACITY));
        return Math.max(0, (cap - 1) / VISIBLE_SLOTS);
    }

    /** Shift the visible window by {@code delta} pages (clamped). */
    public void changePage(int delta) {
        // Clamps the target to 0 through getMaxPage(); for example, on page 0 with delta -1
        // nothing changes and nothing is sent.
        int next = Math.max(0, Math.min(page + delta, getMaxPage()));
        if (next != page) {
            this.page = next;
            // Routes the page through the data setter so the tracked value and the cache agree,
            // then calls the menu's state broadcast so the new window's slot contents go out.
            this.data.m_8050_(DATA_PAGE, this.page);
            this.m_182423_();
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays valid only while this same block entity instance is at pos and the player is
        // within squared distance 64 of the block centre, that is 8 blocks.
        return player.m_9236_().m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    /**
     * Shift-click: warehouse slots move items into the player inventory; player-inventory
     * slots route into the warehouse.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack inSlot = slot.m_7993_();
        ItemStack result = inSlot.m_41777_();

        // Indices below 54 are storage slots; every higher index belongs to the player inventory.
        if (index < VISIBLE_SLOTS) {
            // Works on a copy so the move into player slots leaves the warehouse untouched; the
            // real removal happens afterwards through the slot's extract.
            ItemStack moving = inSlot.m_41777_();
            int before = moving.m_41613_();
            // Targets every player slot, and the true flag fills them from the end, so the hotbar
            // comes first.
            if (!m_38903_(moving, VISIBLE_SLOTS, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
            // Counts what fitted in the player inventory; for example 64 before and 10 left gives
            // 54.
            int moved = before - moving.m_41613_();
            if (moved <= 0) {
                return ItemStack.f_41583_;
            }
            ItemStack extracted = slot.m_6201_(moved);
            // If the handler released less than was moved, the shortfall is taken from what
            // remains in the slot so the totals match. For example, with 54 moved, 40 extracted
            // and 30 left, keep is 16.
            if (extracted.m_41613_() < moved) {
                ItemStack left = slot.m_7993_();
                if (!left.m_41619_()) {
                    int keep = Math.max(0, left.m_41613_() - (moved - extracted.m_41613_()));
                    if (keep <= 0) {
                        slot.m_5852_(ItemStack.f_41583_);
                    } else {
                        left.m_41764_(keep);
                        slot.m_5852_(left);
                    }
                }
            }
            if (slot.m_7993_().m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            // Reports the count actually transferred.
            result.m_41764_(moved);
            return result;
        }

        ItemStack playerStack = inSlot;
        // For a player slot, the slot's own stack is passed in and shrinks in place as items go
        // into the warehouse.
        if (!moveIntoWarehouse(playerStack)) {
            return ItemStack.f_41583_;
        }
        if (playerStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return result;
    }

    /**
     * Chest-style insert: fill partial stacks among the visible window first, then drop
     * the remainder into the lowest free visible slot (repeating until the stack is gone
     * or no free slot remains).
     */
    private boolean moveIntoWarehouse(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        boolean moved = false;
        // The first pass only tops up non-empty stacks that match the item and its tag, among the
        // visible, insertable slots of the current page.
        for (int i = 0; i < VISIBLE_SLOTS && !stack.m_41619_(); i++) {
            Slot slot = f_38839_.get(i);
            if (slot instanceof PagedWarehouseSlot && slot.m_6659_() && slot.m_5857_(stack)) {
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                    int limit = slot.m_5866_(stack);
                    // Free room is the block entity's per-item limit minus the existing count; for
                    // example, limit 256, existing 250 and incoming 20 adds 6.
                    int canAdd = Math.min(stack.m_41613_(), limit - existing.m_41613_());
                    if (canAdd > 0) {
                        existing.m_41769_(canAdd);
                        stack.m_41774_(canAdd);
                        slot.m_5852_(existing);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        // The second pass places what is left into empty slots in ascending order, each taking up
        // to the per-item limit split off the source stack.
        for (int i = 0; i < VISIBLE_SLOTS && !stack.m_41619_(); i++) {
            Slot slot = f_38839_.get(i);
            if (slot instanceof PagedWarehouseSlot && slot.m_6659_()
                    && slot.m_5857_(stack) && slot.m_7993_().m_41619_()) {
                int limit = slot.m_5866_(stack);
                int put = Math.min(stack.m_41613_(), limit);
                slot.m_5852_(stack.m_41620_(put));
                slot.m_6654_();
                moved = true;
            }
        }
        // Returns true if any items moved, even partly, so the caller updates the source slot.
        return moved;
    }

    /**
     * A warehouse storage slot that views one entry of the current page's 54-slot window
     * (page-relative local index). Slots whose full-capacity index is at or beyond the
     * current upgrade capacity reject insertion and cannot be picked up.
     */
    private class PagedWarehouseSlot extends SlotItemHandler {
        /**
         * This is the fixed 0 to 53 position in the visible grid; the handler index it views
         * changes with the page.
         */
        private final int localIndex;

        PagedWarehouseSlot(IItemHandler handler, int localIndex, int x, int y) {
            super(handler, localIndex, x, y);
            this.localIndex = localIndex;
        }

        private int realIndex() {
            return pageOffset() + localIndex;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Insertion is allowed purely by index against capacity; this check does not look at
            // the stack's type.
            return realIndex() < blockEntity.getCapacitySlots();
        }

        @Override
        public boolean m_8010_(Player player) {
            // Pickup needs the index within capacity and a simulated one-item extract from the
            // handler that returns something.
            return realIndex() < blockEntity.getCapacitySlots()
                    && !blockEntity.getInventory().extractItem(realIndex(), 1, true).m_41619_();
        }

        @Override
        public ItemStack m_7993_() {
            int idx = realIndex();
            // Slots at or past capacity report empty, whatever the handler holds at that index.
            if (idx >= blockEntity.getCapacitySlots()) {
                return ItemStack.f_41583_;
            }
            return blockEntity.getInventory().getStackInSlot(idx);
        }

        @Override
        public void m_5852_(ItemStack stack) {
            int idx = realIndex();
            // Drops the write when the index is at or past capacity or at 400 or above.
            if (idx < 400 && idx < blockEntity.getCapacitySlots()) {
                blockEntity.getInventory().setStackInSlot(idx, stack);
                m_6654_();
            }
        }

        @Override
        public ItemStack m_6201_(int amount) {
            int idx = realIndex();
            if (idx >= blockEntity.getCapacitySlots()) {
                return ItemStack.f_41583_;
            }
            // Extracts for real, not simulated, so the returned amount can be less than requested.
            ItemStack out = blockEntity.getInventory().extractItem(idx, amount, false);
            m_6654_();
            return out;
        }

        @Override
        public int m_6641_() {
            // Never goes below 1, so a zero or negative limit still lets a slot hold one item.
            return Math.max(1, blockEntity.getEffectiveStackLimit());
        }

        @Override
        public int m_5866_(ItemStack stack) {
            return Math.max(1, blockEntity.getStackLimitFor(stack));
        }

        @Override
        public boolean m_280329_() {
            return m_6659_();
        }

        /** Visible while the slot lies within either the local or the synced capacity. */
        @Override
        public boolean m_6659_() {
            // Uses the larger of local and synced capacity so a lagging client still shows slots
            // the server reports. Insertion, pickup and reads still check only local capacity.
            int cap = Math.max(blockEntity.getCapacitySlots(), getCapacitySynced());
            return realIndex() < cap;
        }
    }
}
