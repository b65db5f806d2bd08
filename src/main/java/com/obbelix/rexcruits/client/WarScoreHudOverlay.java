/*
 * Draws one centered line with the attacker name, both scores and the defender name right after
 * the hotbar overlay renders, using the values cached in WarHudClientState. Nothing is drawn
 * unless the event is for the hotbar, the diplomacy module is enabled and a war is marked active.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.ModuleToggles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Compact score row shown above the hotbar while a war is active.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WarScoreHudOverlay {

    private WarScoreHudOverlay() {}

    @SubscribeEvent
    public static void onRender(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        if (!ModuleToggles.isEnhancedDiplomacyEnabled()) return;
        if (!WarHudClientState.active) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        if (mc.f_91080_ != null) return;

        GuiGraphics g = event.getGuiGraphics();
        int sw = event.getWindow().m_85445_();
        int sh = event.getWindow().m_85446_();
        int y = sh - 52;
        // The row sits 52 pixels above the bottom (y = 428 on a 480-tall window) and moves up 10
        // more when m_21230_ reports a positive value.
        if (mc.f_91074_.m_21230_() > 0) y -= 10;

        String left = WarHudClientState.attackerName;
        String right = WarHudClientState.defenderName;
        // Names over 14 characters become their first 12 plus "..", so a 20-character name shows
        // as 14 characters.
        if (left.length() > 14) left = left.substring(0, 12) + "..";
        if (right.length() > 14) right = right.substring(0, 12) + "..";

        String line = left + "  " + WarHudClientState.attackerScore
                + "  -  " + WarHudClientState.defenderScore + "  " + right;
        int w = mc.f_91062_.m_92895_(line);
        int x = (sw - w) / 2;
        // A half-transparent black copy offset by one pixel acts as a drop shadow under the main
        // text.
        g.m_280056_(mc.f_91062_, line, x + 1, y + 1, 0x80000000, false);
        g.m_280056_(mc.f_91062_, line, x, y, 0xFFE8E0C0, false);
    }
}
