/*
 * Registers the mod's single creative tab, whose contents are drawn in a fixed order from items in
 * ModRegistry and FortificationBlocks. The tab is itself a deferred supplier, and its contents
 * lambda resolves each RegistryObject only when the tab's items are gathered, after item
 * registration has finished.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.fortifications.FortificationBlocks;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.f_279569_, "rexcruits");

    /**
     * The first builder call gets a supplier of a faction heart stack, the next a translated text
     * for the key ui.rexcruits, and the next the lambda that fills the contents.
     */
    public static final RegistryObject<CreativeModeTab> REXCRUITS_TAB = CREATIVE_MODE_TABS.register("rexcruits_tab",
        () -> CreativeModeTab.builder()
            .m_257737_(() -> new ItemStack(ModRegistry.FACTION_HEART_ITEM.get()))
            .m_257941_(RexcruitsLang.t("ui.rexcruits"))
            .m_257501_((params, output) -> {
                // Stacks are handed to output one at a time, so entries appear in this call order;
                // new ItemStack instances are made on every run.
                output.m_246342_(new ItemStack(ModRegistry.GUIDEBOOK.get()));
                output.m_246342_(new ItemStack(ModRegistry.FACTION_HEART_ITEM.get()));
                output.m_246342_(new ItemStack(ModRegistry.TAX_CHEST_ITEM.get()));
                output.m_246342_(new ItemStack(ModRegistry.TRACKING_COMPASS.get()));
                output.m_246342_(new ItemStack(ModRegistry.CLAIM_MANAGER.get()));
                output.m_246342_(new ItemStack(ModRegistry.WAREHOUSE_ITEM.get()));
                output.m_246342_(new ItemStack(ModRegistry.GUARDHOUSE_ITEM.get()));
                output.m_246342_(new ItemStack(ModRegistry.RALLY_POINT_ITEM.get()));
                // EnumMap values come in BuildingType declaration order, giving one inspector item
                // per building type.
                for (RegistryObject<Item> item : ModRegistry.STRUCTURE_ITEMS.values()) {
                    output.m_246342_(new ItemStack(item.get()));
                }
                for (RegistryObject<Item> item : FortificationBlocks.ITEMS.getEntries()) {
                    output.m_246342_(new ItemStack(item.get()));
                }
            })
            .m_257652_()
    );

    /**
     * Has to be attached to the mod event bus like the other registers, or the tab is never
     * created.
     */
    public static void register(IEventBus modEventBus) { CREATIVE_MODE_TABS.register(modEventBus); }

    private ModCreativeTabs() {}
}
