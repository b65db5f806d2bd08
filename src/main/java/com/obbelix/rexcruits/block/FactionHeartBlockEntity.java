/*
 * Holds the heart's data at the anchor: the owning faction id and a 54-slot item handler, both
 * saved to the entity's NBT. The handler is exposed as the item-handler capability. The entity
 * also serves as the menu provider, building FactionHeartMenu with its own position. Any change to
 * the owner id or to a slot marks the entity changed, so the level persists it.
 */
package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.ModBlockEntities;
import com.obbelix.rexcruits.menu.FactionHeartMenu;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class FactionHeartBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * This is a fixed slot count; loading resizes the handler back to it whenever the stored tag
     * disagrees.
     */
    private static final int INVENTORY_SIZE = 54;

    /**
     * Null means no owner. It is then left out of NBT, and isHeartExposed treats the heart as
     * protected.
     */
    private String ownerFactionId = null;
    private final ItemStackHandler inventory = new ItemStackHandler(INVENTORY_SIZE) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the entity changed on every slot change, including the clearing done by
            // dropHeartInventory.
            m_6596_();
        }
    };
    /**
     * This wrapper is handed out for ITEM_HANDLER queries and is invalidated in invalidateCaps, so
     * holders stop reaching the handler once the entity is gone.
     */
    private final LazyOptional<IItemHandler> inventoryCapability = LazyOptional.of(() -> inventory);

    public FactionHeartBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FACTION_HEART.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public String getOwnerFactionId() {
        return ownerFactionId;
    }

    public void setOwnerFactionId(String ownerFactionId) {
        this.ownerFactionId = ownerFactionId;
        m_6596_();
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The same handler is returned for every side.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return inventoryCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        inventoryCapability.invalidate();
    }

    @Override
    public Component m_5446_() {
        return RexcruitsLang.t("ui.faction_heart");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new FactionHeartMenu(windowId, playerInventory, m_58899_());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (ownerFactionId != null) tag.m_128359_("ownerFactionId", ownerFactionId);
        tag.m_128365_("inventory", inventory.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key restores null rather than keeping a previous owner.
        this.ownerFactionId = tag.m_128441_("ownerFactionId") ? tag.m_128461_("ownerFactionId") : null;
        if (tag.m_128441_("inventory")) {
            inventory.deserializeNBT(tag.m_128469_("inventory"));
            // deserializeNBT can take its slot count from the stored tag. When that differs from
            // INVENTORY_SIZE, the size is set back to it, keeping the items in the slots that fit.
            if (inventory.getSlots() != INVENTORY_SIZE) {
                // setSize replaces the slot list, so the stacks are copied out first. Example: a
                // stored 27-slot inventory becomes 54 slots with items in 0–26, while a stored
                // 60-slot one keeps only slots 0–53.
                ItemStack[] loaded = new ItemStack[inventory.getSlots()];
                for (int i = 0; i < loaded.length; i++) loaded[i] = inventory.getStackInSlot(i);
                inventory.setSize(INVENTORY_SIZE);
                for (int i = 0; i < Math.min(loaded.length, INVENTORY_SIZE); i++) inventory.setStackInSlot(i, loaded[i]);
            }
        }
    }
}
