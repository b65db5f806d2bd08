/*
 * Lists the five Social Traits a faction can hold. Each trait carries four fixed strings: a
 * display name, an adjective for titles, a perk text and a tradeoff text, each returned unchanged
 * by its getter. The strings only describe the traits. SocialTraitBonusHandler branches on
 * MONARCHY, DEMOCRACY and TRIBAL to apply effects, and PrestigeTier.getDisplayName checks REPUBLIC
 * and DEMOCRACY to pick tier names.
 */
package com.obbelix.rexcruits.government;

/**
 * Social Trait of a faction, with its display name, title adjective, perk and tradeoff text.
 */
public enum SocialTrait {
    TRIBAL(
            "Tribal",
            "Tribal",
            "Near faction members or Recruits (configurable range): small Regeneration and Absorption.",
            "Alone: slight Weakness and Hunger. No organized Tax Chest collection."
    ),
    MONARCHY(
            "Monarchy",
            "Monarchic",
            "Online members gain Absorption while the Leader is also online.",
            "Bonus is inactive while the Leader is offline. No elections."
    ),
    /**
     * REPUBLIC, like DEMOCRACY, also changes the announced tier names, such as "Realm" instead of
     * "Kingdom".
     */
    REPUBLIC(
            "Republic",
            "Republican",
            "Claim-owners elect Leader and Co-Leader. Cheaper specialization changes. Claim-purchase discount scales with number of district owners.",
            "Hard cap on total specialized districts of any type combined (configurable)."
    ),
    DEMOCRACY(
            "Democracy",
            "Democratic",
            "All members vote. In your district, online members get a scaling Combat, Economic, or Utility buff (Leader's pick; locked while Democracy stays selected).",
            "Adds populism to Instability. Bonus scales with nearby members and is capped."
    ),
    MERITOCRACY(
            "Meritocracy",
            "Meritocratic",
            "Stronger Fort siege-slowdown and Training Field XP gain.",
            "Higher claim currency cost per chunk."
    );

    private final String displayName;
    private final String titleAdjective;
    private final String perk;
    private final String tradeoff;

    /**
     * All four parameters are strings, so swapping their order in an enum entry still compiles but
     * shows the wrong text.
     */
    SocialTrait(String displayName, String titleAdjective, String perk, String tradeoff) {
        this.displayName = displayName;
        this.titleAdjective = titleAdjective;
        this.perk = perk;
        this.tradeoff = tradeoff;
    }

    public String getDisplayName() { return displayName; }
    /** The adjective form of the trait name, e.g. "Monarchic". */
    public String getTitleAdjective() { return titleAdjective; }
    public String getPerk() { return perk; }
    public String getTradeoff() { return tradeoff; }
}
