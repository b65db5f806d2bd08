/*
 * Registers with Forge every block entity type the mod uses, each tied to the block it may sit in,
 * under the rexcruits namespace. All entries are suppliers on one DeferredRegister, so nothing is
 * built when this class loads. The suppliers run only after register has attached the register to
 * the mod event bus and Forge fills the block entity registry; by then the blocks in ModRegistry
 * exist, so their get calls inside the suppliers succeed. One type per BuildingType is generated
 * in a loop and kept in a map for lookup by building type.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.TaxChestBlockEntity;
import com.obbelix.rexcruits.guard.GuardhouseBlockEntity;
import com.obbelix.rexcruits.rally.RallyPointBlockEntity;
import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.structures.BankVaultBottomProxyBlockEntity;
import com.obbelix.rexcruits.structures.BuildingType;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.WarehouseBlockEntity;
import com.obbelix.rexcruits.structures.WarehouseProxyBlockEntity;

import java.util.EnumMap;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "rexcruits");

    /**
     * Each builder gets the constructor reference as factory and the one block the type belongs
     * to; ModRegistry.FACTION_HEART_BLOCK.get() sits inside the lambda because calling it at class
     * load, before blocks are registered, would fail.
     */
    public static final RegistryObject<BlockEntityType<FactionHeartBlockEntity>> FACTION_HEART = BLOCK_ENTITIES.register("faction_heart",
        () -> BlockEntityType.Builder.m_155273_(FactionHeartBlockEntity::new, ModRegistry.FACTION_HEART_BLOCK.get()).m_58966_(null)
    );
    public static final RegistryObject<BlockEntityType<TaxChestBlockEntity>> TAX_CHEST = BLOCK_ENTITIES.register("tax_chest",
        () -> BlockEntityType.Builder.m_155273_(TaxChestBlockEntity::new, ModRegistry.TAX_CHEST_BLOCK.get()).m_58966_(null)
    );

    /**
     * Filled by the static block below, so it must stay declared above it; being an EnumMap, it
     * iterates in BuildingType declaration order.
     */
    public static final java.util.Map<BuildingType, RegistryObject<BlockEntityType<DistrictStructureBlockEntity>>> STRUCTURE_BLOCK_ENTITIES =
        new EnumMap<>(BuildingType.class);

    static {
        for (BuildingType type : BuildingType.values()) {
            // Builds the same id ModRegistry uses for the matching block and item, so a constant
            // named ABC gives abc_inspector in each of the three registries; Locale.ROOT keeps the
            // lowercasing independent of the system locale.
            String id = type.name().toLowerCase(java.util.Locale.ROOT) + "_inspector";
            // The loop variable is fresh per iteration, so each supplier builds entities for its
            // own type; the block it looks up comes from ModRegistry's matching loop over the same
            // values.
            STRUCTURE_BLOCK_ENTITIES.put(type, BLOCK_ENTITIES.register(id,
                () -> BlockEntityType.Builder.m_155273_((pos, state) -> new DistrictStructureBlockEntity(type, pos, state), ModRegistry.STRUCTURE_BLOCKS.get(type).get()).m_58966_(null)
            ));
        }
    }

    /**
     * Only usable after registration has run; a null type finds no entry in the map, and the
     * chained get then fails.
     */
    public static BlockEntityType<DistrictStructureBlockEntity> getStructureBlockEntityType(BuildingType type) {
        return STRUCTURE_BLOCK_ENTITIES.get(type).get();
    }

    public static final RegistryObject<BlockEntityType<BankVaultBlockEntity>> BANK_VAULT = BLOCK_ENTITIES.register("bank_vault",
        () -> BlockEntityType.Builder.m_155273_(BankVaultBlockEntity::new, ModRegistry.BANK_VAULT_BLOCK.get()).m_58966_(null)
    );

    public static final RegistryObject<BlockEntityType<WarehouseBlockEntity>> WAREHOUSE = BLOCK_ENTITIES.register("warehouse",
        () -> BlockEntityType.Builder.m_155273_(WarehouseBlockEntity::new, ModRegistry.WAREHOUSE_BLOCK.get()).m_58966_(null)
    );

    /**
     * Tied to WAREHOUSE_BLOCK, the same block WAREHOUSE uses, so two entity types name that one
     * block.
     */
    public static final RegistryObject<BlockEntityType<WarehouseProxyBlockEntity>> WAREHOUSE_PROXY = BLOCK_ENTITIES.register("warehouse_proxy",
        () -> BlockEntityType.Builder.m_155273_(WarehouseProxyBlockEntity::new, ModRegistry.WAREHOUSE_BLOCK.get()).m_58966_(null)
    );

    /**
     * Likewise shares BANK_VAULT_BLOCK with BANK_VAULT.
     */
    public static final RegistryObject<BlockEntityType<BankVaultBottomProxyBlockEntity>> BANK_VAULT_BOTTOM_PROXY = BLOCK_ENTITIES.register("bank_vault_bottom_proxy",
        () -> BlockEntityType.Builder.m_155273_(BankVaultBottomProxyBlockEntity::new, ModRegistry.BANK_VAULT_BLOCK.get()).m_58966_(null)
    );

    public static final RegistryObject<BlockEntityType<GuardhouseBlockEntity>> GUARDHOUSE = BLOCK_ENTITIES.register("guardhouse",
        () -> BlockEntityType.Builder.m_155273_(GuardhouseBlockEntity::new, ModRegistry.GUARDHOUSE_BLOCK.get()).m_58966_(null)
    );

    public static final RegistryObject<BlockEntityType<RallyPointBlockEntity>> RALLY_POINT = BLOCK_ENTITIES.register("rally_point",
        () -> BlockEntityType.Builder.m_155273_(RallyPointBlockEntity::new, ModRegistry.RALLY_POINT_BLOCK.get()).m_58966_(null)
    );

    /**
     * Must be called once with the mod event bus during mod construction; without it none of the
     * entries above are created and every RegistryObject get fails.
     */
    public static void register(IEventBus modEventBus) { BLOCK_ENTITIES.register(modEventBus); }

    private ModBlockEntities() {}
}
