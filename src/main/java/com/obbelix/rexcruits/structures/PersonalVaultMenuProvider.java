/*
 * Supplies the title and the menu for opening a personal vault screen at a block position. When no
 * target player id is given, the menu is built for the UUID of the player opening it; otherwise
 * for the target, and the foreign flag is passed through to choose which vault storage the menu
 * shows.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Creates a {@link PersonalVaultMenu} for the opening player, or for the given target player.
 * Pass {@code foreign = true} to open the foreign vault storage instead of the personal one.
 */
public class PersonalVaultMenuProvider implements MenuProvider {

    private final BlockPos pos;
    private final boolean foreign;
    private final UUID targetPlayerId;

    public PersonalVaultMenuProvider(BlockPos pos, boolean foreign) {
        // A null target makes m_7208_ use the opening player's own UUID.
        this(pos, null, foreign);
    }

    public PersonalVaultMenuProvider(BlockPos pos, UUID targetPlayerId, boolean foreign) {
        this.pos            = pos;
        this.foreign        = foreign;
        this.targetPlayerId = targetPlayerId;
    }

    @Override
    public Component m_5446_() {
        // The foreign flag takes priority for the title, so a foreign vault opened for a target
        // player is still titled as a foreign vault.
        if (foreign) return RexcruitsLang.t("ui.foreign_vault");
        if (targetPlayerId != null) return RexcruitsLang.t("ui.member_vault");
        return RexcruitsLang.t("ui.my_vault");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // Resolved at open time so one provider built without a target works for whichever player
        // opens it.
        UUID id = targetPlayerId != null ? targetPlayerId : player.m_20148_();
        return new PersonalVaultMenu(windowId, playerInventory, pos, id, foreign);
    }
}
