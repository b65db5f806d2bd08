/*
 * Server-side helper that opens the Tracking-Compass fuel menu for a given hand; the class has no
 * encode, decode or handle methods. The hand goes both to the server menu and into the open-screen
 * extra data, so the client menu is built for the same hand.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.menu.TrackingCompassFuelMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

/** Opens the Tracking-Compass fuel grid. */
public final class OpenTrackingCompassFuelPacket {

    public static void sendTo(ServerPlayer player, InteractionHand hand) {
        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override public Component m_5446_() {
                return com.obbelix.rexcruits.util.RexcruitsLang.t("ui.tracking_compass_fuel");
            }
            @Override public AbstractContainerMenu m_7208_(int windowId, Inventory inv, Player p) {
                return new TrackingCompassFuelMenu(windowId, inv, hand);
            }
        }, buf -> buf.m_130068_(hand));
    }

    /**
     * Private constructor: the class is only a holder for the static sendTo.
     */
    private OpenTrackingCompassFuelPacket() {}
}
