/*
 * Computes a faction's productivity multipliers for fields, lumber, quarries, forts and training
 * from its government traits, prestige tier and instability. Every public method starts from
 * getMultiplier, which applies the foreign-trait shift and then the instability penalty. Each
 * activity method then multiplies in its own economic or social trait effect. All but the field
 * method finish with the feudal non-field penalty. The prestige tier bonus both enlarges trait
 * bonuses and shrinks the command-economy reduction. Everything is read from the registries and
 * config on each call, and nothing is cached here.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;

import net.minecraft.server.level.ServerLevel;

public final class GovernmentProductivityModifier {

    /**
     * The tier bonus is the tier's level times the configured percent per tier, so level 3 at 5
     * percent per tier gives 15.
     */
    public static int getTierBonusExtraPercent(ServerLevel level, String factionId) {
        PrestigeTier tier = PrestigeRegistry.get(level).getTier(factionId);
        return tier.getLevel() * RexcruitsConfig.prestigeBonusPercentPerTier.get();
    }

    /**
     * Base multiplier shared by every activity. Expansionist halves it, isolationist raises it by
     * 50 plus the tier bonus, and any other or null foreign trait leaves it at 1.0.
     */
    public static double getMultiplier(ServerLevel level, String factionId) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        double penaltyPercent = 0;

        ForeignTrait foreign = g.foreignTrait();
        if (foreign == ForeignTrait.EXPANSIONIST) {
            penaltyPercent -= 50;
        } else if (foreign == ForeignTrait.ISOLATIONIST) {
            penaltyPercent += (50 + getTierBonusExtraPercent(level, factionId));
        }

        double multiplier = 1.0 + (penaltyPercent / 100.0);
        int instabilityPenalty = InstabilityStateRegistry.get(level).getProductivityPenaltyPercent(factionId);
        // Instability then scales the result, floored at 0.1. An isolationist with tier bonus 10
        // gets 1.6, and a 30 percent penalty makes that 1.6 × 0.7 = 1.12. A 95 percent penalty is
        // clamped to ×0.1 instead of ×0.05.
        if (instabilityPenalty > 0) {
            multiplier *= Math.max(0.1, 1.0 - instabilityPenalty / 100.0);
        }

        return multiplier;
    }

    /**
     * Command economy reduces the field chance, and feudal raises it by the configured feudal
     * bonus plus the tier bonus. The feudal non-field penalty is not applied here, so feudal
     * fields only gain.
     */
    public static double getFieldChanceMultiplier(ServerLevel level, String factionId) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        double m = getMultiplier(level, factionId);

        if (g.economicTrait() == EconomicTrait.COMMAND_ECONOMY) {
            double effectiveReduction = getCommandEconomyEffectiveReductionPercent(level, factionId);
            m *= (1.0 - (effectiveReduction / 100.0));
        }

        if (g.economicTrait() == EconomicTrait.FEUDAL) {
            int feudalFieldBonus = RexcruitsConfig.feudalFieldBonusPercent.get() + getTierBonusExtraPercent(level, factionId);
            m *= (1.0 + (feudalFieldBonus / 100.0));
        }

        return m;
    }

    /**
     * Applies the same command-economy reduction as fields, with no lumber-specific bonus, then
     * the feudal non-field penalty.
     */
    public static double getLumberChanceMultiplier(ServerLevel level, String factionId) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        double m = getMultiplier(level, factionId);

        if (g.economicTrait() == EconomicTrait.COMMAND_ECONOMY) {
            double effectiveReduction = getCommandEconomyEffectiveReductionPercent(level, factionId);
            m *= (1.0 - (effectiveReduction / 100.0));
        }

        return applyFeudalNonFieldPenalty(level, factionId, m);
    }

    public static double getQuarryChanceMultiplier(ServerLevel level, String factionId) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        double m = getMultiplier(level, factionId);

        if (g.economicTrait() == EconomicTrait.COMMAND_ECONOMY) {
            double effectiveReduction = getCommandEconomyEffectiveReductionPercent(level, factionId);
            m *= (1.0 - (effectiveReduction / 100.0));
        }

        // Plutocratic quarries gain the configured bonus plus the tier bonus. This stacks
        // multiplicatively on whatever getMultiplier returned.
        if (g.economicTrait() == EconomicTrait.PLUTOCRATIC) {
            int plutocraticBonus = RexcruitsConfig.plutocraticQuarryBonusPercent.get() + getTierBonusExtraPercent(level, factionId);
            m *= (1.0 + (plutocraticBonus / 100.0));
        }

        return applyFeudalNonFieldPenalty(level, factionId, m);
    }

    public static double getFortMultiplier(ServerLevel level, String factionId) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        double m = getMultiplier(level, factionId);

        // Uses the same meritocracy config value and tier bonus as getTrainingMultiplier, so forts
        // and training always move together.
        if (g.socialTrait() == SocialTrait.MERITOCRACY) {
            int meritocracyBoost = RexcruitsConfig.meritocracyBoostPercent.get() + getTierBonusExtraPercent(level, factionId);
            m *= (1.0 + (meritocracyBoost / 100.0));
        }
        return applyFeudalNonFieldPenalty(level, factionId, m);
    }

    public static double getTrainingMultiplier(ServerLevel level, String factionId) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        double m = getMultiplier(level, factionId);

        if (g.socialTrait() == SocialTrait.MERITOCRACY) {
            int meritocracyBoost = RexcruitsConfig.meritocracyBoostPercent.get() + getTierBonusExtraPercent(level, factionId);
            m *= (1.0 + (meritocracyBoost / 100.0));
        }
        return applyFeudalNonFieldPenalty(level, factionId, m);
    }

    /**
     * Feudal governments lose the configured percent on every activity that routes through here,
     * floored at ×0.1. A zero or negative configured penalty changes nothing.
     */
    private static double applyFeudalNonFieldPenalty(ServerLevel level, String factionId, double multiplier) {
        FactionGovernment g = GovernmentRegistry.get(level).get(factionId);
        if (g.economicTrait() == EconomicTrait.FEUDAL) {
            int nonFieldPenalty = RexcruitsConfig.feudalNonFieldPenaltyPercent.get();
            if (nonFieldPenalty > 0) {
                multiplier *= Math.max(0.1, 1.0 - (nonFieldPenalty / 100.0));
            }
        }
        return multiplier;
    }

    /**
     * The tier bonus offsets the configured command-economy reduction. With a base of 20 and a
     * tier bonus of 25 the result is max(0, -5) = 0. A high enough tier therefore removes the
     * reduction but never turns it into a bonus.
     */
    private static double getCommandEconomyEffectiveReductionPercent(ServerLevel level, String factionId) {
        int baseReduction = RexcruitsConfig.commandEconomyChanceReductionPercent.get();
        int tierBonus = getTierBonusExtraPercent(level, factionId);
        return Math.max(0, baseReduction - tierBonus);
    }

    private GovernmentProductivityModifier() {
    }
}
