// Stand-in for Minecraft's ChestRenderer: the stock chest renderer; draws nothing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    /**
     * The context is ignored; the game's chest renderer takes its chest models from it.
     */
    public ChestRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {}
}
