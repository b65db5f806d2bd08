package com.obbelix.rexcruits.mixin;

import com.obbelix.rexcruits.client.TerritoryMapIconRenderer;
import com.talhanation.recruits.client.gui.worldmap.claim.ClaimRenderer;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClaimRenderer.class)
public class ClaimRendererMixin {

    /**
     * Draw our icons right after the claims overlay so they appear on top.
     * We call at TAIL so the claim fills complete first.
     */
    @Inject(
        method = "renderClaimsOverlay(Lnet/minecraft/client/gui/GuiGraphics;Lcom/talhanation/recruits/world/RecruitsClaim;DDD)V",
        at = @At("TAIL"),
        require = 0 // a missing target does not fail the mixin
    )
    private static void rexcruits$afterClaimsOverlay(
            GuiGraphics gg,
            RecruitsClaim selected,
            double mapOffsetX, double mapOffsetY,
            double scale,
            CallbackInfo ci
    ) {
        // Draw map icons with the same parameters
        TerritoryMapIconRenderer.renderAll(gg, mapOffsetX, mapOffsetY, scale);
    }

    @Inject(
        method = "renderClaimsOverlayTransparent(Lnet/minecraft/client/gui/GuiGraphics;Lcom/talhanation/recruits/world/RecruitsClaim;DDD)V",
        at = @At("TAIL"),
        require = 0
    )
    private static void rexcruits$afterClaimsOverlayTransparent(
            GuiGraphics gg,
            RecruitsClaim selected,
            double mapOffsetX, double mapOffsetY,
            double scale,
            CallbackInfo ci
    ) {
        TerritoryMapIconRenderer.renderAll(gg, mapOffsetX, mapOffsetY, scale);
    }
}
