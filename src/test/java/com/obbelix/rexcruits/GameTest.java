package com.obbelix.rexcruits;

import host.GameHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Boots the mod once per test class (one game per JVM) and plays console lines through the game
 * stand-in, as a player would. Tests of one class share the world, so each uses its own players,
 * factions and place.
 */
abstract class GameTest {
    @TempDir
    static Path gameDir;
    static GameHost host;
    static final List<String> out = new ArrayList<>();

    @BeforeAll
    static void boot() throws Exception {
        host = new GameHost(gameDir, List.of("workers", "vassalsuzerain"), out::add);
    }

    /** Runs the lines and returns what they printed. */
    static List<String> play(String... lines) {
        int from = out.size();
        for (String line : lines) host.execute(line);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    static void assertSaw(List<String> printed, String expected) {
        assertTrue(printed.stream().anyMatch(l -> l.contains(expected)),
                "expected a line with <" + expected + "> in:\n" + String.join("\n", printed));
    }
}
