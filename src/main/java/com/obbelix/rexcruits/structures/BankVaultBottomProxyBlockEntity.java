package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Block entity for the eight non-anchor bottom parts of a {@link BankVaultBlock}. It holds no
 * state: item handler requests go to the anchor's {@link BankVaultBlockEntity}, so a hopper under
 * any bottom part reaches the same storage as one under the anchor.
 */
public class BankVaultBottomProxyBlockEntity extends BlockEntity {

    public BankVaultBottomProxyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BANK_VAULT_BOTTOM_PROXY.get(), pos, state);
    }

    /** Null when there is no level or the anchor position holds no vault. */
    private BankVaultBlockEntity anchor() {
        if (this.f_58857_ == null) {
            return null;
        }
        BlockPos anchorPos = BankVaultBlock.anchorPos(this.f_58858_, m_58900_());
        return this.f_58857_.m_7702_(anchorPos) instanceof BankVaultBlockEntity vault ? vault : null;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The anchor decides which faces expose what (only DOWN, as it stands).
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            BankVaultBlockEntity vault = anchor();
            if (vault != null) {
                return vault.getCapability(cap, side);
            }
        }
        return super.getCapability(cap, side);
    }
}
