/*
 * Pushes each online player's war HUD state to their client. Players with no faction, or whose
 * faction is in no war, get an inactive packet so any HUD shown earlier is cleared. Otherwise one
 * war is picked from WarRegistry.involving and its side names, both scores and the player's side
 * are sent.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SyncWarHudPacket;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class WarHudSync {
    private WarHudSync() {}

    /**
     * The caller decides how often this runs; each call sends one packet per online player.
     */
    public static void syncAll(ServerLevel level) {
        WarRegistry wars = WarRegistry.get(level);
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
            if (fac == null) {
                RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncWarHudPacket(false, "", "", 0, 0, false));
                continue;
            }
            String myId = fac.getStringID();
            List<WarRegistry.War> list = wars.involving(myId);
            if (list.isEmpty()) {
                RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncWarHudPacket(false, "", "", 0, 0, false));
                continue;
            }
            // Pick the most-involved war (highest total score) for the HUD.
            WarRegistry.War war = list.get(0);
            // The comparison is strict, so on a tie the earlier war in the list wins, e.g. totals
            // 3+4 and 5+2 keep the first war.
            for (WarRegistry.War w : list) {
                if ((w.attackerScore + w.defenderScore) > (war.attackerScore + war.defenderScore)) war = w;
            }
            String atkName  = nameOf(war.attackerId);
            String defName  = nameOf(war.defenderId);
            // Tells the client which side of the chosen war the player is on, so it can place
            // their score.
            boolean weAtk   = war.attackerId.equals(myId);
            RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncWarHudPacket(true, atkName, defName, war.attackerScore, war.defenderScore, weAtk));
        }
    }

    /**
     * A faction that is unknown or has no display name is shown by its raw id.
     */
    private static String nameOf(String factionId) {
        try {
            RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(factionId);
            if (f == null || f.getTeamDisplayName() == null) return factionId;
            return f.getTeamDisplayName();
        } catch (Throwable ignored) { return factionId; }
    }
}
