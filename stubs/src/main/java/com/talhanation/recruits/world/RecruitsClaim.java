// Stand-in for Recruits' RecruitsClaim: a named group of chunks owned by a faction, with siege state and flags.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.ChunkPos;

public class RecruitsClaim {
    private final UUID uuid;
    private String name;
    private RecruitsFaction ownerFaction;
    private RecruitsPlayerInfo playerInfo;
    private final List<ChunkPos> claimedChunks = new ArrayList<>();
    private ChunkPos center;
    private boolean blockBreakingAllowed;
    private boolean blockPlacementAllowed;
    private boolean blockInteractionAllowed;
    public boolean isUnderSiege;
    public List<RecruitsFaction> attackingParties = new ArrayList<>();
    /** Siege health left; a siege tick's damage is taken from it. */
    public int health = 100;

    public RecruitsClaim(UUID uuid, String name, RecruitsFaction ownerFaction, RecruitsPlayerInfo playerInfo) {
        this.uuid = uuid;
        this.name = name;
        this.ownerFaction = ownerFaction;
        this.playerInfo = playerInfo;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RecruitsFaction getOwnerFaction() {
        return ownerFaction;
    }

    public void setOwnerFaction(RecruitsFaction faction) {
        this.ownerFaction = faction;
    }

    public String getOwnerFactionStringID() {
        return ownerFaction == null ? null : ownerFaction.getStringID();
    }

    /** The player who made the claim. */
    public RecruitsPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    /** The live chunk list. */
    public List<ChunkPos> getClaimedChunks() {
        return claimedChunks;
    }

    public boolean containsChunk(ChunkPos pos) {
        return claimedChunks.contains(pos);
    }

    public void addChunk(ChunkPos pos) {
        if (!claimedChunks.contains(pos)) claimedChunks.add(pos);
        if (center == null) center = pos;
    }

    public void removeChunk(ChunkPos pos) {
        claimedChunks.remove(pos);
        if (pos.equals(center)) center = claimedChunks.isEmpty() ? null : claimedChunks.get(0);
    }

    /** The first chunk claimed, or null when empty. */
    public ChunkPos getCenter() {
        return center;
    }

    public boolean isBlockBreakingAllowed() {
        return blockBreakingAllowed;
    }

    public void setBlockBreakingAllowed(boolean allowed) {
        this.blockBreakingAllowed = allowed;
    }

    public boolean isBlockPlacementAllowed() {
        return blockPlacementAllowed;
    }

    public void setBlockPlacementAllowed(boolean allowed) {
        this.blockPlacementAllowed = allowed;
    }

    public boolean isBlockInteractionAllowed() {
        return blockInteractionAllowed;
    }

    public void setBlockInteractionAllowed(boolean allowed) {
        this.blockInteractionAllowed = allowed;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("uuid", uuid);
        tag.m_128359_("name", name == null ? "" : name);
        if (ownerFaction != null) tag.m_128359_("owner", ownerFaction.getStringID());
        if (playerInfo != null) {
            tag.m_128362_("playerUUID", playerInfo.getUUID());
            tag.m_128359_("playerName", playerInfo.getName() == null ? "" : playerInfo.getName());
        }
        ListTag chunks = new ListTag();
        for (ChunkPos pos : claimedChunks) {
            CompoundTag c = new CompoundTag();
            c.m_128405_("x", pos.f_45578_);
            c.m_128405_("z", pos.f_45579_);
            chunks.add(c);
        }
        tag.m_128365_("chunks", chunks);
        tag.m_128379_("breaking", blockBreakingAllowed);
        tag.m_128379_("placement", blockPlacementAllowed);
        tag.m_128379_("interaction", blockInteractionAllowed);
        tag.m_128379_("siege", isUnderSiege);
        ListTag attackers = new ListTag();
        for (RecruitsFaction f : attackingParties) {
            CompoundTag a = new CompoundTag();
            a.m_128359_("id", f.getStringID());
            attackers.add(a);
        }
        tag.m_128365_("attackers", attackers);
        tag.m_128405_("health", health);
        return tag;
    }

    /** Reads a claim; faction ids are resolved through {@code factions}. */
    public static RecruitsClaim fromNBT(CompoundTag tag, Function<String, RecruitsFaction> factions) {
        RecruitsPlayerInfo info = tag.m_128403_("playerUUID")
                ? new RecruitsPlayerInfo(tag.m_128342_("playerUUID"), tag.m_128461_("playerName")) : null;
        RecruitsFaction owner = tag.m_128441_("owner") ? factions.apply(tag.m_128461_("owner")) : null;
        RecruitsClaim claim = new RecruitsClaim(tag.m_128342_("uuid"), tag.m_128461_("name"), owner, info);
        ListTag chunks = tag.m_128437_("chunks", 10);
        for (int i = 0; i < chunks.size(); i++) {
            CompoundTag c = chunks.m_128728_(i);
            claim.addChunk(new ChunkPos(c.m_128451_("x"), c.m_128451_("z")));
        }
        claim.blockBreakingAllowed = tag.m_128471_("breaking");
        claim.blockPlacementAllowed = tag.m_128471_("placement");
        claim.blockInteractionAllowed = tag.m_128471_("interaction");
        claim.isUnderSiege = tag.m_128471_("siege");
        ListTag attackers = tag.m_128437_("attackers", 10);
        for (int i = 0; i < attackers.size(); i++) {
            RecruitsFaction f = factions.apply(attackers.m_128728_(i).m_128461_("id"));
            if (f != null) claim.attackingParties.add(f);
        }
        claim.health = tag.m_128451_("health");
        return claim;
    }
}
