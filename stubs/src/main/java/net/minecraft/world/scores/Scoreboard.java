// Stand-in for Minecraft's Scoreboard: the teams and which entry (player name or entity UUID) is in which team, and their save.
package net.minecraft.world.scores;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Scoreboard() {
    }

    /** getPlayerTeam: the team of that name, or null. */
    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    /** addPlayerTeam: a new team; a name already in use is an error. */
    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    /** removePlayerTeam: the team and its memberships go. */
    public void m_83495_(PlayerTeam team) {
        teams.remove(team.m_5758_());
        for (String player : team.m_6809_()) teamsByPlayer.remove(player);
        team.m_6809_().clear();
    }

    /** getPlayerTeams */
    public Collection<PlayerTeam> m_83491_() {
        return Collections.unmodifiableCollection(teams.values());
    }

    /** addPlayerToTeam: moves the entry into the team (out of any other). */
    public boolean m_6546_(String player, PlayerTeam team) {
        if (m_83500_(player) != null) m_82019_(player);
        teamsByPlayer.put(player, team);
        return team.m_6809_().add(player);
    }

    /** removePlayerFromTeam: takes the entry out of whatever team it is in. */
    public boolean m_82019_(String player) {
        PlayerTeam team = teamsByPlayer.remove(player);
        if (team == null) return false;
        team.m_6809_().remove(player);
        return true;
    }

    /** getPlayersTeam: the team of the entry, or null. */
    public PlayerTeam m_83500_(String player) {
        return teamsByPlayer.get(player);
    }

    /** Plumbing: writes the teams (name, display name, friendly fire, entries) into the tag, as the world's save keeps them. */
    public CompoundTag save(CompoundTag tag) {
        ListTag list = new ListTag();
        for (PlayerTeam team : teams.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", team.m_5758_());
            t.m_128359_("DisplayName", team.m_83364_().getString());
            t.m_128379_("AllowFriendlyFire", team.m_6260_());
            ListTag players = new ListTag();
            for (String player : team.m_6809_()) players.add(StringTag.m_129297_(player));
            t.m_128365_("Players", players);
            list.add(t);
        }
        tag.m_128365_("Teams", list);
        return tag;
    }

    /** Plumbing: reads back the teams that save wrote (into a new scoreboard). */
    public void load(CompoundTag tag) {
        ListTag list = tag.m_128437_("Teams", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            PlayerTeam team = m_83492_(t.m_128461_("Name"));
            team.m_83353_(Component.m_237113_(t.m_128461_("DisplayName")));
            team.m_83355_(t.m_128471_("AllowFriendlyFire"));
            ListTag players = t.m_128437_("Players", 8);
            for (int j = 0; j < players.size(); j++) m_6546_(players.m_128778_(j), team);
        }
    }
}
