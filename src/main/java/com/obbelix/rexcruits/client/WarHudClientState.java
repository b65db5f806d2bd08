/*
 * Holds the latest war scoreboard sent by the server in static fields that the HUD overlay reads
 * each frame. apply copies every field from a sync packet, and clear resets them to the inactive,
 * empty defaults.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.SyncWarHudPacket;

/** Client-side cache of war HUD data pushed from the server. */
public final class WarHudClientState {

    public static boolean active = false;
    public static String attackerName = "";
    public static String defenderName = "";
    public static int attackerScore = 0;
    public static int defenderScore = 0;
    public static boolean weAreAttacker = false;

    private WarHudClientState() {}

    /**
     * Overwrites all six fields at once, so a packet with active false also hides the score row.
     */
    public static void apply(SyncWarHudPacket p) {
        active = p.active;
        attackerName = p.attackerName;
        defenderName = p.defenderName;
        attackerScore = p.attackerScore;
        defenderScore = p.defenderScore;
        weAreAttacker = p.weAreAttacker;
    }

    public static void clear() {
        active = false;
        attackerName = "";
        defenderName = "";
        attackerScore = 0;
        defenderScore = 0;
        weAreAttacker = false;
    }
}
