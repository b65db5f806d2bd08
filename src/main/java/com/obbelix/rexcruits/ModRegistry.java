/*
 * Declares the mod's blocks and their items on two DeferredRegisters under the rexcruits
 * namespace, plus a block and an item per BuildingType generated in a static loop. Every entry is
 * a supplier, so each item resolves its block with get only when Forge fills the item registry,
 * after blocks exist. The tax chest block is handed a supplier for its block entity type from
 * ModBlockEntities rather than the type itself, because block entity types are registered after
 * blocks. register attaches both registers to the mod event bus.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.block.FactionHeartBlock;
import com.obbelix.rexcruits.block.TaxChestBlock;
import com.obbelix.rexcruits.block.TaxChestBlockItem;
import com.obbelix.rexcruits.guard.GuardhouseBlock;
import com.obbelix.rexcruits.item.ClaimManagerItem;
import com.obbelix.rexcruits.item.RexcruitsGuidebookItem;
import com.obbelix.rexcruits.item.TrackingCompassItem;
import com.obbelix.rexcruits.rally.RallyPointBlock;
import com.obbelix.rexcruits.rally.RallyPointItem;
import com.obbelix.rexcruits.structures.BankVaultBlock;
import com.obbelix.rexcruits.structures.BuildingType;
import com.obbelix.rexcruits.structures.DistrictStructureBlock;
import com.obbelix.rexcruits.structures.WarehouseBlock;

import java.util.EnumMap;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRegistry {
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, "rexcruits");
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "rexcruits");

    public static final RegistryObject<Block> FACTION_HEART_BLOCK = BLOCKS.register("faction_heart",
        () -> new FactionHeartBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283818_)
            .m_60913_(50.0F, 6.0F)
            .m_60999_())
    );
    /**
     * FACTION_HEART_BLOCK.get() runs only inside the supplier, once the block exists.
     */
    public static final RegistryObject<Item> FACTION_HEART_ITEM = ITEMS.register("faction_heart",
        () -> new BlockItem(FACTION_HEART_BLOCK.get(), new Item.Properties())
    );

    public static final RegistryObject<Block> TAX_CHEST_BLOCK = BLOCKS.register("tax_chest",
        () -> new TaxChestBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283913_)
            .m_60913_(2.5F, 6.0F)
            .m_60953_(state -> 8),
            () -> ModBlockEntities.TAX_CHEST.get())
    );
    public static final RegistryObject<Item> GUIDEBOOK = ITEMS.register("guidebook",
        () -> new RexcruitsGuidebookItem(new Item.Properties().m_41487_(1))
    );

    /**
     * Uses TaxChestBlockItem rather than a plain BlockItem; sharing the tax_chest id with the
     * block is fine because blocks and items live in separate registries.
     */
    public static final RegistryObject<Item> TAX_CHEST_ITEM = ITEMS.register("tax_chest",
        () -> new TaxChestBlockItem(TAX_CHEST_BLOCK.get(), new Item.Properties())
    );

    public static final RegistryObject<Item> TRACKING_COMPASS = ITEMS.register("tracking_compass",
        () -> new TrackingCompassItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> CLAIM_MANAGER = ITEMS.register("claim_manager",
        () -> new ClaimManagerItem(new Item.Properties().m_41487_(1))
    );

    /**
     * Both maps are filled by the static block below and must stay declared above it;
     * ModBlockEntities and ModCreativeTabs read them.
     */
    public static final java.util.Map<BuildingType, RegistryObject<Block>> STRUCTURE_BLOCKS = new EnumMap<>(BuildingType.class);
    public static final java.util.Map<BuildingType, RegistryObject<Item>> STRUCTURE_ITEMS = new EnumMap<>(BuildingType.class);

    static {
        for (BuildingType type : BuildingType.values()) {
            // Same id scheme as ModBlockEntities, so a building's block, item and block entity
            // type share one inspector id.
            String id = type.name().toLowerCase(java.util.Locale.ROOT) + "_inspector";
            // Each enhanced-for iteration has its own type variable, so each supplier builds a
            // DistrictStructureBlock for that type only.
            RegistryObject<Block> blockObj = BLOCKS.register(id,
                () -> new DistrictStructureBlock(type, BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(4.0F, 6.0F))
            );
            STRUCTURE_BLOCKS.put(type, blockObj);
            // The item supplier captures blockObj and resolves it later, after the block registry
            // is filled.
            STRUCTURE_ITEMS.put(type, ITEMS.register(id, () -> new BlockItem(blockObj.get(), new Item.Properties())));
        }
    }

    public static final RegistryObject<Block> WAREHOUSE_BLOCK = BLOCKS.register("warehouse",
        () -> new WarehouseBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60913_(2.5F, 3.0F)
            .m_60918_(net.minecraft.world.level.block.SoundType.f_56736_)
            .m_60955_())
    );
    public static final RegistryObject<Item> WAREHOUSE_ITEM = ITEMS.register("warehouse",
        () -> new BlockItem(WAREHOUSE_BLOCK.get(), new Item.Properties())
    );

    public static final RegistryObject<Block> BANK_VAULT_BLOCK = BLOCKS.register("bank_vault",
        () -> new BankVaultBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283757_)
            .m_60913_(5.0F, 6.0F))
    );
    public static final RegistryObject<Item> BANK_VAULT_ITEM = ITEMS.register("bank_vault",
        () -> new BlockItem(BANK_VAULT_BLOCK.get(), new Item.Properties())
    );

    public static final RegistryObject<Block> GUARDHOUSE_BLOCK = BLOCKS.register("guardhouse",
        () -> new GuardhouseBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283947_)
            .m_60913_(3.5F, 6.0F)
            .m_60999_())
    );
    public static final RegistryObject<Item> GUARDHOUSE_ITEM = ITEMS.register("guardhouse",
        () -> new BlockItem(GUARDHOUSE_BLOCK.get(), new Item.Properties())
    );

    public static final RegistryObject<Block> RALLY_POINT_BLOCK = BLOCKS.register("rally_point",
        () -> new RallyPointBlock(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283825_)
            .m_60913_(2.0F, 3.0F)
            .m_60918_(net.minecraft.world.level.block.SoundType.f_56736_)
            .m_60955_())
    );
    /**
     * Uses RallyPointItem instead of BlockItem, still bound to the rally point block.
     */
    public static final RegistryObject<Item> RALLY_POINT_ITEM = ITEMS.register("rally_point",
        () -> new RallyPointItem(RALLY_POINT_BLOCK.get(), new Item.Properties())
    );

    /**
     * Call once during mod construction; no block or item entry is created unless its register has
     * been attached here.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }

    private ModRegistry() {}
}
