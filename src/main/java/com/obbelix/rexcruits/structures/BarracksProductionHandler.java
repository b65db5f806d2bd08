/*
 * Turns a barracks tier's configured material string into a cost map and its produces string into
 * output stacks, and runs one production step per 20-tick call. tickProduction first sets the
 * paused flag from the barracks requirements. It then checks that materials are present and that
 * the output inventory can take every output. Progress grows by 20 each call until it reaches
 * intervalTicks(), when the costs are consumed, the outputs are inserted and progress returns to
 * zero. Progress lives on the block entity, so it persists between calls.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Config-driven Barracks production. Each tier's configured {@code requires} materials are
 * consumed to produce its configured {@code produces} outputs once per production interval.
 */
public final class BarracksProductionHandler {

    private BarracksProductionHandler(){}

    /**
     * Maps the four supported tiers to their configured requires string; any other tier falls to
     * the default branch.
     */
    public static String requiresConfig(StructureTier tier) {
        return switch (tier) {
            case TIER_0 -> RexcruitsConfig.barracksT0Requires.get();
            case TIER_1 -> RexcruitsConfig.barracksT1Requires.get();
            case TIER_2 -> RexcruitsConfig.barracksT2Requires.get();
            case TIER_3 -> RexcruitsConfig.barracksT3Requires.get();
            default -> "";
        };
    }

    public static String producesConfig(StructureTier tier) {
        return switch (tier) {
            case TIER_0 -> RexcruitsConfig.barracksT0Produces.get();
            case TIER_1 -> RexcruitsConfig.barracksT1Produces.get();
            case TIER_2 -> RexcruitsConfig.barracksT2Produces.get();
            case TIER_3 -> RexcruitsConfig.barracksT3Produces.get();
            default -> "";
        };
    }

    /** Building material for a troop — the tier's configured {@code requires} (flat, discounted). */
    public static Map<Item, Integer> materialTotalsForTier(StructureTier tier) {
        // Parsing happens on every call, so config edits take effect on the next production tick
        // without a reload.
        Map<Item, Integer> totals = StructureKitParser.parseRequires(requiresConfig(tier));
        return StructureKitParser.applyDiscount(totals, RexcruitsConfig.barracksDiscountPercent.get());
    }

    public static List<ItemStack> outputsForTier(StructureTier tier) {
        return StructureKitParser.parseProduces(producesConfig(tier));
    }

    /** Global production interval (seconds → ticks), identical for every tier. */
    public static int intervalTicks() {
        // Converts seconds to ticks at 20 per second, with a floor of one second: 30 s gives 600
        // ticks, and 0 or a negative value gives 20.
        return Math.max(20, RexcruitsConfig.barracksProductionIntervalSeconds.get() * 20);
    }

    /** 20-tick barracks tick: disabled tiers no-op; tick production while requirements, materials and space hold. */
    static void tickProduction(ServerLevel level, DistrictStructureBlockEntity be) {
        // A tier with a negative level counts as disabled: it is cleared of the paused state and
        // nothing else runs.
        if (be.getTier().getLevel() < 0) { be.setPaused(false); return; }

        // Requirements met -> unpaused; missing -> paused.
        boolean met = StructureProfessionChecker.barracksRequirementsMet(level, be.m_58899_(), be.getTier());
        be.setPaused(!met);

        // When production cannot run, progress is reset only if production is switched off or
        // stopped by redstone. In any other blocked case the accumulated ticks are kept and resume
        // later.
        if (!be.canProduceNow()) {
            if (!be.isProductionEnabled() || be.isRedstoneStopped()) {
                if (be.getProductionProgressTicks() != 0) be.setProductionProgressTicks(0);
            }
            return;
        }

        List<ItemStack> outputs = outputsForTier(be.getTier());
        Map<Item, Integer> costs = materialTotalsForTier(be.getTier());
        if (outputs.isEmpty() || costs.isEmpty()) return;

        ItemStackHandler materials = be.getMaterialsInventory();
        ItemStackHandler output = be.getOutputInventory();

        // Missing materials or a full output inventory also leave progress where it is, neither
        // advancing nor resetting it.
        if (!StructureMaterialCosts.hasAll(materials, costs)) return;
        if (!canFitAll(output, outputs)) return;

        // Progress is added in steps of 20 because this runs once every 20 ticks. With a 600-tick
        // interval, the 30th qualifying call completes a batch.
        int progress = be.getProductionProgressTicks() + 20;
        int interval = intervalTicks();
        if (progress >= interval) {
            StructureMaterialCosts.consume(materials, costs);
            // Each output is inserted as a copy, so the parsed output list is never changed by
            // insertion.
            for (ItemStack o : outputs) addItem(output, o.m_41777_());
            be.setProductionProgressTicks(0);
            com.obbelix.rexcruits.structures.StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.BARRACKS);
            return;
        }
        be.setProductionProgressTicks(progress);
        com.obbelix.rexcruits.structures.StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.BARRACKS);
    }

    /** True iff every stack in {@code outputs} can be added to {@code inventory} (partial fill supported). */
    private static boolean canFitAll(ItemStackHandler inventory, List<ItemStack> outputs) {
        // Builds a throwaway handler with the same slot count and copies of every stack. The real
        // insertItem calls can then run against the copy without touching the live inventory.
        ItemStackHandler simulated = new ItemStackHandler(inventory.getSlots());
        for (int i=0;i<inventory.getSlots();i++) simulated.setStackInSlot(i, inventory.getStackInSlot(i).m_41777_());
        for (ItemStack output : outputs) {
            ItemStack leftover = output.m_41777_();
            // Outputs are inserted one after another into the same copy, so a later output sees
            // the slots filled by earlier ones. A single output may spread across several slots.
            for (int i=0;i<simulated.getSlots() && !leftover.m_41619_();i++) leftover = simulated.insertItem(i, leftover, false);
            if (!leftover.m_41619_()) return false;
        }
        return true;
    }

    private static void addItem(ItemStackHandler inventory, ItemStack toAdd) {
        // Fills slots in index order and passes each remainder from insertItem to the next slot.
        // tickProduction calls this only after canFitAll succeeds.
        for (int i=0;i<inventory.getSlots() && !toAdd.m_41619_();i++) toAdd = inventory.insertItem(i, toAdd, false);
    }
}
