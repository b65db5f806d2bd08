// Stand-in for Forge's SlotItemHandler: a menu slot that views one slot of an item handler.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(new SimpleContainer(0), index, xPosition, yPosition);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        if (itemHandler instanceof IItemHandlerModifiable modifiable) {
            modifiable.setStackInSlot(index, stack);
        } else {
            // Forge throws here on its cast; this stub extracts everything, then inserts.
            itemHandler.extractItem(index, Integer.MAX_VALUE, false);
            if (!stack.m_41619_()) itemHandler.insertItem(index, stack, false);
        }
        m_6654_();
    }

    @Override
    public int m_6641_() {
        return itemHandler.getSlotLimit(index);
    }

    /** How many of this item the slot can hold, asked of the handler itself. */
    @Override
    public int m_5866_(ItemStack stack) {
        ItemStack current = itemHandler.getStackInSlot(index);
        // Forge probes with the item's max stack size alone; this stub probes with the larger of
        // that and the slot limit.
        int probe = Math.max(itemHandler.getSlotLimit(index), stack.m_41741_());
        if (current.m_41619_()) {
            ItemStack left = itemHandler.insertItem(index, stack.m_255036_(probe), true);
            return probe - left.m_41613_();
        }
        if (!ItemStack.m_150942_(current, stack)) return Math.min(m_6641_(), stack.m_41741_());
        ItemStack left = itemHandler.insertItem(index, stack.m_255036_(probe), true);
        return current.m_41613_() + probe - left.m_41613_();
    }

    @Override
    public boolean m_8010_(Player player) {
        return !itemHandler.extractItem(index, 1, true).m_41619_();
    }

    @Override
    public ItemStack m_6201_(int amount) {
        return itemHandler.extractItem(index, amount, false);
    }
}
