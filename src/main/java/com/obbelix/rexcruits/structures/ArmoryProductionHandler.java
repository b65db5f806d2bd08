package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

/**
 * Runs a tier's recipe list once per configured interval.
 */
public final class ArmoryProductionHandler {

    /** Config line listing the materials {@code tier} requires per batch. */
    public static String requiresConfig(StructureTier tier) {
        // Tiers not listed here get an empty config string.
        return switch (tier) {
            case TIER_0 -> RexcruitsConfig.armoryT0Requires.get();
            case TIER_1 -> RexcruitsConfig.armoryT1Requires.get();
            case TIER_2 -> RexcruitsConfig.armoryT2Requires.get();
            case TIER_3 -> RexcruitsConfig.armoryT3Requires.get();
            default -> "";
        };
    }

    public static String producesConfig(StructureTier tier) {
        return switch (tier) {
            case TIER_0 -> RexcruitsConfig.armoryT0Produces.get();
            case TIER_1 -> RexcruitsConfig.armoryT1Produces.get();
            case TIER_2 -> RexcruitsConfig.armoryT2Produces.get();
            case TIER_3 -> RexcruitsConfig.armoryT3Produces.get();
            default -> "";
        };
    }

    /**
     * Material costs for {@code tier} with the configured armory discount applied.
     */
    public static java.util.Map<net.minecraft.world.item.Item, Integer> materialTotalsForTier(StructureTier tier) {
        java.util.Map<net.minecraft.world.item.Item, Integer> base =
                com.obbelix.rexcruits.structures.StructureKitParser.parseRequires(requiresConfig(tier));
        return com.obbelix.rexcruits.structures.StructureKitParser.applyDiscount(
                base, RexcruitsConfig.armoryDiscountPercent.get());
    }

    public static java.util.List<net.minecraft.world.item.ItemStack> outputsForTier(StructureTier tier) {
        return com.obbelix.rexcruits.structures.StructureKitParser.parseProduces(producesConfig(tier));
    }

    public static int intervalTicks() {
        // Converts seconds to ticks with a floor of one call's worth. For example, 30 s gives 600
        // ticks, which is 30 calls. A setting of 0 or less gives 20, so a batch completes on every
        // call.
        return Math.max(20, RexcruitsConfig.armoryProductionIntervalSeconds.get() * 20);
    }

    /** Advances production by 20 ticks per call. */
    static void tickProduction(net.minecraft.server.level.ServerLevel level, DistrictStructureBlockEntity be) {
        // No production below the first tier.
        if (be.getTier().getLevel() < 0) { be.setPaused(false); return; }

        // Structure requirements are checked on every call, even mid-craft.
        boolean met = com.obbelix.rexcruits.structures.StructureProfessionChecker
                .armoryRequirementsMet(level, be.m_58899_(), be.getTier());
        // The paused flag is recomputed on every call, so it clears as soon as the requirements
        // are met again.
        be.setPaused(!met);

        // No production while the building can't produce right now.
        if (!be.canProduceNow()) {
            // Turned off or stopped by redstone resets progress; a pause for unmet
            // requirements keeps it.
            if (!be.isProductionEnabled() || be.isRedstoneStopped()) {
                // Only writes when there is progress to clear.
                if (be.getProductionProgressTicks() != 0) be.setProductionProgressTicks(0);
            }
            return;
        }

        java.util.List<net.minecraft.world.item.ItemStack> outputs = outputsForTier(be.getTier());
        java.util.Map<net.minecraft.world.item.Item, Integer> costs = materialTotalsForTier(be.getTier());
        // A tier with no outputs or no costs produces nothing and never gains progress.
        if (outputs.isEmpty() || costs.isEmpty()) return;

        net.minecraftforge.items.ItemStackHandler materials = be.getMaterialsInventory();
        net.minecraftforge.items.ItemStackHandler output = be.getOutputInventory();

        // 1) Check materials. If insufficient, DON'T accumulate progress —
        //    we don't want banked "free crafts" the moment materials arrive.
        if (!com.obbelix.rexcruits.structures.StructureMaterialCosts.hasAll(materials, costs)) return;

        // 2) Check output capacity. If full, also don't bank progress —
        //    same reasoning: don't queue free outputs into overflow.
        if (!canFitAll(output, outputs)) return;

        // 3) Increment progress. When it reaches the interval, consume + produce
        //    and reset to 0.
        int next = be.getProductionProgressTicks() + 20;
        int threshold = intervalTicks();
        if (next < threshold) {
            be.setProductionProgressTicks(next);
            // Ambient sound while a batch is in progress.
            com.obbelix.rexcruits.structures.StructureAmbientSounds.tryPlay(
                    level, be.m_58899_(), com.obbelix.rexcruits.structures.BuildingType.ARMORY);
            return;
        }

        // Step 4 — completed a batch. Consume materials, add outputs, reset.
        com.obbelix.rexcruits.structures.StructureMaterialCosts.consume(materials, costs);
        // Output space was already confirmed by canFitAll during this same call.
        for (net.minecraft.world.item.ItemStack out : outputs) addItem(output, out.m_41777_());
        be.setProductionProgressTicks(0);
        // Sound once per completed batch.
        com.obbelix.rexcruits.structures.StructureAmbientSounds.tryPlay(
                level, be.m_58899_(), com.obbelix.rexcruits.structures.BuildingType.ARMORY);
    }

    private static boolean canFitAll(net.minecraftforge.items.ItemStackHandler inventory,
                                     java.util.List<net.minecraft.world.item.ItemStack> outputs) {
        // The fit test runs against a separate handler, so the real output inventory is not
        // changed.
        net.minecraftforge.items.ItemStackHandler sim = new net.minecraftforge.items.ItemStackHandler(inventory.getSlots());
        // The simulated inventory starts with the real slot contents.
        for (int i = 0; i < inventory.getSlots(); i++) sim.setStackInSlot(i, inventory.getStackInSlot(i).m_41777_());
        // Outputs are inserted one after another into the same simulation, so several outputs
        // competing for the same free space are counted together.
        for (net.minecraft.world.item.ItemStack out : outputs) {
            net.minecraft.world.item.ItemStack rem = out.m_41777_();
            for (int i = 0; i < sim.getSlots() && !rem.m_41619_(); i++) {
                rem = sim.insertItem(i, rem, false);
            }
            // Any leftover means at least one output would not fit, so the whole batch is refused.
            if (!rem.m_41619_()) return false;
        }
        return true;
    }

    private static void addItem(net.minecraftforge.items.ItemStackHandler inventory, net.minecraft.world.item.ItemStack toAdd) {
        for (int i = 0; i < inventory.getSlots() && !toAdd.m_41619_(); i++) {
            toAdd = inventory.insertItem(i, toAdd, false);
        }
    }

    private ArmoryProductionHandler() {}
}
