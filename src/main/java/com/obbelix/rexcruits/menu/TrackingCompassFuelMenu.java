/*
 * Opens a menu on the compass stack in the given hand, with one SlotItemHandler at index 0 over
 * that stack's ITEM_HANDLER capability, followed by 27 inventory slots and 9 hotbar slots. m_6875_
 * stays true only while the same stack object is still in that hand. m_7648_ moves stacks between
 * the single fuel slot and the player range.
 */
package com.obbelix.rexcruits.menu;

import com.obbelix.rexcruits.ModMenuTypes;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * One fuel slot for the Tracking Compass held in the given hand, plus player inventory.
 */
public class TrackingCompassFuelMenu extends AbstractContainerMenu {

    /**
     * This keeps the exact stack object from the hand so that m_6875_ can compare identity later,
     * rather than comparing item or count.
     */
    private final ItemStack compassStack;
    private final InteractionHand hand;

    public TrackingCompassFuelMenu(int windowId, Inventory playerInventory, InteractionHand hand) {
        super(ModMenuTypes.TRACKING_COMPASS_FUEL_MENU.get(), windowId);
        this.hand = hand;
        this.compassStack = playerInventory.f_35978_.m_21120_(hand);

        LazyOptional<IItemHandler> cap = compassStack.getCapability(ForgeCapabilities.ITEM_HANDLER);
        // Construction fails with IllegalStateException when the held stack exposes no item
        // handler capability.
        IItemHandler handler = cap.orElseThrow(() -> new IllegalStateException("Tracking Compass has no fuel capability"));

        // Single fuel slot, horizontally centered
        this.m_38897_(new SlotItemHandler(handler, 0, 80, 20));

        // The inventory rows start at y = 51, three pixels higher than in the tax and
        // redistribution menus, because only one slot sits above them. The hotbar is at y = 109,
        // which is 51 + 54 + 4.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 51 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 109));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // If the player swaps, drops or moves the compass, the hand holds a different object and
        // the == check fails.
        return player.m_21120_(this.hand) == this.compassStack;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack result = stack.m_41777_();
        // The fuel slot is the only slot before the player range, so 1 splits the indices: 0 is
        // fuel, and 1 to the end belong to the player.
        int compassSlotCount = 1;

        // The fuel slot moves into 1 to the end with the flag true; player slots try only index 0,
        // with false. A failed m_38903_ returns f_41583_ without touching the slot.
        if (index == 0) {
            if (!this.m_38903_(stack, compassSlotCount, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!this.m_38903_(stack, 0, compassSlotCount, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied stack is written back as f_41583_; any leftover stays and m_6654_ is called.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return result;
    }
}
