// Stand-in for Minecraft's Pillager: an illager that spawns holding a crossbow.
package net.minecraft.world.entity.monster;

import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly, so unlike vanilla it is no Raider, gets no raid buffs and keeps
 * no inventory.
 */
public class Pillager extends PathfinderMob {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).m_22100_(24.0);
        m_21051_(Attributes.f_22279_).m_22100_(0.35);
        m_21051_(Attributes.f_22281_).m_22100_(5.0);
    }

    /** populateDefaultEquipmentSlots: a crossbow. */
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
    }
}
