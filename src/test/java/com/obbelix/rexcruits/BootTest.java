/*
 * Starts the mod in a fresh GameHost under a temporary directory and runs one operator command. It
 * checks the empty hearts reply against the collected output lines.
 */
package com.obbelix.rexcruits;

import host.GameHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Boots the mod through the game stand-in and runs one job from the console. */
class BootTest {
    @Test
    void operatorAsksForFactionHearts(@TempDir Path dir) throws Exception {
        List<String> out = new ArrayList<>();
        GameHost host = new GameHost(dir, List.of(), out::add);
        host.execute("join Alice");
        host.execute("op Alice");
        host.execute("Alice /rexcruits hearts");
        // The whole output is the failure message, so a failed boot shows everything printed.
        assertTrue(out.contains("[to Alice] No faction hearts are currently placed."), String.join("\n", out));
    }
}
