// Stand-in for Recruits' AbstractRecruitEntity: a hireable soldier with owner, group, XP and level, follow and hold states.
package com.talhanation.recruits.entities;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.RecruitEvent;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractRecruitEntity extends PathfinderMob {
    /** XP needed for the next level. */
    public static final int XP_PER_LEVEL = 100;

    private boolean owned;
    private UUID ownerUUID;
    private UUID groupUUID;
    private boolean listen = true;
    private boolean shouldFollow;
    private int followState;
    private int aggroState;
    private Vec3 holdPos;
    private BlockPos movePos;
    private int xp;
    private int xpLevel = 1;
    private final SimpleContainer inventory = new SimpleContainer(15);

    protected AbstractRecruitEntity(EntityType<? extends AbstractRecruitEntity> type, Level level) {
        super(type, level);
    }

    /** Fresh spawn: level 1, no XP, full health. */
    public void initSpawn() {
        this.xp = 0;
        this.xpLevel = 1;
        addLevelBuffsForLevel(1);
    }

    public void setIsOwned(boolean owned) {
        this.owned = owned;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(Optional<UUID> id) {
        this.ownerUUID = id.orElse(null);
    }

    /** The owning player while online on this server, else null. */
    public Player getOwner() {
        if (ownerUUID == null || !(this.m_9236_() instanceof ServerLevel level)) return null;
        return level.m_7654_().m_6846_().m_11259_(ownerUUID);
    }

    public UUID getGroup() {
        return groupUUID;
    }

    public Optional<UUID> getGroupUUID() {
        return Optional.ofNullable(groupUUID);
    }

    public void setGroupUUID(UUID id) {
        this.groupUUID = id;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public void setShouldFollow(boolean follow) {
        this.shouldFollow = follow;
    }

    /** 0 wander, 1 follow the owner, 2 hold position. */
    public void setFollowState(int state) {
        this.followState = state;
        this.shouldFollow = state == 1;
    }

    /** 0 neutral, 1 aggressive, 2 raid, 3 passive. */
    public void setAggroState(int state) {
        this.aggroState = state;
    }

    public void setHoldPos(Vec3 pos) {
        this.holdPos = pos;
    }

    /** A move order: the recruit stops following and walks to the position. */
    public void setMovePos(BlockPos pos) {
        this.movePos = pos;
        this.shouldFollow = false;
        this.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.0);
    }

    /** The recruit's own item slots. */
    public SimpleContainer getInventory() {
        return inventory;
    }

    /** dropEquipment: a dying recruit drops what it wears and holds, and what it carries. */
    @Override
    protected void m_5907_() {
        super.m_5907_();
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            if (!m_6844_(slot).m_41619_()) m_19983_(m_6844_(slot));
            m_8061_(slot, ItemStack.f_41583_);
        }
        for (int i = 0; i < inventory.m_6643_(); i++) {
            if (!inventory.m_8020_(i).m_41619_()) m_19983_(inventory.m_8020_(i).m_41777_());
            inventory.m_6836_(i, net.minecraft.world.item.ItemStack.f_41583_);
        }
    }

    public int getXp() {
        return xp;
    }

    public void addXp(int amount) {
        this.xp += amount;
    }

    public void setXpLevel(int level) {
        this.xpLevel = level;
    }

    /** Levels up while the XP reaches XP_PER_LEVEL, applying the new level's buffs. */
    public void checkLevel() {
        while (xp >= XP_PER_LEVEL) {
            xp -= XP_PER_LEVEL;
            xpLevel++;
            addLevelBuffsForLevel(xpLevel);
        }
    }

    /** Max health 20 + 2 per level above 1; health is set to the new maximum. */
    public void addLevelBuffsForLevel(int level) {
        var health = this.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(20.0 + 2.0 * Math.max(0, level - 1));
            this.m_21153_((float) health.m_22115_());
        }
    }

    /**
     * The player hires this recruit into the group: it becomes owned, follows, joins the player's team
     * (counting toward the faction's NPCs) and RecruitEvent.Hired is posted.
     */
    public void hire(Player player, RecruitsGroup group, boolean message) {
        this.setOwnerUUID(Optional.of(player.m_20148_()));
        this.setIsOwned(true);
        if (group != null) this.setGroupUUID(group.getUUID());
        this.setFollowState(1);
        if (this.m_9236_() instanceof ServerLevel level && player.m_5647_() != null) {
            PlayerTeam team = level.m_6188_().m_83489_(player.m_5647_().m_5758_());
            if (team != null) level.m_6188_().m_6546_(this.m_20149_(), team);
            RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(player.m_5647_().m_5758_());
            if (faction != null) {
                faction.addNPCs(1);
                FactionEvents.recruitsFactionManager.save(level);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RecruitEvent.Hired(this));
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("isOwned", owned);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
        if (groupUUID != null) tag.m_128362_("Group", groupUUID);
        tag.m_128379_("Listen", listen);
        tag.m_128379_("ShouldFollow", shouldFollow);
        tag.m_128405_("FollowState", followState);
        tag.m_128405_("AggroState", aggroState);
        tag.m_128405_("Xp", xp);
        tag.m_128405_("Level", xpLevel);
        if (holdPos != null) {
            tag.m_128365_("HoldPos", posTag(BlockPos.m_274446_(holdPos)));
        }
        if (movePos != null) {
            tag.m_128365_("MovePos", posTag(movePos));
        }
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            CompoundTag item = inventory.m_8020_(i).m_41739_(new CompoundTag());
            item.m_128405_("Slot", i);
            items.add(item);
        }
        tag.m_128365_("Inventory", items);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owned = tag.m_128471_("isOwned");
        ownerUUID = tag.m_128403_("OwnerUUID") ? tag.m_128342_("OwnerUUID") : null;
        groupUUID = tag.m_128403_("Group") ? tag.m_128342_("Group") : null;
        listen = tag.m_128471_("Listen");
        shouldFollow = tag.m_128471_("ShouldFollow");
        followState = tag.m_128451_("FollowState");
        aggroState = tag.m_128451_("AggroState");
        xp = tag.m_128451_("Xp");
        xpLevel = Math.max(1, tag.m_128451_("Level"));
        holdPos = tag.m_128441_("HoldPos") ? Vec3.m_82512_(readPos(tag.m_128469_("HoldPos"))) : null;
        movePos = tag.m_128441_("MovePos") ? readPos(tag.m_128469_("MovePos")) : null;
        ListTag items = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < inventory.m_6643_()) inventory.m_6836_(slot, ItemStack.m_41712_(item));
        }
    }

    private static CompoundTag posTag(BlockPos p) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("x", p.m_123341_());
        t.m_128405_("y", p.m_123342_());
        t.m_128405_("z", p.m_123343_());
        return t;
    }

    private static BlockPos readPos(CompoundTag t) {
        return new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z"));
    }
}
