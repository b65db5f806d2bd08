// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the server console), where, and with what permission; its feedback reaches that player.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final ServerLevel level;

    /** A player typing a command: permission, level and feedback are the player's. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
        this.level = player.m_284548_();
        this.server = level.m_7654_();
    }

    /** The server console: permission level 4 in the overworld; feedback is printed. */
    public CommandSourceStack(MinecraftServer server) {
        this.player = null;
        this.server = server;
        this.level = server.m_129783_();
    }

    public Entity m_81373_() {
        return player;
    }

    public ServerPlayer m_230896_() {
        return player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean m_6761_(int level) {
        return player == null ? level <= 4 : player.m_20310_(level);
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) {
            player.m_213846_(message);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
