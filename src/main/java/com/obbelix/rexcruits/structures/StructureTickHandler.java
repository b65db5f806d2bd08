/*
 * Drives all periodic work for warehouses, bank vaults and district structures from the server
 * tick. Once every CHECK_INTERVAL_TICKS ticks, at the end phase and only while the structures
 * module is on, it walks each level's three registries. For each stored position it looks up the
 * block entity and skips the entry when the expected type is not there. Each entity found has its
 * book processed on every cycle, while requirement revalidation runs only once the configured
 * interval has passed since its last stored time.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class StructureTickHandler {

    /**
     * Twenty ticks is one second, so every check below runs at most once per second.
     */
    static final int CHECK_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so the work runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;
        if (!ModuleToggles.isStructuresEnabled()) return;

        for (ServerLevel level : event.getServer().m_129785_()) {
            // Warehouses: periodic revalidation of requirements
            WarehouseRegistry warehouseRegistry = WarehouseRegistry.get(level);
            for (Map.Entry<UUID, BlockPos> entry : warehouseRegistry.getAll().entrySet()) {
                if (level.m_7702_(entry.getValue()) instanceof WarehouseBlockEntity warehouseBe) {
                    // Config seconds times 20, never below 20 ticks. Example: 30 seconds gives 600
                    // ticks, and 0 gives 20.
                    long interval = Math.max(20L, RexcruitsConfig.structureRevalidationIntervalSeconds.get() * 20L);
                    if (level.m_46467_() - warehouseBe.getLastRevalidationGameTime() >= interval) {
                        // This loop does not store the revalidation time itself, unlike the vault
                        // and structure loops below.
                        warehouseBe.revalidateRequirements(level);
                    }
                    WarehouseRequirementsBook.tryProcessFromInventory(level, warehouseBe);
                }
            }

            BankVaultRegistry vaultRegistry = BankVaultRegistry.get(level);
            for (Map.Entry<String, BlockPos> entry : vaultRegistry.getAllVaults().entrySet()) {
                if (level.m_7702_(entry.getValue()) instanceof BankVaultBlockEntity vaultBe) {
                    long interval = Math.max(20L, RexcruitsConfig.structureRevalidationIntervalSeconds.get() * 20L);
                    long now = level.m_46467_();
                    if (now - vaultBe.getLastVaultRevalidationGameTime() >= interval) {
                        // The time is stored before the check, so the next check waits a full
                        // interval whatever the result.
                        vaultBe.setLastVaultRevalidationGameTime(now);
                        boolean satisfied = BankVaultBlockValidator.isSatisfied(level, vaultBe.m_58899_());
                        // Interest is paused while the vault's block requirements are unmet and
                        // unpaused once they are met again.
                        vaultBe.setInterestPaused(!satisfied);
                    }
                    BankVaultRequirementsBook.tryProcessFromInventory(level, vaultBe);
                    // Called on every cycle with the vault's registry key, after the pause flag
                    // above may have changed.
                    BankVaultInterestManager.tick(level, entry.getKey(), vaultBe);
                }
            }

            DistrictStructureRegistry registry = DistrictStructureRegistry.get(level);

            for (Map.Entry<UUID, BlockPos> entry : registry.getAllStructures().entrySet()) {
                if (level.m_7702_(entry.getValue()) instanceof DistrictStructureBlockEntity structureBe) {
                    // The upgrade tick runs before the book step. A book handled on the cycle an
                    // upgrade completes therefore describes the tier after the new one.
                    StructureProgressionManager.tickUpgrade(level, structureBe);
                    StructureRequirementsBook.tryProcessFromInventory(level, structureBe);

                    long interval = Math.max(20L, RexcruitsConfig.structureRevalidationIntervalSeconds.get() * 20L);
                    long now = level.m_46467_();
                    if (now - structureBe.getLastStructureRevalidationGameTime() >= interval) {
                        structureBe.setLastStructureRevalidationGameTime(now);
                        StructureBlockValidator.revalidate(level, structureBe);
                    }

                    // Each building type goes to its own production handler, and a type without a
                    // branch produces nothing.
                    BuildingType type = structureBe.getBuildingType();
                    if (type == BuildingType.ARMORY) {
                        ArmoryProductionHandler.tickProduction(level, structureBe);
                    } else if (type == BuildingType.BARRACKS) {
                        BarracksProductionHandler.tickProduction(level, structureBe);
                    } else if (type == BuildingType.MILL) {
                        MillProductionHandler.tickProduction(level, structureBe);
                    } else if (type == BuildingType.SMELTERY) {
                        ProcessorProductionHandler.tickProduction(level, structureBe);
                    } else if (type == BuildingType.SAWMILL) {
                        SawmillProductionHandler.tickProduction(level, structureBe);
                    } else if (type == BuildingType.TOWN_HALL) {
                        TownHallProductionHandler.tickProduction(level, structureBe);
                    }
                }
            }
        }
    }

    private StructureTickHandler() {}
}
