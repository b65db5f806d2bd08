/*
 * Runs the mill's production cycle on the server, reading which crops to make from the block
 * entity's output-selection map and its tier. tickProduction first sets the paused flag from the
 * profession requirements, then looks for a hoe, checks that the output inventory has room, and
 * advances the stored progress until the tier's interval is reached. On completion it damages the
 * hoe and inserts the crops. The selection getters and the cycle methods share the SEL_ keys, so a
 * cycled crop is what the next tick produces.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles production logic for {@link BuildingType#MILL}.
 *
 * <p>Each cycle the mill requires a hoe in its material slots to work.
 * The hoe is damaged each cycle, and destroyed if its durability runs out.
 * The output is always farmed goods — no crafting or smelting.
 *
 * <ul>
 *   <li><b>Primary output</b> — single configurable crop.</li>
 *   <li><b>Secondary output</b> (tier 3) — second crop at half the primary amount (min 1).</li>
 * </ul>
 *
 * <p>The progress counter is incremented by 20 ticks per call
 * whenever {@link DistrictStructureBlockEntity#canProduceNow()} returns true.
 */
public final class MillProductionHandler {

    private MillProductionHandler() {}

    // ── Selection keys ────────────────────────────────────────────────────────

    public static final String SEL_PRIMARY   = "mill_primary";
    /**
     * Both keys index be.getOutputSelections(), whose values are item registry id strings such as
     * the one written by cyclePrimary.
     */
    public static final String SEL_SECONDARY = "mill_secondary";

    /**
     * Uses MillCrops.defaultCrop() whenever the stored selection is missing or rejected by
     * resolveCrop.
     */
    public static Item getPrimaryCrop(DistrictStructureBlockEntity be) {
        return resolveCrop(be.getOutputSelections().get(SEL_PRIMARY), MillCrops.defaultCrop());
    }

    public static Item getSecondaryCrop(DistrictStructureBlockEntity be) {
        return resolveCrop(be.getOutputSelections().get(SEL_SECONDARY), Items.f_42620_);
    }

    /**
     * Returns the fallback for a null or blank id, an id the ResourceLocation constructor throws
     * on, an id with no registered item, or an item MillCrops.isAllowed rejects, so a bad saved
     * string never reaches production.
     */
    private static Item resolveCrop(String id, Item fallback) {
        if (id == null || id.isBlank()) return fallback;
        try {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            if (item == null || item == Items.f_41852_ || !MillCrops.isAllowed(item)) return fallback;
            return item;
        } catch (Exception ignored) {}
        return fallback;
    }

    /**
     * Advances from the currently resolved crop, not the raw stored string, so an invalid stored
     * id first becomes the default and then moves to the crop after it; if the next item has no
     * registry key nothing is written.
     */
    public static void cyclePrimary(DistrictStructureBlockEntity be, long gameTime) {
        Item next = MillCrops.next(getPrimaryCrop(be));
        var key = ForgeRegistries.ITEMS.getKey(next);
        if (key != null) be.setOutputSelection(SEL_PRIMARY, key.toString(), gameTime);
    }

    /**
     * Same rotation as cyclePrimary, but it starts from the secondary crop and writes under
     * SEL_SECONDARY.
     */
    public static void cycleSecondary(DistrictStructureBlockEntity be, long gameTime) {
        Item next = MillCrops.next(getSecondaryCrop(be));
        var key = ForgeRegistries.ITEMS.getKey(next);
        if (key != null) be.setOutputSelection(SEL_SECONDARY, key.toString(), gameTime);
    }

    // ── Tier helpers ──────────────────────────────────────────────────────────

    public static int intervalTicks(StructureTier tier) {
        // Converts configured seconds to ticks with a floor of 20; for example 60 s gives 1200
        // ticks, and tier 1+ with a 25% bonus gives 1200*75/100 = 900; the bonus is clamped to
        // 0..90, so the interval never drops below a tenth of the base.
        int base = Math.max(20, RexcruitsConfig.millProductionIntervalSeconds.get() * 20);
        if (tier.getLevel() >= 1) {
            int pct = Math.max(0, Math.min(90, RexcruitsConfig.millTier1SpeedBonusPercent.get()));
            base = Math.max(20, base * (100 - pct) / 100);
        }
        return base;
    }

    public static int outputCount(StructureTier tier) {
        // The base count is at least 1; from tier 2 it is raised by the bonus percent, for example
        // base 4 with 50% gives 4*150/100 = 6, and integer division rounds down.
        int base = Math.max(1, RexcruitsConfig.millBaseOutputCount.get());
        if (tier.getLevel() >= 2) {
            int pct = Math.max(0, RexcruitsConfig.millTier2OutputBonusPercent.get());
            base = Math.max(1, base * (100 + pct) / 100);
        }
        return base;
    }

    public static int intervalTicksForBe(DistrictStructureBlockEntity be) {
        return intervalTicks(be.getTier());
    }

    // ── Tick logic ────────────────────────────────────────────────────────────

    static void tickProduction(ServerLevel level, DistrictStructureBlockEntity be) {
        // A negative tier level means the mill does not produce at all; the paused flag is cleared
        // so the building does not show as paused.
        if (be.getTier().getLevel() < 0) {
            be.setPaused(false);
            return;
        }

        // The paused flag is refreshed on every call before canProduceNow is asked, so that check
        // sees the current requirement state.
        boolean met = StructureProfessionChecker.millRequirementsMet(level, be.m_58899_(), be.getTier());
        be.setPaused(!met);

        if (!be.canProduceNow()) {
            // Only a disabled or redstone-stopped building loses its progress; when canProduceNow
            // is false for any other reason the progress is kept for when it resumes.
            boolean hardPause = !be.isProductionEnabled() || be.isRedstoneStopped();
            if (hardPause && be.getProductionProgressTicks() != 0) be.setProductionProgressTicks(0);
            return;
        }

        ItemStackHandler materials = be.getMaterialsInventory();
        ItemStackHandler output    = be.getOutputInventory();

        // Find hoe in materials
        int hoeSlot = findHoeSlot(materials);
        // Without a hoe the progress is neither advanced nor reset.
        if (hoeSlot < 0) return;  // no hoe → stall

        Item primary = getPrimaryCrop(be);
        int  count   = outputCount(be.getTier());
        var  out1    = new ItemStack(primary, count);

        boolean hasSecond = be.getTier().getLevel() >= 3;
        // The secondary amount is half the primary count, rounded down but at least 1: count 6
        // gives 3, and count 1 gives 0, raised to 1.
        var out2 = hasSecond ? new ItemStack(getSecondaryCrop(be), Math.max(1, count / 2)) : ItemStack.f_41583_;

        // Space is checked before progress advances, so a full output inventory freezes the
        // counter instead of finishing a cycle whose items could not be stored.
        if (!canFit(output, out1)) return;
        // canFitBoth places out1 first, so both stacks must fit together rather than each fitting
        // on its own.
        if (hasSecond && !out2.m_41619_() && !canFitBoth(output, out1, out2)) return;

        // Progress steps by 20 per call; with req 900 the 45th call reaches 900 and completes, and
        // the stored value only ever holds values below req.
        int next = be.getProductionProgressTicks() + 20;
        int req  = intervalTicks(be.getTier());
        if (next < req) {
            be.setProductionProgressTicks(next);
            StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.MILL);
            return;
        }

        // ── Complete: damage hoe, give crops ──────────────────────────────
        int dmg = Math.max(1, RexcruitsConfig.millHoeDamagePerCycle.get());
        // The hoe is damaged before the crops are added; the slot index came from findHoeSlot
        // earlier in this same call.
        damageHoe(materials, hoeSlot, dmg, level);

        addItem(output, out1);
        if (hasSecond && !out2.m_41619_()) addItem(output, out2);

        // Resetting to 0 starts the next cycle from scratch; any overshoot past req is not carried
        // over.
        be.setProductionProgressTicks(0);
        StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.MILL);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static int findHoeSlot(ItemStackHandler materials) {
        // Scans from slot 0 and returns the first hoe, so only that one hoe wears down while it
        // lasts; -1 signals that there is none.
        for (int i = 0; i < materials.getSlots(); i++) {
            ItemStack s = materials.getStackInSlot(i);
            if (!s.m_41619_() && s.m_41720_() instanceof HoeItem) return i;
        }
        return -1;
    }

    private static void damageHoe(ItemStackHandler materials, int slot, int amount,
                                   ServerLevel level) {
        ItemStack hoe = materials.getStackInSlot(slot);
        // Checks the slot again and leaves non-damageable items untouched.
        if (hoe.m_41619_() || !(hoe.m_41720_() instanceof HoeItem)) return;
        if (!hoe.m_41763_()) return;

        int newDmg = hoe.m_41773_() + amount;
        // A hoe with max damage 250 at damage 249 and 1 damage per cycle reaches 250 and is
        // removed from the slot instead of being stored at full damage.
        if (newDmg >= hoe.m_41776_()) {
            // Hoe breaks — remove from slot
            materials.setStackInSlot(slot, ItemStack.f_41583_);
        } else {
            hoe.m_41721_(newDmg);
            materials.setStackInSlot(slot, hoe);
        }
    }

    private static boolean canFit(ItemStackHandler inv, ItemStack stack) {
        // Tests insertion on a fresh handler holding copies of every slot, so the real output
        // inventory and its stacks are never changed by the check.
        ItemStackHandler sim = new ItemStackHandler(inv.getSlots());
        for (int i = 0; i < inv.getSlots(); i++) sim.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < sim.getSlots() && !rem.m_41619_(); i++)
            rem = sim.insertItem(i, rem, false);
        return rem.m_41619_();
    }

    private static boolean canFitBoth(ItemStackHandler inv, ItemStack first, ItemStack second) {
        // Places the first stack into a separate handler, then checks the second against it.
        ItemStackHandler sim = new ItemStackHandler(inv.getSlots());
        for (int i = 0; i < inv.getSlots(); i++) sim.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
        // addItem mutates only the simulated handler here, so the second stack is tested against
        // the space left after the first.
        addItem(sim, first.m_41777_());
        return canFit(sim, second);
    }

    private static void addItem(ItemStackHandler inv, ItemStack toAdd) {
        // Inserts slot by slot until nothing remains; it returns nothing, so callers check the
        // space first with canFit or canFitBoth.
        ItemStack rem = toAdd;
        for (int i = 0; i < inv.getSlots() && !rem.m_41619_(); i++)
            rem = inv.insertItem(i, rem, false);
    }
}
