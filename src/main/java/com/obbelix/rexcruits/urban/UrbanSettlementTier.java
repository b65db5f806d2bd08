/*
 * Orders the four settlement tiers, each with a level number, a display name and a map letter. It
 * also provides single-step promotion and demotion, the town hall tier each tier requires, and
 * lookup by stored level.
 */
package com.obbelix.rexcruits.urban;

public enum UrbanSettlementTier {

    SETTLEMENT(0, "Settlement", "S"),
    VILLAGE   (1, "Village",    "V"),
    TOWN      (2, "Town",       "T"),
    CITY      (3, "City",       "C");

    private final int    level;
    private final String displayName;
    private final String mapLetter;

    UrbanSettlementTier(
            int level,
            String displayName,
            String mapLetter
    ) {

        this.level       = level;
        this.displayName = displayName;
        this.mapLetter   = mapLetter;
    }

    public int getLevel() {

        return level;
    }

    public String getDisplayName() {

        return displayName;
    }

    public String getMapLetter() {

        return mapLetter;
    }

    /**
     * Promotion stops at the top tier: CITY.next() returns CITY.
     */
    public UrbanSettlementTier next() {

        return switch (this) {

            case SETTLEMENT -> VILLAGE;
            case VILLAGE    -> TOWN;
            case TOWN       -> CITY;
            case CITY       -> CITY;
        };
    }

    /**
     * Demotion stops at the bottom tier: SETTLEMENT.previous() returns SETTLEMENT.
     */
    public UrbanSettlementTier previous() {

        return switch (this) {

            case SETTLEMENT -> SETTLEMENT;
            case VILLAGE    -> SETTLEMENT;
            case TOWN       -> VILLAGE;
            case CITY       -> TOWN;
        };
    }

    /**
     * The result is always one below the level, e.g. TOWN (2) gives 1 and SETTLEMENT (0) gives -1.
     */
    public int requiredTownHallTier() {

        return switch (this) {

            case SETTLEMENT -> -1;
            case VILLAGE    ->  0;
            case TOWN       ->  1;
            case CITY       ->  2;
        };
    }

    /**
     * Scans every constant for a matching level; any unmatched value, e.g. 7 or -1, yields
     * SETTLEMENT.
     */
    public static UrbanSettlementTier fromLevel(
            int level
    ) {

        for (UrbanSettlementTier t : values()) {

            if (t.level == level)
                return t;
        }

        return SETTLEMENT;
    }
}
