/*
 * Exposes one static boolean accessor per optional module, each a thin wrapper over the matching
 * RexcruitsConfig entry, so callers ask ModuleToggles instead of reaching into config values
 * themselves. Every call reads the entry again through get() rather than caching it, so a value
 * changed in the loaded config is seen on the next call.
 */
package com.obbelix.rexcruits;

/**
 * Reads the per-module toggles in {@link RexcruitsConfig} and answers "is this module active?".
 */
public final class ModuleToggles {

    public static boolean isGovernmentEnabled() {
        return RexcruitsConfig.moduleGovernmentEnabled.get();
    }

    public static boolean isPrestigeEnabled() {
        return RexcruitsConfig.modulePrestigeEnabled.get();
    }

    public static boolean isDistrictsEnabled() {
        return RexcruitsConfig.moduleDistrictsEnabled.get();
    }

    public static boolean isStructuresEnabled() {
        return RexcruitsConfig.moduleStructuresEnabled.get();
    }

    public static boolean isTaxationEnabled() {
        return RexcruitsConfig.moduleTaxationEnabled.get();
    }

    public static boolean isUpkeepEnabled() {
        return RexcruitsConfig.moduleUpkeepEnabled.get();
    }

    public static boolean isUrbanSettlementsEnabled() {
        return RexcruitsConfig.moduleUrbanSettlementsEnabled.get();
    }

    public static boolean isGuardUnitsEnabled() {
        return RexcruitsConfig.moduleGuardUnitsEnabled.get();
    }

    public static boolean isFortificationsEnabled() {
        return RexcruitsConfig.moduleFortificationsEnabled.get();
    }

    public static boolean isEnhancedDiplomacyEnabled() {
        return RexcruitsConfig.moduleEnhancedDiplomacyEnabled.get();
    }

    public static boolean isMercenaryCompaniesEnabled() {
        return RexcruitsConfig.moduleMercenaryCompaniesEnabled.get();
    }

    /**
     * Private so the class stays a pure static holder that is never instantiated.
     */
    private ModuleToggles() {}
}
