/*
 * Lists the economic traits a faction government can hold, each carrying four fixed strings: a
 * display name, an adjective for titles, and player-facing perk and tradeoff text. The enum only
 * stores and returns these strings; nothing here applies the effects they describe.
 */
package com.obbelix.rexcruits.government;

/**
 * Economic stances of a faction government, each with a perk and a tradeoff.
 */
public enum EconomicTrait {

    /**
     * Argument order is display name, title adjective, perk, tradeoff; the name and adjective can
     * differ, as SOCIALIST pairs "Socialist" with "Union" and COMMAND_ECONOMY pairs "Command
     * Economy" with "Planned".
     */
    PLUTOCRATIC(
            "Plutocratic",
            "Plutocratic",
            "Cheaper villager and wandering-trader deals for members in your district. Better Quarry bonus odds.",
            "Adds corruption to Instability (baseline), on top of clashing trait combinations."
    ),
    SOCIALIST(
            "Socialist",
            "Union",
            "Leader sets redistribution items; each tax cycle pays them into online members' Tax Chests, with a small chance of a bonus yield.",
            "Higher upkeep cost (configurable %)."
    ),
    FEUDAL(
            "Feudal",
            "Feudal",
            "Claim-owners skim a cut of Tax Chest collections in their claim. Field districts are more productive.",
            "Weaker non-Field specialization bonuses; tax collection is slightly less efficient."
    ),
    MERCANTILE(
            "Mercantile",
            "Mercantile",
            "Pay upkeep with a configured alternate item. Send traders out with Heart cargo for a timed run that can profit, break even, or lose.",
            "Travel fee, cargo leaves the Heart during the run, and results are not guaranteed."
    ),
    COMMAND_ECONOMY(
            "Command Economy",
            "Planned",
            "Flat upkeep cost, immune to chunk-based scaling.",
            "Reduced Field, Lumber, and Quarry bonus chances (Prestige tiers lessen this reduction)."
    );

    private final String displayName;
    private final String titleAdjective;
    private final String perk;
    private final String tradeoff;

    /**
     * Strings are fixed per constant at class load and only exposed through the getters below.
     */
    EconomicTrait(String displayName, String titleAdjective, String perk, String tradeoff) {
        this.displayName = displayName;
        this.titleAdjective = titleAdjective;
        this.perk = perk;
        this.tradeoff = tradeoff;
    }

    public String getDisplayName() { return displayName; }
    public String getTitleAdjective() { return titleAdjective; }
    public String getPerk() { return perk; }
    public String getTradeoff() { return tradeoff; }
}
