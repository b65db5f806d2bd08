/*
 * Intercepts the Recruits mod's faction screens on the Forge client bus and swaps them for
 * RexFactionInspectionScreen. FactionMainScreen is replaced with no parent, while the two
 * inspection screens pass on their private "parent" field, read by reflection when it exists.
 * After any matching screen is built, buttons labelled Ranks or Diplomacy in the right third are
 * hidden and disabled. All matching is done by class name strings, so no Recruits classes need to
 * be imported.
 */
package com.obbelix.rexcruits.client;

import java.lang.reflect.Field;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hooks the external Recruits mod's faction GUIs: its faction main and inspection screens are
 * replaced by {@link RexFactionInspectionScreen}, and the Ranks and Diplomacy buttons are hidden
 * on faction/team inspection screens.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FactionScreenHooks {

    private FactionScreenHooks() {}

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onScreenOpening(ScreenEvent.Opening event) {
        Screen incoming = event.getNewScreen();
        // A null new screen has nothing to replace and is passed through unchanged.
        if (incoming == null) return;
        String cls = incoming.getClass().getName();

        if ("com.talhanation.recruits.client.gui.faction.FactionMainScreen".equals(cls)) {
            event.setNewScreen(new RexFactionInspectionScreen(null));
            return;
        }

        if ("com.talhanation.recruits.client.gui.faction.FactionInspectionScreen".equals(cls)
            || "com.talhanation.recruits.client.gui.faction.TeamInspectionScreen".equals(cls)) {
            Screen parent = null;
            try {
                // getDeclaredField looks only at the exact runtime class, not its superclasses;
                // any failure, including a non-Screen value, leaves parent null.
                Field f = incoming.getClass().getDeclaredField("parent");
                f.setAccessible(true);
                Object o = f.get(incoming);
                if (o instanceof Screen s) parent = s;
            } catch (Throwable ignored) {
                // Without the field the replacement simply has no parent screen.
            }
            event.setNewScreen(new RexFactionInspectionScreen(parent));
        }
    }

    // Hide the Diplomacy/Ranks buttons in the right third of any faction/team inspection screen.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // LOWEST priority means this runs after other init listeners, so buttons they add are also
        // checked.
        Screen s = event.getScreen();
        // Besides the replacement screen, any class whose name contains either substring
        // qualifies, including the two Recruits inspection screens.
        if (!(s instanceof RexFactionInspectionScreen)
            && !s.getClass().getName().contains("FactionInspection")
            && !s.getClass().getName().contains("TeamInspection")) return;
        for (GuiEventListener child : event.getListenersList()) {
            if (child instanceof Button btn) {
                Component msg = btn.m_6035_();
                if (msg == null) continue;
                String lbl = msg.getString();
                // Only these exact words match, ignoring case.
                boolean envy = "Ranks".equalsIgnoreCase(lbl) || "Diplomacy".equalsIgnoreCase(lbl);
                // The x threshold uses integer math: for width 480, 480 * 2 / 3 = 320, so a
                // matching button at x 321 is hidden and one at x 320 is kept.
                if (envy && btn.m_252754_() > s.f_96543_ * 2 / 3) {
                    btn.f_93624_ = false;
                    btn.f_93623_  = false;
                }
            }
        }
    }
}
