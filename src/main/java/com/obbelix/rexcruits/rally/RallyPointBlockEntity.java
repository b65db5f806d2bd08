/*
 * Block entity behind the rally point: a one-slot ItemStackHandler that accepts single banners,
 * which is also the provider for RallyPointMenu. Every slot change marks the entity dirty and, on
 * the server, sends a block update so clients resync through the update tag and packet. The slot
 * is saved under Banners, and loading also accepts a lone stack under Banner. fromItem fills the
 * slot from the placed item's RallyBanner tag.
 */
package com.obbelix.rexcruits.rally;

import com.obbelix.rexcruits.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

/** Rally point core — holds a single banner slot. */
public class RallyPointBlockEntity extends BlockEntity implements MenuProvider {
    private final ItemStackHandler banners = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Insertion through the handler refuses empty stacks and non-banners.
            return !stack.m_41619_() && stack.m_41720_() instanceof BannerItem;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Limit of 1: offering a stack of 16 banners inserts one and leaves 15.
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marks the entity dirty so the new slot contents are saved.
            RallyPointBlockEntity.this.m_6596_();
            // The level is null before the entity is attached, and the client side skips the
            // update.
            if (RallyPointBlockEntity.this.f_58857_ != null && !RallyPointBlockEntity.this.f_58857_.m_5776_()) {
                // Passes the same state as old and new with flag 3, which only pushes the entity's
                // data to watching clients without changing the block.
                RallyPointBlockEntity.this.f_58857_.m_7260_(RallyPointBlockEntity.this.f_58858_,
                        RallyPointBlockEntity.this.m_58900_(), RallyPointBlockEntity.this.m_58900_(), 3);
            }
        }
    };

    public RallyPointBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RALLY_POINT.get(), pos, state);
    }

    public ItemStackHandler getBanners() {
        // Hands out the live handler, so edits from the menu or block go through
        // onContentsChanged.
        return banners;
    }

    /** The stored banner, or a new default banner stack if none is stored. */
    public ItemStack getBannerStack() {
        ItemStack stored = banners.getStackInSlot(0);
        // An empty slot, or a non-banner loaded from saved data, yields a new stack of a fixed
        // banner item instead.
        return stored.m_41619_() || !(stored.m_41720_() instanceof BannerItem)
                ? new ItemStack(Items.f_42660_) : stored;
    }

    /** Called on placement: the banner the item was crafted with (RallyPointService.onCraft) goes on the post. */
    public void fromItem(ItemStack stack) {
        // The item may have no tag at all; in that case, and when RallyBanner is missing, the slot
        // is left unchanged.
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("RallyBanner")) banners.setStackInSlot(0, ItemStack.m_41712_(tag.m_128469_("RallyBanner")));
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.rexcruits.rally_point");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu receives this entity, so its slot edits the live handler directly.
        return new RallyPointMenu(id, inv, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Banners", banners.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Banners wins when present, and Banner is read only when Banners is absent.
        if (tag.m_128441_("Banners")) {
            banners.deserializeNBT(tag.m_128469_("Banners"));
        } else if (tag.m_128441_("Banner")) {
            // Fallback for a single stack stored under the "Banner" key.
            ItemStack old = ItemStack.m_41712_(tag.m_128469_("Banner"));
            // Skips empty stacks, non-banners and the same fixed banner item used as the default,
            // leaving the slot empty.
            if (!old.m_41619_() && old.m_41720_() instanceof BannerItem && old.m_41720_() != Items.f_42660_) {
                banners.setStackInSlot(0, old);
            }
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the full saved data, including Banners, so clients learn the
        // stored banner.
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public net.minecraft.network.protocol.Packet m_58483_() {
        return getUpdatePacket();
    }
}
