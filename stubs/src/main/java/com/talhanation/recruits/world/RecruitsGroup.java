// Stand-in for Recruits' RecruitsGroup: a player's named group of recruits.
package com.talhanation.recruits.world;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class RecruitsGroup {
    /** The group icons, chosen by index. */
    public static final List<ResourceLocation> IMAGES = List.of(
            new ResourceLocation("recruits", "textures/gui/image/sword.png"),
            new ResourceLocation("recruits", "textures/gui/image/shield.png"),
            new ResourceLocation("recruits", "textures/gui/image/bow.png"),
            new ResourceLocation("recruits", "textures/gui/image/crossbow.png"),
            new ResourceLocation("recruits", "textures/gui/image/horse.png"),
            new ResourceLocation("recruits", "textures/gui/image/banner.png"));

    private final UUID uuid;
    private final String name;
    private final UUID playerUUID;
    private final int image;
    private boolean disabled;
    private final Set<UUID> members = new LinkedHashSet<>();

    public RecruitsGroup(String name, Player player, int image) {
        this(UUID.randomUUID(), name, player.m_20148_(), image);
    }

    private RecruitsGroup(UUID uuid, String name, UUID playerUUID, int image) {
        this.uuid = uuid;
        this.name = name;
        this.playerUUID = playerUUID;
        this.image = image;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /** Number of recruits in the group. */
    public int getCount() {
        return members.size();
    }

    void addMember(UUID recruit) {
        members.add(recruit);
    }

    CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("uuid", uuid);
        tag.m_128359_("name", name);
        tag.m_128362_("player", playerUUID);
        tag.m_128405_("image", image);
        tag.m_128379_("disabled", disabled);
        ListTag list = new ListTag();
        for (UUID m : members) list.add(StringTag.m_129297_(m.toString()));
        tag.m_128365_("members", list);
        return tag;
    }

    static RecruitsGroup fromNBT(CompoundTag tag) {
        RecruitsGroup g = new RecruitsGroup(tag.m_128342_("uuid"), tag.m_128461_("name"), tag.m_128342_("player"), tag.m_128451_("image"));
        g.disabled = tag.m_128471_("disabled");
        ListTag list = tag.m_128437_("members", 8);
        for (int i = 0; i < list.size(); i++) g.members.add(UUID.fromString(list.m_128778_(i)));
        return g;
    }
}
