// Stand-in for Minecraft's EntityArgument (single player): reads a player name or @s / @p and finds that online player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // @p means the source player here; the game picks the player nearest the source's
        // position.
        if (target.equals("@s") || target.equals("@p")) return source.m_81375_();
        for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) {
            if (player.m_36316_().getName().equalsIgnoreCase(target)) return player;
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            String selector = reader.readWord();
            // The game also accepts @r and one-player selectors such as @a[limit=1].
            if (selector.equals("@s") || selector.equals("@p")) return selector;
            reader.setCursor(start);
            throw reader.error("Only one player is allowed, but the provided selector allows more than one");
        }
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty()) throw reader.error("Invalid name or UUID");
        return playerName;
    }
}
