package com.obbelix.rexcruits.mercenary;

/**
 * Data for a single mercenary-company preset. Defines the contract price,
 * default troop count, the loadout tag used at spawn, and flavor text shown
 * in the GUI.
 */
public enum MercenaryPreset {

    /**
     * Preset ids are stored in saved hires and matched by byId; renaming one leaves existing hires
     * without a preset.
     */
    LEATHER(
            /* id        */ "leather_company",
            /* name      */ "Leather Company",
            /* captain   */ "Leather Larry",
            /* lore      */ "Gear: White leather, stone axes, Silence + diamond trim. No shields, no bows.\n"
                              + "When pockets are tight, the Leather Company is just right!",
            /* total cost*/ 64,
            /* troops    */ 8,
            /* loadout   */ Loadout.LEATHER
    ),
    GOLD(
            "gold_company",
            "Gold Company",
            "Gerald Gold",
            "Gear: Gold armor, gold axes + shields, bowmen, Quartz Spire trim, company banner on shields.\n"
                              + "Shiny enough to blind the enemy. And the payroll.",
            128,
            10,
            Loadout.GOLD
    ),
    IRON(
            "iron_company",
            "Iron Company",
            "Ol Ironshoes",
            "Gear: Iron armor, iron axes + shields only, Redstone Vex trim, company banner on shields. No bowmen.\n"
                              + "These warriors live by the certainty of steel, but cant afford it, so Iron will have to do!",
            192,
            12,
            Loadout.IRON
    ),
    DIAMOND(
            "diamond_company",
            "Diamond Company",
            "Diggy Diamond",
            "Gear: Diamond armor, swords + shields, bowmen, Emerald Coast trim, company banner on shields.\n"
                              + "Expensive. Effective. Still complains about the food.",
            320,
            14,
            Loadout.DIAMOND
    ),
    CROSSBOW(
            "crossbow_company",
            "Crossbow Company",
            "John Crossbow",
            "Gear: Full chainmail with Projectile Protection, Quick Charge crossbows, Amethyst Eye trim.\n"
                            + "Due to mismanagement of funds, the Company cannot currently afford Pavise shields, but they'll still fight!",
            320,
            12,
            Loadout.CROSSBOW
    );

    /** Internal id. */
    public final String id;
    /** Display name in the hire screen. */
    public final String displayName;
    /** Captain name in the hire screen. */
    public final String captainName;
    /** Lore / loadout blurb shown under the name. */
    public final String lore;
    /** Fallback contract price (config overrides at runtime via {@link #configuredCost()}). */
    public final int totalCost;
    /** Fallback default troop count (config overrides at runtime via {@link #troopCount()}). */
    public final int defaultTroopCount;
    /** Which loadout to equip on spawn. */
    public final Loadout loadout;

    /**
     * Must have a constant for every loadout a preset refers to.
     */
    public enum Loadout { LEATHER, GOLD, IRON, DIAMOND, CROSSBOW }

    MercenaryPreset(String id, String displayName, String captainName, String lore,
                    int totalCost, int defaultTroopCount, Loadout loadout) {
        this.id = id;
        this.displayName = displayName;
        this.captainName = captainName;
        this.lore = lore;
        this.totalCost = totalCost;
        this.defaultTroopCount = defaultTroopCount;
        this.loadout = loadout;
    }

    /** Live contract price from config (falls back to built-in default if config is absent). */
    public int configuredCost() {
        try {
            // The switch covers every constant; a new preset needs a case here and in troopCount.
            return switch (this) {
                case LEATHER  -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryCostLeather.get();
                case GOLD     -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryCostGold.get();
                case IRON     -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryCostIron.get();
                case DIAMOND  -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryCostDiamond.get();
                case CROSSBOW -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryCostCrossbow.get();
            };
        } catch (Throwable t) {
            return totalCost;
        }
    }

    /** Live default troop count from config (falls back to built-in default if config is absent). */
    public int troopCount() {
        try {
            return switch (this) {
                case LEATHER  -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryTroopLeather.get();
                case GOLD     -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryTroopGold.get();
                case IRON     -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryTroopIron.get();
                case DIAMOND  -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryTroopDiamond.get();
                case CROSSBOW -> com.obbelix.rexcruits.RexcruitsConfig.mercenaryTroopCrossbow.get();
            };
        } catch (Throwable t) {
            return defaultTroopCount;
        }
    }

    /** Half rounded UP — what the player pays upfront. */
    public int upfrontCost() {
        // Rounds up: 64 gives 32 upfront, 65 gives 33.
        return (configuredCost() + 1) / 2;
    }

    /** Other half — the remaining balance. */
    public int balanceCost() {
        // Upfront plus balance always equals the configured cost: 65 gives 33 + 32.
        return configuredCost() - upfrontCost();
    }

    /**
     * Returns null for a null or unknown id; callers must handle that.
     */
    public static MercenaryPreset byId(String id) {
        if (id == null) return null;
        for (MercenaryPreset p : values()) if (p.id.equals(id)) return p;
        return null;
    }
}
