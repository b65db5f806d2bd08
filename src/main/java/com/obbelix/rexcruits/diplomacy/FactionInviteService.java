/*
 * Holds pending faction invites in memory, keyed by the invited player's UUID. sendInvite checks
 * the inviter and target, stores an invite that expires 6000 game ticks later, and sends the
 * target clickable accept and deny commands. accept and deny remove the entry before acting, and
 * accept re-validates the invite before adding the player to the faction. purgeExpired applies the
 * same strict expiry comparison as accept.
 */
package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pending faction invites: the faction leader (or an operator) invites a player,
 * and the target sees a clickable Y / N that runs /rexcruits invite accept / deny.
 */
public final class FactionInviteService {

    /**
     * 20 ticks × 60 × 5 = 6000 ticks, measured in game time of the level where the invite was
     * created.
     */
    private static final long TTL_TICKS = 20 * 60 * 5; // 5 minutes

    public record PendingInvite(String factionId, String factionName, UUID inviterId, String inviterName,
                                long expiresAtGameTime) {}

    /**
     * Holds one entry per target, so a second invite to the same player replaces the first.
     * Nothing is persisted, so pending invites are lost on restart.
     */
    private static final Map<UUID, PendingInvite> PENDING = new ConcurrentHashMap<>();

    private FactionInviteService() {}

    public static void sendInvite(ServerPlayer leader, UUID targetId) {
        ServerLevel level = leader.m_284548_();
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(leader);
        if (fac == null) {
            leader.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_need_a_faction"));
            return;
        }
        // A non-leader can still continue if m_20310_(2) returns true.
        if (fac.teamLeaderID == null || !fac.teamLeaderID.equals(leader.m_20148_())) {
            if (!leader.m_20310_(2)) {
                leader.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_faction_leader_can_invite"));
                return;
            }
        }
        ServerPlayer target = level.m_7654_().m_6846_().m_11259_(targetId);
        if (target == null) {
            leader.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.player_is_offline"));
            return;
        }
        // Players already in a faction cannot be invited. This is checked again on accept, since
        // membership can change in between.
        if (RecruitsIntegration.getPlayerFaction(target) != null) {
            leader.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_player_is_already_in_a_faction"));
            return;
        }
        PendingInvite inv = new PendingInvite(
                fac.getStringID(),
                fac.getTeamDisplayName(),
                leader.m_20148_(),
                leader.m_36316_().getName(),
                level.m_46467_() + TTL_TICKS);
        // A newer invite to the same target overwrites the earlier one.
        PENDING.put(targetId, inv);
        Component msg = Component.m_237113_(inv.inviterName + " has invited you to ")
                .m_7220_(Component.m_237113_(inv.factionName).m_130940_(ChatFormatting.GOLD))
                .m_7220_(RexcruitsLang.t("ui.do_you_accept"))
                .m_7220_(RexcruitsLang.t("ui.y").m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.GREEN).m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rexcruits invite accept"))))
                .m_7220_(RexcruitsLang.t("ui.invite_separator"))
                .m_7220_(RexcruitsLang.t("ui.n").m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.RED).m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/rexcruits invite deny"))));
        target.m_213846_(msg);
        leader.m_213846_(RexcruitsText.body("Invite sent to " + target.m_36316_().getName() + "."));
    }

    public static void accept(ServerPlayer player) {
        // The entry is removed before any check, so an expired or failed accept still consumes the
        // invite.
        PendingInvite inv = PENDING.remove(player.m_20148_());
        if (inv == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_pending_invite"));
            return;
        }
        ServerLevel level = player.m_284548_();
        // The comparison is strict, so the invite is still valid at exactly expiresAtGameTime.
        if (level.m_46467_() > inv.expiresAtGameTime) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_invite_expired"));
            return;
        }
        if (RecruitsIntegration.getPlayerFaction(player) != null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_are_already_in_a_faction"));
            return;
        }
        // The faction is looked up again by ID because it may have been removed after the invite
        // was sent.
        RecruitsFaction fac = com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(inv.factionId);
        if (fac == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.faction_no_longer_exists"));
            return;
        }
        fac.addMember(player.m_20148_(), player.m_36316_().getName());
        fac.addPlayer(1);
        // Membership is saved and broadcast before the team step, so a failure below does not undo
        // the join.
        com.talhanation.recruits.FactionEvents.recruitsFactionManager.save(level);
        com.talhanation.recruits.FactionEvents.recruitsFactionManager.broadcastFactionsToAll(level);
        try {
            // The scoreboard team is looked up using the faction's string ID as its name. If there
            // is no such team, the player is simply not added to one.
            net.minecraft.world.scores.PlayerTeam team = level.m_6188_().m_83489_(inv.factionId);
            if (team != null) level.m_6188_().m_6546_(player.m_36316_().getName(), team);
        } catch (Exception ignored) {}
        player.m_213846_(RexcruitsText.body("You joined " + inv.factionName + "."));
        ServerPlayer inviter = level.m_7654_().m_6846_().m_11259_(inv.inviterId);
        if (inviter != null) {
            inviter.m_213846_(RexcruitsText.body(player.m_36316_().getName() + " accepted your invite."));
        }
    }

    public static void deny(ServerPlayer player) {
        // As in accept, the invite is consumed whether or not the inviter is online to be
        // notified.
        PendingInvite inv = PENDING.remove(player.m_20148_());
        if (inv == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_pending_invite"));
            return;
        }
        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.invite_declined"));
        ServerPlayer inviter = player.m_284548_().m_7654_().m_6846_().m_11259_(inv.inviterId);
        if (inviter != null) {
            inviter.m_213846_(RexcruitsText.body(player.m_36316_().getName() + " declined your invite."));
        }
    }

    /** Clean-up helper: drops invites that expired before the given game time. */
    public static void purgeExpired(long gameTime) {
        Iterator<Map.Entry<UUID, PendingInvite>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            // Removal through the iterator works on the ConcurrentHashMap view without a
            // ConcurrentModificationException.
            if (gameTime > it.next().getValue().expiresAtGameTime()) it.remove();
        }
    }
}
