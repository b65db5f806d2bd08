package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Periodic interest growth for the Bank Vault.
 *
 * <ul>
 *   <li>Every {@code upkeepIntervalSeconds}, each non-empty slot in the common vault,
 *       every personal account and (for plutocratic factions) every foreign account
 *       earns {@code rate%} of its own size, rounded and clamped to at least +1.</li>
 *   <li>Rate = {@code bankVaultInterestBaseRatePercent} + ({@code bankVaultInterestBonusPercentPerPrestigeTier} × the owning faction's prestige tier level),
 *       capped at {@code bankVaultInterestMaxRatePercent}.</li>
 *   <li>Common-vault interest goes into the Common Interest row. Personal and foreign
 *       account interest goes into that player's interest payments, overflowing into
 *       the Common Interest row when full.</li>
 *   <li>Foreign accounts have a share of their growth skimmed into the Common
 *       Interest row.</li>
 *   <li>Paused while the vault's interest is paused or the owning faction is
 *       bankrupt. The last-interest timestamp is still advanced, so a pause doesn't
 *       bank up a windfall for later.</li>
 * </ul>
 */
public final class BankVaultInterestManager {

    public static void tick(ServerLevel level, String factionId, BankVaultBlockEntity vaultBe) {
        // Config seconds become ticks at 20 per second, floored at one second. For example, 300 s
        // gives 6000 ticks.
        long intervalTicks = Math.max(20L, RexcruitsConfig.upkeepIntervalSeconds.get() * 20L);
        long now = level.m_46467_();
        if (now - vaultBe.getLastInterestGameTime() < intervalTicks) return;
        // This must stay ahead of the pause and bankruptcy checks below. Otherwise a paused
        // stretch would pay out all at once when it ends.
        vaultBe.setLastInterestGameTime(now);

        if (vaultBe.isInterestPaused()) return;
        if (FactionHeartRegistry.get(level).isBankrupt(factionId)) return;

        int rate = computeRatePercent(level, factionId);
        // A zero or negative rate pays nothing at all, not even the usual +1 per slot.
        if (rate <= 0) return;

        // Common-vault interest has no overflow target. Whatever the Common Interest row can't
        // hold is discarded.
        applyInterest(vaultBe.getCommonVault(), vaultBe.getCommonInterest(), null, rate);
        for (UUID playerId : vaultBe.getPersonalVaultOwners()) {
            applyInterest(vaultBe.getPersonalVault(playerId), vaultBe.getInterestPayments(playerId), vaultBe.getCommonInterest(), rate);
        }
        // Plutocratic factions also pay interest on foreign accounts, skimming a
        // share of each slot's growth into the common interest row.
        if (isPlutocratic(level, factionId)) {
            int skimPercent = vaultBe.getForeignSkimPercent();
            for (UUID foreignId : vaultBe.getForeignAccountHolders()) {
                applyForeignInterest(vaultBe.getForeignVault(foreignId), vaultBe.getInterestPayments(foreignId),
                        vaultBe.getCommonInterest(), rate, skimPercent);
            }
        }
        vaultBe.m_6596_();
    }

    private static int computeRatePercent(ServerLevel level, String factionId) {
        int base = RexcruitsConfig.bankVaultInterestBaseRatePercent.get();
        int perTier = RexcruitsConfig.bankVaultInterestBonusPercentPerPrestigeTier.get();
        int max = RexcruitsConfig.bankVaultInterestMaxRatePercent.get();
        // A negative tier level is treated as 0, so prestige never lowers the rate below base.
        int tierLevel = Math.max(0, PrestigeRegistry.get(level).getTier(factionId).getLevel());
        // The cap applies after the sum, and also when base alone exceeds it. For example, base 2,
        // 1 per tier, tier 3 and max 4 give min(4, 5) = 4.
        return Math.min(max, base + perTier * tierLevel);
    }

    private static boolean isPlutocratic(ServerLevel level, String factionId) {
        FactionGovernment gov = GovernmentRegistry.get(level).get(factionId);
        // A faction with no recorded government is not plutocratic.
        return gov != null && gov.economicTrait() == EconomicTrait.PLUTOCRATIC;
    }

    /** Add {@code ratePercent} of each non-empty {@code source} stack (at least one item) to {@code payments}, overflowing into {@code overflow}. */
    private static void applyInterest(ItemStackHandler source, ItemStackHandler payments,
                                      ItemStackHandler overflow, int ratePercent) {
        for (int i = 0; i < source.getSlots(); i++) {
            ItemStack stack = source.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            // The source stack is never reduced. Interest is paid as new items of the same type,
            // built from the item alone. For example, at 5%, 64 items give 3.2, rounded to 3. Ten
            // items give 0.5, rounded to 1. One item gives 0.05, rounded to 0, then raised to 1.
            int bonus = Math.max(1, Math.round(stack.m_41613_() * ratePercent / 100.0f));
            depositWithOverflow(payments, overflow, new ItemStack(stack.m_41720_(), bonus));
        }
    }

    /**
     * Like {@link #applyInterest}, but a share of the growth ({@code skimPercent},
     * see {@link BankVaultBlockEntity#getForeignSkimPercent}) accrues to
     * {@code commonInterest} (the common row) instead of the foreign depositor's
     * payments. When the payments can't hold the depositor's own share, it overflows
     * into the common row exactly like {@link #applyInterest} does.
     */
    private static void applyForeignInterest(ItemStackHandler source, ItemStackHandler payments,
                                             ItemStackHandler commonInterest, int ratePercent, int skimPercent) {
        for (int i = 0; i < source.getSlots(); i++) {
            ItemStack stack = source.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            // For example, 40 items at 10% give 4. A 25% skim takes round(1.0) = 1, leaving 3 for
            // the depositor. A skim of 100% or more leaves the depositor nothing.
            int totalBonus = Math.max(1, Math.round(stack.m_41613_() * ratePercent / 100.0f));
            int skimmed = Math.round(totalBonus * skimPercent / 100.0f);
            int depositorShare = Math.max(0, totalBonus - skimmed);
            if (depositorShare > 0) {
                depositWithOverflow(payments, commonInterest, new ItemStack(stack.m_41720_(), depositorShare));
            }
            if (skimmed > 0) {
                // The skim has no overflow target. Anything the common row can't hold is
                // discarded.
                depositInto(commonInterest, new ItemStack(stack.m_41720_(), skimmed));
            }
        }
    }

    /** First-fit insert of {@code toAdd} into {@code primary}, putting any remainder into {@code overflow} if given. */
    private static void depositWithOverflow(ItemStackHandler primary, ItemStackHandler overflow, ItemStack toAdd) {
        for (int j = 0; j < primary.getSlots() && !toAdd.m_41619_(); j++) {
            // A non-simulated insert returns what didn't fit, and the loop stops once that is
            // empty. A null overflow drops any remainder.
            toAdd = primary.insertItem(j, toAdd, false);
        }
        if (!toAdd.m_41619_() && overflow != null) {
            depositInto(overflow, toAdd);
        }
    }

    /** First-fit insert; whatever doesn't fit is discarded. */
    private static void depositInto(ItemStackHandler inv, ItemStack toAdd) {
        for (int j = 0; j < inv.getSlots() && !toAdd.m_41619_(); j++) {
            toAdd = inv.insertItem(j, toAdd, false);
        }
    }

    private BankVaultInterestManager() {}
}
