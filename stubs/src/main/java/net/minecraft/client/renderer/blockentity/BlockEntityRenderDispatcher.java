// Stand-in for Minecraft's BlockEntityRenderDispatcher: has no renderers to hand out, since nothing is drawn.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return null;
    }
}
