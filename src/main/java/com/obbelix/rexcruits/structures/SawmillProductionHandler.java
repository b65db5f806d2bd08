/*
 * Turns logs and an axe in the materials inventory into a chosen wood product on each server
 * production tick. tickProduction drives it: it checks the tier, the requirements and the block
 * entity's production switches, finds an axe slot and a tagged log slot, and checks that the
 * output has room. It then adds 20 progress ticks per call until intervalTicks is reached, and
 * only then consumes logs, wears the axe and inserts kitOutput. The product is read by
 * getSelectedProduct from the block entity's selection under SEL_PRODUCT, and cycleProduct
 * rewrites that selection by stepping through the configured allowlist. The scaling helpers read
 * config on every call, so config changes apply on the next tick.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sawmill produces a configurable wood product from logs + an axe. The product is chosen
 * per structure from the configured allowlist and defaults to the tier's product when unset.
 */
public final class SawmillProductionHandler {

    /**
     * Key into the block entity's output-selection map; cycleProduct writes it and
     * getSelectedProduct reads it, so both must use this constant.
     */
    public static final String SEL_PRODUCT = "sawmill_product";

    private SawmillProductionHandler() {}

    /** Currently-selected product; falls back to the tier's unlocked default. */
    public static Item getSelectedProduct(DistrictStructureBlockEntity be) {
        // A stored id that is malformed (the exception is swallowed below), unregistered, or
        // resolves to Items.f_41852_ falls through to the tier default.
        String id = be.getOutputSelections().get(SEL_PRODUCT);
        if (id != null) {
            try {
                Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
                if (it != null && it != Items.f_41852_) return it;
            } catch (Exception ignored) {}
        }
        // TIER_0 and any unlisted tier share one default, TIER_1 has its own, and TIER_2 and
        // TIER_3 share a third.
        return switch (be.getTier()) {
            case TIER_0 -> Items.f_42398_;
            case TIER_1 -> Items.f_42647_;
            case TIER_2, TIER_3 -> Items.f_41837_;
            default -> Items.f_42398_;
        };
    }

    /** Cycles to the next allowed product. */
    public static void cycleProduct(DistrictStructureBlockEntity be, long gameTime) {
        // The allowlist is re-parsed from config on every call; an empty parse falls back to
        // defaultProducts.
        List<ItemStack> list = StructureKitParser.parseProduces(RexcruitsConfig.sawmillAllowedWood.get());
        if (list.isEmpty()) list = defaultProducts();
        Item cur = getSelectedProduct(be);
        // If the current product is not in the list, idx stays 0 and the next pick is index 1, or
        // index 0 again for a one-entry list; with the 17 defaults and the current product at
        // index 16, (16+1)%17 = 0 wraps to the first.
        int idx = 0;
        for (int i = 0; i < list.size(); i++) if (list.get(i).m_150930_(cur)) { idx = i; break; }
        Item next = list.get((idx + 1) % list.size()).m_41720_();
        // A null registry key leaves the selection unchanged, so the cycle then does nothing.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(next);
        if (key != null) be.setOutputSelection(SEL_PRODUCT, key.toString(), gameTime);
    }

    /**
     * Fallback list used only when the configured allowlist parses to nothing; its order is the
     * order cycleProduct steps through.
     */
    private static List<ItemStack> defaultProducts() {
        return List.of(
                new ItemStack(Items.f_42398_),
                new ItemStack(Items.f_42647_),
                new ItemStack(Items.f_42753_),
                new ItemStack(Items.f_42700_),
                new ItemStack(Items.f_42794_),
                new ItemStack(Items.f_42795_),
                new ItemStack(Items.f_42796_),
                new ItemStack(Items.f_41837_),
                new ItemStack(Items.f_41839_),
                new ItemStack(Items.f_41838_),
                new ItemStack(Items.f_41840_),
                new ItemStack(Items.f_41841_),
                new ItemStack(Items.f_41842_),
                new ItemStack(Items.f_220179_),
                new ItemStack(Items.f_271090_),
                new ItemStack(Items.f_41914_),
                new ItemStack(Items.f_42008_));
    }

    // ===== scaling helpers =====

    public static int intervalTicks(StructureTier tier) {
        // Config seconds times 20 gives ticks, floored at 20; from tier level 1 up the bonus is
        // clamped to 0..90 percent, so 30 s = 600 ticks with a 25% bonus gives 600*75/100 = 450,
        // never below 20.
        int base = Math.max(20, RexcruitsConfig.sawmillProductionIntervalSeconds.get() * 20);
        if (tier.getLevel() >= 1) {
            int bonus = Math.max(0, Math.min(90, RexcruitsConfig.sawmillTier1SpeedBonusPercent.get()));
            base = Math.max(20, base * (100 - bonus) / 100);
        }
        return base;
    }

    public static int outputCount(StructureTier tier) {
        // Base is at least 1; from level 2 up a non-negative percent bonus applies with integer
        // division, so base 3 with 50% gives 3*150/100 = 4.
        int base = Math.max(1, RexcruitsConfig.sawmillBaseOutputCount.get());
        if (tier.getLevel() >= 2) {
            int bonus = Math.max(0, RexcruitsConfig.sawmillTier2OutputBonusPercent.get());
            base = Math.max(1, base * (100 + bonus) / 100);
        }
        return base;
    }

    /** Logs consumed per cycle, scaled by (tier level + 1) / 2 and then discounted. */
    public static int inputCost(StructureTier tier) {
        // Integer division makes a config value of 4 cost 2, 4, 6 and 8 at levels 0 to 3; the
        // floor of 1 catches level 0 with a value of 1, where 1*1/2 = 0, before the discount is
        // applied.
        int raw = Math.max(1, RexcruitsConfig.sawmillT3MaterialCost.get());
        raw = raw * Math.max(1, tier.getLevel() + 1) / 2;
        if (raw < 1) raw = 1;
        return StructureMaterialCosts.discountedFlatCost(raw, RexcruitsConfig.sawmillDiscountPercent.get());
    }

    public static ItemStack kitOutput(StructureTier tier, DistrictStructureBlockEntity be) {
        // Used both for the tick's output and for previews, so selection and outputCount changes
        // show up in both.
        return new ItemStack(getSelectedProduct(be), outputCount(tier));
    }

    /** Representative preview input stack at the tier's cost. */
    public static ItemStack exampleInputStack(StructureTier tier) {
        // The preview always shows one fixed item at the tier cost, not whichever log the
        // inventory actually holds.
        return new ItemStack(Items.f_41837_, inputCost(tier));
    }

    // ===== per-tick progress =====
    static void tickProduction(ServerLevel level, DistrictStructureBlockEntity be) {
        // Negative tier levels get the paused flag cleared and skip all production.
        if (be.getTier().getLevel() < 0) {
            be.setPaused(false);
            return;
        }

        // Paused is recomputed from the requirement check on every tick, before canProduceNow is
        // asked.
        boolean met = StructureProfessionChecker.sawmillRequirementsMet(
                level, be.m_58899_(), be.getTier());
        be.setPaused(!met);

        if (!be.canProduceNow()) {
            // Progress resets only when production is switched off or redstone-stopped; other
            // refusals by canProduceNow keep the accumulated progress.
            if ((!be.isProductionEnabled() || be.isRedstoneStopped()) && be.getProductionProgressTicks() != 0) {
                be.setProductionProgressTicks(0);
            }
            return;
        }

        ItemStackHandler materials = be.getMaterialsInventory();
        ItemStackHandler output = be.getOutputInventory();

        // A missing axe, too few logs, or output without room each return without touching
        // progress, so the cycle stalls instead of resetting.
        int axeSlot = findAxe(materials);
        if (axeSlot < 0) return;

        int cost = inputCost(be.getTier());
        int logSlot = findLogSlot(materials);
        // The cost is counted across every slot holding the same item as the first tagged log
        // stack, so one log kind spread over slots adds up, but different kinds are not pooled.
        if (logSlot < 0 || StructureMaterialCosts.count(materials, materials.getStackInSlot(logSlot).m_41720_()) < cost) return;

        ItemStack result = kitOutput(be.getTier(), be);
        if (result.m_41619_() || !canFit(output, result)) return;

        // With needed = 450, the 22nd call reaches 440 and waits; the 23rd reaches 460 and
        // completes, and the extra 10 ticks are dropped by the reset below.
        int progress = be.getProductionProgressTicks() + 20;
        int needed = intervalTicks(be.getTier());
        if (progress < needed) {
            be.setProductionProgressTicks(progress);
            StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.SAWMILL);
            return;
        }

        // Logs, axe wear and output change only here, after every check has passed, all in the
        // same tick.
        Item logItem = materials.getStackInSlot(logSlot).m_41720_();
        StructureMaterialCosts.remove(materials, logItem, cost);
        damageTool(materials, axeSlot, Math.max(1, RexcruitsConfig.sawmillAxeDamagePerCycle.get()));
        addItem(output, result);

        be.setProductionProgressTicks(0);
        StructureAmbientSounds.tryPlay(level, be.m_58899_(), BuildingType.SAWMILL);
    }

    /**
     * Returns the first slot holding an AxeItem, so slot order decides which axe wears first.
     */
    private static int findAxe(ItemStackHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_41720_() instanceof AxeItem) return i;
        }
        return -1;
    }

    /**
     * Returns the first slot, in slot order, whose stack has the tag tested below, or -1 if none
     * does.
     */
    private static int findLogSlot(ItemStackHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            if (s.m_41619_()) continue;
            if (s.m_204117_(ItemTags.f_13182_)) return i;
        }
        return -1;
    }

    /**
     * When added wear reaches the stack's maximum, the slot is emptied; otherwise the new damage
     * is written back. For example, a maximum of 59 with damage 58 plus 1 removes the axe.
     */
    private static void damageTool(ItemStackHandler inv, int slot, int amount) {
        if (amount <= 0) return;
        ItemStack stack = inv.getStackInSlot(slot);
        if (!stack.m_41763_()) return;
        int d = stack.m_41773_() + amount;
        if (d >= stack.m_41776_()) inv.setStackInSlot(slot, ItemStack.f_41583_);
        else { stack.m_41721_(d); inv.setStackInSlot(slot, stack); }
    }

    private static boolean canFit(ItemStackHandler inv, ItemStack stack) {
        // Insertion is simulated on copied stacks so the real output is untouched; the whole
        // result must fit, since a partial fit returns false.
        ItemStackHandler sim = new ItemStackHandler(inv.getSlots());
        for (int i = 0; i < inv.getSlots(); i++) sim.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < sim.getSlots() && !rem.m_41619_(); i++) rem = sim.insertItem(i, rem, false);
        return rem.m_41619_();
    }

    private static void addItem(ItemStackHandler inv, ItemStack toAdd) {
        // Inserts slot by slot, passing each remainder on; tickProduction calls canFit on this
        // same output first, so the whole stack is placed.
        for (int i = 0; i < inv.getSlots() && !toAdd.m_41619_(); i++) toAdd = inv.insertItem(i, toAdd, false);
    }
}
