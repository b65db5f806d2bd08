package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;

/**
 * Scores a completed government combo (3 trait enums) against the instability
 * matrix: per-pair base scores sum across the three trait
 * pairings (Economic+Social, Economic+Foreign, Social+Foreign), and specific
 * trait values add a flat bonus on top (Plutocratic +2, Democracy +2).
 */
public final class InstabilityTable {
    /**
     * Flat bonuses are added once, on top of the three pairings.
     */
    private static final int PLUTOCRATIC_BASELINE = 2;
    private static final int DEMOCRACY_BASELINE = 2;

    // rows: economic trait ordinal, cols: social trait ordinal
    private static final int[][] ECONOMIC_SOCIAL = {
            {1, 0, 0, 2, 0},
            {0, 2, 0, 0, 1},
            {0, 0, 2, 3, 1},
            {1, 0, 0, 0, 0},
            {1, 0, 1, 2, 1},
    };

    // rows: economic trait ordinal, cols: foreign trait ordinal
    private static final int[][] ECONOMIC_FOREIGN = {
            {1, 0, 0, 1, 0},
            {0, 1, 0, 1, 2},
            {0, 0, 0, 0, 1},
            {2, 0, 0, 1, 0},
            {0, 1, 1, 0, 1},
    };

    // rows: social trait ordinal, cols: foreign trait ordinal
    private static final int[][] SOCIAL_FOREIGN = {
            {0, 0, 1, 0, 1},
            {0, 0, 0, 0, 0},
            {0, 1, 0, 1, 1},
            {0, 2, 0, 2, 1},
            {1, 0, 0, 0, 0},
    };

    /** Flat instability score for a completed government combo, or 0 if incomplete. */
    public static int score(FactionGovernment government) {
        if (!government.isComplete()) {
            return 0;
        }
        // Each matrix is 5×5 and indexed by trait ordinals, so each trait enum must have at most
        // five constants, and reordering them changes scores. For example, economic 2, social 3
        // and foreign 4 give 3 + 1 + 1 = 5, plus 2 each for Plutocratic or Democracy.
        int score = ECONOMIC_SOCIAL[government.economicTrait().ordinal()][government.socialTrait().ordinal()]
                + ECONOMIC_FOREIGN[government.economicTrait().ordinal()][government.foreignTrait().ordinal()]
                + SOCIAL_FOREIGN[government.socialTrait().ordinal()][government.foreignTrait().ordinal()];
        if (government.economicTrait() == EconomicTrait.PLUTOCRATIC) {
            score += PLUTOCRATIC_BASELINE;
        }
        if (government.socialTrait() == SocialTrait.DEMOCRACY) {
            score += DEMOCRACY_BASELINE;
        }
        return score;
    }

    /**
     * Human-facing tension label for a raw score.
     * 0-2 Stable, 3-5 Uneasy, 6-8 Volatile, 9+ Chaotic.
     */
    public static String label(int score) {
        // For example, 5 gives Uneasy and 9 gives Chaotic. Zero or negative scores read as Stable.
        if (score <= 2) return "Stable";
        if (score <= 5) return "Uneasy";
        if (score <= 8) return "Volatile";
        return "Chaotic";
    }

    /** Percent chance (capped at 95) a faction with this score rolls an instability event per tax cycle. */
    public static int percent(int score) {
        // The event manager computes the same formula inline. Both must change together so the
        // shown percent matches the actual roll.
        return Math.min(95, score * RexcruitsConfig.instabilityEventChancePerScorePoint.get());
    }

    private InstabilityTable() {
    }
}
