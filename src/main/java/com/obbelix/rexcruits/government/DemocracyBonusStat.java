package com.obbelix.rexcruits.government;

/**
 * The district buff a Democracy picks. SocialTraitBonusHandler gives the matching effect to
 * members standing in their own territory, stronger with each other member there. Saved by name,
 * and sent over the network by ordinal, so constants must not be renamed or reordered.
 */
public enum DemocracyBonusStat {

    COMBAT("Combat", "strength"),
    ECONOMIC("Economic", "haste"),
    UTILITY("Utility", "speed");

    private final String displayName;
    /** Lower-case effect name; GovernmentScreen capitalises its first letter. */
    private final String description;

    DemocracyBonusStat(String displayName, String description) {
        this.displayName = displayName;
        this.description = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }
}
