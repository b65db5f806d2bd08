/*
 * Turns a faction's government record and its live registry state into an ordered list of display
 * lines, each tagged as a benefit or a drawback. An incomplete government yields a single line and
 * stops. Otherwise the lines come in a fixed order: one block per economic, social and foreign
 * trait, then the instability score, then active inflation, penalties and event status from
 * InstabilityStateRegistry, then prestige-tier extras, and last the Socialist yield line. Config
 * values are read on each call, so the numbers shown follow the current config.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

/**
 * Builds the human-readable "current active effects" list for the government
 * screen, combining static trait facts with live instability/penalty state
 * read from InstabilityStateRegistry. Purely derived from existing state — no new persistence.
 */
public final class GovernmentEffectsReporter {

    /**
     * One display row; buff true marks a benefit and false a drawback, and this flag plus the text
     * is all a caller receives per row.
     */
    public record Line(String text, boolean buff) {}

    private GovernmentEffectsReporter() {}

    /**
     * Needs a non-null gov and level and returns a fresh mutable list. The completeness check must
     * come first because the three trait switches below would throw NullPointerException on a null
     * enum value, so an unfinished selection has to return before reaching them.
     */
    public static List<Line> build(ServerLevel level, String factionId, FactionGovernment gov) {
        List<Line> lines = new ArrayList<>();

        if (!gov.isComplete()) {
            lines.add(new Line("No complete government selected yet.", false));
            return lines;
        }

        // Statement switches with no default: a trait value without a case simply adds no lines.
        switch (gov.economicTrait()) {
            case PLUTOCRATIC -> {
                lines.add(new Line("+" + RexcruitsConfig.plutocraticTradeDiscountPercent.get() + "% cheaper villager/trader deals in your district", true));
                lines.add(new Line("+" + RexcruitsConfig.plutocraticQuarryBonusPercent.get() + "% Quarry bonus chance", true));
                lines.add(new Line("Instability baseline from corruption", false));
            }
            case SOCIALIST -> {
                lines.add(new Line("Redistribution into members' Tax Chests each tax cycle", true));
                lines.add(new Line("+" + RexcruitsConfig.socialistUpkeepIncreasePercent.get() + "% upkeep cost", false));
            }
            case FEUDAL -> {
                lines.add(new Line("Claim-owner tax skim " + RexcruitsConfig.feudalSkimPercent.get() + "%", true));
                lines.add(new Line("+" + RexcruitsConfig.feudalFieldBonusPercent.get() + "% Field productivity", true));
                lines.add(new Line("-" + RexcruitsConfig.feudalNonFieldPenaltyPercent.get() + "% non-Field specialization bonuses", false));
                lines.add(new Line("Tax collection at " + RexcruitsConfig.feudalTaxEfficiencyPercent.get() + "% efficiency", false));
            }
            case MERCANTILE -> {
                lines.add(new Line("Alternate upkeep item allowed", true));
                lines.add(new Line("Can send traders out with Heart cargo", true));
                // A null run means no trade run is recorded for this faction, which falls through
                // to the available branch.
                MercantileTradeRegistry.Run run = MercantileTradeRegistry.get(level).get(factionId);
                // Game time in ticks, compared directly against the run's stored end and cooldown
                // times.
                long now = level.m_46467_();
                if (run != null && run.active) {
                    // Remaining ticks become seconds by dividing by 20 with truncation, clamped at
                    // zero if the end time has passed while the run is still flagged active; e.g.
                    // end 12,400 and now 12,000 give 400 ticks, shown as ~20s, while 399 ticks
                    // shows ~19s.
                    long secs = Math.max(0L, (run.endGameTime - now) / 20L);
                    lines.add(new Line("Traders OUT — return in ~" + secs + "s", true));
                } else if (run != null && now < run.cooldownUntilGameTime) {
                    long secs = Math.max(0L, (run.cooldownUntilGameTime - now) / 20L);
                    lines.add(new Line("Trader cooldown ~" + secs + "s", false));
                } else {
                    lines.add(new Line("Traders available to send", true));
                }
            }
            case COMMAND_ECONOMY -> {
                lines.add(new Line("Flat upkeep (no chunk scaling)", true));
                lines.add(new Line("-" + RexcruitsConfig.commandEconomyChanceReductionPercent.get() + "% Field/Lumber/Quarry bonus chances", false));
            }
        }

        switch (gov.socialTrait()) {
            case TRIBAL -> {
                lines.add(new Line("Near allies (" + RexcruitsConfig.tribalNearRangeBlocks.get() + " blocks): Regeneration + Absorption", true));
                lines.add(new Line("Alone: Weakness + Hunger", false));
                lines.add(new Line("No Tax Chest collection", false));
            }
            case MONARCHY -> {
                lines.add(new Line("Absorption for online members while Leader is online", true));
                lines.add(new Line("No bonus while Leader is offline", false));
            }
            case REPUBLIC -> {
                lines.add(new Line("Claim-owner elections for Leader/Co-Leader", true));
                lines.add(new Line(RexcruitsConfig.republicSpecializationCostDiscountPercent.get() + "% cheaper specialization changes", true));
                lines.add(new Line("Claim discount " + RexcruitsConfig.republicClaimDiscountPercentPerOwner.get() + "% per district owner", true));
                lines.add(new Line("Max " + RexcruitsConfig.republicMaxTotalSpecializations.get() + " specialized districts total", false));
            }
            case DEMOCRACY -> {
                // The stat is null until chosen and again after ElectionManager clears it for a
                // newly elected Democracy Leader, so the line then reads unset.
                String stat = gov.democracyBonusStat() != null ? gov.democracyBonusStat().getDisplayName() : "unset";
                lines.add(new Line("Universal elections; district buff: " + stat + " (locked while Democracy)", true));
                lines.add(new Line("Instability baseline from populism", false));
            }
            case MERITOCRACY -> {
                lines.add(new Line("+" + RexcruitsConfig.meritocracyBoostPercent.get() + "% Fort / Training Field power", true));
                lines.add(new Line("+" + RexcruitsConfig.meritocracyClaimCostIncreasePercent.get() + "% claim purchase cost", false));
            }
        }

        switch (gov.foreignTrait()) {
            case ISOLATIONIST -> {
                lines.add(new Line("1.5x specialization productivity", true));
                lines.add(new Line("2x claim purchase cost", false));
                lines.add(new Line("Cannot hold vassals; Ally relations forced Neutral", false));
                lines.add(new Line("May still be another faction's vassal", true));
            }
            case EXPANSIONIST -> {
                lines.add(new Line("2x total faction chunk cap", true));
                lines.add(new Line("0.5x specialization productivity", false));
            }
            case DIPLOMATIC -> {
                lines.add(new Line("Faction Heart auto-bound as V&S tribute vault on your contracts", true));
            }
            case BELLIGERENT -> {
                lines.add(new Line("+" + RexcruitsConfig.belligerentCombatBonusPercent.get() + "% combat vs enemies; kill bounty", true));
                lines.add(new Line("+" + RexcruitsConfig.belligerentPeaceUpkeepPenaltyPercent.get() + "% upkeep while at peace", false));
            }
            case MERCENARY -> {
                lines.add(new Line("+" + RexcruitsConfig.mercenaryXpBoostPercent.get() + "% recruit XP", true));
                lines.add(new Line("-" + RexcruitsConfig.mercenaryRecruitCapReductionPercent.get() + "% recruit caps", false));
                lines.add(new Line("Specializations limited to Fort, Urban, Training Field", false));
            }
        }

        // The score is computed from the government record alone; scores of 0 or 1 are flagged as
        // a benefit, anything higher as a drawback.
        int score = InstabilityTable.score(gov);
        String label = InstabilityTable.label(score);
        lines.add(new Line("Instability: " + label + " (score " + score + ", " + InstabilityTable.percent(score) + "%)", score <= 1));

        InstabilityStateRegistry state = InstabilityStateRegistry.get(level);
        // Inflation and productivity penalty are shown only when above zero, so a faction with no
        // active effect gets no line for it.
        int inflation = state.getInflationPercent(factionId);
        int prodPenalty = state.getProductivityPenaltyPercent(factionId);
        if (inflation > 0) {
            lines.add(new Line("Active inflation: +" + inflation + "% upkeep", false));
        }
        if (prodPenalty > 0) {
            lines.add(new Line("Active productivity penalty: -" + prodPenalty + "%", false));
        }
        // Both checks take the current game time so the registry can judge whether a timed effect
        // is still running.
        if (state.isCropFailureActive(factionId, level.m_46467_())) {
            lines.add(new Line("Active crop failure: crops paused in district this cycle", false));
        }
        // Suppression takes precedence: while it holds, the event-chance line is dropped even for
        // a high score, and with score 0 neither line appears.
        if (state.areEventsSuppressed(factionId, level.m_46467_())) {
            lines.add(new Line("Instability events suppressed (crackdown / recent government change)", true));
        } else if (score > 0) {
            // Chance is score times the per-point config, capped at 95; e.g. with 20 per point,
            // score 3 gives 60% and score 6 gives 120, shown as 95%.
            int chance = Math.min(95, score * RexcruitsConfig.instabilityEventChancePerScorePoint.get());
            lines.add(new Line("~" + chance + "% chance of an instability event each tax cycle", false));
        }

        // Percentage extras from the prestige tier; each trait axis is checked separately, so
        // several lines can appear at once, e.g. Plutocratic with Meritocracy and Belligerent
        // yields four.
        int tierBonus = GovernmentProductivityModifier.getTierBonusExtraPercent(level, factionId);
        if (tierBonus > 0) {
            // The rank name is resolved with the faction's social trait passed in, so the same
            // tier lookup feeds every line below.
            String rank = PrestigeRegistry.get(level).getTier(factionId).getDisplayName(gov.socialTrait());
            if(gov.economicTrait() == EconomicTrait.PLUTOCRATIC) {
                lines.add(new Line("+" + tierBonus + "% to trader discount from government rank " + rank + "!", true));
                lines.add(new Line("+" + tierBonus + "% to Quarry bonus chance from government rank " + rank + "!", true));
            }
            if(gov.economicTrait() == EconomicTrait.FEUDAL) {
                lines.add(new Line("+" + tierBonus + "% to Field productivity from government rank " + rank + "!", true));
            }
            if(gov.socialTrait() == SocialTrait.MERITOCRACY) {
                lines.add(new Line("+" + tierBonus + "% to Fort/Training power from government rank " + rank + "!", true));
            }
            if(gov.foreignTrait() == ForeignTrait.ISOLATIONIST) {
                lines.add(new Line("+" + tierBonus + "% to specialization productivity from government rank " + rank + "!", true));
            }
            if(gov.foreignTrait() == ForeignTrait.BELLIGERENT) {
                lines.add(new Line("+" + tierBonus + "% to combat bonus from government rank " + rank + "!", true));
            }
            if(gov.foreignTrait() == ForeignTrait.MERCENARY) {
                lines.add(new Line("+" + tierBonus + "% to recruit XP from government rank " + rank + "!", true));
            }
            if(gov.socialTrait() == SocialTrait.REPUBLIC) {
                lines.add(new Line("+" + tierBonus + "% to claim/specialization discounts from government rank " + rank + "!", true));
            }
        }
        // Level-based extras use the raw tier level and are checked independently of the
        // percentage bonus above; the tier and its rank name are fetched again for this block.
        int tierLevel = PrestigeRegistry.get(level).getTier(factionId).getLevel();
        if (tierLevel > 0) {
            String rank = PrestigeRegistry.get(level).getTier(factionId).getDisplayName(gov.socialTrait());
            if(gov.economicTrait() == EconomicTrait.COMMAND_ECONOMY) {
                lines.add(new Line("Command Economy debuff lessened by " + tierBonus + "% from government rank " + rank + "!", true));
            }
            if(gov.socialTrait() == SocialTrait.TRIBAL) {
                lines.add(new Line("+" + tierLevel + " level(s) to ally buff from government rank " + rank + "!", true));
            }
            if(gov.socialTrait() == SocialTrait.MONARCHY) {
                lines.add(new Line("+" + tierLevel + " level(s) to Leader-online buff from government rank " + rank + "!", true));
                // Gift chance scales linearly with tier, e.g. tier 2 with 5% per tier shows 10%.
                lines.add(new Line((tierLevel * RexcruitsConfig.monarchyGiftChancePercentPerTier.get()) + "% chance of a gift from the king each tax cycle from government rank " + rank + "!", true));
            }
            if(gov.socialTrait() == SocialTrait.DEMOCRACY) {
                lines.add(new Line("+" + tierLevel + " level(s) to member buff from government rank " + rank + "!", true));
            }
            if(gov.economicTrait() == EconomicTrait.MERCANTILE) {
                // Both Mercantile figures multiply the tier level by a per-tier config value; e.g.
                // tier 3 with 30s per tier shows -90s.
                lines.add(new Line("-" + (tierLevel * RexcruitsConfig.mercantileCooldownReductionSecondsPerTier.get()) + "s trade run cooldown from government rank " + rank + "!", true));
                lines.add(new Line("+" + (tierLevel * RexcruitsConfig.mercantileSuccessWeightBonusPerTier.get()) + " success weight from government rank " + rank + "!", true));
            }
            if(gov.foreignTrait() == ForeignTrait.EXPANSIONIST) {
                lines.add(new Line("+" + (tierLevel * RexcruitsConfig.expansionistExtraChunksPerTier.get()) + " chunks from government rank " + rank + "!", true));
            }
            if(gov.foreignTrait() == ForeignTrait.DIPLOMATIC) {
                lines.add(new Line((tierLevel * RexcruitsConfig.diplomaticBonusTributeChancePercentPerTier.get()) + "% chance of bonus tribute each tax cycle from government rank " + rank + "!", true));
            }
        }
        // Sits outside the economic switch and the tier checks, so for a Socialist faction this
        // line is always the last one added.
        if(gov.economicTrait() == EconomicTrait.SOCIALIST) {
            lines.add(new Line(RexcruitsConfig.socialistBonusYieldChancePercent.get() + "% chance of x" + RexcruitsConfig.socialistBonusYieldMultiplier.get() + " redistribution yield", true));
        }
        return lines;
    }
}
