package com.obbelix.rexcruits;

import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraftforge.items.ItemStackHandler;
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

    static ServerPlayer p(String name) {
        return host.server.m_6846_().m_11255_(name);
    }

    static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    /** LEADER founds FACTION, claims the chunk around (x, z) and places the heart at (x, 64, z). */
    static void heartFaction(String leader, String faction, int x, int z) {
        play("join " + leader, "faction leave " + leader, "faction create " + leader + " " + faction,
                "tp " + leader + " " + x + " 64 " + (z + 2), "claim " + leader,
                "hold " + leader + " rexcruits:faction_heart", "place " + leader + " " + x + " 64 " + z);
    }

    static int count(ItemStackHandler inv, String id) {
        int n = 0;
        for (int i = 0; i < inv.getSlots(); i++) if (inv.getStackInSlot(i).m_150930_(item(id))) n += inv.getStackInSlot(i).m_41613_();
        return n;
    }

    static int count(Container inv, String id) {
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item(id))) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    static ItemStackHandler heart(String faction) {
        BlockPos pos = FactionHeartRegistry.get(host.level).getHeartPos(faction);
        return ((FactionHeartBlockEntity) host.level.m_7702_(pos)).getInventory();
    }

    static void assertSaw(List<String> printed, String expected) {
        assertTrue(printed.stream().anyMatch(l -> l.contains(expected)),
                "expected a line with <" + expected + "> in:\n" + String.join("\n", printed));
    }
}
