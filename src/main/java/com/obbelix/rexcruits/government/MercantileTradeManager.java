package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Brings Mercantile traders home. Once a run's time is up it rolls success, break-even or
 * failure by the configured weights, puts the cargo back into the Faction Heart and starts the
 * cooldown.
 * <ul>
 * <li>Success: the cargo returns with a profit in the government-change currency (the travel
 * fee's currency). Each cargo item is worth one currency at the regular price, and
 * premium-tagged items the premium multiplier.</li>
 * <li>Break-even: the cargo returns as it left.</li>
 * <li>Failure: a share of every cargo stack is lost.</li>
 * </ul>
 * Each Prestige tier above Tribe adds to the success weight and shortens the cooldown.
 */
public final class MercantileTradeManager {

    /** One check a second. */
    private static final int CHECK_INTERVAL_TICKS = 20;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        ServerLevel level = event.getServer().m_129783_();
        MercantileTradeRegistry registry = MercantileTradeRegistry.get(level);
        long now = level.m_46467_();
        for (Map.Entry<String, MercantileTradeRegistry.Run> e : registry.all().entrySet()) {
            MercantileTradeRegistry.Run run = e.getValue();
            if (run.active && now >= run.endGameTime && resolve(level, e.getKey(), run, now)) {
                registry.setDirtyPublic();
            }
        }
    }

    /**
     * Returns false while the faction has no Heart to bring the cargo to; the run then stays
     * active and is tried again at the next check.
     */
    private static boolean resolve(ServerLevel level, String factionId, MercantileTradeRegistry.Run run, long now) {
        BlockPos heartPos = FactionHeartRegistry.get(level).getHeartPos(factionId);
        if (heartPos == null || !(level.m_7702_(heartPos) instanceof FactionHeartBlockEntity heart)) return false;
        int tier = PrestigeRegistry.get(level).getTier(factionId).getLevel();

        int success = Math.max(0, RexcruitsConfig.mercantileSuccessWeight.get()
                + tier * RexcruitsConfig.mercantileSuccessWeightBonusPerTier.get());
        int breakEven = Math.max(0, RexcruitsConfig.mercantileBreakEvenWeight.get());
        int fail = Math.max(0, RexcruitsConfig.mercantileFailWeight.get());
        int total = success + breakEven + fail;
        // With every weight at 0 the traders simply break even.
        int roll = total > 0 ? level.f_46441_.m_188503_(total) : success;

        String message;
        if (roll < success) {
            int percent = between(level, RexcruitsConfig.mercantileProfitMinPercent.get(),
                    RexcruitsConfig.mercantileProfitMaxPercent.get());
            // Rounded to the nearest whole item: a value of 30 at 5% gives 2.
            int profit = (tradeValue(run.cargo) * percent + 50) / 100;
            String currencyId = RexcruitsConfig.governmentChangeCurrencyItem.get();
            Item currency = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(currencyId));
            // Paid in stacks of at most the item's stack size; an unknown id (air) pays nothing.
            int stackSize = new ItemStack(currency).m_41741_();
            for (int left = currency == Items.f_41852_ ? 0 : profit; left > 0; left -= stackSize) {
                store(level, heartPos, heart.getInventory(), new ItemStack(currency, Math.min(left, stackSize)));
            }
            message = "Your traders are back with a profit of " + profit + "x " + currencyId
                    + " (" + percent + "%). Cargo returned to the Faction Heart.";
        } else if (roll < success + breakEven || total == 0) {
            message = "Your traders are back and broke even. Cargo returned to the Faction Heart.";
        } else {
            int percent = between(level, RexcruitsConfig.mercantileLossMinPercent.get(),
                    RexcruitsConfig.mercantileLossMaxPercent.get());
            int lost = 0;
            for (int i = 0; i < run.cargo.getSlots(); i++) {
                ItemStack kept = run.cargo.getStackInSlot(i).m_41777_();
                int loss = (kept.m_41613_() * percent + 50) / 100;
                kept.m_41774_(loss);
                run.cargo.setStackInSlot(i, kept);
                lost += loss;
            }
            message = "Your trade run failed: " + lost + " cargo item(s) were lost (" + percent
                    + "%). The rest was returned to the Faction Heart.";
        }

        for (int i = 0; i < run.cargo.getSlots(); i++) {
            ItemStack stack = run.cargo.getStackInSlot(i);
            if (!stack.m_41619_()) store(level, heartPos, heart.getInventory(), stack.m_41777_());
            run.cargo.setStackInSlot(i, ItemStack.f_41583_);
        }
        heart.m_6596_();

        run.active = false;
        run.traderEntityId = null;
        long cooldownSeconds = Math.max(0L, RexcruitsConfig.mercantileCooldownSeconds.get()
                - (long) tier * RexcruitsConfig.mercantileCooldownReductionSecondsPerTier.get());
        run.cooldownUntilGameTime = now + cooldownSeconds * 20L;

        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction != null && factionId.equals(faction.getStringID())) {
                player.m_213846_(RexcruitsText.body(message));
            }
        }
        return true;
    }

    /** Sum of item counts, with premium-tagged items counted at the premium multiplier. */
    private static int tradeValue(ItemStackHandler cargo) {
        int multiplier = RexcruitsConfig.mercantilePremiumPriceMultiplier.get();
        int value = 0;
        for (int i = 0; i < cargo.getSlots(); i++) {
            ItemStack stack = cargo.getStackInSlot(i);
            value += stack.m_41613_() * (isPremium(stack) ? multiplier : 1);
        }
        return value;
    }

    private static boolean isPremium(ItemStack stack) {
        for (String tagId : RexcruitsConfig.mercantilePremiumItemTags.get()) {
            try {
                TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tagId.trim()));
                if (stack.m_204117_(tag)) return true;
            } catch (Exception ignored) {
                // Malformed tag id in config: skipped.
            }
        }
        return false;
    }

    /** A whole percent between the two bounds, inclusive, whichever of them is larger. */
    private static int between(ServerLevel level, int a, int b) {
        int lo = Math.min(a, b);
        return lo + level.f_46441_.m_188503_(Math.max(a, b) - lo + 1);
    }

    /** Fills the Heart slot by slot; what does not fit drops on top of the Heart. */
    private static void store(ServerLevel level, BlockPos heartPos, ItemStackHandler inv, ItemStack stack) {
        for (int i = 0; i < inv.getSlots() && !stack.m_41619_(); i++) {
            stack = inv.insertItem(i, stack, false);
        }
        if (!stack.m_41619_()) {
            Containers.m_18992_(level, heartPos.m_123341_() + 0.5, heartPos.m_123342_() + 1.0,
                    heartPos.m_123343_() + 0.5, stack);
        }
    }

    private MercantileTradeManager() {}
}
