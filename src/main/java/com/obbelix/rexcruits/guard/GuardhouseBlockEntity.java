/*
 * Per-guardhouse state: a tier clamped to 0–3 and one pending upgrade job, made of a flag, a game
 * time to finish at and a target tier. startUpgrade records the job, and tickUpgrade applies it
 * through setTier once the level time reaches the stored value. setTier marks the entity dirty,
 * notifies the level and rebuilds GuardhouseTracker. onLoad and m_7651_ add and remove the
 * position in GuardhousePositions, each followed by a recalculation. All four fields are saved,
 * but the update tag carries only the tier and the flag.
 */
package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Tracks the guardhouse tier (0-3) and any in-progress upgrade job. */
public class GuardhouseBlockEntity extends BlockEntity {

    /** Tier 0 = no upgrades. Higher tiers raise the owning faction's guard cap. */
    private int tier = 0;
    private boolean upgradeInProgress = false;
    /**
     * Game time at or after which tickUpgrade applies pendingTier.
     */
    private long upgradeCompletesAt = 0L;
    /**
     * Unvalidated target; setTier clamps it when the job completes.
     */
    private int pendingTier = 0;

    public GuardhouseBlockEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModBlockEntities.GUARDHOUSE.get(), pos, state);
    }

    public int getTier() { return tier; }

    public void setTier(int tier) {
        // Clamps the value, so setTier(5) stores 3 and setTier(-1) stores 0.
        this.tier = Math.max(0, Math.min(3, tier));
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            // The bonus depends on the tier, as (tier + 1) * guardCapPerGuardhouseTier. Each tier
            // change must therefore rebuild the totals.
            if (f_58857_ instanceof ServerLevel sl) GuardhouseTracker.recalculate(sl);
        }
    }

    public boolean isUpgradeInProgress() { return upgradeInProgress; }

    public long getUpgradeCompletesAt() { return upgradeCompletesAt; }

    /**
     * A second call replaces any pending job. Neither the tier nor completesAt is checked here.
     */
    public void startUpgrade(long completesAt, int targetTier) {
        this.upgradeInProgress = true;
        this.upgradeCompletesAt = completesAt;
        this.pendingTier = targetTier;
        m_6596_();
    }

    public void tickUpgrade(ServerLevel level) {
        if (!upgradeInProgress) return;
        // With completesAt = 1200, the upgrade applies on the first tick where m_46467_ reads 1200
        // or later. The flag is cleared before setTier so the job fires only once.
        if (level.m_46467_() >= upgradeCompletesAt) {
            upgradeInProgress = false;
            setTier(pendingTier);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Tier", tier);
        tag.m_128379_("UpgradeInProgress", upgradeInProgress);
        tag.m_128356_("UpgradeCompletesAt", upgradeCompletesAt);
        tag.m_128405_("PendingTier", pendingTier);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag saved without these keys loads as tier 0 with no job pending.
        tier = tag.m_128451_("Tier");
        upgradeInProgress = tag.m_128471_("UpgradeInProgress");
        upgradeCompletesAt = tag.m_128454_("UpgradeCompletesAt");
        pendingTier = tag.m_128451_("PendingTier");
    }

    @Override
    public CompoundTag m_5995_() {
        // Only the tier and flag go into the update tag. Completion time and pending tier are
        // never sent in it.
        CompoundTag tag = super.m_5995_();
        tag.m_128405_("Tier", tier);
        tag.m_128379_("UpgradeInProgress", upgradeInProgress);
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // The entry is keyed by m_7949_ of the position and paired with the dimension, so
            // recalculate can filter by level.
            GuardhousePositions.ALL.put(f_58858_.m_7949_(), f_58857_.m_46472_());
            if (f_58857_ instanceof ServerLevel sl) GuardhouseTracker.recalculate(sl);
        }
    }

    @Override
    public void m_7651_() {
        if (f_58857_ != null && !f_58857_.f_46443_) GuardhousePositions.ALL.remove(f_58858_);
        // This recalculation follows the removal above, so the removed house no longer counts.
        if (f_58857_ instanceof ServerLevel sl) GuardhouseTracker.recalculate(sl);
        super.m_7651_();
    }

    @Nullable
    @Override
    public Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
