/*
 * Registers every menu type the mod opens, each with a client-side factory built through
 * IForgeMenuType.create so it can read extra data written into the opening buffer. For each menu,
 * the reads must match in type and order what the opening side wrote; a mismatch shifts every
 * later read. Most factories read a position first, while the tax rates, redistribution and cargo
 * menus start with a string faction id and the compass menu reads a hand.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.guard.GuardhouseMenu;
import com.obbelix.rexcruits.menu.FactionHeartMenu;
import com.obbelix.rexcruits.menu.MercantileCargoMenu;
import com.obbelix.rexcruits.menu.SocialistRedistributionMenu;
import com.obbelix.rexcruits.menu.TaxRatesMenu;
import com.obbelix.rexcruits.menu.TrackingCompassFuelMenu;
import com.obbelix.rexcruits.rally.RallyPointMenu;
import com.obbelix.rexcruits.structures.BankVaultMenu;
import com.obbelix.rexcruits.structures.DistrictStructureMenu;
import com.obbelix.rexcruits.structures.PersonalVaultMenu;
import com.obbelix.rexcruits.structures.WarehouseMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenuTypes {
    public static final DeferredRegister<net.minecraft.world.inventory.MenuType<?>> MENU_TYPES =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "rexcruits");

    /**
     * The lambda runs on the client when the menu is opened; it reads one position and hands it to
     * the menu.
     */
    public static final RegistryObject<MenuType<FactionHeartMenu>> FACTION_HEART_MENU =
        MENU_TYPES.register("faction_heart", () -> IForgeMenuType.create((windowId, inv, data) -> {
            var pos = data.m_130135_();
            return new FactionHeartMenu(windowId, inv, pos);
        }));

    public static final RegistryObject<MenuType<DistrictStructureMenu>> DISTRICT_STRUCTURE_MENU =
        MENU_TYPES.register("district_structure", () -> IForgeMenuType.create((windowId, inv, data) -> {
            var pos = data.m_130135_();
            return new DistrictStructureMenu(windowId, inv, pos);
        }));

    public static final RegistryObject<MenuType<BankVaultMenu>> BANK_VAULT_MENU =
        MENU_TYPES.register("bank_vault", () -> IForgeMenuType.create((windowId, inv, data) -> {
            var pos = data.m_130135_();
            // Only the position comes from the buffer; the last argument is taken from the
            // inventory argument itself, not read from data.
            return new BankVaultMenu(windowId, inv, pos, inv.f_35978_.m_20148_());
        }));

    public static final RegistryObject<MenuType<WarehouseMenu>> WAREHOUSE_MENU =
        MENU_TYPES.register("warehouse", () -> IForgeMenuType.create((windowId, inv, data) -> {
            var pos = data.m_130135_();
            return new WarehouseMenu(windowId, inv, pos);
        }));

    public static final RegistryObject<MenuType<PersonalVaultMenu>> PERSONAL_VAULT_MENU =
        MENU_TYPES.register("personal_vault", () -> IForgeMenuType.create((windowId, inv, data) -> {
            var pos = data.m_130135_();
            // Read order is position, boolean, then target id, while the constructor takes target
            // id before foreign; keep the read order when editing.
            boolean foreign = data.readBoolean();
            var targetId = data.m_130259_();
            return new PersonalVaultMenu(windowId, inv, pos, targetId, foreign);
        }));

    public static final RegistryObject<MenuType<TaxRatesMenu>> TAX_RATES_MENU =
        MENU_TYPES.register("tax_rates", () -> IForgeMenuType.create((windowId, inv, data) -> {
            // Layout: faction id string, entry count, then count pairs of item id string and
            // amount.
            String factionId = data.m_130277_();
            int count = data.m_130242_();
            net.minecraftforge.items.ItemStackHandler prefilled = new net.minecraftforge.items.ItemStackHandler(9);
            // At most 9 pairs are read, to fit the 9-slot handler; for example a count of 3 fills
            // slots 0 to 2 and leaves 3 to 8 empty.
            for (int i = 0; i < count && i < 9; i++) {
                String itemId = data.m_130277_();
                int amount = data.m_130242_();
                // The item is looked up by its string id in the built-in item registry, and the
                // slot gets a stack of it with the sent amount.
                net.minecraft.world.item.Item item = BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(itemId));
                prefilled.setStackInSlot(i, new net.minecraft.world.item.ItemStack(item, amount));
            }
            // The last argument is an immutable empty list, so the prefilled slots are the only
            // buffer data this menu receives.
            return new TaxRatesMenu(windowId, inv, factionId, prefilled, java.util.List.of());
        }));

    public static final RegistryObject<MenuType<TrackingCompassFuelMenu>> TRACKING_COMPASS_FUEL_MENU =
        MENU_TYPES.register("tracking_compass_fuel", () -> IForgeMenuType.create((windowId, inv, data) -> {
            // Reads an InteractionHand value, the only data this menu takes from the buffer.
            var hand = data.m_130066_(net.minecraft.world.InteractionHand.class);
            return new TrackingCompassFuelMenu(windowId, inv, hand);
        }));

    public static final RegistryObject<MenuType<SocialistRedistributionMenu>> SOCIALIST_REDISTRIBUTION_MENU =
        MENU_TYPES.register("socialist_redistribution", () -> IForgeMenuType.create((windowId, inv, data) -> {
            // Same wire layout as the tax rates factory but read by a separate copy of the code,
            // so changing one layout does not change the other.
            String factionId = data.m_130277_();
            int count = data.m_130242_();
            net.minecraftforge.items.ItemStackHandler prefilled = new net.minecraftforge.items.ItemStackHandler(9);
            for (int i = 0; i < count && i < 9; i++) {
                String itemId = data.m_130277_();
                int amount = data.m_130242_();
                net.minecraft.world.item.Item item = BuiltInRegistries.f_257033_.m_7745_(new net.minecraft.resources.ResourceLocation(itemId));
                prefilled.setStackInSlot(i, new net.minecraft.world.item.ItemStack(item, amount));
            }
            return new SocialistRedistributionMenu(windowId, inv, factionId, prefilled, java.util.List.of());
        }));

    public static final RegistryObject<MenuType<MercantileCargoMenu>> MERCANTILE_CARGO_MENU =
        MENU_TYPES.register("mercantile_cargo", () -> IForgeMenuType.create((windowId, inv, data) -> {
            // Reads the faction id before the position, and the 54-slot handler starts empty
            // rather than being filled from the buffer.
            var factionId = data.m_130277_();
            var pos = data.m_130135_();
            return new MercantileCargoMenu(windowId, inv, factionId, pos, new net.minecraftforge.items.ItemStackHandler(54));
        }));

    public static final RegistryObject<MenuType<GuardhouseMenu>> GUARDHOUSE_MENU =
        MENU_TYPES.register("guardhouse", () -> IForgeMenuType.create((windowId, inv, data) -> new GuardhouseMenu(windowId, inv, data.m_130135_())));

    /**
     * The position is read as an argument, and Java evaluates arguments left to right, so the
     * buffer reaches the constructor already past it for any further reads.
     */
    public static final RegistryObject<MenuType<RallyPointMenu>> RALLY_POINT_MENU =
        MENU_TYPES.register("rally_point", () -> IForgeMenuType.create((windowId, inv, data) -> new RallyPointMenu(windowId, inv, data.m_130135_(), data)));

    /**
     * Call once during mod construction so the menu types exist before any menu is opened.
     */
    public static void register(IEventBus modEventBus) { MENU_TYPES.register(modEventBus); }

    private ModMenuTypes() {}
}
