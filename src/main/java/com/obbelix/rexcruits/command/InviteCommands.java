/*
 * Adds the "/rexcruits invite accept" and "/rexcruits invite deny" subcommands, which any player
 * can run. Each one hands the player who ran it to FactionInviteService.
 */
package com.obbelix.rexcruits.command;

import com.mojang.brigadier.CommandDispatcher;
import com.obbelix.rexcruits.diplomacy.FactionInviteService;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public final class InviteCommands {

    private InviteCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("rexcruits")
            .then(Commands.m_82127_("invite")
                .then(Commands.m_82127_("accept")
                    .executes(ctx -> {
                        ServerPlayer p = ctx.getSource().m_230896_();
                        // A console or command block source has no player, so the command returns
                        // 0 and does nothing. A player source goes on to the service call, and the
                        // command reports 1.
                        if (p == null) return 0;
                        FactionInviteService.accept(p);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("deny")
                    .executes(ctx -> {
                        ServerPlayer p = ctx.getSource().m_230896_();
                        if (p == null) return 0;
                        FactionInviteService.deny(p);
                        return 1;
                    })
                )
            )
        );
    }
}
