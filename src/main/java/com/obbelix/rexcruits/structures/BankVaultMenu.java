/*
 * Builds the container menu for one Bank Vault block entity, laying out the 54-slot Common Vault,
 * the 9-slot Common Interest row, the 27 player inventory slots and the 9 hotbar slots, in that
 * order. Eight integers of server-side state are exposed through a ContainerData. On the server
 * each value is computed live from the block entity and faction lookups, and on the client it is
 * read from a cache that synced values fill. The `...Synced` getters read through that data,
 * `m_6875_` keeps the menu open only while the player is near the same block entity, and
 * shift-click moves items between the vault and the player by slot-index ranges.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModMenuTypes;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Bank Vault menu.
 *
 * <p>Sections, top to bottom:
 * - Common Vault: a full 6-row grid — faction members' shared item pool.
 * - Common Interest: a separate 9-slot row below the Common Vault.
 * - Player inventory and hotbar.
 *
 * <p>Server-side state the client screen needs (pause state, account counts, the
 * opener's standing) is synced through {@link ContainerData}.
 */
public class BankVaultMenu extends AbstractContainerMenu {

    // --- Layout ---
    // Header occupies 0..71; the Common Vault opens at 90.
    public static final int HEADER_OFFSET = 72;

    public static final int COMMON_VAULT_ROWS = 6;               // 9 cols
    public static final int COMMON_VAULT_TOP = 90;
    // Common Interest ledger — one-row section directly below the Common Vault.
    public static final int COMMON_INTEREST_LABEL_Y = 202;       // clear of the 6 vault rows (90 + 6*18 = 198)
    /**
     * The interest row covers y 212..229, one 18-pixel row, so the inventory label at 232 sits
     * just below it.
     */
    public static final int COMMON_INTEREST_TOP = 212;           // one row directly under the label
    // Player Inventory.
    public static final int PLAYER_INV_TOP = 242;
    // Hotbar.
    public static final int HOTBAR_TOP = 300;
    // Label positions.
    public static final int INVENTORY_LABEL_Y = 232;
    // Total menu height.
    public static final int TOTAL_HEIGHT = 348;

    // Aliases.
    public static final int INTEREST_LABEL_Y = COMMON_INTEREST_LABEL_Y;
    public static final int INTEREST_TOP = COMMON_INTEREST_TOP;
    public static final int PERSONAL_INTEREST_LABEL_Y = COMMON_INTEREST_LABEL_Y;

    // --- ContainerData layout ---
    private static final int DATA_PAUSED = 0;
    /**
     * Each index selects one value in both the server switch and the client cache, so DATA_COUNT
     * must stay one past the highest index.
     */
    private static final int DATA_ACCOUNTS = 1;
    private static final int DATA_FOREIGN = 2;
    private static final int DATA_PLUTOCRATIC = 3;
    private static final int DATA_IS_FOREIGNER = 4;
    private static final int DATA_HAS_FOREIGN_ACCOUNT = 5;
    private static final int DATA_IS_LEADER = 6;
    private static final int DATA_FEE_AMOUNT = 7;
    private static final int DATA_COUNT = 8;

    /**
     * Slots are added vault first, so menu indices 0..53 are the Common Vault, 54..62 the interest
     * row, 63..89 the player inventory and 90..98 the hotbar. `m_7648_` depends on this order.
     */
    private static final int COMMON_VAULT_SLOT_COUNT = COMMON_VAULT_ROWS * 9;     // 54
    private static final int INTEREST_SLOT_COUNT = 9;
    private static final int VAULT_SLOT_COUNT = COMMON_VAULT_SLOT_COUNT + INTEREST_SLOT_COUNT;  // 63

    private final BankVaultBlockEntity blockEntity;
    private final BlockPos pos;
    private final UUID openerId;
    private final ContainerData data;

    public BankVaultMenu(int windowId, Inventory playerInventory, BlockPos pos, UUID openerId) {
        super((MenuType) ModMenuTypes.BANK_VAULT_MENU.get(), windowId);
        this.pos = pos;
        this.openerId = openerId;
        // The block entity is looked up in the opener's own level, so the constructor runs on both
        // client and server and throws if nothing matching is at pos.
        if (playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof BankVaultBlockEntity be) {
            this.blockEntity = be;

            // Server-side reads recompute every value each time they are asked for, so the synced
            // values follow pause, account and faction changes without any explicit push.
            this.data = new ContainerData() {
                // Filled only through `m_8050_`, so on the client every value stays 0 until the
                // first sync arrives.
                private final int[] clientCache = new int[DATA_COUNT];

                @Override
                public int m_6413_(int index) {
                    if (index < 0 || index >= DATA_COUNT) return 0;
                    // A client-side or detached block entity cannot answer faction queries, so the
                    // cached copy is returned instead.
                    if (blockEntity.m_58904_() == null || blockEntity.m_58904_().m_5776_()) {
                        return clientCache[index];
                    }
                    return switch (index) {
                        case DATA_PAUSED -> blockEntity.isInterestPaused() ? 1 : 0;
                        case DATA_ACCOUNTS -> countOpenAccounts(blockEntity);
                        case DATA_FOREIGN -> countForeignAccounts(blockEntity);
                        case DATA_PLUTOCRATIC -> isOwningFactionPlutocratic() ? 1 : 0;
                        // The opener's player is captured from the constructor's inventory, so
                        // these flags always describe the player who opened this menu, not whoever
                        // is asking.
                        case DATA_IS_FOREIGNER -> isOpenerForeigner(playerInventory.f_35978_) ? 1 : 0;
                        case DATA_HAS_FOREIGN_ACCOUNT -> blockEntity.hasForeignAccount(openerId) ? 1 : 0;
                        case DATA_IS_LEADER -> isOpenerLeader(playerInventory.f_35978_) ? 1 : 0;
                        case DATA_FEE_AMOUNT -> blockEntity.getForeignFeeAmount();
                        default -> 0;
                    };
                }

                // Only writes the cache; server-side reads never consult it.
                @Override
                public void m_8050_(int index, int value) {
                    if (index < 0 || index >= DATA_COUNT) return;
                    clientCache[index] = value;
                }

                @Override
                public int m_6499_() {
                    return DATA_COUNT;
                }
            };
            // Registering the data is what makes the menu send changed values to the client each
            // tick.
            this.m_38884_(data);

            // --- Common Vault (6 rows × 9 cols) ---
            for (int r = 0; r < COMMON_VAULT_ROWS; r++) {
                for (int c = 0; c < 9; c++) {
                    // Row-major mapping: row 2, column 3 gives slot 21, drawn at x 8+54=62, y
                    // 90+36=126.
                    int slotIndex = c + r * 9;
                    this.m_38897_(new SlotItemHandler(blockEntity.getCommonVault(), slotIndex, 8 + c * 18, COMMON_VAULT_TOP + r * 18));
                }
            }

            // --- Common Interest (one row) ---
            for (int c = 0; c < 9; c++) {
                // Interest slot c maps directly to Common Interest slot c, so the row shows all 9
                // interest slots.
                this.m_38897_(new SlotItemHandler(blockEntity.getCommonInterest(), c, 8 + c * 18, COMMON_INTEREST_TOP));
            }

            // --- Player Inventory (3 rows × 9 cols) ---
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    // Player inventory slots 0..8 are the hotbar, so the +9 starts the main grid
                    // at 9. Row 0, column 0 is slot 9 and row 2, column 8 is slot 35.
                    int index = col + row * 9 + 9;
                    this.m_38897_(new Slot(playerInventory, index, 8 + col * 18, PLAYER_INV_TOP + row * 18));
                }
            }
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_TOP));
            }
        } else {
            throw new IllegalStateException("No BankVaultBlockEntity at " + pos);
        }
    }

    /**
     * Only personal vaults holding at least one stack are counted, so an owner whose vault was
     * emptied does not add to the total.
     */
    private static int countOpenAccounts(BankVaultBlockEntity be) {
        int n = 0;
        for (UUID id : be.getPersonalVaultOwners()) {
            if (hasAnyStack(be.getPersonalVault(id))) n++;
        }
        return n;
    }

    /**
     * Same rule as countOpenAccounts, applied to the foreign vault owners.
     */
    private static int countForeignAccounts(BankVaultBlockEntity be) {
        int n = 0;
        for (UUID id : be.getForeignVaultOwners()) {
            if (hasAnyStack(be.getForeignVault(id))) n++;
        }
        return n;
    }

    private static boolean hasAnyStack(ItemStackHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            if (!inv.getStackInSlot(i).m_41619_()) return true;
        }
        return false;
    }

    /**
     * The faction is the one claiming the chunk that contains the vault. An unclaimed chunk, a
     * missing government or a client-side level all give false.
     */
    private boolean isOwningFactionPlutocratic() {
        if (blockEntity.m_58904_() instanceof ServerLevel level) {
            RecruitsFaction faction =
                    RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(pos));
            if (faction == null) return false;
            FactionGovernment gov =
                    GovernmentRegistry.get(level).get(faction.getStringID());
            return gov != null && gov.economicTrait() == EconomicTrait.PLUTOCRATIC;
        }
        return false;
    }

    /**
     * An unclaimed vault has no foreigners, and a server player with no faction counts as foreign.
     * Otherwise the faction ids are compared.
     */
    private boolean isOpenerForeigner(Player player) {
        if (player.m_9236_() instanceof ServerLevel level) {
            RecruitsFaction owner =
                    RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(pos));
            if (owner == null) return false;
            if (player instanceof ServerPlayer sp) {
                RecruitsFaction opener =
                        RecruitsIntegration.getPlayerFaction(sp);
                if (opener == null) return true;
                return !owner.getStringID().equals(opener.getStringID());
            }
        }
        return false;
    }

    /**
     * True only when the opener belongs to the faction owning the vault's chunk and the ranks
     * check names them leader or co-leader.
     */
    private boolean isOpenerLeader(Player player) {
        if (player instanceof ServerPlayer sp && player.m_9236_() instanceof ServerLevel level) {
            RecruitsFaction owner =
                    RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(pos));
            if (owner == null) return false;
            RecruitsFaction opener =
                    RecruitsIntegration.getPlayerFaction(sp);
            if (opener != null && owner.getStringID().equals(opener.getStringID())) {
                return RanksIntegration.isLeaderOrCoLeader(sp, owner);
            }
        }
        return false;
    }

    public BankVaultBlockEntity getBlockEntity() { return blockEntity; }

    /** Synced from the server for the client-side screen to draw. Returns true while interest is paused. */
    public boolean isInterestPausedSynced() {
        // On the client, reads the cache; on the server, reads the live value.
        return data.m_6413_(DATA_PAUSED) != 0;
    }

    /**
     * Counts only personal accounts that currently hold items; see countOpenAccounts.
     */
    public int getAccountsOpenSynced() {
        return data.m_6413_(DATA_ACCOUNTS);
    }

    public int getForeignAccountsSynced() {
        return data.m_6413_(DATA_FOREIGN);
    }

    public boolean isPlutocraticSynced() {
        return data.m_6413_(DATA_PLUTOCRATIC) != 0;
    }

    public boolean isForeignerSynced() {
        return data.m_6413_(DATA_IS_FOREIGNER) != 0;
    }

    public boolean hasForeignAccountSynced() {
        return data.m_6413_(DATA_HAS_FOREIGN_ACCOUNT) != 0;
    }

    public boolean isLeaderSynced() {
        return data.m_6413_(DATA_IS_LEADER) != 0;
    }

    /**
     * The raw fee value from the block entity, passed through unchanged.
     */
    public int getForeignFeeAmountSynced() {
        return data.m_6413_(DATA_FEE_AMOUNT);
    }

    @Override
    public boolean m_6875_(Player player) {
        // Identity comparison closes the menu once the block entity is removed or replaced. The
        // squared-distance limit of 64 keeps the player within 8 blocks of the block's centre.
        return player.m_9236_().m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Vault slots move to the player inventory; player slots move into the Common Vault only.
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack original = slot.m_7993_();
            ItemStack result = original.m_41777_();
            // Vault slots, including the interest row, go into player slots 63 to the end. Reverse
            // order fills the hotbar first.
            if (index < VAULT_SLOT_COUNT) {
                // Returning EMPTY when nothing moved ends the repeated shift-click loop.
                if (!this.m_38903_(original, VAULT_SLOT_COUNT, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            } else {
                // Player items can only go into the 54 Common Vault slots, never into the interest
                // row.
                if (!this.m_38903_(original, 0, COMMON_VAULT_SLOT_COUNT, false)) return ItemStack.f_41583_;
            }
            // An emptied slot is cleared explicitly. A partly moved stack only marks the slot
            // changed so the handler saves it.
            if (original.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            return result;
        }
        return ItemStack.f_41583_;
    }
}
