package com.obbelix.rexcruits.government;

/**
 * Prestige tier a faction can hold. A faction climbs one tier at a time and is downgraded
 * one tier when upkeep goes unpaid or high Instability events keep firing.
 */
public enum PrestigeTier {

    /**
     * These levels are saved by PrestigeRegistry and added as effect amplifiers in
     * SocialTraitBonusHandler. Renumbering them changes both saved tiers and bonus strength.
     */
    TRIBE(0),
    TIER_2(1),
    TIER_3(2);

    private final int level;

    PrestigeTier(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public static PrestigeTier fromLevel(int level) {
        for (PrestigeTier tier : values()) {
            if (tier.level == level) return tier;
        }
        // Unknown or out-of-range levels fall back to the lowest tier.
        return TRIBE;
    }

    /**
     * Display name for this tier. Tier 2 and 3 names vary with the faction's current Social
     * Trait.
     */
    public String getDisplayName(SocialTrait currentSocialTrait) {
        // A null trait yields "Kingdom" and "Empire".
        boolean democraticFlavor = currentSocialTrait == SocialTrait.REPUBLIC
                || currentSocialTrait == SocialTrait.DEMOCRACY;
        return switch (this) {
            case TRIBE -> "Tribe";
            case TIER_2 -> democraticFlavor ? "Realm" : "Kingdom";
            case TIER_3 -> currentSocialTrait == SocialTrait.REPUBLIC ? "Great Republic"
                    : currentSocialTrait == SocialTrait.DEMOCRACY ? "Great Democracy" : "Empire";
        };
    }

    /** The tier an upgrade can promote to next, or this tier itself if already at max. */
    public PrestigeTier next() {
        return switch (this) {
            case TRIBE -> TIER_2;
            case TIER_2 -> TIER_3;
            // The result saturates at the top. Callers check isMax first to tell "no higher tier"
            // from a real promotion.
            case TIER_3 -> TIER_3;
        };
    }

    /** The tier a downgrade demotes to, or this tier itself if already at the bottom. */
    public PrestigeTier previous() {
        return switch (this) {
            case TRIBE -> TRIBE;
            case TIER_2 -> TRIBE;
            case TIER_3 -> TIER_2;
        };
    }

    /** True if there is no tier higher than this one to upgrade to. */
    public boolean isMax() {
        return this == TIER_3;
    }
}
