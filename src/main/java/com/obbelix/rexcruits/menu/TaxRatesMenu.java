/*
 * Presents nine tax slots backed by the passed ItemStackHandler at indices 0 to 8, then the
 * player's 27 inventory slots and 9 hotbar slots. The getters expose the faction id and that same
 * handler. m_7648_ shuttles stacks between the tax range and the player range, and m_6875_ returns
 * true for any player. After the base close logic, m_6877_ sends a translated message that the tax
 * requirements were updated, but only on the server side.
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
 * Tax config: 9 tax slots at top, player inventory below.
 */
public class TaxRatesMenu extends AbstractContainerMenu {

    public static final int TAX_SLOT_COUNT = 9;

    /**
     * This is the handler the slots were built on, not a copy, so getTaxInventory returns the
     * object that shift-clicks and drags modify.
     */
    private final ItemStackHandler taxInventory;
    private final String factionId;

    public TaxRatesMenu(int windowId, Inventory playerInventory, String factionId,
                        ItemStackHandler taxInventory, List<String> ignoredTemplates) {
        super(ModMenuTypes.TAX_RATES_MENU.get(), windowId);
        this.factionId = factionId;
        this.taxInventory = taxInventory;

        // Tax slot col is drawn at x = 8 + 18 * col on the y = 18 row, so the handler needs at
        // least TAX_SLOT_COUNT slots.
        for (int col = 0; col < TAX_SLOT_COUNT; col++) {
            this.m_38897_(new SlotItemHandler(taxInventory, col, 8 + col * 18, 18));
        }

        // These are player inventory indices 9 to 35 in rows at y = 54, 72 and 90. The hotbar,
        // indices 0 to 8, sits alone at y = 112.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 54 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 112));
        }
    }

    public String getFactionId() {
        return factionId;
    }

    public ItemStackHandler getTaxInventory() {
        return taxInventory;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // There are three conditions: m_5776_ must be false, the player must be a ServerPlayer,
        // and its level must be a ServerLevel. If any fails, the close is silent.
        if (!player.m_9236_().m_5776_() && player instanceof ServerPlayer sp
                && player.m_9236_() instanceof ServerLevel) {
            sp.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.tax_requirements_updated"));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack result = stack.m_41777_();
        // Tax slots (index below 9) move into 9 to the end with the flag true. Player slots move
        // into 0 to 8 with false. When m_38903_ fails, f_41583_ is returned and the slot keeps its
        // stack.
        if (index < TAX_SLOT_COUNT) {
            if (!this.m_38903_(stack, TAX_SLOT_COUNT, this.f_38839_.size(), true))
                return ItemStack.f_41583_;
        } else {
            if (!this.m_38903_(stack, 0, TAX_SLOT_COUNT, false))
                return ItemStack.f_41583_;
        }
        // A fully moved stack leaves f_41583_ in the slot; a partial move keeps the rest and calls
        // m_6654_.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return result;
    }
}
