// Stand-in for Minecraft's Scoreboard: the teams and which entry (player name or entity UUID) is in which team.
package net.minecraft.world.scores;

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
}
