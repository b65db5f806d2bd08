// Stand-in for Recruits' groups manager: every player's recruit groups and their members.
package com.talhanation.recruits.world;

import com.talhanation.recruits.Main;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.network.MessageToClientUpdate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;

public class RecruitsGroupsManager {
    private final Map<UUID, RecruitsGroup> groups = new LinkedHashMap<>();

    public RecruitsGroup getGroup(UUID id) {
        return groups.get(id);
    }

    public List<RecruitsGroup> getPlayerGroups(ServerPlayer player) {
        List<RecruitsGroup> out = new ArrayList<>();
        for (RecruitsGroup g : groups.values()) {
            if (g.getPlayerUUID().equals(player.m_20148_())) out.add(g);
        }
        return out;
    }

    public RecruitsGroup getPlayersGroupByName(ServerPlayer player, String name) {
        for (RecruitsGroup g : getPlayerGroups(player)) {
            if (g.getName().equals(name)) return g;
        }
        return null;
    }

    public void addOrUpdateGroup(ServerLevel level, ServerPlayer player, RecruitsGroup group) {
        groups.put(group.getUUID(), group);
        save(level);
    }

    public void addMember(UUID groupId, UUID recruitId, ServerLevel level) {
        RecruitsGroup g = groups.get(groupId);
        if (g == null) return;
        g.addMember(recruitId);
        save(level);
    }

    public void broadCastGroupsToPlayer(ServerPlayer player) {
        ListTag list = new ListTag();
        for (RecruitsGroup g : getPlayerGroups(player)) list.add(g.toNBT());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("groups", list);
        Main.SIMPLE_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new MessageToClientUpdate("groups", tag));
    }

    public void save(ServerLevel level) {
        ListTag list = new ListTag();
        for (RecruitsGroup g : groups.values()) list.add(g.toNBT());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("groups", list);
        RecruitsSavedData.get(level, "recruits_groups").setData(tag);
    }

    /** Plumbing: reads back what save stored (at server start). */
    public void load(ServerLevel level) {
        groups.clear();
        ListTag list = RecruitsSavedData.get(level, "recruits_groups").getData().m_128437_("groups", 10);
        for (int i = 0; i < list.size(); i++) {
            RecruitsGroup g = RecruitsGroup.fromNBT(list.m_128728_(i));
            groups.put(g.getUUID(), g);
        }
    }

    /**
     * Plumbing for the console verb: a recruit of the type (recruit, bowman, crossbowman,
     * recruit_shieldman) appears at the player and is hired into the player's group of that name
     * (made if missing), as the hire screen does; hire posts RecruitEvent.Hired. Null if the type is unknown.
     */
    public AbstractRecruitEntity hireRecruit(ServerLevel level, ServerPlayer player, String type, String groupName) {
        ResourceLocation id = new ResourceLocation("recruits", type);
        if (!BuiltInRegistries.f_256780_.m_7804_(id)) return null;
        Entity entity = BuiltInRegistries.f_256780_.m_7745_(id).m_20615_(level);
        if (!(entity instanceof AbstractRecruitEntity recruit)) return null;
        recruit.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), 0f, 0f);
        recruit.initSpawn();
        level.m_7967_(recruit);
        RecruitsGroup group = getPlayersGroupByName(player, groupName);
        if (group == null) {
            group = new RecruitsGroup(groupName, player, 0);
            addOrUpdateGroup(level, player, group);
        }
        recruit.hire(player, group, true);
        addMember(group.getUUID(), recruit.m_20148_(), level);
        broadCastGroupsToPlayer(player);
        return recruit;
    }
}
