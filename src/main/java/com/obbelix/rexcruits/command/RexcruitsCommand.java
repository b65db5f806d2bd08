/*
 * Adds the operator subcommands "gui", "hearts", "clearbankruptcy" and "forcebankrupt", plus a
 * branch from AdminTestCommands, all under the shared "rexcruits" root. The heart and bankruptcy
 * commands read or change the FactionHeartRegistry saved for the source's level. Both bankruptcy
 * commands first check that the faction id has a heart on record, and they report an error instead
 * of touching the registry when it does not. The "gui" command only sends a packet that opens the
 * global config screen on the caller's client.
 */
package com.obbelix.rexcruits.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.network.OpenGlobalConfigPacket;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class RexcruitsCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier merges literal nodes of the same name, so this tree shares the "rexcruits"
        // root with the other registrations. string() arguments take one word or a quoted string,
        // so faction ids with spaces must be quoted.
        // Each branch here requires permission level 2. The root has no requirement, because the
        // first registration's requirement is the one the merged root keeps, and the invite
        // answers (InviteCommands) under the same root are for every player.
        dispatcher.register(Commands.m_82127_("rexcruits")
            .then(Commands.m_82127_("gui").requires(source -> source.m_6761_(2))
                .executes(RexcruitsCommand::openGui))

            // /rexcruits hearts — lists all placed Faction Hearts and their bankruptcy state
            .then(Commands.m_82127_("hearts").requires(source -> source.m_6761_(2))
                .executes(RexcruitsCommand::listHearts))

            // /rexcruits clearbankruptcy <factionId> — lifts bankruptcy early
            .then(Commands.m_82127_("clearbankruptcy").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("faction", StringArgumentType.string())
                    .executes(ctx -> clearBankruptcy(ctx, StringArgumentType.getString(ctx, "faction")))))

            // /rexcruits forcebankrupt <factionId> — immediately forces bankruptcy
            .then(Commands.m_82127_("forcebankrupt").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("faction", StringArgumentType.string())
                    .executes(ctx -> forceBankrupt(ctx, StringArgumentType.getString(ctx, "faction")))))

            // Admin test subcommands
            .then(AdminTestCommands.register().requires(source -> source.m_6761_(2)))
        );
    }

    private static int openGui(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // This lookup throws CommandSyntaxException when the source is not a player, which is why
        // the method declares it. Brigadier turns that into an error message, so no packet is sent
        // for console use.
        ServerPlayer player = ctx.getSource().m_81375_();
        OpenGlobalConfigPacket.sendTo(player);
        return 1;
    }

    /**
     * Prints one header and then one line per faction with a placed heart. Each line shows the
     * heart's coordinates and whether the faction is bankrupt.
     */
    private static int listHearts(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();
        ServerLevel level = source.m_81372_();
        FactionHeartRegistry registry = FactionHeartRegistry.get(level);

        Set<String> factionIds = registry.getAllFactionIdsWithHearts();
        // With nothing to list, the command still counts as a success and returns 1, not the size
        // 0.
        if (factionIds.isEmpty()) {
            source.m_288197_(() -> RexcruitsText.bodyKey("rexcruits.msg.no_faction_hearts_are_currently_placed"), false);
            return 1;
        }

        source.m_288197_(() -> RexcruitsText.header(
            "Faction Hearts (" + factionIds.size() + ")"), false);

        for (String factionId : factionIds) {
            BlockPos pos = registry.getHeartPos(factionId);
            boolean bankrupt = registry.isBankrupt(factionId);
            String line = factionId + ": [" + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_() + "]"
                + (bankrupt
                    ? " — BANKRUPT (" + (registry.getGraceTicksRemaining(factionId) / 20) + "s remaining)"
                    : " — solvent");
            // The lambda captures the line built in this pass of the loop, which is safe because
            // the variable is effectively final.
            source.m_288197_(() -> RexcruitsText.body(line), false);
        }
        // Returning the number of factions lets command blocks and /execute store read the heart
        // count.
        return factionIds.size();
    }

    private static int clearBankruptcy(CommandContext<CommandSourceStack> ctx, String factionId) {
        ServerLevel level = ctx.getSource().m_81372_();
        FactionHeartRegistry registry = FactionHeartRegistry.get(level);

        // The id must match what the registry stores, so the error points the user to "/rexcruits
        // hearts" for the exact spelling.
        if (!registry.factionHasHeart(factionId)) {
            ctx.getSource().m_81352_(Component.m_237113_(
                "No Faction Heart on record for '" + factionId + "'. Check /rexcruits hearts for the exact name."));
            return 0;
        }

        registry.clearBankruptcy(factionId);
        ctx.getSource().m_288197_(() -> RexcruitsText.header(
            "Bankruptcy cleared for " + factionId + "."), true);
        return 1;
    }

    private static int forceBankrupt(CommandContext<CommandSourceStack> ctx, String factionId) {
        ServerLevel level = ctx.getSource().m_81372_();
        FactionHeartRegistry registry = FactionHeartRegistry.get(level);

        if (!registry.factionHasHeart(factionId)) {
            ctx.getSource().m_81352_(Component.m_237113_(
                "No Faction Heart on record for '" + factionId + "'. Check /rexcruits hearts for the exact name."));
            return 0;
        }

        // The config timer is in seconds and is multiplied by 20 ticks per second, so a 300 second
        // setting starts a 6000 tick grace period.
        registry.enterBankruptcy(factionId, RexcruitsConfig.bankruptcyTimerSeconds.get() * 20);
        ctx.getSource().m_288197_(() -> RexcruitsText.header(
            factionId + " forced into bankruptcy."), true);
        return 1;
    }

    private RexcruitsCommand() {}
}
