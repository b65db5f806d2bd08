// Stand-in for Ranks and Titles' FactionRole: the ranks a faction member can hold below the leader.
package com.knightmare.ranksandtitles.faction;

public enum FactionRole { CO_LEADER, ELDER }
