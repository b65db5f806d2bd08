/*
 * Builds a container menu over a bank vault block entity at a position, joining one player's vault
 * storage (personal or foreign) and their interest payments with the opening player's inventory.
 * Slots are added in a fixed order: 18 vault slots at indices 0–17, 9 interest slots at 18–26, 27
 * main-inventory slots at 27–53 and 9 hotbar slots at 54–62. The shift-click handler and the
 * validity check depend on this ordering and on the block entity found at construction.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModMenuTypes;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Server/client menu that opens two inventories from a {@link BankVaultBlockEntity}:
 * <ul>
 *   <li>The player's own vault storage (18 slots)</li>
 *   <li>The player's accumulated interest payments (9 slots)</li>
 * </ul>
 */
public class PersonalVaultMenu extends AbstractContainerMenu {

    /**
     * VAULT_SLOT_COUNT and TOP_SLOT_COUNT derive from this value, so changing it also shifts the
     * player-inventory slot indices used by shift-click.
     */
    public static final int VAULT_ROWS = 2;

    // ── Local coordinate constants (relative to GUI top-left) ──
    public static final int VAULT_TOP        = 20;   // vault slots (2 rows)
    public static final int INTEREST_LABEL_Y = 62;   // interest payments label
    public static final int INTEREST_TOP     = 72;   // 9 interest slots (1 row)
    public static final int PLAYER_INV_TOP   = 102;  // "Inventory" label at PLAYER_INV_TOP-10 = 92
    /**
     * 102 + 3*18 + 4 = 160, leaving a 4-pixel gap between the main inventory rows and the hotbar.
     */
    public static final int HOTBAR_TOP       = 160;  // PLAYER_INV_TOP + 3*18 + 4
    /**
     * 102 - 10 = 92.
     */
    public static final int INVENTORY_LABEL_Y = PLAYER_INV_TOP - 10;
    public static final int TOTAL_HEIGHT     = HOTBAR_TOP + 18 + 6; // = 184

    private static final int VAULT_SLOT_COUNT    = VAULT_ROWS * 9;
    private static final int INTEREST_SLOT_COUNT = 9;
    /**
     * 18 + 9 = 27; indices below this belong to the vault block entity, and indices at or above it
     * belong to the player.
     */
    private static final int TOP_SLOT_COUNT      = VAULT_SLOT_COUNT + INTEREST_SLOT_COUNT;

    private final BankVaultBlockEntity blockEntity;
    private final BlockPos pos;
    private final boolean foreign;

    public PersonalVaultMenu(int windowId, Inventory playerInventory,
                              BlockPos pos, UUID playerId, boolean foreign) {
        super(ModMenuTypes.PERSONAL_VAULT_MENU.get(), windowId);
        this.pos     = pos;
        this.foreign = foreign;

        // The block entity is read from the opening player's own level at pos; construction fails
        // with IllegalStateException if anything else is there.
        if (!(playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof BankVaultBlockEntity be)) {
            throw new IllegalStateException("No BankVaultBlockEntity at " + pos);
        }
        this.blockEntity = be;

        // ── Vault slots ────────────────────────────────────────────
        ItemStackHandler vault = foreign
                ? blockEntity.getForeignVault(playerId)
                : blockEntity.getPersonalVault(playerId);
        for (int row = 0; row < VAULT_ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // Row-major indexing: row 1, col 3 is vault slot 12, drawn at x = 8 + 3*18 = 62, y
                // = 20 + 18 = 38.
                int slotIndex = col + row * 9;
                m_38897_(new SlotItemHandler(vault, slotIndex,
                        8 + col * 18, VAULT_TOP + row * 18));
            }
        }

        // ── Interest payment slots ─────────────────────────────────
        ItemStackHandler interest = blockEntity.getInterestPayments(playerId);
        for (int col = 0; col < INTEREST_SLOT_COUNT; col++) {
            m_38897_(new SlotItemHandler(interest, col, 8 + col * 18, INTEREST_TOP));
        }

        // ── Player inventory slots (rows 1-3) ─────────────────────
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The offset of 9 skips the hotbar, so the main rows cover player inventory
                // indices 9–35.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9,
                        8 + col * 18, PLAYER_INV_TOP + row * 18));
            }
        }
        // ── Hotbar slots ───────────────────────────────────────────
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_TOP));
        }
    }

    public boolean isForeign() { return foreign; }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the same block entity instance is still at pos and the
        // player's squared distance to the block centre is at most 64, that is within 8 blocks.
        return player.m_9236_().m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    // ── Shift-click ────────────────────────────────────────────────
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack copy  = stack.m_41777_();

        // Menu slots 0–26 send their items to the player range 27..end, filled from the end
        // (hotbar first); player slots send items only to vault slots 0–17.
        if (index < TOP_SLOT_COUNT) {
            // Container → player inventory
            if (!this.m_38903_(stack, TOP_SLOT_COUNT, this.f_38839_.size(), true)) {
                // Returning the empty stack when nothing moved ends the repeated shift-click
                // transfer.
                return ItemStack.f_41583_;
            }
        } else {
            // Player inventory → vault storage (interest slots are not filled)
            if (!this.m_38903_(stack, 0, VAULT_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        }

        // A fully moved stack empties the source slot; a partial move only marks the slot changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }
}
