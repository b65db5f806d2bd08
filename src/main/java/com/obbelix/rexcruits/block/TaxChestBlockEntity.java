/*
 * A chest block entity that also holds an optional owner UUID. m_183515_ writes it under ownerUuid
 * only when set, and m_142466_ reads it back only when present. setOwnerUuid calls m_6596_ after
 * storing the new owner.
 */
package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TaxChestBlockEntity extends ChestBlockEntity {

    private UUID ownerUuid = null;

    public TaxChestBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModBlockEntities.TAX_CHEST.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.rexcruits.tax_chest");
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID uuid) {
        this.ownerUuid = uuid;
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (ownerUuid != null) tag.m_128362_("ownerUuid", ownerUuid);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Resets the owner to null when the tag has none, instead of keeping an earlier value.
        ownerUuid = tag.m_128403_("ownerUuid") ? tag.m_128342_("ownerUuid") : null;
    }
}
