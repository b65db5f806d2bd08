package com.obbelix.rexcruits.block;

import com.obbelix.rexcruits.client.TaxChestItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Item for the Tax Chest. The chest block is drawn by a block entity renderer, so the item is
 * drawn the same way, through {@link TaxChestItemRenderer}.
 */
public class TaxChestBlockItem extends BlockItem {

    public TaxChestBlockItem(Block block, Properties props) {
        super(block, props);
    }

    /** Called on the client only, so the client renderer class is never loaded on a server. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return TaxChestItemRenderer.INSTANCE;
            }
        });
    }
}
