// Stand-in for Recruits' RecruitsFaction: a faction whose string id is its scoreboard team's name.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class RecruitsFaction {
    private final String stringID;
    private String teamDisplayName;
    public UUID teamLeaderID;
    private String teamLeaderName;
    private final List<RecruitsPlayerInfo> members = new ArrayList<>();
    private CompoundTag banner;
    private byte unitColor;
    private ChatFormatting teamColor;
    private int players;
    private int npcs;
    private int maxPlayers = 100;
    private int maxNPCs = 500;
    private int maxNPCsPerPlayer = 100;

    public RecruitsFaction(String stringID, String teamDisplayName, UUID leaderID, String leaderName,
                           CompoundTag banner, byte unitColor, ChatFormatting teamColor) {
        this.stringID = stringID;
        this.teamDisplayName = teamDisplayName;
        this.teamLeaderID = leaderID;
        this.teamLeaderName = leaderName;
        this.banner = banner;
        this.unitColor = unitColor;
        this.teamColor = teamColor;
    }

    public String getStringID() {
        return stringID;
    }

    public String getTeamDisplayName() {
        return teamDisplayName;
    }

    public void setTeamDisplayName(String name) {
        this.teamDisplayName = name;
    }

    public UUID getTeamLeaderUUID() {
        return teamLeaderID;
    }

    public void setTeamLeaderID(UUID id) {
        this.teamLeaderID = id;
    }

    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public void setTeamLeaderName(String name) {
        this.teamLeaderName = name;
    }

    public List<RecruitsPlayerInfo> getMembers() {
        return members;
    }

    /** Adds the player to the member list unless already listed. */
    public void addMember(UUID uuid, String name) {
        for (RecruitsPlayerInfo info : members) {
            if (info.getUUID().equals(uuid)) return;
        }
        members.add(new RecruitsPlayerInfo(uuid, name));
    }

    /** Removes the player from the member list; true when listed. */
    public boolean removeMember(UUID uuid) {
        return members.removeIf(info -> info.getUUID().equals(uuid));
    }

    /** RGB of the team colour. */
    public int getTeamColor() {
        if (teamColor == null) return 0xFFFFFF;
        return switch (teamColor.name()) {
            case "BLACK" -> 0x000000;
            case "DARK_BLUE" -> 0x0000AA;
            case "DARK_GREEN" -> 0x00AA00;
            case "DARK_AQUA" -> 0x00AAAA;
            case "DARK_RED" -> 0xAA0000;
            case "DARK_PURPLE" -> 0xAA00AA;
            case "GOLD" -> 0xFFAA00;
            case "GRAY" -> 0xAAAAAA;
            case "DARK_GRAY" -> 0x555555;
            case "BLUE" -> 0x5555FF;
            case "GREEN" -> 0x55FF55;
            case "AQUA" -> 0x55FFFF;
            case "RED" -> 0xFF5555;
            case "LIGHT_PURPLE" -> 0xFF55FF;
            case "YELLOW" -> 0xFFFF55;
            default -> 0xFFFFFF;
        };
    }

    public int getPlayers() {
        return players;
    }

    public void addPlayer(int count) {
        this.players = Math.max(0, this.players + count);
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public int getNPCs() {
        return npcs;
    }

    public void addNPCs(int count) {
        this.npcs = Math.max(0, this.npcs + count);
    }

    public int getMaxNPCs() {
        return maxNPCs;
    }

    public void setMaxNPCs(int max) {
        this.maxNPCs = max;
    }

    public int getMaxNPCsPerPlayer() {
        return maxNPCsPerPlayer;
    }

    public void setMaxNPCsPerPlayer(int max) {
        this.maxNPCsPerPlayer = max;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", stringID);
        tag.m_128359_("name", teamDisplayName == null ? "" : teamDisplayName);
        if (teamLeaderID != null) tag.m_128362_("leader", teamLeaderID);
        tag.m_128359_("leaderName", teamLeaderName == null ? "" : teamLeaderName);
        ListTag list = new ListTag();
        for (RecruitsPlayerInfo info : members) {
            CompoundTag m = new CompoundTag();
            m.m_128362_("uuid", info.getUUID());
            m.m_128359_("name", info.getName() == null ? "" : info.getName());
            list.add(m);
        }
        tag.m_128365_("members", list);
        tag.m_128365_("banner", banner == null ? new CompoundTag() : banner);
        tag.m_128405_("unitColor", unitColor);
        tag.m_128359_("teamColor", teamColor == null ? "" : teamColor.name());
        tag.m_128405_("players", players);
        tag.m_128405_("npcs", npcs);
        tag.m_128405_("maxPlayers", maxPlayers);
        tag.m_128405_("maxNPCs", maxNPCs);
        tag.m_128405_("maxNPCsPerPlayer", maxNPCsPerPlayer);
        return tag;
    }

    public static RecruitsFaction fromNBT(CompoundTag tag) {
        String color = tag.m_128461_("teamColor");
        RecruitsFaction f = new RecruitsFaction(tag.m_128461_("id"), tag.m_128461_("name"),
                tag.m_128403_("leader") ? tag.m_128342_("leader") : null, tag.m_128461_("leaderName"),
                tag.m_128469_("banner"), (byte) tag.m_128451_("unitColor"),
                color.isEmpty() ? null : ChatFormatting.valueOf(color));
        ListTag list = tag.m_128437_("members", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.m_128728_(i);
            f.members.add(new RecruitsPlayerInfo(m.m_128342_("uuid"), m.m_128461_("name")));
        }
        f.players = tag.m_128451_("players");
        f.npcs = tag.m_128451_("npcs");
        f.maxPlayers = tag.m_128451_("maxPlayers");
        f.maxNPCs = tag.m_128451_("maxNPCs");
        f.maxNPCsPerPlayer = tag.m_128451_("maxNPCsPerPlayer");
        return f;
    }

    /** Takes over the settings a leader may edit (name, banner, colours, limits). */
    public void applySettings(RecruitsFaction from) {
        this.teamDisplayName = from.teamDisplayName;
        this.banner = from.banner;
        this.unitColor = from.unitColor;
        this.teamColor = from.teamColor;
        this.maxPlayers = from.maxPlayers;
        this.maxNPCs = from.maxNPCs;
        this.maxNPCsPerPlayer = from.maxNPCsPerPlayer;
    }

    @Override
    public String toString() {
        return stringID;
    }
}
