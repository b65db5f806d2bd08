// Stand-in for Minecraft's Mob: target, navigation (recorded), drop chances, aggression and spawn finalization.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps a mob's target, aggression, per-slot drop chances and a navigation that only records where
 * it was sent; spawn setup does nothing but add default equipment.
 */
public abstract class Mob extends LivingEntity {
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerAttribute(Attributes.f_22281_);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085f);
        navigation = new PathNavigation(this);
    }

    public PathNavigation m_21573_() { return navigation; }

    /** getTarget */
    public LivingEntity m_5448_() { return target; }

    /** setTarget */
    public void m_6710_(LivingEntity target) { this.target = target; }

    /** setAggressive */
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }

    /** isAggressive */
    public boolean m_5912_() { return aggressive; }

    /** setDropChance: chance that the slot's item drops on death (above 1: always, undamaged). */
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    /** finalizeSpawn: gives the mob its default equipment. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag tag) {
        // Vanilla finalizeSpawn does not call this itself, leaving equipment to subclasses; it
        // rolls follow range and left-handedness instead.
        m_213945_(m_9236_().f_46441_, difficulty);
        return spawnData;
    }

    /** populateDefaultEquipmentSlots */
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
    }

    /** dropCustomDeathLoot: each equipped item drops by its slot's drop chance. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        RandomSource random = m_9236_().f_46441_;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChances.get(slot);
            boolean always = chance > 1.0f;
            // Unlike vanilla, curse of vanishing is not checked, so such items drop too.
            if (!stack.m_41619_() && (recentlyHit || always) && Math.max(random.m_188501_() - looting * 0.01f, 0.0f) < chance) {
                if (!always && stack.m_41763_()) {
                    int max = stack.m_41776_();
                    stack.m_41721_(max - random.m_188503_(1 + random.m_188503_(Math.max(max - 3, 1))));
                }
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag chances = new CompoundTag();
        for (Map.Entry<EquipmentSlot, Float> e : dropChances.entrySet()) chances.m_128350_(e.getKey().m_20751_(), e.getValue());
        // Vanilla saves these as HandDropChances and ArmorDropChances lists instead.
        tag.m_128365_("DropChances", chances);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        CompoundTag chances = tag.m_128469_("DropChances");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (chances.m_128441_(slot.m_20751_())) dropChances.put(slot, chances.m_128457_(slot.m_20751_()));
        }
    }
}
