// Stand-in for Minecraft's ItemRenderer: item drawing is accepted and recorded (nothing is drawn).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    // Plumbing: the stacks drawn since the host last cleared the list.
    public final java.util.List<ItemStack> drawn = new java.util.ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        drawn.add(stack.m_41777_());
    }
}
