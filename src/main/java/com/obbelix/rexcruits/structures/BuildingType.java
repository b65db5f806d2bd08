/*
 * Lists the six district buildings. Each one carries its territory specialization, the name shown
 * to players, and whether it needs assigned workers.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.territory.TerritorySpecialization;

/** The six district city buildings. */
public enum BuildingType {
    /**
     * Constructor arguments are, in order: the owning district, the display name, and the
     * requires-workers flag.
     */
    MILL      (TerritorySpecialization.FIELD,           "Mill",      true),
    SMELTERY  (TerritorySpecialization.QUARRY,    "Processor", true),
    ARMORY    (TerritorySpecialization.FORT,          "Armory",    false),
    BARRACKS  (TerritorySpecialization.TRAINING_FIELD,"Barracks",  false),
    TOWN_HALL (TerritorySpecialization.URBAN,            "Town Hall", true),
    SAWMILL   (TerritorySpecialization.LUMBER,           "Sawmill",   true);

    private final TerritorySpecialization district;
    /**
     * Also forms the base of getInspectorName, so renaming a building changes its inspector label
     * too.
     */
    private final String displayName;
    private final boolean requiresWorkers;

    BuildingType(TerritorySpecialization district, String displayName, boolean requiresWorkers) {
        this.district = district;
        this.displayName = displayName;
        this.requiresWorkers = requiresWorkers;
    }

    /** The Rexcruits specialization district this building belongs to. */
    public TerritorySpecialization getDistrict() { return district; }

    public String getDisplayName() { return displayName; }

    /** Whether this building needs assigned workers. */
    public boolean requiresWorkers() { return requiresWorkers; }

    /** The inspector name: "Mill Building Core" etc. */
    public String getInspectorName() { return displayName + " Building Core"; }
}
