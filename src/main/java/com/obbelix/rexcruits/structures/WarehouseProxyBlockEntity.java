/*
 * Makes each non-anchor block of a warehouse act as the warehouse: every Container method and the
 * item-handler capability find the anchor block entity from this block's position and state, then
 * delegate to it. The anchor is looked up afresh on every call, so nothing is cached and a removed
 * anchor is seen at once. With no level or no anchor, calls fall back to neutral results: zero
 * slots, empty stacks, isEmpty true, stillValid false, ignored writes and a maximum stack size of
 * 64.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Block entity for the non-anchor parts of a {@link WarehouseBlock}. It contains no state —
 * every inventory call is forwarded to the anchor's {@link WarehouseBlockEntity}, so stock
 * is shared across the structure.
 */
public class WarehouseProxyBlockEntity extends BlockEntity implements Container {

    public WarehouseProxyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WAREHOUSE_PROXY.get(), pos, state);
    }

    private WarehouseBlockEntity anchor() {
        if (this.f_58857_ == null) {
            return null;
        }
        // WarehouseBlock derives the anchor position from this block's position and its block
        // state.
        BlockPos anchorPos = WarehouseBlock.anchorPos(this.f_58858_, m_58900_());
        // Yields null whenever the block entity at the anchor position is not a warehouse one.
        return this.f_58857_.m_7702_(anchorPos) instanceof WarehouseBlockEntity warehouse ? warehouse : null;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Only the item handler is redirected; other capabilities, and the item handler when no
        // anchor exists, use the default lookup.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            WarehouseBlockEntity anchorEntity = anchor();
            if (anchorEntity != null) {
                return anchorEntity.getCapability(cap, side);
            }
        }
        return super.getCapability(cap, side);
    }

    @Override
    public int m_6643_() {
        WarehouseBlockEntity anchorEntity = anchor();
        return anchorEntity != null ? anchorEntity.m_6643_() : 0;
    }

    @Override
    public boolean m_7983_() {
        WarehouseBlockEntity anchorEntity = anchor();
        // With no anchor, this block reports empty, so callers treat a detached proxy as holding
        // nothing.
        return anchorEntity == null || anchorEntity.m_7983_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        WarehouseBlockEntity anchorEntity = anchor();
        return anchorEntity != null ? anchorEntity.m_8020_(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        WarehouseBlockEntity anchorEntity = anchor();
        return anchorEntity != null ? anchorEntity.m_7407_(slot, amount) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        WarehouseBlockEntity anchorEntity = anchor();
        return anchorEntity != null ? anchorEntity.m_8016_(slot) : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        WarehouseBlockEntity anchorEntity = anchor();
        if (anchorEntity != null) {
            anchorEntity.m_6836_(slot, stack);
        }
    }

    @Override
    public void m_6596_() {
        WarehouseBlockEntity anchorEntity = anchor();
        if (anchorEntity != null) {
            anchorEntity.m_6596_();
        }
        // Marks this proxy changed as well, after the anchor.
        super.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        WarehouseBlockEntity anchorEntity = anchor();
        // Without an anchor, no player may use this block.
        return anchorEntity != null && anchorEntity.m_6542_(player);
    }

    @Override
    public void m_6211_() {
        WarehouseBlockEntity anchorEntity = anchor();
        if (anchorEntity != null) {
            anchorEntity.m_6211_();
        }
    }

    @Override
    public int m_6893_() {
        WarehouseBlockEntity anchorEntity = anchor();
        return anchorEntity != null ? anchorEntity.m_6893_() : 64;
    }
}
