// Stand-in for Recruits' faction manager: the factions by string id, their saving and their sync to clients.
package com.talhanation.recruits.world;

import com.talhanation.recruits.Main;
import com.talhanation.recruits.network.MessageToClientUpdate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.network.PacketDistributor;

public class RecruitsFactionManager {
    private final Map<String, RecruitsFaction> factions = new LinkedHashMap<>();

    public RecruitsFaction getFactionByStringID(String id) {
        return id == null ? null : factions.get(id);
    }

    public List<RecruitsFaction> getFactions() {
        return new ArrayList<>(factions.values());
    }

    public void addTeam(String id, String displayName, UUID leaderID, String leaderName, CompoundTag banner,
                        byte unitColor, ChatFormatting teamColor) {
        factions.put(id, new RecruitsFaction(id, displayName, leaderID, leaderName, banner, unitColor, teamColor));
    }

    public void removeTeam(String id) {
        factions.remove(id);
    }

    /** Online players whose scoreboard team is the faction's. */
    public List<ServerPlayer> getPlayersInTeam(String id, ServerLevel level) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_5647_() != null && p.m_5647_().m_5758_().equals(id)) out.add(p);
        }
        return out;
    }

    public void save(ServerLevel level) {
        ListTag list = new ListTag();
        for (RecruitsFaction f : factions.values()) list.add(f.toNBT());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("factions", list);
        RecruitsSavedData.get(level, "recruits_factions").setData(tag);
    }

    /** Plumbing: reads back what save stored (at server start). */
    public void load(ServerLevel level) {
        factions.clear();
        ListTag list = RecruitsSavedData.get(level, "recruits_factions").getData().m_128437_("factions", 10);
        for (int i = 0; i < list.size(); i++) {
            RecruitsFaction f = RecruitsFaction.fromNBT(list.m_128728_(i));
            factions.put(f.getStringID(), f);
        }
    }

    public void broadcastFactionsToAll(ServerLevel level) {
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) broadcastFactionsToPlayer(p);
    }

    /** Plumbing: sends the faction list and the player's own faction to the player's client. */
    public void broadcastFactionsToPlayer(ServerPlayer player) {
        ListTag list = new ListTag();
        for (RecruitsFaction f : factions.values()) list.add(f.toNBT());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("factions", list);
        RecruitsFaction own = getFactionOf(player);
        if (own != null) tag.m_128359_("own", own.getStringID());
        Main.SIMPLE_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MessageToClientUpdate("factions", tag));
    }

    /** The faction named by the player's scoreboard team, or null. */
    public RecruitsFaction getFactionOf(ServerPlayer player) {
        return player.m_5647_() == null ? null : getFactionByStringID(player.m_5647_().m_5758_());
    }

    // ---- plumbing for the game stand-in's console verbs ----

    /**
     * Creates a faction led by {@code leader} with its scoreboard team of the same name, as the faction
     * screen's "create" does. Null when the id is taken or the player is already in a faction.
     */
    public RecruitsFaction createFaction(ServerLevel level, ServerPlayer leader, String id, String displayName,
                                         ChatFormatting color) {
        if (id == null || id.isEmpty() || factions.containsKey(id) || leader.m_5647_() != null) return null;
        if (level.m_6188_().m_83489_(id) != null) return null;
        PlayerTeam team = level.m_6188_().m_83492_(id);
        team.m_83353_(net.minecraft.network.chat.Component.m_237113_(displayName));
        String name = leader.m_36316_().getName();
        addTeam(id, displayName, leader.m_20148_(), name, new CompoundTag(), (byte) 0, color);
        RecruitsFaction faction = factions.get(id);
        faction.addMember(leader.m_20148_(), name);
        faction.addPlayer(1);
        level.m_6188_().m_6546_(name, team);
        save(level);
        broadcastFactionsToAll(level);
        return faction;
    }

    /** The player joins the faction and its scoreboard team; false if unknown or already in one. */
    public boolean joinFaction(ServerLevel level, ServerPlayer player, String id) {
        RecruitsFaction faction = factions.get(id);
        if (faction == null || player.m_5647_() != null) return false;
        String name = player.m_36316_().getName();
        faction.addMember(player.m_20148_(), name);
        faction.addPlayer(1);
        PlayerTeam team = level.m_6188_().m_83489_(id);
        if (team == null) team = level.m_6188_().m_83492_(id);
        level.m_6188_().m_6546_(name, team);
        save(level);
        broadcastFactionsToAll(level);
        return true;
    }

    /**
     * The player leaves their faction; when the leader leaves, the faction and its team are removed.
     * False if the player is in no faction.
     */
    public boolean leaveFaction(ServerLevel level, ServerPlayer player) {
        RecruitsFaction faction = getFactionOf(player);
        if (faction == null) return false;
        String id = faction.getStringID();
        if (player.m_20148_().equals(faction.getTeamLeaderUUID())) {
            removeTeam(id);
            PlayerTeam team = level.m_6188_().m_83489_(id);
            if (team != null) level.m_6188_().m_83495_(team);
        } else {
            faction.removeMember(player.m_20148_());
            faction.addPlayer(-1);
            level.m_6188_().m_82019_(player.m_36316_().getName());
        }
        save(level);
        broadcastFactionsToAll(level);
        return true;
    }
}
