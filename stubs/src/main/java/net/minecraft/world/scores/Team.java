// Stand-in for Minecraft's Team: a named group of scoreboard entries.
package net.minecraft.world.scores;

import java.util.Collection;

public abstract class Team {
    /** getName */
    public abstract String m_5758_();

    /** getPlayers: the entry names (player names, entity UUIDs) in the team. */
    public abstract Collection<String> m_6809_();

    /** isAllowFriendlyFire */
    public abstract boolean m_6260_();
}
