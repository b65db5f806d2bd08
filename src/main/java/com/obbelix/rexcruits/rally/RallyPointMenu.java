package com.obbelix.rexcruits.rally;

import com.obbelix.rexcruits.ModMenuTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/** Rally Point UI: one banner slot plus the player's inventory. */
public class RallyPointMenu extends AbstractContainerMenu {
    /** Block-GUI layout: player inventory top, hotbar top and image height. */
    public static final int PLAYER_Y = 140;
    /**
     * 140 + 54 + 4 = 198: three rows of 18, then a 4-pixel gap.
     */
    public static final int HOTBAR_Y = PLAYER_Y + 3 * 18 + 4;
    /**
     * 198 + 18 + 6 = 222.
     */
    public static final int IMAGE_H = HOTBAR_Y + 18 + 6;

    private final RallyPointBlockEntity entity;

    /** The player's Recruits groups shown in this block's GUI. Parallel lists
     *  (UUID, name, on), in the order the server wrote them. */
    public final List<UUID> groupIds = new ArrayList<>();
    public final List<String> groupNames = new ArrayList<>();
    public final List<Boolean> groupOn = new ArrayList<>();

    public RallyPointMenu(int id, Inventory inv, RallyPointBlockEntity entity) {
        super(ModMenuTypes.RALLY_POINT_MENU.get(), id);
        this.entity = entity;
        // With no block entity, a detached one-slot handler keeps slot indices the same.
        IItemHandler handler = entity != null ? entity.getBanners() : new ItemStackHandler(1);

        // Single banner slot.
        this.m_38897_(new SlotItemHandler(handler, 0, 80, 20) {
            // The GUI slot accepts only banners.
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof net.minecraft.world.item.BannerItem;
            }
        });
        // Player inventory occupies the bottom region.
        int y2 = PLAYER_Y;
        // Menu slots 1–27 map to inventory 9–35, and 28–36 map to the hotbar 0–8.
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, y2 + row * 18));
        for (int col = 0; col < 9; ++col) this.m_38897_(new Slot(inv, col, 8 + col * 18, HOTBAR_Y));
    }

    /** Looks up the block entity in the player's level and reads the group
     *  list that RallyPointBlock#m_6227_ writes when opening the screen. */
    public RallyPointMenu(int id, Inventory inv, BlockPos pos, net.minecraft.network.FriendlyByteBuf data) {
        // The block entity is looked up again from pos; if it is missing, entity is null and the
        // menu is never valid.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(pos) instanceof RallyPointBlockEntity be ? be : null);
        // Data is null from the pos-only constructor, so the lists stay empty.
        if (data != null && data.isReadable()) {
            int n = data.m_130242_();
            // One entry is added to each list per group, keeping the three lists the same length.
            for (int i = 0; i < n; i++) {
                groupIds.add(data.m_130259_());
                groupNames.add(data.m_130277_());
                groupOn.add(data.readBoolean());
            }
        }
    }

    /** Opens without extra data, so the group lists stay empty. */
    public RallyPointMenu(int id, Inventory inv, BlockPos pos) { this(id, inv, pos, null); }

    @Override
    public boolean m_6875_(Player player) {
        // Squared distance below 64 means within 8 blocks; the menu also closes if the block
        // entity is removed.
        return entity != null && !entity.m_58901_()
                && player.m_20238_(Vec3.m_82512_(entity.m_58899_())) < 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index == 0) {
            // A banner moves from slot 0 into the player slots, filled from the end.
            if (!this.m_38903_(stack, 1, this.f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            // Only banners go into the banner slot; anything else stays put.
            if (!(stack.m_41720_() instanceof net.minecraft.world.item.BannerItem)) return ItemStack.f_41583_;
            // Only slot 0 is tried, so a banner cannot move between player slots this way.
            if (!this.m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        }
        // An emptied source slot is cleared; otherwise it is marked changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        // The copy is the stack before the move; an empty return stops the move.
        return copy;
    }
}
