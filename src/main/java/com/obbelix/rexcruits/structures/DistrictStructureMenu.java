package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Menu for district structure block inventories.
 * <p>Slot block index ranges:</p>
 * <ol>
 *   <li><b>0..53</b> = structure slots (36 materials + 18 output)</li>
 *   <li><b>54..80</b> = player main inventory (9..35)</li>
 *   <li><b>81..89</b> = player hotbar (0..8)</li>
 * </ol>
 */
public class DistrictStructureMenu extends AbstractContainerMenu {

    /** Vertical offset of the structure slot area below the panel header. */
    public static final int HEADER_OFFSET = 200;

    /** Absolute Y of the materials label in the menu window. */
    public static final int MATERIALS_LABEL_Y = 200;
    /** Absolute Y of the first materials slot row. */
    public static final int MATERIALS_GRID_TOP = 210;
    /** Number of materials rows (4 × 9 = 36). */
    public static final int MATERIALS_ROWS = 4;

    /** Absolute Y of the output label. */
    public static final int OUTPUT_LABEL_Y = 288;
    /** Absolute Y of the first output slot row. */
    public static final int OUTPUT_GRID_TOP = 298;
    /** Number of output rows (2 × 9 = 18). */
    public static final int OUTPUT_ROWS = 2;

    /** Absolute Y of the inventory label. */
    public static final int INVENTORY_LABEL_Y = 336;
    /** Absolute Y of the top row of player main inventory (slots 9-35). */
    public static final int PLAYER_INV_TOP = 346;
    /** Absolute Y of the player hotbar row (slots 0-8). */
    public static final int HOTBAR_TOP = 404;
    /** Total menu height in pixels. */
    public static final int TOTAL_HEIGHT = HOTBAR_TOP + 24;

    private static final int MATERIALS_SLOT_COUNT = DistrictStructureBlockEntity.MATERIALS_SLOTS;
    private static final int OUTPUT_SLOT_COUNT = DistrictStructureBlockEntity.OUTPUT_SLOTS;
    /**
     * 36 + 18 = 54. Player slots start at this index, so changing either block entity size shifts
     * every player slot index.
     */
    private static final int STRUCTURE_SLOT_COUNT = MATERIALS_SLOT_COUNT + OUTPUT_SLOT_COUNT;

    /** Number of ContainerData ints synced from server to client. */
    public static final int DATA_COUNT = 18;

    private final DistrictStructureBlockEntity blockEntity;
    private final BlockPos pos;
    private final ContainerData data;
    private final int[] syncedData;

    public DistrictStructureMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        super(ModMenuTypes.DISTRICT_STRUCTURE_MENU.get(), windowId);
        this.pos = pos;
        // Throws when no structure block entity is at pos. Otherwise it binds to the anchor, so
        // all slots and data refer to the anchor's state.
        if (playerInventory.f_35978_.m_9236_().m_7702_(pos) instanceof DistrictStructureBlockEntity be) {
            this.blockEntity = be.getAnchorBe();
        } else {
            throw new IllegalStateException("No DistrictStructureBlockEntity at " + pos);
        }

        // Backing store for the synced data values
        this.syncedData = new int[DATA_COUNT];
        this.data = new ContainerData() {
            @Override
            public int m_6413_(int index) {
                // Out-of-range indices read 0, and writes to them are ignored.
                if (index < 0 || index >= DATA_COUNT) return 0;
                // On the server, compute fresh values from the block entity
                if (blockEntity.m_58904_() != null && !blockEntity.m_58904_().m_5776_()) {
                    // The server recomputes on every read. The client returns whatever value was
                    // last set by sync.
                    syncedData[index] = computeServerData(index);
                }
                return syncedData[index];
            }

            @Override
            public void m_8050_(int index, int value) {
                if (index >= 0 && index < DATA_COUNT) {
                    syncedData[index] = value;
                }
            }

            @Override
            public int m_6499_() {
                return DATA_COUNT;
            }
        };
        m_38884_(data);

        // Materials inventory slots (36): rows at MATERIALS_GRID_TOP (210), each row is 18px apart
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                // Row 2, column 3 maps to handler slot 21, drawn at y = 210 + 2 × 18 = 246.
                int index = col + row * 9;
                m_38897_(new SlotItemHandler(blockEntity.getMaterialsInventory(), index,
                        8 + col * 18, MATERIALS_GRID_TOP + row * 18));
            }
        }

        // Output inventory slots (18): rows at OUTPUT_GRID_TOP (298)
        for (int row = 0; row < OUTPUT_ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                int index = col + row * 9;
                m_38897_(new SlotItemHandler(blockEntity.getOutputInventory(), index,
                        8 + col * 18, OUTPUT_GRID_TOP + row * 18));
            }
        }

        // Player inventory (3 rows × 9): at PLAYER_INV_TOP (346)
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The offset of 9 skips the hotbar slots 0..8. Row 0, column 0 is inventory slot
                // 9, and row 2, column 8 is slot 35.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
            }
        }

        // Player hotbar: at HOTBAR_TOP (404)
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_TOP));
        }
    }

    /**
     * Computes a ContainerData value on the server from the anchor block entity.
     */
    private int computeServerData(int index) {
        // Each call runs countInRange, even for indices that do not use the counts. Reading all 18
        // values repeats the range count 18 times.
        DistrictStructureBlockEntity be = blockEntity.getAnchorBe();
        long now = be.m_58904_() != null ? be.m_58904_().m_46467_() : 0L;
        StructureProfessionChecker.ProfessionCounts counts = be.m_58904_() instanceof ServerLevel serverLevel
            ? StructureProfessionChecker.countInRange(serverLevel, be.m_58899_())
            : new StructureProfessionChecker.ProfessionCounts(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        return switch (index) {
            case 0 -> be.getTier().getLevel();
            case 1 -> be.isUpgradeInProgress() ? 1 : 0;
            // Remaining seconds, clamped at 0: completion at tick 1200 with now at 1000 gives 200
            // / 20 = 10. A finished or past time gives 0.
            case 2 -> (int) Math.max(0L, (be.getUpgradeCompletesAtGameTime() - now) / 20L);
            case 3 -> be.isPaused() ? 1 : 0;
            case 4 -> be.getProductionProgressTicks();
            case 5 -> be.isProductionEnabled() ? 1 : 0;
            case 6 -> be.isRedstoneStopped() ? 1 : 0;
            // Indices 7..17 must stay in step with DATA_COUNT and with the order the client reads
            // them.
            case 7 -> counts.toolsmith();
            case 8 -> counts.weaponsmith();
            case 9 -> counts.armorer();
            case 10 -> counts.fletcher();
            case 11 -> counts.rangedRecruits();
            case 12 -> counts.farmer();
            case 13 -> counts.workersFarmer();
            case 14 -> counts.miner();
            case 15 -> counts.lumberjack();
            case 16 -> counts.librarian();
            case 17 -> counts.cartographer();
            default -> 0;
        };
    }

    public DistrictStructureBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public ContainerData getData() {
        return data;
    }

    public BlockPos getPos() {
        return pos;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            copy = stack.m_41777_();
            // Stacks from structure slots, output included, go to player slots 54..89 with the
            // reverse flag set. Stacks from player slots go only to materials 0..35, never to
            // output. When nothing fits, the result is empty.
            if (index < STRUCTURE_SLOT_COUNT) {
                if (!this.m_38903_(stack, STRUCTURE_SLOT_COUNT, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stack, 0, MATERIALS_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Measured from the block centre (pos + 0.5 on each axis) against 64.0. The stored pos is
        // used, which is the position the menu was opened with.
        return player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
