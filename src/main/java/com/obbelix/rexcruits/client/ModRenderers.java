/*
 * Registers block entity renderers: the tax chest reuses the vanilla ChestRenderer and the rally
 * point uses RallyPointRenderer, both through constructor references.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.ModBlockEntities;

import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraftforge.client.event.EntityRenderersEvent;

public class ModRenderers {
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.TAX_CHEST.get(), ChestRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RALLY_POINT.get(), RallyPointRenderer::new);
    }
}
