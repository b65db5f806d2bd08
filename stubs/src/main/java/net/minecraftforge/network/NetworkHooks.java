// Stand-in for Forge's NetworkHooks: opening a menu screen with extra data, in-process.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> {});
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier,
                                  Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().m_5776_()) return;
        // The menu open before is closed first, as the game does.
        if (player.f_36096_ != null) player.m_6915_();
        player.m_9217_();
        int windowId = player.f_8940_;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        if (player == LocalClient.get()) {
            openOnClient(menu, menu.m_6772_(), windowId, player.m_150109_(), extraData, containerSupplier.m_5446_());
        } else {
            LocalClient.print("[packet to " + player.m_36316_().getName() + "] OpenContainer");
        }
    }

    /**
     * The client side of the same player builds its own menu from the bytes, over its own copy of
     * the player (in the client's level, with a copy of the inventory that the menu's sync keeps),
     * then the screen.
     */
    public static <T extends AbstractContainerMenu> void openOnClient(
            AbstractContainerMenu serverMenu, MenuType<T> type, int windowId, Inventory serverInv,
            FriendlyByteBuf extraData, Component title) {
        Player server = serverInv.f_35978_;
        Inventory inv = new Player(Minecraft.m_91087_().f_91073_, server.m_20183_(), 0.0f, server.m_36316_()) {}.m_150109_();
        // The game keeps the client's player inventory in step with the server's.
        for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, serverInv.m_8020_(i).m_41777_());
        inv.f_35977_ = serverInv.f_35977_;
        T clientMenu = type.create(windowId, inv, extraData);
        // From now on the server menu keeps the client's copy in sync.
        serverMenu.linkClient(clientMenu);
        Screen screen = MenuScreens.create(type, clientMenu, inv, title);
        if (screen != null) Minecraft.m_91087_().m_91152_(screen);
    }
}
