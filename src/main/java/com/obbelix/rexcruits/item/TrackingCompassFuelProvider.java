package com.obbelix.rexcruits.item;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/**
 * The Tracking Compass's fuel store: a one-slot item handler per compass stack. Being
 * serializable, it is saved with the stack, so fuel survives saving, dropping and moving the
 * compass.
 */
public class TrackingCompassFuelProvider implements ICapabilitySerializable<CompoundTag> {

    /** Slot 0 is the fuel that TrackingCompassManager burns. */
    private final ItemStackHandler fuel = new ItemStackHandler(1);
    private final LazyOptional<IItemHandler> handler = LazyOptional.of(() -> fuel);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == ForgeCapabilities.ITEM_HANDLER ? handler.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return fuel.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        fuel.deserializeNBT(tag);
    }
}
