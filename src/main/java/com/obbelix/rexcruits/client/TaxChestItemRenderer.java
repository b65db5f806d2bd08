/*
 * Draws the tax chest item by reusing the block entity renderer on a placeholder block entity at
 * the origin, in the block's default state. The dispatcher's renderer for that entity is looked up
 * on the first draw and cached. If none is found, the item draws nothing and the lookup is tried
 * again on the next draw. INSTANCE is one shared renderer, created when the class is initialised.
 */
package com.obbelix.rexcruits.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obbelix.rexcruits.ModRegistry;
import com.obbelix.rexcruits.block.TaxChestBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class TaxChestItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Used only as the draw target handed to the block entity renderer.
     */
    private final TaxChestBlockEntity dummyEntity = new TaxChestBlockEntity(BlockPos.f_121853_,
            ((Block) ModRegistry.TAX_CHEST_BLOCK.get()).m_49966_());
    private BlockEntityRenderer<TaxChestBlockEntity> renderer;

    public TaxChestItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                             PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        if (renderer == null) {
            BlockEntityRenderDispatcher dispatcher =
                    Minecraft.m_91087_().m_167982_();
            renderer = dispatcher.m_112265_(dummyEntity);
        }
        if (renderer != null) {
            // The partial tick is fixed at 0.0. The pose, buffers, light and overlay come from the
            // item draw unchanged.
            renderer.m_6922_(dummyEntity, 0.0F, poseStack, buffer, light, overlay);
        }
    }

    public static final TaxChestItemRenderer INSTANCE = new TaxChestItemRenderer();
}
