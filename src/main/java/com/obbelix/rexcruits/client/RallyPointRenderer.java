package com.obbelix.rexcruits.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.obbelix.rexcruits.rally.RallyPointBlock;
import com.obbelix.rexcruits.rally.RallyPointBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the BlockEntity's stored banner ItemStack as a scaled-up item
 * above the block, turned to the block's facing.
 */
public class RallyPointRenderer implements BlockEntityRenderer<RallyPointBlockEntity> {
    public RallyPointRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void m_6922_(RallyPointBlockEntity be, float partialTick, PoseStack pose,
                      MultiBufferSource buffers, int packedLight, int packedOverlay) {
        ItemStack banner = be.getBannerStack();
        if (banner.m_41619_()) return;

        BlockState state = be.m_58900_();
        // NORTH is the fallback for a state without FACING, so the property is only read when the
        // state has it.
        Direction facing = Direction.NORTH;
        if (state.m_61138_(RallyPointBlock.FACING)) {
            facing = state.m_61143_(RallyPointBlock.FACING);
        }

        pose.m_85836_();
        // Centered on top of the block, yaw-aligned to the block's facing and scaled up.
        pose.m_85837_(0.5, 1.0, 0.5);
        // The yaw is the negated facing angle, so the banner turns with the block.
        pose.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
        // The order matters. The 0.22 lift below is applied after scaling by 6, so it moves about
        // 1.32 blocks in world space. Before scaling it would move only 0.22.
        pose.m_85841_(6.0f, 6.0f, 6.0f);
        // Lift the banner a little after scaling.
        pose.m_85837_(0.0, 0.22, 0.0);

        Minecraft.m_91087_().m_91291_().m_269128_(banner, ItemDisplayContext.FIXED,
                packedLight, packedOverlay, pose, buffers, be.m_58904_(), 0);
        pose.m_85849_();
    }

    @Override
    public boolean m_5932_(RallyPointBlockEntity be) {
        return true;
    }
}
