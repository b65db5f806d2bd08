/*
 * Holds all storage of one bank vault at the anchor part: one shared common vault and common
 * interest inventory, plus per-UUID personal vaults, interest-payment inventories and foreign
 * vaults that the getters create on first request. Vault handlers accept only the items allowed by
 * newRestrictedHandler, while interest handlers accept any item. revalidateRequirements sets the
 * interestPaused flag, which is the only state sent to clients, and callers keep interest timing
 * as game-time stamps. Transfer and liquidation methods move stacks from per-player handlers into
 * the common ones, and every map, setting and foreign account holder is written to NBT and read
 * back.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.ModBlockEntities;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Vault brain on the 3x3x3 bank block, anchored at the bottom-center position.
 *
 * - A single 54-slot common vault is shared by everyone.
 * - Each UUID lazily creates its own 18-slot personal vault on first access.
 * - A separate 9-slot interest payment inventory per UUID holds interest payments.
 * - Opening the vault sends the anchor BlockPos as screen-open data;
 *   {@link BankVaultMenu} is built from that position.
 */
public class BankVaultBlockEntity extends BlockEntity implements MenuProvider {

    public static final int COMMON_VAULT_SLOTS = 54;
    public static final int PERSONAL_VAULT_SLOTS = 18;
    public static final int INTEREST_PAYMENTS_SLOTS = 9;

    /** Set when the structural requirements are not satisfied; pauses interest. */
    private boolean interestPaused = false;

    /** Last game-time we re-evaluated the structural requirements. */
    private long lastVaultRevalidationGameTime = 0L;

    /** Last game-time interest payment was processed. */
    private long lastInterestGameTime = 0L;

    /**
     * The common vault accepts only restricted items, while commonInterest accepts any item.
     */
    private final ItemStackHandler commonVault = newRestrictedHandler(COMMON_VAULT_SLOTS);
    private final ItemStackHandler commonInterest = new ItemStackHandler(INTEREST_PAYMENTS_SLOTS);
    /**
     * Keyed by player UUID; an entry appears on the first getter call, is removed by transfer or
     * liquidation once it is empty, and every entry is saved.
     */
    private final Map<UUID, ItemStackHandler> personalVaults = new HashMap<>();
    private final Map<UUID, ItemStackHandler> interestPayments = new HashMap<>();

    /** Plutocratic foreign accounts. */
    private final Map<UUID, ItemStackHandler> foreignVaults = new HashMap<>();
    /**
     * Tracked apart from foreignVaults: registering adds to both, but a foreign vault can also
     * exist through getForeignVault alone, and liquidation handles either case.
     */
    private final Set<UUID> foreignAccountHolders = new HashSet<>();
    
    /** Fee charged for a foreign account. */
    private String foreignFeeItemId = "minecraft:emerald";
    private int foreignFeeAmount = 16;

    /** Skim rate for foreign accounts. Uses -1 for the configured default. */
    private int foreignSkimPercent = -1;

    public BankVaultBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BANK_VAULT.get(), pos, state);
    }

    /** Creates a slot handler that only accepts Items.f_42614_ or processed valuables. */
    private ItemStackHandler newRestrictedHandler(int size) {
        // insertItem consults isItemValid, so a rejected stack comes back whole as remainder, and
        // the transfer loops then keep it in its source slot.
        return new ItemStackHandler(size) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return stack.m_150930_(Items.f_42614_) || BankVaultMaterials.isProcessedValuable(stack);
            }
        };
    }

    public ItemStackHandler getCommonVault() {
        return commonVault;
    }

    public ItemStackHandler getCommonInterest() {
        return commonInterest;
    }

    public ItemStackHandler getPersonalVault(UUID playerId) {
        // Creates an empty restricted handler on the first call, so asking for a vault is enough
        // to make hasPersonalVault true and to have the entry saved.
        return personalVaults.computeIfAbsent(playerId, k -> newRestrictedHandler(PERSONAL_VAULT_SLOTS));
    }

    public ItemStackHandler getInterestPayments(UUID playerId) {
        // Interest inventories are unrestricted, unlike the vaults.
        return interestPayments.computeIfAbsent(playerId, k -> new ItemStackHandler(INTEREST_PAYMENTS_SLOTS));
    }

    public ItemStackHandler getForeignVault(UUID playerId) {
        // Foreign vaults use the same restricted 18-slot shape as personal vaults.
        return foreignVaults.computeIfAbsent(playerId, k -> newRestrictedHandler(PERSONAL_VAULT_SLOTS));
    }

    public boolean hasPersonalVault(UUID playerId) {
        return personalVaults.containsKey(playerId);
    }

    public boolean isInterestPaused() {
        return interestPaused;
    }

    public void setInterestPaused(boolean paused) {
        // Returns early when the value is unchanged, so repeated revalidations with the same
        // result neither mark the entity changed nor send a block update.
        if (this.interestPaused == paused) return;
        this.interestPaused = paused;
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            // Sends a block update with the unchanged state so that clients receive the new paused
            // flag through the update tag.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public void revalidateRequirements(ServerLevel level) {
        // The check runs at this entity's own position, the anchor; a failing check pauses
        // interest and a passing one resumes it.
        boolean ok = BankVaultBlockValidator.isSatisfied(level, this.f_58858_);
        setInterestPaused(!ok);
        // The timestamp is updated whether or not the result changed, but on its own it does not
        // mark the entity changed.
        setLastVaultRevalidationGameTime(level.m_46467_());
    }

    public long getLastVaultRevalidationGameTime() {
        return lastVaultRevalidationGameTime;
    }

    public void setLastVaultRevalidationGameTime(long gt) {
        this.lastVaultRevalidationGameTime = gt;
    }

    public long getLastInterestGameTime() {
        return lastInterestGameTime;
    }

    public void setLastInterestGameTime(long gt) {
        this.lastInterestGameTime = gt;
    }

    /** Immutable snapshot of every UUID that currently has a personal vault. */
    public java.util.Set<UUID> getPersonalVaultOwners() {
        // Callers can therefore add or remove personal vaults, for example through
        // transferPersonalVaultToCommon, while looping over the result.
        return java.util.Set.copyOf(personalVaults.keySet());
    }

    public java.util.Set<UUID> getForeignVaultOwners() {
        // Lists the keys of foreignVaults, not foreignAccountHolders, and the two sets can differ.
        return java.util.Set.copyOf(foreignVaults.keySet());
    }

    /**
     * Drains the personal vault for {@code playerId} into the common vault and the
     * personal interest bucket into the common interest, then forgets the player once both are empty.
     */
    public void transferPersonalVaultToCommon(UUID playerId) {
        ItemStackHandler personal = personalVaults.get(playerId);
        if (personal == null) return;
        // Each personal slot is offered to the common slots in order until the stack is used up.
        // Example: 40 items, with common slot 0 holding 50 of the same item out of 64, put 14 into
        // slot 0, and the other 26 go on to slot 1.
        for (int i = 0; i < personal.getSlots(); i++) {
            ItemStack stack = personal.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            for (int j = 0; j < commonVault.getSlots() && !stack.m_41619_(); j++) {
                stack = commonVault.insertItem(j, stack, false);
            }
            // Writes back the remainder, which is empty when everything moved and otherwise
            // whatever the full common vault refused.
            personal.setStackInSlot(i, stack);
        }
        ItemStackHandler interest = interestPayments.get(playerId);
        if (interest != null) {
            for (int i = 0; i < interest.getSlots(); i++) {
                ItemStack stack = interest.getStackInSlot(i);
                if (stack.m_41619_()) continue;
                for (int j = 0; j < commonInterest.getSlots() && !stack.m_41619_(); j++) {
                    stack = commonInterest.insertItem(j, stack, false);
                }
                interest.setStackInSlot(i, stack);
            }
            // The interest entry is dropped only when every slot has emptied, and a partial move
            // keeps it.
            if (isHandlerEmpty(interest)) interestPayments.remove(playerId);
        }
        // The vault is removed last, once empty. A player with no personal vault returns before
        // any change, even if that player has an interest entry.
        if (isHandlerEmpty(personal)) personalVaults.remove(playerId);
        this.m_6596_();
    }

    private static boolean isHandlerEmpty(ItemStackHandler h) {
        // Also returns true for a handler with zero slots.
        for (int i = 0; i < h.getSlots(); i++) {
            if (!h.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }

    /** Ejects every stored item when the bank block is broken. */
    public void dropAllContents(ServerLevel level, BlockPos breakPos) {
        // Every handler drops at the same point, the centre of the anchor block, and is emptied;
        // the map entries and foreignAccountHolders stay in place with empty handlers.
        dropHandler(level, breakPos, commonVault);
        dropHandler(level, breakPos, commonInterest);
        for (ItemStackHandler h : personalVaults.values()) dropHandler(level, breakPos, h);
        for (ItemStackHandler h : interestPayments.values()) dropHandler(level, breakPos, h);
        for (ItemStackHandler h : foreignVaults.values()) dropHandler(level, breakPos, h);
    }

    private static void dropHandler(ServerLevel level, BlockPos pos, net.minecraftforge.items.ItemStackHandler inv) {
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_41619_()) continue;
            Containers.m_18992_(level,
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    stack.m_41777_());
            inv.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Only the DOWN side exposes an item handler, and it is commonInterest, so automation
        // below the anchor reaches the interest inventory but never the vaults.
        if (cap == ForgeCapabilities.ITEM_HANDLER && side == Direction.DOWN) {
            return LazyOptional.of(() -> commonInterest).cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public Component m_5446_() {
        return RexcruitsLang.t("ui.bank_vault");
    }

    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // Passes the anchor position and the opening player's UUID to BankVaultMenu.
        return new BankVaultMenu(windowId, playerInventory, this.m_58899_(), player.m_20148_());
    }

    public boolean hasForeignAccount(UUID playerId) { return foreignAccountHolders.contains(playerId); }
    public java.util.Set<UUID> getForeignAccountHolders() { return java.util.Set.copyOf(foreignAccountHolders); }
    
    /**
     * A null or blank id falls back to the emerald id on read, on write and when saved.
     */
    public String getForeignFeeItemId() { return foreignFeeItemId == null || foreignFeeItemId.isBlank() ? "minecraft:emerald" : foreignFeeItemId; }
    public void setForeignFeeItemId(String id) { 
        this.foreignFeeItemId = (id == null || id.isBlank()) ? "minecraft:emerald" : id; 
        this.m_6596_();
    }
    /**
     * Negative amounts read as 0; the setter clamps too, but a value loaded from NBT is stored raw
     * and is clamped only here.
     */
    public int getForeignFeeAmount() { return Math.max(0, foreignFeeAmount); }
    public void setForeignFeeAmount(int amount) { 
        this.foreignFeeAmount = Math.max(0, amount); 
        this.m_6596_();
    }

    public int getForeignSkimPercent() { 
        // A negative value means the config value, which is read fresh on each call. The setter
        // clamps to 0..100, so after any set the default returns only through a stored -1.
        // Example: 150 loaded from NBT returns 100.
        if (foreignSkimPercent < 0) return RexcruitsConfig.bankVaultPlutocraticSkimRatePercent.get();
        return Math.max(0, Math.min(100, foreignSkimPercent));
    }

    public void setForeignSkimPercent(int percent) {
        this.foreignSkimPercent = Math.max(0, Math.min(100, percent));
        this.m_6596_();
    }

    public void registerForeignAccount(UUID playerId) {
        // Adds the player as a holder and creates the foreign vault, then sends a block update as
        // setInterestPaused does.
        foreignAccountHolders.add(playerId);
        getForeignVault(playerId); // ensure exists
        m_6596_();
        if (f_58857_ != null && !f_58857_.m_5776_())
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    /** Transfers all foreign holdings back to the common vault and deletes the record. */
    public void liquidateForeignAccount(UUID playerId) {
        // Returns only when the player is neither a holder nor has a foreign vault; either one
        // alone is enough to go on.
        if (!foreignAccountHolders.contains(playerId) && !foreignVaults.containsKey(playerId)) return;
        
        // Foreign vault goes to the common vault, overflowing into common interest;
        // interest payments go the other way round.
        moveAllInto(getForeignVault(playerId), commonVault, commonInterest);
        moveAllInto(getInterestPayments(playerId), commonInterest, commonVault);
        
        // A stack that fits neither destination stays behind, and so does its map entry; for the
        // interest move, commonVault rejects items that fail its restriction. Holder status is
        // removed in every case.
        if (isHandlerEmpty(foreignVaults.get(playerId))) foreignVaults.remove(playerId);
        if (isHandlerEmpty(interestPayments.get(playerId))) interestPayments.remove(playerId);
        foreignAccountHolders.remove(playerId);
        m_6596_();
    }

    private static void moveAllInto(ItemStackHandler from, 
                                    ItemStackHandler primary, 
                                    ItemStackHandler overflow) {
        // Example: of 30 items, the primary takes 20 and the other 10 are tried on the overflow;
        // whatever neither accepts stays in the source slot. A null overflow skips the second
        // step.
        for (int i = 0; i < from.getSlots(); i++) {
            ItemStack s = from.getStackInSlot(i);
            if (s.m_41619_()) continue;
            ItemStack rem = insertAll(primary, s);
            if (!rem.m_41619_() && overflow != null) rem = insertAll(overflow, rem);
            from.setStackInSlot(i, rem);
        }
    }

    private static ItemStack insertAll(net.minecraftforge.items.IItemHandler dest, ItemStack stack) {
        // Works on a copy, so the source slot's stack is not changed until setStackInSlot writes
        // the remainder.
        ItemStack rem = stack.m_41777_();
        for (int s = 0; s < dest.getSlots() && !rem.m_41619_(); s++) rem = dest.insertItem(s, rem, false);
        return rem;
    }

    // --- Client sync ---

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the tag built by m_5995_, so clients receive only the paused flag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // Only interestPaused is sent; inventories and foreign settings stay on the server.
        tag.m_128379_("interestPaused", interestPaused);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // A tag without the key leaves the current value unchanged.
        if (tag.m_128441_("interestPaused")) interestPaused = tag.m_128471_("interestPaused");
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        // A packet with no tag is ignored.
        if (tag != null) handleUpdateTag(tag);
    }

    // --- NBT ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("commonVault", commonVault.serializeNBT());
        tag.m_128365_("commonInterest", commonInterest.serializeNBT());
        tag.m_128365_("personalVaults", serializeMap(personalVaults));
        tag.m_128365_("interestPayments", serializeMap(interestPayments));
        tag.m_128365_("foreignVaults", serializeMap(foreignVaults));
        tag.m_128379_("interestPaused", interestPaused);
        tag.m_128356_("lastVaultRevalidationGameTime", lastVaultRevalidationGameTime);
        tag.m_128356_("lastInterestGameTime", lastInterestGameTime);
        // The fee id is saved through its getter, so a blank id is saved as the emerald id; the
        // amount and the skim rate are saved raw, so a -1 skim default survives a reload.
        tag.m_128359_("foreignFeeItemId", getForeignFeeItemId());
        tag.m_128405_("foreignFeeAmount", foreignFeeAmount);
        tag.m_128405_("foreignSkimPercent", foreignSkimPercent);
        net.minecraft.nbt.ListTag holders = new net.minecraft.nbt.ListTag();
        for (UUID id : foreignAccountHolders) holders.add(net.minecraft.nbt.StringTag.m_129297_(id.toString()));
        tag.m_128365_("foreignAccountHolders", holders);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key keeps the current contents here, unlike the maps, which deserializeMap
        // clears first.
        if (tag.m_128441_("commonVault")) commonVault.deserializeNBT(tag.m_128469_("commonVault"));
        if (tag.m_128441_("commonInterest")) commonInterest.deserializeNBT(tag.m_128469_("commonInterest"));
        deserializeMap(tag, "personalVaults", personalVaults, PERSONAL_VAULT_SLOTS, true);
        deserializeMap(tag, "interestPayments", interestPayments, INTEREST_PAYMENTS_SLOTS, false);
        deserializeMap(tag, "foreignVaults", foreignVaults, PERSONAL_VAULT_SLOTS, true);
        // These three read as false or 0 when the key is absent.
        interestPaused = tag.m_128471_("interestPaused");
        lastVaultRevalidationGameTime = tag.m_128454_("lastVaultRevalidationGameTime");
        lastInterestGameTime = tag.m_128454_("lastInterestGameTime");
        // Settings absent from the tag keep their current values.
        if (tag.m_128441_("foreignFeeItemId")) foreignFeeItemId = tag.m_128461_("foreignFeeItemId");
        if (tag.m_128441_("foreignFeeAmount")) foreignFeeAmount = tag.m_128451_("foreignFeeAmount");
        if (tag.m_128441_("foreignSkimPercent")) foreignSkimPercent = tag.m_128451_("foreignSkimPercent");
        // Cleared before reading, so a load without the list leaves no holders.
        foreignAccountHolders.clear();
        if (tag.m_128425_("foreignAccountHolders", 9)) {
            net.minecraft.nbt.ListTag holders = tag.m_128437_("foreignAccountHolders", 8);
            for (int i = 0; i < holders.size(); i++) {
                // Entries that are not valid UUID strings are skipped.
                try { foreignAccountHolders.add(UUID.fromString(holders.m_128778_(i))); }
                catch (IllegalArgumentException ignored) {}
            }
        }
    }

    private static CompoundTag serializeMap(Map<UUID, ItemStackHandler> map) {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<UUID, ItemStackHandler> entry : map.entrySet()) {
            // Each handler is stored under the string form of its UUID.
            out.m_128365_(entry.getKey().toString(), entry.getValue().serializeNBT());
        }
        return out;
    }

    private void deserializeMap(CompoundTag tag, String key, Map<UUID, ItemStackHandler> target,
                                int slots, boolean restricted) {
        // Cleared first so that entries removed since the last save do not linger; a missing key
        // leaves the map empty.
        target.clear();
        if (!tag.m_128441_(key)) return;
        CompoundTag stored = tag.m_128469_(key);
        for (String uuidStr : stored.m_128431_()) {
            try {
                // A key that fails UUID parsing skips only that entry, and the others still load.
                UUID id = UUID.fromString(uuidStr);
                // Rebuilt with the same handler kind the getters create, because isItemValid lives
                // on the anonymous subclass and is not stored in NBT.
                ItemStackHandler handler = restricted ? newRestrictedHandler(slots) : new ItemStackHandler(slots);
                handler.deserializeNBT(stored.m_128469_(uuidStr));
                target.put(id, handler);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    @Override
    public Packet m_58483_() {
        // Returns the same data packet as getUpdatePacket.
        return getUpdatePacket();
    }
}
