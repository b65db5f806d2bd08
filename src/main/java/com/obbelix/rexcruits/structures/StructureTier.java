package com.obbelix.rexcruits.structures;

/**
 * All tiers a district structure can be in.
 *
 * ASSEMBLED — not yet promoted to Tier 0.
 *
 * TIER_0 .. TIER_3 — upgrade tiers; TIER_3 is the maximum.
 */
public enum StructureTier {
    /**
     * Level -1 marks the stage before Tier 0. Status reports show villager counts only for levels
     * of 0 and up.
     */
    ASSEMBLED(-1),
    TIER_0(0),
    TIER_1(1),
    TIER_2(2),
    TIER_3(3);

    private final int level; // -1 for ASSEMBLED

    StructureTier(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public boolean isMax() {
        return this == TIER_3;
    }

    public StructureTier next() {
        return switch (this) {
            case ASSEMBLED -> TIER_0;
            case TIER_0 -> TIER_1;
            case TIER_1 -> TIER_2;
            // TIER_3 maps to itself, so next() never leaves the range. Callers check isMax first
            // to avoid paying for a no-op upgrade.
            case TIER_2, TIER_3 -> TIER_3;
        };
    }

    /** The tier below, or ASSEMBLED if currently at TIER_0. */
    public StructureTier previous() {
        return switch (this) {
            case ASSEMBLED, TIER_0 -> ASSEMBLED;
            case TIER_1            -> TIER_0;
            case TIER_2            -> TIER_1;
            case TIER_3            -> TIER_2;
        };
    }

    /** Looks up the tier with the given numeric level. */
    public static StructureTier fromLevel(int level) {
        for (StructureTier t : values()) {
            if (t.level == level) return t;
        }
        // Any unknown level, for example 7 or -2, maps to ASSEMBLED, the same as -1.
        return ASSEMBLED; // fallback for unknown levels
    }
}
