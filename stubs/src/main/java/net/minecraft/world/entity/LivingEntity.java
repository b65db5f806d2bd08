// Stand-in for Minecraft's LivingEntity: health and attributes, effects, equipment, hurting and dying (with Forge's events).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    /** NaN until first set: full health, whatever the max health is by then. */
    private float health = Float.NaN;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    protected boolean dead;
    protected int deathTime;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        registerAttribute(Attributes.f_22276_);
        registerAttribute(Attributes.f_22279_);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.f_41583_);
            lastEquipment.put(slot, ItemStack.f_41583_);
        }
    }

    /** Plumbing: gives this entity an attribute (at its default value) if it has none yet. */
    protected AttributeInstance registerAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getAttribute: null if this entity does not have the attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    // ---- health ----

    /** getHealth */
    public float m_21223_() {
        return Float.isNaN(health) ? m_21233_() : health;
    }

    /** getMaxHealth */
    public float m_21233_() {
        AttributeInstance max = m_21051_(Attributes.f_22276_);
        return max == null ? 20.0f : (float) max.m_22115_();
    }

    /** setHealth: clamped to 0..max health. */
    public void m_21153_(float value) {
        health = Math.max(0.0f, Math.min(value, m_21233_()));
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0f;
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return m_21223_() <= 0.0f;
    }

    public boolean m_6162_() { return false; }

    /** getLastDamageSource */
    public DamageSource m_21225_() { return lastDamageSource; }

    // ---- effects ----

    /** addEffect: adds, or merges into the running instance of the same effect. */
    public boolean m_7292_(MobEffectInstance instance) {
        // Adding or merging changes no attributes and checks no immunity here; in Minecraft,
        // speed, for example, adds a movement-speed modifier.
        MobEffectInstance current = effects.get(instance.m_19544_());
        if (current == null) {
            effects.put(instance.m_19544_(), instance);
            return true;
        }
        return current.m_19558_(instance);
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getEffect: the running instance, or null. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableCollection(effects.values());
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** broadcastBreakEvent: only the client's break animation; nothing to do. */
    public void m_21190_(InteractionHand hand) {
    }

    /** getArmorValue: the armor points of the worn armor pieces. */
    public int m_21230_() {
        int total = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR
                    && m_6844_(slot).m_41720_() instanceof net.minecraft.world.item.ArmorItem armor) {
                total += armor.m_40404_();
            }
        }
        return total;
    }

    // ---- damage and death ----

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() == null || m_9236_().m_5776_() || m_213877_() || dead || m_21224_()) return false;
        // No LivingAttackEvent or LivingDamageEvent is posted, and there are no invulnerability
        // ticks and no armor, resistance or absorption reduction: the amount left after
        // LivingHurtEvent comes straight off health, unlike in Minecraft.
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        amount = event.getAmount();
        if (amount <= 0) return false;
        lastDamageSource = source;
        m_21153_(m_21223_() - amount);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** kill: /kill damage, so the death has a source. */
    @Override
    public void m_6074_() {
        m_6469_(m_9236_().m_269111_().m_287172_(), Float.MAX_VALUE);
    }

    /** die: posts LivingDeathEvent (cancelling it stops the death), then drops the loot. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        dead = true;
        if (!m_9236_().m_5776_()) m_6668_(source);
    }

    /** dropAllDeathLoot: gathers the drops, posts LivingDropsEvent, and adds the drops that remain. */
    protected void m_6668_(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        captureDrops = drops;
        // Recently hit here only means the killer is a player, and looting is always 0; Minecraft
        // uses how lately a player hurt the entity and the killer's looting level, and also drops
        // experience.
        boolean recentlyHit = source.m_7639_() instanceof Player;
        m_7625_(source, recentlyHit);
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        captureDrops = null;
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) {
            for (ItemEntity item : drops) m_9236_().m_7967_(item);
        }
    }

    /** dropFromLootTable: the type's loot. */
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
    }

    /** dropCustomDeathLoot */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** dropEquipment */
    protected void m_5907_() {
    }

    // ---- ticking ----

    /** tick: posts LivingTickEvent (cancelling skips the tick), runs effects down, reports equipment changes. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        // Effects only count down and never act, so regeneration heals nothing, and no AI or
        // movement step runs; Minecraft applies each effect every tick and runs those steps.
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) it.remove();
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.get(slot);
            ItemStack now = m_6844_(slot);
            if (before.m_41613_() != now.m_41613_() || !ItemStack.m_150942_(before, now)) {
                lastEquipment.put(slot, now.m_41777_());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
            }
        }
        if (m_21224_()) {
            deathTime++;
            if (deathTime >= 20 && !(this instanceof Player)) m_146870_();
        }
    }

    // ---- saving ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Health", m_21223_());
        // Attributes are saved as a compound from id to base value, and equipment under slot
        // names; Minecraft writes Attributes as a list of entries with Name and Base, and Mob
        // keeps hand and armor items in HandItems and ArmorItems.
        CompoundTag attrs = new CompoundTag();
        for (AttributeInstance a : attributes.values()) attrs.m_128347_(a.m_22099_().m_22087_(), a.m_22115_());
        tag.m_128365_("Attributes", attrs);
        ListTag active = new ListTag();
        for (MobEffectInstance e : effects.values()) active.add(e.save(new CompoundTag()));
        tag.m_128365_("ActiveEffects", active);
        CompoundTag gear = new CompoundTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_()) gear.m_128365_(slot.m_20751_(), stack.m_41739_(new CompoundTag()));
        }
        tag.m_128365_("Equipment", gear);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag attrs = tag.m_128469_("Attributes");
        for (AttributeInstance a : attributes.values()) {
            if (attrs.m_128441_(a.m_22099_().m_22087_())) a.m_22100_(attrs.m_128459_(a.m_22099_().m_22087_()));
        }
        effects.clear();
        ListTag active = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < active.size(); i++) {
            MobEffectInstance e = MobEffectInstance.load(active.m_128728_(i));
            if (e != null) effects.put(e.m_19544_(), e);
        }
        CompoundTag gear = tag.m_128469_("Equipment");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = gear.m_128441_(slot.m_20751_()) ? ItemStack.m_41712_(gear.m_128469_(slot.m_20751_())) : ItemStack.f_41583_;
            m_8061_(slot, stack);
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
