// Stand-in for Minecraft's AbstractContainerMenu: slots, synced data, clicks and shift-moves.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private int stateId;
    /** The client's copy of this menu, kept in step by m_38946_ (null on the client side). */
    private AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** Called when the menu closes: anything on the cursor goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            ItemStack stack = carried;
            carried = ItemStack.f_41583_;
            if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) player.m_36176_(stack, false);
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((Level level, BlockPos pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    /**
     * Moves the stack into slots start..end-1 (backwards when reverse): first topping up matching
     * stacks, then filling empty slots. The stack shrinks by what moved; true if anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack existing = slot.m_7993_();
                if (existing.m_41619_() || !ItemStack.m_150942_(stack, existing)) continue;
                int room = slot.m_5866_(existing) - existing.m_41613_();
                if (room <= 0) continue;
                int move = Math.min(room, stack.m_41613_());
                stack.m_41774_(move);
                existing.m_41769_(move);
                slot.m_5852_(existing);
                moved = true;
            }
        }
        // Minecraft's version puts the stack into the first empty slot that accepts it and stops
        // there; this stub keeps filling further empty slots until the stack is used up.
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
            int limit = slot.m_5866_(stack);
            if (limit <= 0) continue;
            slot.m_269060_(stack.m_41620_(Math.min(limit, stack.m_41613_())));
            slot.m_6654_();
            moved = true;
        }
        return moved;
    }

    public int m_182423_() {
        stateId = (stateId + 1) & 32767;
        return stateId;
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        carried = stack == null ? ItemStack.f_41583_ : stack;
    }

    /** Total number of synced data values. */
    private int dataCount() {
        int n = 0;
        for (ContainerData d : dataSlots) n += d.m_6499_();
        return n;
    }

    public int getData(int id) {
        for (ContainerData d : dataSlots) {
            if (id < d.m_6499_()) return d.m_6413_(id);
            id -= d.m_6499_();
        }
        return 0;
    }

    public void m_7511_(int id, int value) {
        for (ContainerData d : dataSlots) {
            if (id < d.m_6499_()) {
                d.m_8050_(id, value);
                return;
            }
            id -= d.m_6499_();
        }
    }

    /** Pairs this server menu with the client's copy and sends it everything once. */
    public void linkClient(AbstractContainerMenu client) {
        // Minecraft's menus have no such pairing: updates reach the client as packets through a
        // synchronizer, while this stub copies slots, data values and the cursor straight into
        // another menu object.
        this.clientMenu = client;
        remoteData.clear();
        m_38946_();
    }

    /** Sends changed slots, data values and the cursor stack to the client's copy. */
    public void m_38946_() {
        AbstractContainerMenu remote = clientMenu;
        if (remote == null) return;
        int slots = Math.min(f_38839_.size(), remote.f_38839_.size());
        for (int i = 0; i < slots; i++) {
            ItemStack mine = f_38839_.get(i).m_7993_();
            ItemStack theirs = remote.f_38839_.get(i).m_7993_();
            if (mine != theirs && !ItemStack.m_41728_(mine, theirs)) remote.f_38839_.get(i).m_5852_(mine.m_41777_());
        }
        int count = dataCount();
        for (int i = 0; i < count; i++) {
            int value = getData(i);
            if (i >= remoteData.size()) {
                remoteData.add(value);
                remote.m_7511_(i, value);
            } else if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                remote.m_7511_(i, value);
            }
        }
        if (!ItemStack.m_41728_(carried, remote.carried)) remote.carried = carried.m_41777_();
    }

    /**
     * A click on slot slotId (-999: outside the window). PICKUP with button 0 takes or places the
     * whole stack, button 1 half or one; QUICK_MOVE is a shift-click through m_7648_.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only PICKUP and QUICK_MOVE act here; in Minecraft SWAP, CLONE, THROW, QUICK_CRAFT and
        // PICKUP_ALL also do something, while in this stub those clicks change nothing before the
        // sync.
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= f_38839_.size()) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_6659_() || !slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            // Minecraft repeats the shift-move for as long as the slot still holds the same item,
            // with no cap; this stub stops after 100 repeats.
            for (int guard = 0; guard < 100 && !moved.m_41619_()
                    && slot.m_7993_().m_41720_() == moved.m_41720_(); guard++) {
                moved = m_7648_(player, slotId);
            }
        } else if (type == ClickType.PICKUP) {
            if (slotId == -999) {
                if (!carried.m_41619_()) player.m_36176_(button == 0 ? m_142621_() : carried.m_41620_(1), true);
                if (button == 0) carried = ItemStack.f_41583_;
            } else if (slotId >= 0 && slotId < f_38839_.size() && f_38839_.get(slotId).m_6659_()) {
                pickup(f_38839_.get(slotId), button, player);
            }
        }
        m_38946_();
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                ItemStack taken = slot.m_6201_(Math.min(amount, inSlot.m_41613_()));
                if (!taken.m_41619_()) {
                    carried = taken;
                    slot.m_142406_(player, taken);
                }
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    carried = slot.m_150659_(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack old = inSlot;
                    slot.m_269060_(carried);
                    carried = old;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int room = carried.m_41741_() - carried.m_41613_();
                ItemStack taken = room > 0 ? slot.m_6201_(Math.min(room, inSlot.m_41613_())) : ItemStack.f_41583_;
                if (!taken.m_41619_()) {
                    carried.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                }
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
        slot.m_6654_();
    }
}
