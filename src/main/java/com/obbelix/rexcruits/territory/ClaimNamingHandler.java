/*
 * Names each newly created claim after its owning faction by joining an abbreviation of the
 * faction's display name, the word "County" and a number. The number is how many claims the claims
 * manager lists for that faction at that moment. Updates to existing claims, and claims with no
 * owner faction, are left as they are.
 */
package com.obbelix.rexcruits.territory;

import com.talhanation.recruits.ClaimEvent;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClaimNamingHandler {

    @SubscribeEvent
    public static void onClaimUpdated(ClaimEvent.Updated event) {
        // Returning on updates that are not new means an existing claim's name is not recomputed
        // on every later change.
        if (!event.isNew()) return;

        RecruitsClaim claim = event.getClaim();
        RecruitsFaction faction = claim.getOwnerFaction();
        if (faction == null) return;

        String abbreviation = abbreviate(faction.getTeamDisplayName());
        int countyNumber = countFactionClaims(faction);
        claim.setName(abbreviation + " County " + countyNumber);
    }

    /**
     * Takes the first letter of each whitespace-separated word in upper case and skips the word
     * "of" in any case, so "kingdom of the north" gives "KTN". It returns "?" when nothing is
     * left, as for a blank name or a name that is only "Of".
     */
    private static String abbreviate(String factionDisplayName) {
        StringBuilder abbrev = new StringBuilder();
        for (String word : factionDisplayName.trim().split("\\s+")) {
            if (word.isEmpty() || word.equalsIgnoreCase("of")) continue;
            abbrev.append(Character.toUpperCase(word.charAt(0)));
        }
        return abbrev.length() > 0 ? abbrev.toString() : "?";
    }

    /**
     * Matches owners by string ID rather than by reference, and skips claims that have no owner
     * faction.
     */
    private static int countFactionClaims(RecruitsFaction faction) {
        int count = 0;
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction owner = claim.getOwnerFaction();
            if (owner != null && faction.getStringID().equals(owner.getStringID())) {
                count++;
            }
        }
        return count;
    }

    private ClaimNamingHandler() {}
}
