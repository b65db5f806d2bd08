/*
 * Adds the operator-only "/rexcruits admin war" commands to declare a war, make peace, or show the
 * score between two faction ids. WarRegistry, saved per level, holds the wars. A declaration also
 * tries to mark both factions as enemies in the Recruits diplomacy manager. Making peace is left
 * to WarService.endWar, and "score" only reads the registry.
 */
package com.obbelix.rexcruits.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.obbelix.rexcruits.diplomacy.WarRegistry;
import com.obbelix.rexcruits.diplomacy.WarService;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public final class WarAdminCommands {

    private WarAdminCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("rexcruits")
            .then(Commands.m_82127_("admin")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("war")
                    .then(Commands.m_82127_("declare")
                        .then(Commands.m_82129_("attacker", StringArgumentType.string())
                            .then(Commands.m_82129_("defender", StringArgumentType.string())
                                .executes(ctx -> declare(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "attacker"),
                                    StringArgumentType.getString(ctx, "defender"))))))
                    .then(Commands.m_82127_("peace")
                        .then(Commands.m_82129_("a", StringArgumentType.string())
                            .then(Commands.m_82129_("b", StringArgumentType.string())
                                .executes(ctx -> peace(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "a"),
                                    StringArgumentType.getString(ctx, "b"))))))
                    .then(Commands.m_82127_("score")
                        .then(Commands.m_82129_("a", StringArgumentType.string())
                            .then(Commands.m_82129_("b", StringArgumentType.string())
                                .executes(ctx -> score(ctx.getSource(),
                                    StringArgumentType.getString(ctx, "a"),
                                    StringArgumentType.getString(ctx, "b")))))))));
    }

    private static int declare(CommandSourceStack src, String attacker, String defender) {
        ServerLevel level = src.m_81372_();
        WarRegistry wars = WarRegistry.get(level);
        // A pair that findBetween already links to a war is refused. This prevents a second war
        // record for the same two factions.
        if (wars.findBetween(attacker, defender) != null) {
            src.m_81352_(RexcruitsLang.t("ui.already_at_war"));
            return 0;
        }
        // Admin declarations always use CONQUER_CLAIM as the casus belli, and the level's current
        // game time is recorded with the war.
        WarRegistry.War war = wars.declare(attacker, defender,
            WarRegistry.CasusBelli.CONQUER_CLAIM, level.m_46467_());
        // The relation is set in both directions because Recruits relations are stored per
        // direction. It is then saved and sent to all clients. Any exception here is swallowed, so
        // the war stays in WarRegistry even when the Recruits sync fails.
        try {
            FactionEvents.recruitsDiplomacyManager.setRelation(attacker, defender,
                RecruitsDiplomacyManager.DiplomacyStatus.ENEMY, level);
            FactionEvents.recruitsDiplomacyManager.setRelation(defender, attacker,
                RecruitsDiplomacyManager.DiplomacyStatus.ENEMY, level);
            FactionEvents.recruitsDiplomacyManager.save(level);
            FactionEvents.recruitsDiplomacyManager.broadcastDiplomacyMapToAll(level);
        } catch (Exception ignored) {}
        // Passing true also announces the war id to other operators and to the log.
        src.m_288197_(() -> Component.m_237113_("War " + war.id + " declared."), true);
        return 1;
    }

    private static int peace(CommandSourceStack src, String a, String b) {
        ServerLevel level = src.m_81372_();
        WarRegistry.War w = WarRegistry.get(level).findBetween(a, b);
        if (w == null) { src.m_81352_(RexcruitsLang.t("ui.no_war")); return 0; }
        // WarService ends the war and receives "admin peace" as the reason. This command only
        // reports the result.
        WarService.endWar(level, w, "admin peace");
        src.m_288197_(() -> RexcruitsLang.t("ui.peace"), true);
        return 1;
    }

    private static int score(CommandSourceStack src, String a, String b) {
        WarRegistry.War w = WarRegistry.get(src.m_81372_()).findBetween(a, b);
        if (w == null) { src.m_81352_(RexcruitsLang.t("ui.no_war")); return 0; }
        // Prints both sides with their scores and the casus belli. For example, "north 3 – 1 south
        // (CONQUER_CLAIM)".
        src.m_288197_(() -> Component.m_237113_(w.attackerId + " " + w.attackerScore
            + " – " + w.defenderScore + " " + w.defenderId + " (" + w.cb + ")"), false);
        return 1;
    }
}
