/*
 * Supplies a client item extension whose custom renderer ignores the stack it is asked to draw. It
 * draws a fresh stack of Items.f_42660_ through the item renderer instead, in the same display
 * context. bind hands this extension to the given consumer, and each getCustomRenderer call builds
 * a new renderer from the Minecraft instance. Paired m_85836_ and m_85849_ calls bracket the
 * rotation applied for some contexts.
 */
package com.obbelix.rexcruits.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class RallyPointItemClient {
    private RallyPointItemClient() {}

    public static void bind(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // This is fetched when the renderer is requested, because the renderer's
                // constructor needs two objects taken from the client instance.
                Minecraft mc = Minecraft.m_91087_();
                return new BlockEntityWithoutLevelRenderer(mc.m_167982_(), mc.m_167973_()) {
                    @Override
                    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                                        MultiBufferSource buffers, int light, int overlay) {
                        // The incoming stack is never read; a new one-item stack is made on every
                        // draw, so data on the real stack never reaches the drawn model.
                        ItemStack banner = new ItemStack(Items.f_42660_);
                        pose.m_85836_();
                        // Turn the banner around for GUI slots and item frames.
                        if (ctx == ItemDisplayContext.GUI || ctx == ItemDisplayContext.FIXED) {
                            pose.m_252781_(Axis.f_252436_.m_252977_(180));
                        }
                        mc.m_91291_().m_269128_(banner, ctx, light, overlay, pose, buffers, null, 0);
                        pose.m_85849_();
                    }
                };
            }
        });
    }
}
