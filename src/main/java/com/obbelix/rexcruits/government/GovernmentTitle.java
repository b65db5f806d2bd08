/*
 * Builds a faction's display title from its three government traits, or returns a placeholder
 * until the government is complete.
 */
package com.obbelix.rexcruits.government;

public final class GovernmentTitle {

    public static String build(FactionGovernment government, String factionName) {
        // The trait getters below are only reached once isComplete passes.
        if (!government.isComplete()) {
            return "No government selected yet";
        }

        String econ = government.economicTrait().getTitleAdjective();
        String social = government.socialTrait().getTitleAdjective();
        String foreign = government.foreignTrait().getTitleNoun();
        return econ + " " + social + " " + foreign + " of " + factionName;
    }

    private GovernmentTitle() {
    }
}
