/*
 * Holds the state of one multi-block district structure whose blocks each carry a part index,
 * partY, with the part at partY 0 acting as the anchor. Every public getter and setter goes
 * through getAnchorBe, so the tier, both inventories, the pause and production flags, the upgrade
 * timer and the output selections are read and changed on the anchor and shared by all parts.
 * Setters for state the client shows call syncToClient after changing it. m_183515_ and m_142466_
 * write and read this state as a CompoundTag, and the client update tag and packet reuse them.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModBlockEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class DistrictStructureBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * DistrictStructureMenu sizes its materials and output grids from these two counts, so
     * changing them moves the menu's slot index ranges.
     */
    public static final int MATERIALS_SLOTS = 36; // 4 rows x 9 columns
    public static final int OUTPUT_SLOTS = 18; // 2 rows x 9 columns

    private final BuildingType buildingType;
    /**
     * Fixed at construction from the block state and used both to tell the anchor apart and as the
     * offset back to it.
     */
    private final int partY;
    /**
     * Stays ASSEMBLED until a saved tag is loaded or setTier is called on the anchor.
     */
    private StructureTier tier = StructureTier.ASSEMBLED;

    /**
     * The callback calls m_6596_ on the instance that owns this handler; callers reach the handler
     * through getMaterialsInventory, so that instance is normally the anchor.
     */
    private final ItemStackHandler materialsInventory = new ItemStackHandler(MATERIALS_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    private final ItemStackHandler outputInventory = new ItemStackHandler(OUTPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    /**
     * Keys and values are arbitrary strings; each entry is saved as one string entry inside the
     * outputSelections compound.
     */
    private final Map<String, String> outputSelections = new HashMap<>();
    private int productionProgressTicks = 0;
    private boolean paused = false;
    private boolean productionEnabled = true;
    /**
     * Only setOutputSelection updates this, and canChangeOutputSelection measures the cooldown
     * from it.
     */
    private long lastOutputChangeGameTime = 0L;
    private boolean upgradeInProgress = false;
    private long upgradeCompletesAtGameTime = 0L;
    private long lastStructureRevalidationGameTime = 0L;

    /**
     * Both optionals are created once per instance and invalidated in invalidateCaps.
     */
    private final LazyOptional<IItemHandler> materialsCap = LazyOptional.of(() -> materialsInventory);
    private final LazyOptional<IItemHandler> outputCap = LazyOptional.of(() -> outputInventory);

    public DistrictStructureBlockEntity(BuildingType buildingType, BlockPos pos, BlockState state) {
        super(ModBlockEntities.getStructureBlockEntityType(buildingType), pos, state);
        this.buildingType = buildingType;
        // A state without the PART_Y property gives partY 0, so that block acts as its own anchor.
        this.partY = state.m_61138_(DistrictStructureBlock.PART_Y) ? state.m_61143_(DistrictStructureBlock.PART_Y) : 0;
    }

    public boolean isAnchor() {
        return partY == 0;
    }

    public BuildingType getBuildingType() {
        return buildingType;
    }

    public DistrictStructureBlockEntity getAnchorBe() {
        // Falls back to this instance when there is no level or when no
        // DistrictStructureBlockEntity sits at the anchor position, in which case a part reads and
        // writes its own fields.
        if (isAnchor() || f_58857_ == null) {
            return this;
        }
        // The anchor lies partY steps away via m_6625_, so part 2 resolves to the position two
        // steps from itself.
        BlockPos anchorPos = f_58858_.m_6625_(partY);
        return f_58857_.m_7702_(anchorPos) instanceof DistrictStructureBlockEntity be ? be : this;
    }

    public StructureTier getTier() {
        return getAnchorBe().tier;
    }

    public void setTier(StructureTier tier) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.tier = tier;
        anchor.m_6596_();
        anchor.syncToClient();
    }

    public ItemStackHandler getMaterialsInventory() {
        return getAnchorBe().materialsInventory;
    }

    public ItemStackHandler getOutputInventory() {
        return getAnchorBe().outputInventory;
    }

    public boolean isPaused() {
        return getAnchorBe().paused;
    }

    public void setPaused(boolean paused) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        // Returns early when nothing changes, so repeated calls send no redundant block update.
        if (anchor.paused == paused) return;
        anchor.paused = paused;
        anchor.m_6596_();
        anchor.syncToClient();
    }

    public boolean isProductionEnabled() {
        return getAnchorBe().productionEnabled;
    }

    public void setProductionEnabled(boolean enabled) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.productionEnabled = enabled;
        anchor.m_6596_();
        anchor.syncToClient();
    }

    public int getProductionProgressTicks() {
        return getAnchorBe().productionProgressTicks;
    }

    /**
     * Unlike most setters this does not call syncToClient, so the client does not get a block
     * update from this change alone.
     */
    public void setProductionProgressTicks(int ticks) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.productionProgressTicks = ticks;
        anchor.m_6596_();
    }

    public boolean isUpgradeInProgress() {
        return getAnchorBe().upgradeInProgress;
    }

    public long getUpgradeCompletesAtGameTime() {
        return getAnchorBe().upgradeCompletesAtGameTime;
    }

    public void startUpgrade(long completesAtGameTime) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.upgradeInProgress = true;
        anchor.upgradeCompletesAtGameTime = completesAtGameTime;
        anchor.m_6596_();
        anchor.syncToClient();
    }

    public long getLastStructureRevalidationGameTime() {
        return getAnchorBe().lastStructureRevalidationGameTime;
    }

    public void setLastStructureRevalidationGameTime(long gameTime) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.lastStructureRevalidationGameTime = gameTime;
        anchor.m_6596_();
    }

    /**
     * Only the flag is reset; upgradeCompletesAtGameTime keeps its last value until startUpgrade
     * overwrites it.
     */
    public void clearUpgrade() {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.upgradeInProgress = false;
        anchor.m_6596_();
        anchor.syncToClient();
    }

    /**
     * Returns the anchor's live map, so edits made through it skip the cooldown timestamp and the
     * m_6596_ call that setOutputSelection makes.
     */
    public Map<String, String> getOutputSelections() {
        return getAnchorBe().outputSelections;
    }

    public void setOutputSelection(String slotKey, String value, long currentGameTime) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        anchor.outputSelections.put(slotKey, value);
        anchor.lastOutputChangeGameTime = currentGameTime;
        anchor.m_6596_();
    }

    public boolean canChangeOutputSelection(long currentGameTime, int bufferSeconds) {
        DistrictStructureBlockEntity anchor = getAnchorBe();
        // The buffer is converted at 20 ticks per second: with bufferSeconds 5 and a last change
        // at tick 1000, changes are allowed again from tick 1100. Because the timestamp starts at
        // 0, the first change is allowed once game time reaches the buffer.
        return currentGameTime - anchor.lastOutputChangeGameTime >= bufferSeconds * 20L;
    }

    public boolean isRedstoneStopped() {
        if (f_58857_ == null) return false;
        // Computes the anchor position directly instead of through getAnchorBe, so the check still
        // works when no block entity is present at the anchor.
        BlockPos anchorPos = isAnchor() ? f_58858_ : f_58858_.m_6625_(partY);
        // Tests the anchor position and the positions offset from it by 1 and 2; a true result for
        // any of the three stops production.
        for (int y = 0; y <= 2; y++) {
            if (f_58857_.m_276867_(anchorPos.m_6630_(y))) {
                return true;
            }
        }
        return false;
    }

    public boolean canProduceNow() {
        // All four conditions must hold; a tier whose level is negative blocks production even
        // when it is enabled and unpaused.
        return getTier().getLevel() >= 0 && isProductionEnabled() && !isPaused() && !isRedstoneStopped();
    }

    private void syncToClient() {
        // Runs only when a level exists and m_5776_ is false, the same server-side check
        // DistrictStructureMenu uses before computing fresh data.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            // Passes the current state as both the old and the new state with flag 3, so the block
            // itself stays the same while its data is sent again.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // Appends the full saved data, inventories included, so the client gets every field that
        // m_183515_ writes.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // Skips loading when the packet carries no tag, leaving the client copy unchanged.
        if (pkt.m_131708_() != null) {
            m_142466_(pkt.m_131708_());
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @org.jetbrains.annotations.Nullable Direction side) {
        // The capability comes from the anchor: the DOWN side exposes the output inventory, and
        // every other side, including a null side, exposes the materials inventory.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            DistrictStructureBlockEntity anchor = getAnchorBe();
            if (side == Direction.DOWN) {
                return anchor.outputCap.cast();
            }
            return anchor.materialsCap.cast();
        }
        return super.getCapability(cap, side);
    }

    /**
     * Invalidates only this instance's optionals; a non-anchor part hands out the anchor's
     * optionals, so invalidating a part leaves those live.
     */
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        materialsCap.invalidate();
        outputCap.invalidate();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(buildingType.getInspectorName());
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // The menu is always built for the anchor's position, whichever part was used to open it.
        return new DistrictStructureMenu(windowId, playerInventory, getAnchorBe().m_58899_());
    }

    /**
     * Writes this instance's own fields rather than the anchor's, so non-anchor parts save their
     * own mostly default values.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("tier", tier.getLevel());
        tag.m_128365_("materialsInventory", materialsInventory.serializeNBT());
        tag.m_128365_("outputInventory", outputInventory.serializeNBT());
        tag.m_128379_("paused", paused);
        tag.m_128379_("productionEnabled", productionEnabled);
        tag.m_128405_("productionProgressTicks", productionProgressTicks);
        tag.m_128356_("lastStructureRevalidationGameTime", lastStructureRevalidationGameTime);
        tag.m_128356_("lastOutputChangeGameTime", lastOutputChangeGameTime);
        tag.m_128379_("upgradeInProgress", upgradeInProgress);
        tag.m_128356_("upgradeCompletesAtGameTime", upgradeCompletesAtGameTime);

        // Each selection key becomes a tag name in a nested compound, with its value stored as a
        // string.
        CompoundTag selectionsTag = new CompoundTag();
        for (Map.Entry<String, String> entry : outputSelections.entrySet()) {
            selectionsTag.m_128359_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("outputSelections", selectionsTag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag with no tier entry reads as 0 and goes through StructureTier.fromLevel(0).
        tier = StructureTier.fromLevel(tag.m_128451_("tier"));
        if (tag.m_128441_("materialsInventory")) {
            materialsInventory.deserializeNBT(tag.m_128469_("materialsInventory"));
        } else if (tag.m_128441_("inventory")) {
            materialsInventory.deserializeNBT(tag.m_128469_("inventory"));
        }
        if (tag.m_128441_("outputInventory")) {
            outputInventory.deserializeNBT(tag.m_128469_("outputInventory"));
        }
        paused = tag.m_128471_("paused");
        // A missing key counts as true, matching the field's default, while a stored false is
        // kept.
        productionEnabled = !tag.m_128441_("productionEnabled") || tag.m_128471_("productionEnabled");
        productionProgressTicks = tag.m_128451_("productionProgressTicks");
        lastStructureRevalidationGameTime = tag.m_128454_("lastStructureRevalidationGameTime");
        lastOutputChangeGameTime = tag.m_128454_("lastOutputChangeGameTime");
        upgradeInProgress = tag.m_128471_("upgradeInProgress");
        upgradeCompletesAtGameTime = tag.m_128454_("upgradeCompletesAtGameTime");
        // The map is cleared first so that keys missing from the tag do not survive a reload.
        outputSelections.clear();
        if (tag.m_128441_("outputSelections")) {
            CompoundTag selectionsTag = tag.m_128469_("outputSelections");
            for (String key : selectionsTag.m_128431_()) {
                outputSelections.put(key, selectionsTag.m_128461_(key));
            }
        }
    }
}
