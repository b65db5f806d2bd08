/*
 * Shows nine slots over a caller-supplied ItemStackHandler at indices 0 to 8, with the player's 27
 * inventory slots and 9 hotbar slots after them. m_7648_ moves stacks between those two index
 * ranges, and m_6875_ returns true for any player. m_6877_ runs the base close logic and then, on
 * the server side, sends the player a translated message saying the redistribution items were
 * updated.
 */
package com.obbelix.rexcruits.menu;

import com.obbelix.rexcruits.ModMenuTypes;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * 9 item slots for redistribution, plus player inventory.
 */
public class SocialistRedistributionMenu extends AbstractContainerMenu {

    /**
     * This is both the number of handler slots added and the boundary index between the handler
     * range and the player range in m_7648_.
     */
    public static final int SLOT_COUNT = 9;

    private final ItemStackHandler redistInventory;
    private final String factionId;

    public SocialistRedistributionMenu(int windowId, Inventory playerInventory, String factionId,
                                       ItemStackHandler redistInventory, List<String> ignoredTemplates) {
        super(ModMenuTypes.SOCIALIST_REDISTRIBUTION_MENU.get(), windowId);
        this.factionId = factionId;
        // The slots wrap this handler object, so items placed through the menu go straight into
        // the caller's ItemStackHandler, which must have at least SLOT_COUNT slots.
        this.redistInventory = redistInventory;

        // Each handler slot sits at x = 8 + 18 * col, y = 18; col 8 lands at x = 152.
        for (int col = 0; col < SLOT_COUNT; col++) {
            this.m_38897_(new SlotItemHandler(redistInventory, col, 8 + col * 18, 18));
        }

        // Inventory indices 9 to 35 start at y = 54 in 18 px rows, with the third row at y = 90.
        // The hotbar (indices 0 to 8) follows at y = 112, 4 px below the 108 where that row ends.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 54 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 112));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // The message goes out only when m_5776_ is false on the level and the player is a
        // ServerPlayer in a ServerLevel, so a client-side close sends nothing.
        if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer sp
                && player.m_9236_() instanceof ServerLevel) {
            sp.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.redistribution_items_updated"));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack result = stack.m_41777_();
        // Handler slots push into 9 to the end with the flag true; player slots push into 0 to 8
        // with false. A failed m_38903_ returns f_41583_ and leaves the slot unchanged.
        if (index < SLOT_COUNT) {
            if (!this.m_38903_(stack, SLOT_COUNT, this.f_38839_.size(), true))
                return ItemStack.f_41583_;
        } else {
            if (!this.m_38903_(stack, 0, SLOT_COUNT, false))
                return ItemStack.f_41583_;
        }
        // If nothing is left, the slot gets f_41583_; otherwise m_6654_ is called on the slot,
        // which keeps the leftover.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return result;
    }
}
