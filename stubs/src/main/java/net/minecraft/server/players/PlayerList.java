// Stand-in for Minecraft's PlayerList: the online players, their saved data, operators, and server-wide messages.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer by UUID, or null if not online. */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayerByName (any case), or null. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** broadcastSystemMessage: every online player receives it (in the action bar when overlay is true). */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (overlay) p.m_5661_(message, true);
            else p.m_213846_(message);
        }
    }

    /**
     * Plumbing: a player joins: what was saved of them is read back, they are remembered in the profile
     * cache, the others are told "NAME joined the game", the player is added to their level, and
     * PlayerLoggedInEvent is posted.
     */
    public void addPlayer(ServerPlayer player) {
        load(player);
        server.m_129927_().m_10991_(player.m_36316_());
        m_240416_(Component.m_237113_(player.m_36316_().getName() + " joined the game"), false);
        players.add(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Plumbing: a player leaves the server; their data is saved. */
    public void removePlayer(ServerPlayer player) {
        save(player);
        players.remove(player);
        player.m_146870_();
    }

    /** Plumbing: saves every online player's data (the server's save). */
    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }

    /** Plumbing: the player's data (inventory, position, XP, persistent data…) goes to <world>/playerdata/<uuid>.dat. */
    private void save(ServerPlayer player) {
        File file = dataFile(player);
        try {
            file.getParentFile().mkdirs();
            NbtIo.writeCompressed(player.m_20240_(new CompoundTag()), file);
        } catch (IOException e) {
            System.err.println("Could not save player data for " + player.m_36316_().getName() + ": " + e);
        }
    }

    private void load(ServerPlayer player) {
        File file = dataFile(player);
        if (!file.exists()) return;
        try {
            CompoundTag tag = NbtIo.readCompressed(file);
            if (tag != null) player.m_20258_(tag);
        } catch (IOException e) {
            System.err.println("Could not load player data for " + player.m_36316_().getName() + ": " + e);
        }
    }

    private File dataFile(ServerPlayer player) {
        return server.getWorldDir().resolve("playerdata").resolve(player.m_20148_() + ".dat").toFile();
    }

    /** op: the player becomes an operator (permission level 4). */
    public void m_5749_(GameProfile profile) {
        ops.put(profile.getId(), 4);
    }

    /** deop */
    public void m_5750_(GameProfile profile) {
        ops.remove(profile.getId());
    }

    /** isOp */
    public boolean m_11303_(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    /** Plumbing: the permission level of a profile (0 if not an operator). */
    public int getOpLevel(GameProfile profile) {
        return ops.getOrDefault(profile.getId(), 0);
    }
}
