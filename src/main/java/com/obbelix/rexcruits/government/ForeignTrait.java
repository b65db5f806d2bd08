/*
 * Defines the five foreign-policy traits a faction can choose, each carrying four fixed pieces of
 * player-facing text: a display name, a plural noun for its members, a perk description and a
 * tradeoff description. The values live in final fields set once by the constructor and are read
 * back only through the four getters. The enum holds no behaviour, so these texts only describe
 * effects that are applied by other code.
 */
package com.obbelix.rexcruits.government;

public enum ForeignTrait {

    /**
     * Constructor arguments run in the order display name, plural noun, perk, tradeoff; new
     * constants must keep that order or the texts come back from the wrong getters.
     */
    ISOLATIONIST(
            "Isolationist",
            "Isolationists",
            "1.5x productivity across district specializations.",
            "Double claim-purchase cost. Cannot hold vassals or Ally relations (Neutral/Enemy only). May still be someone's vassal."
    ),
    EXPANSIONIST(
            "Expansionist",
            "Expansionists",
            "Double total faction chunk cap, plus real extra chunks per Prestige tier.",
            "Half productivity across district specializations."
    ),
    DIPLOMATIC(
            "Diplomatic",
            "Diplomats",
            "With Vassals & Suzerain: your Faction Heart is auto-bound as the tribute vault on your contracts (as suzerain or vassal). Higher Prestige tiers occasionally yield bonus tribute.",
            "Requires Vassals & Suzerain; without it, this trait has little mechanical effect."
    ),
    BELLIGERENT(
            "Belligerent",
            "Belligerents",
            "Combat bonus against enemies and a bounty on enemy kills.",
            "Extra upkeep while at peace (no enemy relations)."
    ),
    MERCENARY(
            "Mercenary",
            "Mercenaries",
            "Recruit XP gain is boosted. May only specialize Fort, Urban, and Training Field.",
            "Lower recruit caps. Cannot run Field, Lumber, or Quarry districts — resources come from war, not extraction."
    );

    private final String displayName;
    private final String titleNoun;
    private final String perk;
    private final String tradeoff;

    ForeignTrait(String displayName, String titleNoun, String perk, String tradeoff) {
        this.displayName = displayName;
        this.titleNoun = titleNoun;
        this.perk = perk;
        this.tradeoff = tradeoff;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitleNoun() {
        return titleNoun;
    }

    public String getPerk() {
        return perk;
    }

    public String getTradeoff() {
        return tradeoff;
    }
}
