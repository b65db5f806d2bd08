// Stand-in for Ranks and Titles' saved roles: a role per faction and player UUID.
package com.knightmare.ranksandtitles.data;

import com.knightmare.ranksandtitles.faction.FactionRole;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class FactionRoleSavedData extends SavedData {
    /** faction id -> (player UUID string -> role). */
    private final Map<String, Map<String, FactionRole>> roles = new LinkedHashMap<>();

    public static FactionRoleSavedData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(FactionRoleSavedData::load, FactionRoleSavedData::new,
                "ranksandtitles_roles");
    }

    /** Null when the player holds no role in the faction. */
    public FactionRole getRole(String factionId, String playerUUID) {
        Map<String, FactionRole> m = roles.get(factionId);
        return m == null ? null : m.get(playerUUID);
    }

    /** Sets (or, with null, clears) the player's role; also the console verb "set a role". */
    public void setRole(String factionId, String playerUUID, FactionRole role) {
        if (role == null) {
            Map<String, FactionRole> m = roles.get(factionId);
            if (m != null) m.remove(playerUUID);
        } else {
            roles.computeIfAbsent(factionId, k -> new HashMap<>()).put(playerUUID, role);
        }
        m_77762_();
    }

    private static FactionRoleSavedData load(CompoundTag tag) {
        FactionRoleSavedData data = new FactionRoleSavedData();
        for (String faction : tag.m_128431_()) {
            CompoundTag inner = tag.m_128469_(faction);
            for (String player : inner.m_128431_()) {
                data.roles.computeIfAbsent(faction, k -> new HashMap<>()).put(player, FactionRole.valueOf(inner.m_128461_(player)));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        roles.forEach((faction, m) -> {
            CompoundTag inner = new CompoundTag();
            m.forEach((player, role) -> inner.m_128359_(player, role.name()));
            tag.m_128365_(faction, inner);
        });
        return tag;
    }
}
