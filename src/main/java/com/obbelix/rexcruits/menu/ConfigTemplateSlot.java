/*
 * A SlotItemHandler whose m_6201_ blanks a non-empty stack and always returns ItemStack.f_41583_,
 * whose m_142406_ only calls m_6654_, and whose m_8010_ allows every player.
 */
package com.obbelix.rexcruits.menu;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/** Config slot: taking from it clears the slot without handing out the item. */
public class ConfigTemplateSlot extends SlotItemHandler {

    public ConfigTemplateSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition) {
        super(itemHandler, index, xPosition, yPosition);
    }

    /**
     * The amount argument is never read: a non-empty stack is replaced by f_41583_, and an empty
     * one is left as it is. Either way the caller receives f_41583_.
     */
    @Override
    public ItemStack m_6201_(int amount) {
        ItemStack current = m_7993_();
        if (!current.m_41619_()) {
            m_5852_(ItemStack.f_41583_);
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    @Override
    public boolean m_8010_(Player player) {
        return true;
    }
}
