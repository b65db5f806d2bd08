/*
 * Announces a faction leader's death as an assassination and raises that faction's instability.
 * Two paths lead to processAssassination: onLivingDeath, when another player kills a leader inside
 * a chunk owned by the leader's own faction, and executeCommandAssassination, which kills any
 * target directly. The COMMAND_KILLS set is shared between them: the command path marks the target
 * before dealing damage so the death event it triggers returns early, then unmarks it, so one
 * death is announced once.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Assassination trigger for faction leader death.
 */
public final class AssassinationHandler {

    private AssassinationHandler() {}

    /**
     * Concurrent key set of player UUIDs being killed by the command path; an entry lives only
     * between the add and remove in executeCommandAssassination, or until onLivingDeath consumes
     * it.
     */
    private static final Set<UUID> COMMAND_KILLS = ConcurrentHashMap.newKeySet();


    @SubscribeEvent
    public static void onLivingDeath(final LivingDeathEvent event) {
        // Only player deaths on a ServerLevel are considered.
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (!(victim.m_9236_() instanceof ServerLevel level)) return;
        // remove doubles as the test, so a marked UUID is consumed here and the command path's
        // later remove finds nothing.
        if (COMMAND_KILLS.remove(victim.m_20148_())) {
            // Command kills are processed by executeCommandAssassination
            return;
        }

        final RecruitsFaction vfaction = RecruitsIntegration.getPlayerFaction(victim);
        if (vfaction == null) return;

        // Only the faction's leader counts; a faction with no leader UUID never triggers an
        // assassination.
        if (vfaction.getTeamLeaderUUID() == null
                || !vfaction.getTeamLeaderUUID().equals(victim.m_20148_())) {
            return;
        }

        // The death must happen in a chunk owned by the victim's own faction; dying in unclaimed
        // or foreign land does not count.
        final RecruitsFaction ownerFaction = RecruitsIntegration
                .getFactionOwningChunk(level, new ChunkPos(victim.m_20183_()));
        if (ownerFaction == null) {
            return;
        }
        if (!vfaction.getStringID().equals(ownerFaction.getStringID())) {
            return;
        }

        // The entity from m_7639_ must be a Player, so mob, environmental and other non-player
        // deaths return here, and a leader killing themselves is ignored below.
        Entity srcEnt = event.getSource().m_7639_();
        if (!(srcEnt instanceof Player killer)) return;

        if (!killer.m_20148_().equals(victim.m_20148_())) {
            // A null name from resolveKillerName makes announce leave out the attribution.
            final String killerName = resolveKillerName(killer);
            processAssassination(level.m_7654_(), level, victim, vfaction, killerName);
        }
    }

    /**
     * No leader, claim or killer checks apply here: any target is killed and announced, a missing
     * faction is shown as "Unknown Faction" without adding instability, and the killer name falls
     * back to "Command" without an executor.
     */
    public static void executeCommandAssassination(final ServerPlayer target, final ServerPlayer executorOrNull) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        final MinecraftServer server = level.m_7654_();

        final RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(target);
        final String factionName = (faction != null) ? faction.getTeamDisplayName() : "Unknown Faction";

        final String killerName = (executorOrNull != null) ? executorOrNull.m_36316_().getName() : "Command";

        // Marking must come before the damage so the death event raised by it returns early
        // instead of announcing a second time.
        COMMAND_KILLS.add(target.m_20148_());

        if (executorOrNull != null) {
            // Float.MAX_VALUE damage is attributed to the executor when present, otherwise to a
            // source with no attacker.
            target.m_6469_(level.m_269111_().m_269075_(executorOrNull), Float.MAX_VALUE);
        } else {
            target.m_6469_(level.m_269111_().m_287172_(), Float.MAX_VALUE);
        }
        if (target.m_6084_()) {
            // Fallback if damage is blocked (invulnerability, etc.)
            target.m_6074_();
        }
        // Cleared even when the death event already consumed it, so a target that survived both
        // calls is not left marked and a later real death is still processed.
        COMMAND_KILLS.remove(target.m_20148_());

        // Runs after the kill whether or not the target actually died.
        processAssassination(server, level, target, faction, killerName);
    }


    /**
     * Announces to the whole server first; then, only for a known faction and a positive
     * configured amount, adds the assassination bonus in InstabilityStateRegistry and tells that
     * faction's online members. A zero or negative amount still announces but changes nothing
     * else.
     */
    private static void processAssassination(final MinecraftServer server,
                                              final ServerLevel level,
                                              final ServerPlayer victim,
                                              final RecruitsFaction factionOrNull,
                                              final String killerNameOrNull) {
        final String factionName = (factionOrNull != null) ? factionOrNull.getTeamDisplayName() : "Unknown Faction";

        announce(server, victim.m_36316_().getName(), factionName, killerNameOrNull);

        if (factionOrNull != null) {
            final int amount = RexcruitsConfig.assassinationInstabilityIncrease.get();
            if (amount > 0) {
                final var state = com.obbelix.rexcruits.government.InstabilityStateRegistry.get(level);
                state.addAssassinationBonus(factionOrNull.getStringID(), amount);

                final String instMsg = "Instability in " + factionName + " rises after the assassination (+" + amount + ").";
                // Members are matched by faction string ID against the online player list, so
                // offline members get no message.
                for (final ServerPlayer pl : server.m_6846_().m_11314_()) {
                    final RecruitsFaction pf = RecruitsIntegration.getPlayerFaction(pl);
                    if (pf != null && factionOrNull.getStringID().equals(pf.getStringID())) {
                        pl.m_213846_(RexcruitsText.body(instMsg));
                    }
                }
            }
        }
    }

    private static String resolveKillerName(final Player killer) {
        // A killer with the f_19609_ effect yields null, which announce treats as no attribution.
        if (killer.m_21023_(MobEffects.f_19609_)) {
            return null; // Invisible killers stay anonymous
        }
        return killer.m_36316_().getName();
    }

    /**
     * Public so other code can send the same broadcast; a null server does nothing. The message
     * joins leader name, a translated "leader of" fragment, faction name and a translated closing
     * fragment, each with its own color.
     */
    public static void announce(final MinecraftServer server,
                                final String leaderName,
                                final String factionName,
                                final String killerNameOrNull) {
        if (server == null) return;

        MutableComponent msg = Component.m_237113_("")
                .m_7220_(Component.m_237113_(leaderName).m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD}))
                .m_7220_(RexcruitsLang.t("ui.leader_of").m_130944_(new ChatFormatting[]{ChatFormatting.RED, ChatFormatting.BOLD}))
                .m_7220_(Component.m_237113_(factionName).m_130944_(new ChatFormatting[]{ChatFormatting.GOLD, ChatFormatting.BOLD}))
                .m_7220_(RexcruitsLang.t("ui.has_been_assassinated").m_130944_(new ChatFormatting[]{ChatFormatting.DARK_RED, ChatFormatting.BOLD}));

        // Null or blank killer names drop the "(by ...)" suffix; the command path always passes a
        // non-null name.
        if (killerNameOrNull != null && !killerNameOrNull.isBlank()) {
            msg.m_7220_(Component.m_237113_(" (by " + killerNameOrNull + ")")
                    .m_130944_(new ChatFormatting[]{ChatFormatting.GRAY, ChatFormatting.BOLD}));
        }

        server.m_6846_().m_240416_(msg, false);

        // Every online player hears both sounds regardless of faction, at volume 1.0 pitch 0.8 and
        // volume 0.35 pitch 1.1.
        for (final ServerPlayer pl : server.m_6846_().m_11314_()) {
            pl.m_6330_(SoundEvents.f_12355_.get(), SoundSource.MASTER, 1.0f, 0.8f);
            pl.m_6330_(SoundEvents.f_12563_, SoundSource.MASTER, 0.35f, 1.1f);
        }
    }
}
