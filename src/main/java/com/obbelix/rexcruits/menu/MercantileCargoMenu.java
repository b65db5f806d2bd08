package com.obbelix.rexcruits.menu;

import com.obbelix.rexcruits.ModMenuTypes;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Container menu with shared cargo (9 slots) and the faction heart inventory.
 * Cargo is returned to the faction heart when the menu is closed, unless the trade was confirmed.
 */
public class MercantileCargoMenu extends AbstractContainerMenu {

    public static final int CARGO_SLOTS = 9;
    /**
     * This is an upper bound only; fewer slots are shown when the heart inventory is smaller.
     */
    public static final int HEART_SLOTS = 54; // 6 rows x 9
    public static final int CARGO_Y = 18;
    public static final int HEART_Y = CARGO_Y + 22;
    public static final int PLAYER_Y = HEART_Y + 6 * 18 + 14; // 6 heart rows (18px each) + 14 gap
    public static final int HOTBAR_Y = PLAYER_Y + 3 * 18 + 4;  // 220
    public static final int MENU_HEIGHT = HOTBAR_Y + 18 + 8;   // 246

    private final String factionId;
    private final BlockPos heartPos;
    private final ItemStackHandler cargo;
    private final ItemStackHandler heartInventory;
    private final int heartSlotCount;
    /** True when the trade was confirmed (so cargo is not returned to the heart). */
    private boolean tradeConfirmed = false;

    public MercantileCargoMenu(int windowId, Inventory playerInventory, String factionId, BlockPos heartPos,
                               ItemStackHandler heartInventory) {
        super(ModMenuTypes.MERCANTILE_CARGO_MENU.get(), windowId);
        this.factionId = factionId;
        this.heartPos = heartPos;
        // Each menu instance gets a fresh handler, so cargo exists only for the life of this menu.
        this.cargo = new ItemStackHandler(CARGO_SLOTS);
        this.heartInventory = heartInventory;
        // Caps the slot count so no index passes the heart's own size. Every slot index after the
        // heart block shifts by this value.
        this.heartSlotCount = Math.min(HEART_SLOTS, heartInventory.getSlots());

        // Cargo slots (top) - left 8px to match player inventory
        for (int col = 0; col < CARGO_SLOTS; col++) {
            this.m_38897_(new SlotItemHandler(cargo, col, 8 + col * 18, CARGO_Y));
        }

        // Heart inventory (up to 6 rows of 9)
        for (int i = 0; i < heartSlotCount; i++) {
            int row = i / 9;
            int col = i % 9;
            int x = 8 + col * 18;
            int y = HEART_Y + row * 18;
            this.m_38897_(new SlotItemHandler(heartInventory, i, x, y));
        }

        // Player inventory (3 rows) then hotbar
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_Y));
        }
    }

    public String getFactionId() {
        return factionId;
    }

    public ItemStackHandler getCargo() {
        return cargo;
    }

    public int getHeartSlotCount() {
        return heartSlotCount;
    }

    /** Marks the trade confirmed so cargo is not returned on close. */
    public void markTradeConfirmed() {
        this.tradeConfirmed = true;
    }

    public boolean isTradeConfirmed() {
        return tradeConfirmed;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Only the server returns cargo to the heart.
        if (player.m_9236_().m_5776_()) return;
        if (tradeConfirmed) return; // Trade confirmed, do not return cargo to heart
        if (!(player.m_9236_() instanceof ServerLevel))
            return;
        if (!(player.m_9236_().m_7702_(heartPos) instanceof FactionHeartBlockEntity heart)) {
            // Without a heart the cargo goes back to the player.
            for (int i = 0; i < cargo.getSlots(); i++) {
                ItemStack s = cargo.getStackInSlot(i);
                if (!s.m_41619_() && !player.m_150109_().m_36054_(s)) player.m_36176_(s, false);
                cargo.setStackInSlot(i, ItemStack.f_41583_);
            }
            return;
        }
        ItemStackHandler inv = heart.getInventory();
        // Each cargo stack fills heart slots in order, stopping once nothing is left.
        for (int i = 0; i < cargo.getSlots(); i++) {
            ItemStack s = cargo.getStackInSlot(i);
            if (s.m_41619_()) continue;
            ItemStack remain = s.m_41777_();
            for (int h = 0; h < inv.getSlots() && !remain.m_41619_(); h++) {
                remain = inv.insertItem(h, remain, false);
            }
            // Whatever did not fit into the heart goes back to the player; the cargo slot is emptied.
            if (!remain.m_41619_() && !player.m_150109_().m_36054_(remain)) player.m_36176_(remain, false);
            cargo.setStackInSlot(i, ItemStack.f_41583_);
        }
        // Marks the heart changed once, after all stacks are inserted.
        heart.m_6596_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return result;

        ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();

        // With a full heart: 0-8 are cargo, 9-62 the heart and 63-98 the player inventory.
        int cargoEnd = CARGO_SLOTS;
        int heartEnd = cargoEnd + heartSlotCount;
        // 0..cargoEnd-1 = cargo, cargoEnd..heartEnd-1 = heart, heartEnd..end = player
        if (index < cargoEnd) {
            // The second target is tried only when the first moved nothing. A partial move into
            // the heart leaves the rest in cargo. The player range is filled from its end.
            if (!this.m_38903_(stack, cargoEnd, heartEnd, false)
                    && !this.m_38903_(stack, heartEnd, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (index < heartEnd) {
            // Heart stacks go to cargo first, then to the player.
            if (!this.m_38903_(stack, 0, cargoEnd, false)
                    && !this.m_38903_(stack, heartEnd, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // Player stacks never move within the player inventory; they go to cargo, then to the
            // heart.
            if (!this.m_38903_(stack, 0, cargoEnd, false)
                    && !this.m_38903_(stack, cargoEnd, heartEnd, false)) {
                return ItemStack.f_41583_;
            }
        }

        // The move shrank stack in place. An empty remainder clears the slot; otherwise the slot
        // is only marked changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return result;
    }
}
