// Stand-in for Recruits' diplomacy manager: the relation each faction holds toward each other faction.
package com.talhanation.recruits.world;

import com.talhanation.recruits.Main;
import com.talhanation.recruits.network.MessageToClientUpdate;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class RecruitsDiplomacyManager {
    public enum DiplomacyStatus { NEUTRAL, ALLY, ENEMY }

    /** from faction id -> (to faction id -> status); one direction each. */
    private final Map<String, Map<String, DiplomacyStatus>> relations = new HashMap<>();

    public void setRelation(String from, String to, DiplomacyStatus status, ServerLevel level) {
        relations.computeIfAbsent(from, k -> new HashMap<>()).put(to, status);
    }

    /** NEUTRAL unless set. */
    public DiplomacyStatus getRelation(String from, String to) {
        Map<String, DiplomacyStatus> m = relations.get(from);
        DiplomacyStatus s = m == null ? null : m.get(to);
        return s == null ? DiplomacyStatus.NEUTRAL : s;
    }

    private CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<String, Map<String, DiplomacyStatus>> e : relations.entrySet()) {
            CompoundTag inner = new CompoundTag();
            e.getValue().forEach((to, s) -> inner.m_128359_(to, s.name()));
            tag.m_128365_(e.getKey(), inner);
        }
        return tag;
    }

    public void save(ServerLevel level) {
        RecruitsSavedData.get(level, "recruits_diplomacy").setData(toNBT());
    }

    /** Plumbing: reads back what save stored (at server start). */
    public void load(ServerLevel level) {
        relations.clear();
        CompoundTag tag = RecruitsSavedData.get(level, "recruits_diplomacy").getData();
        for (String from : tag.m_128431_()) {
            CompoundTag inner = tag.m_128469_(from);
            for (String to : inner.m_128431_()) {
                relations.computeIfAbsent(from, k -> new HashMap<>()).put(to, DiplomacyStatus.valueOf(inner.m_128461_(to)));
            }
        }
    }

    public void broadcastDiplomacyMapToAll(ServerLevel level) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("relations", toNBT());
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            Main.SIMPLE_CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new MessageToClientUpdate("diplomacy", tag));
        }
    }

    /** Plumbing for the console verb: a faction sets its relation toward another, as its diplomacy screen does. */
    public void changeRelation(ServerLevel level, String from, String to, DiplomacyStatus status) {
        setRelation(from, to, status, level);
        save(level);
        broadcastDiplomacyMapToAll(level);
    }
}
