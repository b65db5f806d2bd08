// Stand-in for Minecraft's BlockEntityRenderDispatcher: hands out the renderer registered for a block entity's type.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        BlockEntityType<?> type = blockEntity.m_58903_();
        BlockEntityRendererProvider<?> provider = providers.get(type);
        if (provider == null) return null;
        // Each renderer is created on first lookup with an empty context; the game builds all
        // renderers on resource reload from a context holding models and the dispatcher.
        return (BlockEntityRenderer<E>) renderers.computeIfAbsent(type, t -> provider.create(new BlockEntityRendererProvider.Context()));
    }

    // Plumbing: the renderers registered during client start-up (EntityRenderersEvent.RegisterRenderers).
    public void register(BlockEntityType<?> type, BlockEntityRendererProvider<?> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }
}
