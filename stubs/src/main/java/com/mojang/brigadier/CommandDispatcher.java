// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses typed input along it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Where a parse along one path ended: the node reached and its arguments, or the error met. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor, CommandSyntaxException error) {}

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses and runs in one pass with no redirects or forks, unlike Brigadier, whose execute
     * follows a node's redirect and can run the command once for each forked source; here the
     * matched node's command always runs once, with the single source given.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, reader, source, new LinkedHashMap<>());
        if (parse.error() != null) throw parse.error();
        if (parse.node() == root || parse.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, parse.cursor());
        }
        return parse.node().getCommand().run(new CommandContext<>(source, input, parse.args()));
    }

    /**
     * Tries each relevant child the source may use at the reader's cursor and follows it down the
     * tree. A path that reads the whole input wins; otherwise the failure that got furthest.
     */
    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        int start = reader.getCursor();
        if (!reader.canRead()) return new Parse<>(node, args, start, null);
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            Parse<S> result;
            try {
                child.parse(r, childArgs);
                if (r.canRead() && r.peek() != ' ') {
                    throw r.error("Expected whitespace to end one argument, but found trailing data");
                }
                if (r.canRead()) {
                    r.skip();
                    result = child.getChildren().isEmpty()
                            ? new Parse<>(child, childArgs, r.getCursor(),
                                    r.error("Incorrect argument for command"))
                            : parseNodes(child, r, source, childArgs);
                } else {
                    result = new Parse<>(child, childArgs, r.getCursor(), null);
                }
            } catch (CommandSyntaxException e) {
                result = new Parse<>(child, childArgs, Math.max(e.getCursor(), start), e);
            }
            if (result.error() == null) return result;
            if (best == null || result.cursor() > best.cursor()) best = result;
        }
        if (best != null) return best;
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        StringReader word = new StringReader(reader);
        word.readWord();
        return new Parse<>(node, args, start, word.error(message));
    }
}
