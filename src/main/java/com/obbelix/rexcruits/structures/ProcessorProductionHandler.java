/*
 * Runs the material processor's production cycle on the server: a selected stone item, stored
 * under SEL_STONE in the block entity's output-selection map, is produced each completed cycle
 * while a pickaxe sits in the material slots. tickProduction follows the same order as the mill:
 * set the paused flag from requirements, gate on canProduceNow, find the tool, check output space,
 * then advance progress until the tier interval is reached. On completion the pickaxe is damaged,
 * the stones are inserted and, at tier 3 or above, a random gem may be added. cycleStone rotates
 * the selection through the configured stone list.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles production logic for the material processor.
 *
 * <p>Each cycle the pickaxe in the material slots is damaged by the configured
 * amount. If no pickaxe is present the processor stalls. From tier 3 on each
 * completed cycle has a configurable chance to yield a random gem.
 *
 * <p>The progress counter is incremented by 20 ticks per call
 * whenever {@link DistrictStructureBlockEntity#canProduceNow()} returns true.
 */
public final class ProcessorProductionHandler {

    private ProcessorProductionHandler() {}

    // ── Stone selection key ───────────────────────────────────────────────────

    public static final String SEL_STONE = "processor_stone";

    /**
     * Accepts any registered item id; a missing id, an invalid id that makes the constructor
     * throw, or an unregistered id all fall back to ProcessorStones.defaultStone().
     */
    public static Item getSelectedStone(DistrictStructureBlockEntity be) {
        String id = be.getOutputSelections().get(SEL_STONE);
        if (id != null) {
            try {
                Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
                if (it != null && it != Items.f_41852_) return it;
            } catch (Exception ignored) {}
        }
        return ProcessorStones.defaultStone();
    }

    public static void cycleStone(DistrictStructureBlockEntity be, long gameTime) {
        // The configured stone list is parsed on every call; when it yields nothing, the built-in
        // DEFAULT list is used instead.
        var allStones = StructureKitParser.parseProduces(
                RexcruitsConfig.processorAllowedStones.get());
        if (allStones.isEmpty()) {
            allStones = ProcessorStones.DEFAULT.stream()
                    .map(ItemStack::new).toList();
        }
        Item cur = getSelectedStone(be);
        // If the current stone is not in the list, idx stays 0, so the selection jumps to the
        // second entry.
        int idx = 0;
        for (int i = 0; i < allStones.size(); i++) {
            if (allStones.get(i).m_150930_(cur)) { idx = i; break; }
        }
        // The modulo wraps around: with the 11 default stones and the current one at index 10,
        // (10+1)%11 = 0 picks the first stone again.
        Item next = allStones.get((idx + 1) % allStones.size()).m_41720_();
        var key = ForgeRegistries.ITEMS.getKey(next);
        if (key != null) be.setOutputSelection(SEL_STONE, key.toString(), gameTime);
    }

    // ── Tier helpers ──────────────────────────────────────────────────────────

    public static int intervalTicks(StructureTier tier) {
        // Same formula as the mill with the processor's config keys: 30 s gives 600 ticks, and a
        // 20% tier-1 bonus gives 600*80/100 = 480, never below 20.
        int base = Math.max(20, RexcruitsConfig.processorProductionIntervalSeconds.get() * 20);
        if (tier.getLevel() >= 1) {
            int pct = Math.max(0, Math.min(90, RexcruitsConfig.processorTier1SpeedBonusPercent.get()));
            base = Math.max(20, base * (100 - pct) / 100);
        }
        return base;
    }

    public static int outputCount(StructureTier tier) {
        // For example base 2 with a 50% tier-2 bonus gives 2*150/100 = 3, never below 1.
        int base = Math.max(1, RexcruitsConfig.processorBaseOutputCount.get());
        if (tier.getLevel() >= 2) {
            int pct = Math.max(0, RexcruitsConfig.processorTier2OutputBonusPercent.get());
            base = Math.max(1, base * (100 + pct) / 100);
        }
        return base;
    }

    // ── Tick logic ────────────────────────────────────────────────────────────

    static void tickProduction(ServerLevel level, DistrictStructureBlockEntity be) {
        if (be.getTier().getLevel() < 0) {
            be.setPaused(false);
            return;
        }

        boolean met = StructureProfessionChecker.processorRequirementsMet(level, be.m_58899_(), be.getTier());
        be.setPaused(!met);

        if (!be.canProduceNow()) {
            boolean hardPause = !be.isProductionEnabled() || be.isRedstoneStopped();
            // As in the mill, only a disabled or redstone-stopped processor loses its progress.
            if (hardPause && be.getProductionProgressTicks() != 0) be.setProductionProgressTicks(0);
            return;
        }

        ItemStackHandler materials = be.getMaterialsInventory();
        ItemStackHandler output    = be.getOutputInventory();

        // Find pickaxe in materials
        int pickSlot = findPickaxe(materials);
        // With no pickaxe the counter is neither advanced nor reset.
        if (pickSlot < 0) return;  // no pickaxe → stall

        Item sel   = getSelectedStone(be);
        int  count = outputCount(be.getTier());

        var out1 = new ItemStack(sel, count);

        // Only the main stone output is checked for space; the counter stays frozen while it does
        // not fit.
        if (!canFit(output, out1)) return;

        int next = be.getProductionProgressTicks() + 20;
        int req  = intervalTicks(be.getTier());
        // Progress steps by 20 per call and completes on the call where it reaches req, for
        // example the 24th call when req is 480.
        if (next < req) {
            be.setProductionProgressTicks(next);
            StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.SMELTERY);
            return;
        }

        // ── Complete: damage pickaxe, give output ─────────────────────
        damageTool(materials, pickSlot, Math.max(1, RexcruitsConfig.processorPickaxeDamagePerCycle.get()));
        addItem(output, out1);

        // T3 gem bonus
        if (be.getTier().getLevel() >= 3) {
            int gemChance = Math.max(0, Math.min(100, RexcruitsConfig.processorTier3GemChancePercent.get()));
            // A roll of 0..99 below the chance wins: a 25% chance succeeds on rolls 0–24; the gem
            // is then picked uniformly from GEMS.
            if (level.f_46441_.m_188503_(100) < gemChance) {
                List<Item> gems = ProcessorStones.GEMS;
                Item gem = gems.get(level.f_46441_.m_188503_(gems.size()));
                addItem(output, new ItemStack(gem, 1));
            }
        }

        // Reset to 0 after completion; any overshoot past req is discarded.
        be.setProductionProgressTicks(0);
        StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.SMELTERY);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static int findPickaxe(ItemStackHandler inv) {
        // Returns the first slot holding a pickaxe, scanning from 0, or -1 when there is none.
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_41720_() instanceof PickaxeItem) return i;
        }
        return -1;
    }

    private static void damageTool(ItemStackHandler inv, int slot, int amount) {
        ItemStack stack = inv.getStackInSlot(slot);
        // Non-damageable stacks are left untouched; damage reaching the maximum removes the stack
        // instead of storing it.
        if (!stack.m_41763_()) return;
        int d = stack.m_41773_() + amount;
        if (d >= stack.m_41776_()) {
            inv.setStackInSlot(slot, ItemStack.f_41583_);
        } else {
            stack.m_41721_(d);
            inv.setStackInSlot(slot, stack);
        }
    }

    private static boolean canFit(ItemStackHandler inv, ItemStack stack) {
        // Works on copies in a fresh handler so the real output inventory is not changed by the
        // check.
        ItemStackHandler sim = new ItemStackHandler(inv.getSlots());
        for (int i = 0; i < inv.getSlots(); i++) sim.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < sim.getSlots() && !rem.m_41619_(); i++) rem = sim.insertItem(i, rem, false);
        return rem.m_41619_();
    }

    private static void addItem(ItemStackHandler inv, ItemStack toAdd) {
        // Inserts into each slot in turn until nothing remains; the method returns nothing.
        ItemStack rem = toAdd;
        for (int i = 0; i < inv.getSlots() && !rem.m_41619_(); i++) rem = inv.insertItem(i, rem, false);
    }
}
