/*
 * Lists the specializations a claim can hold, each with a display label; NONE is what the registry
 * reports for unassigned claims.
 */
package com.obbelix.rexcruits.territory;

public enum TerritorySpecialization {
    NONE("None"),
    FIELD("Field"),
    FORT("Fort"),
    LUMBER("Lumber"),
    QUARRY("Quarry"),
    TRAINING_FIELD("Training Field"),
    URBAN("Urban");

    private final String displayName;

    TerritorySpecialization(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
