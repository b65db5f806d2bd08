// Stand-in for Minecraft's PlayerTeam: a scoreboard team with display name, members and friendly-fire flag.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private boolean allowFriendlyFire = true;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    /** Plumbing: the scoreboard holding this team. */
    public Scoreboard getScoreboard() { return scoreboard; }

    @Override
    public String m_5758_() { return name; }

    /** getDisplayName */
    public Component m_83364_() { return displayName; }

    /** setDisplayName */
    public void m_83353_(Component name) {
        // This stub only stores the name and setAllowFriendlyFire only stores the flag; in
        // Minecraft both setters also tell the scoreboard that the team changed.
        if (name == null) throw new IllegalArgumentException("Name cannot be null");
        this.displayName = name;
    }

    @Override
    public Collection<String> m_6809_() { return players; }

    @Override
    public boolean m_6260_() { return allowFriendlyFire; }

    /** setAllowFriendlyFire */
    public void m_83355_(boolean allow) { this.allowFriendlyFire = allow; }

    @Override
    public String toString() { return "PlayerTeam[" + name + "]"; }
}
