/*
 * Slotless menu that holds only the guardhouse position. It builds a ContainerLevelAccess from the
 * player's level and that position. m_6875_ passes that access to m_38889_ together with the
 * registered guardhouse block, and m_7648_ always returns the empty stack because there are no
 * slots to move items between.
 */
package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModMenuTypes;
import com.obbelix.rexcruits.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Container menu for the guardhouse; holds no slots, only the block position. */
public class GuardhouseMenu extends AbstractContainerMenu {

    private final BlockPos pos;
    private final ContainerLevelAccess access;

    public GuardhouseMenu(int id, Inventory inv, BlockPos pos) {
        super((MenuType) ModMenuTypes.GUARDHOUSE_MENU.get(), id);
        this.pos = pos;
        // The access is bound to the opening player's level and this position.
        this.access = ContainerLevelAccess.m_39289_(inv.f_35978_.m_9236_(), pos);
    }

    public BlockPos getPos() { return pos; }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, (Block) ModRegistry.GUARDHOUSE_BLOCK.get());
    }
}
