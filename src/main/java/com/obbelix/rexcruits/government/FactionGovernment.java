package com.obbelix.rexcruits.government;

import java.util.List;

/**
 * Immutable record of a faction's full government configuration.
 * The record is complete once all three core traits are set.
 */
public record FactionGovernment(
        EconomicTrait economicTrait,
        SocialTrait socialTrait,
        ForeignTrait foreignTrait,
        DemocracyBonusStat democracyBonusStat,
        String baseFactionName,
        Integer mercenaryBaselineMaxNPCsPerPlayer,
        Integer mercenaryBaselineMaxNPCs,
        List<String> socialistRedistributionItems,
        String mercantileAlternateUpkeepItem
) {
    /**
     * The list is empty rather than null so callers can iterate it without a null check. The null
     * traits make isComplete() false.
     */
    public static final FactionGovernment EMPTY = new FactionGovernment(
            null, null, null, null, null, null, null, List.of(), null
    );

    /**
     * Only the three core traits count; the bonus stat, names and mercenary baselines may stay
     * null.
     */
    public boolean isComplete() {
        return economicTrait != null && socialTrait != null && foreignTrait != null;
    }
}
