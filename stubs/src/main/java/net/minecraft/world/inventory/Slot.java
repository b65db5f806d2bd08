// Stand-in for Minecraft's Slot: one menu slot viewing one slot of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Index of this slot in its menu, set by AbstractContainerMenu.m_38897_. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_269060_(ItemStack stack) {
        m_5852_(stack);
    }

    public void m_6654_() {
        container.m_6596_();
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_8010_(Player player) {
        return true;
    }

    public ItemStack m_6201_(int amount) {
        return container.m_7407_(slot, amount);
    }

    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public int m_6641_() {
        return container.m_6893_();
    }

    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    public boolean m_6659_() {
        return true;
    }

    public boolean m_280329_() {
        return true;
    }

    /** Places as much of the stack as fits; returns what is left. */
    public ItemStack m_150659_(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int room = m_5866_(stack) - (current.m_41619_() ? 0 : current.m_41613_());
        int move = Math.min(Math.min(amount, stack.m_41613_()), room);
        // When nothing fits, this returns before any write, so a full slot holding a matching
        // stack gets no setByPlayer or setChanged call; Minecraft's safeInsert has no such check
        // and still calls setByPlayer with the unchanged stack.
        if (move <= 0) return stack;
        if (current.m_41619_()) {
            m_269060_(stack.m_41620_(move));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(move);
            current.m_41769_(move);
            m_269060_(current);
        }
        return stack;
    }
}
