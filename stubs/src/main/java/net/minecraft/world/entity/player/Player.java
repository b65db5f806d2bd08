// Stand-in for Minecraft's Player: profile, inventory, abilities, experience levels, open menu, and the messages it receives.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public abstract class Player extends LivingEntity {
    /**
     * Plumbing: told of every message any player receives, as (player, text); action-bar messages
     * come as "[action bar] text". The host sets it to print "[to NAME] text".
     */
    public static BiConsumer<Player, String> messageListener;

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** experienceLevel */
    public int f_36078_;
    /** containerMenu: the open menu; null while only the player's own inventory is open. */
    public AbstractContainerMenu f_36096_;
    /** Plumbing: every message this player received, in order (chat and action bar). */
    public final List<Component> receivedMessages = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0f);
        m_21051_(Attributes.f_22279_).m_22100_(0.1);
        registerAttribute(Attributes.f_22281_).m_22100_(1.0);
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }

    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override
    public String m_6302_() { return gameProfile.getName(); }

    /** giveExperienceLevels: adds (or with a negative count removes) levels, never below 0. */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    // ---- messages ----

    @Override
    public void m_213846_(Component message) {
        receive(message, message.getString());
    }

    /** displayClientMessage: chat, or the action bar when actionBar is true. */
    public void m_5661_(Component message, boolean actionBar) {
        receive(message, actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    private void receive(Component message, String text) {
        receivedMessages.add(message);
        if (messageListener != null) messageListener.accept(this, text);
    }

    /** playNotifySound: sound is not simulated. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // ---- menus ----

    /** closeContainer: the open menu is told it was closed. */
    public void m_6915_() {
        if (f_36096_ != null) {
            f_36096_.m_6877_(this);
            f_36096_ = null;
        }
    }

    // ---- equipment goes through the inventory ----

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /** drop: throws a stack from the player as an item entity (null for an empty stack). */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        if (stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        if (captureDrops != null) captureDrops.add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** dropEquipment: on death the whole inventory drops. */
    @Override
    protected void m_5907_() {
        super.m_5907_();
        inventory.m_36071_();
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41619_()) continue;
            CompoundTag slot = stack.m_41739_(new CompoundTag());
            slot.m_128405_("Slot", i);
            items.add(slot);
        }
        tag.m_128365_("Inventory", items);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128379_("Instabuild", abilities.f_35937_);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_6211_();
        ListTag items = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag slot = items.m_128728_(i);
            inventory.m_6836_(slot.m_128451_("Slot"), ItemStack.m_41712_(slot));
        }
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        f_36078_ = tag.m_128451_("XpLevel");
        abilities.f_35937_ = tag.m_128471_("Instabuild");
    }
}
