// Stand-in for Forge's EntityRenderersEvent: the mod-bus event where block entity renderers are registered; registrations are recorded.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    /**
     * Only block entity renderers can be registered here; Forge's event also takes entity
     * renderers through registerEntityRenderer.
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            blockEntityRenderers.put(type, provider);
            net.minecraft.client.Minecraft.m_91087_().m_167982_().register(type, provider);
        }

        // Plumbing: what was registered.
        public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> registered() {
            return blockEntityRenderers;
        }
    }
}
