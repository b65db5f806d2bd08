/*
 * Computes what a town hall produces and how often, and advances its production timer on each call
 * to tickProduction. tickProduction reads the block entity's tier and gates production on
 * StructureProfessionChecker. It then uses kitOutput and intervalTicks, both driven by
 * RexcruitsConfig values, to decide what is made and when. canFit is checked before any progress
 * accrues, and addItem deposits the finished stack. The paused flag and progress ticks live on the
 * block entity, so they persist between calls.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

public final class TownHallProductionHandler {

    public static Item taxItem() {
        try {
            Item item = ForgeRegistries.ITEMS.getValue(
                    new ResourceLocation(RexcruitsConfig.structureCurrencyItem.get()));
            // A lookup that fails, resolves to null or resolves to the excluded item, or an
            // exception from the config or ResourceLocation, all fall through to the fixed
            // fallback item.
            if (item != null && item != Items.f_41852_) return item;
        } catch (Exception ignored) {}
        return Items.f_42616_;
    }

    public static int intervalTicks(StructureTier tier) {
        // Configured seconds become ticks with a 20-tick floor; for example, 30 seconds with a 25
        // percent bonus gives 600 * 75 / 100 = 450.
        int base = Math.max(20, RexcruitsConfig.townHallProductionIntervalSeconds.get() * 20);
        if (tier.getLevel() >= 1) {
            // The bonus is clamped to 0..90, so the interval is never cut below a tenth of the
            // base.
            int bonusPercent = Math.max(0, Math.min(90, RexcruitsConfig.townHallTier1SpeedBonusPercent.get()));
            base = Math.max(20, base * (100 - bonusPercent) / 100);
        }
        return base;
    }

    public static ItemStack kitOutput(StructureTier tier) {
        int n = Math.max(1, RexcruitsConfig.townHallBaseOutputCount.get());
        if (tier.getLevel() >= 2) {
            // The bonus has no upper clamp, and integer division rounds down; for example, 4 with
            // 50 percent gives 6.
            int bonusPercent = Math.max(0, RexcruitsConfig.townHallTier2OutputBonusPercent.get());
            n = Math.max(1, n * (100 + bonusPercent) / 100);
        }
        return switch (tier) {
            case TIER_0 -> new ItemStack(Items.f_42516_, n);
            case TIER_1 -> new ItemStack(taxItem(), n);
            case TIER_2 -> new ItemStack(Items.f_42517_, n);
            // This tier doubles the count after any percentage bonus.
            case TIER_3 -> new ItemStack(taxItem(), n * 2);
            default -> ItemStack.f_41583_;
        };
    }

    static void tickProduction(ServerLevel level, DistrictStructureBlockEntity be) {
        // A negative tier level clears the pause flag and produces nothing.
        if (be.getTier().getLevel() < 0) {
            be.setPaused(false);
            return;
        }

        boolean met = StructureProfessionChecker.townHallRequirementsMet(level, be.m_58899_(), be.getTier());
        be.setPaused(!met);
        if (!be.canProduceNow()) {
            // A pause caused by unmet requirements keeps the accrued progress; only a disabled or
            // redstone-stopped building loses it.
            if ((!be.isProductionEnabled() || be.isRedstoneStopped()) && be.getProductionProgressTicks() != 0) {
                be.setProductionProgressTicks(0);
            }
            return;
        }

        ItemStack result = kitOutput(be.getTier());
        if (result.m_41619_()) return;
        ItemStackHandler output = be.getOutputInventory();
        // A full output does not advance progress, so production resumes from the same point once
        // there is room.
        if (!canFit(output, result)) return;

        // Each qualifying call adds 20, so a 450-tick interval completes on the 23rd call (440 is
        // short, 460 is not).
        int progress = be.getProductionProgressTicks() + 20;
        int needed = intervalTicks(be.getTier());
        if (progress < needed) {
            be.setProductionProgressTicks(progress);
            StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.TOWN_HALL);
            return;
        }
        addItem(output, result);
        be.setProductionProgressTicks(0);
        StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.TOWN_HALL);
    }

    private static boolean canFit(ItemStackHandler inv, ItemStack stack) {
        ItemStackHandler sim = new ItemStackHandler(inv.getSlots());
        // Insertion is tried on a new handler of the same slot count, filled from the output's
        // current stacks, rather than on the output itself.
        for (int i = 0; i < inv.getSlots(); i++) sim.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < sim.getSlots() && !rem.m_41619_(); i++) {
            rem = sim.insertItem(i, rem, false);
        }
        return rem.m_41619_();
    }

    private static void addItem(ItemStackHandler inv, ItemStack toAdd) {
        // Any remainder is dropped, so callers check canFit first.
        ItemStack rem = toAdd;
        for (int i = 0; i < inv.getSlots() && !rem.m_41619_(); i++) {
            rem = inv.insertItem(i, rem, false);
        }
    }

    private TownHallProductionHandler() {}
}
