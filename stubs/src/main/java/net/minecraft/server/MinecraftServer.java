// Stand-in for Minecraft's MinecraftServer: the overworld, players, profile cache, scoreboard (kept in the world's save), tick count and save.
package net.minecraft.server;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.Scoreboard;

import java.nio.file.Path;
import java.util.List;

public class MinecraftServer {
    private final Path worldDir;
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache;
    private final ServerLevel overworld;
    private final SavedData scoreboardData;
    private int tickCount;

    /** Plumbing: a server for the world saved in worldDir, with its overworld. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.profileCache = new GameProfileCache(worldDir.resolve("usercache.json"));
        this.overworld = new ServerLevel(this);
        // The scoreboard is part of the world's saved data (data/scoreboard.dat).
        this.scoreboardData = overworld.m_8895_().m_164861_(tag -> {
            scoreboard.load(tag);
            return new ScoreboardData();
        }, ScoreboardData::new, "scoreboard");
    }

    /** Plumbing: the server's save: the online players' data, the scoreboard, the overworld and its saved data. */
    public void save() {
        playerList.saveAll();
        scoreboardData.m_77762_();
        overworld.save();
    }

    private final class ScoreboardData extends SavedData {
        @Override
        public CompoundTag m_7176_(CompoundTag tag) { return scoreboard.save(tag); }
    }

    /** Plumbing: the world's save folder. */
    public Path getWorldDir() { return worldDir; }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    /** getLevel: the level with that dimension key, or null. */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return overworld.m_46472_().equals(key) ? overworld : null;
    }

    /** getTickCount: server ticks run so far. */
    public int m_129921_() { return tickCount; }

    /** Plumbing: counts one server tick (call at the start of each tick, before ServerTickEvent START). */
    public void incrementTickCount() { tickCount++; }

    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }

    public PlayerList m_6846_() { return playerList; }

    /** getScoreboard: the server's teams (the levels' m_6188_ returns it). */
    public Scoreboard m_129896_() { return scoreboard; }
}
