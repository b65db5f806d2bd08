/*
 * Builds the menu for a FactionHeartBlockEntity: 54 SlotItemHandler slots over its inventory come
 * first, followed by 27 player inventory slots and 9 hotbar slots, all pushed down by
 * HEADER_OFFSET. The constructor looks up the block entity at pos in the opening player's level
 * and throws if another kind is there. m_6875_ later checks that this same instance and the
 * player's distance still hold. m_7648_ relies on the heart slots taking indices 0 to 53 when it
 * picks a target range.
 */
package com.obbelix.rexcruits.menu;

import com.obbelix.rexcruits.ModMenuTypes;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class FactionHeartMenu extends AbstractContainerMenu {

    /**
     * This is added to every slot's y, so both grids start 100 px lower than the 18 px base
     * margin.
     */
    public static final int HEADER_OFFSET = 100;
    private static final int HEART_ROWS = 6;
    private static final int HEART_SLOT_COUNT = HEART_ROWS * 9;

    private final FactionHeartBlockEntity blockEntity;
    private final BlockPos pos;

    public FactionHeartMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        super(ModMenuTypes.FACTION_HEART_MENU.get(), windowId);
        this.pos = pos;
        if (playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof FactionHeartBlockEntity be) {
            this.blockEntity = be;
        } else {
            throw new IllegalStateException("No FactionHeartBlockEntity at " + pos);
        }

        // Heart inventory: 6 rows x 9
        for (int row = 0; row < HEART_ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // For example, row 2, col 3 gives handler index 21, x = 8 + 54 = 62 and y = 18 +
                // 36 + 100 = 154.
                int index = col + row * 9;
                int x = 8 + col * 18;
                int y = 18 + row * 18 + HEADER_OFFSET;
                this.m_38897_(new SlotItemHandler(blockEntity.getInventory(), index, x, y));
            }
        }

        // Player inventory: 3 rows x 9, then hotbar
        int playerInvY = 18 + HEART_ROWS * 18 + 12 + HEADER_OFFSET;
        // playerInvY is 18 + 108 + 12 + 100 = 238, so there is a 12 px gap below the last heart
        // row, which starts at 208. Inventory indices 9 to 35 fill these rows, and the hotbar
        // (indices 0 to 8) sits at 238 + 54 + 4 = 296.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, playerInvY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, playerInvY + 3 * 18 + 4));
        }
    }

    public FactionHeartBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The identity comparison fails once the block at pos is replaced or removed. The distance
        // test measures from the block centre (each coordinate + 0.5) against 64.
        return player.m_9236_().m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        // The copy is taken before m_38903_ works on stack, so the returned value reflects the
        // contents before the move.
        ItemStack result = stack.m_41777_();

        // Heart slots 0 to 53 send their stack to the player range, 54 to the end, with the flag
        // true. Player slots send theirs to 0 to 53 with false. If m_38903_ returns false, the
        // slot is left as it is and f_41583_ is returned.
        if (index < HEART_SLOT_COUNT) {
            if (!this.m_38903_(stack, HEART_SLOT_COUNT, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!this.m_38903_(stack, 0, HEART_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied stack is written back as f_41583_. A partial move leaves the remainder in
        // place and only calls m_6654_.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return result;
    }
}
