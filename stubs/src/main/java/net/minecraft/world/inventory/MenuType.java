// Stand-in for Minecraft's MenuType: builds a menu of one kind, here from Forge's buffer factory.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    /** The plain 27-slot chest menu. */
    public static final MenuType<ChestMenu> f_39957_ = register("generic_9x3",
            (id, inv, buf) -> new ChestMenu(MenuType.f_39957_, id, inv, new SimpleContainer(27), 3));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, IContainerFactory<T> factory) {
        MenuType<T> type = new MenuType<>(factory);
        BuiltInRegistries.f_256818_.register("minecraft:" + id, type);
        return type;
    }

    /** Builds the client's menu from the extra data the server wrote. */
    @Override
    public T create(int windowId, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(windowId, inventory, extraData);
    }
}
