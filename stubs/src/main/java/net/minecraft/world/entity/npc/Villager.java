// Stand-in for Minecraft's Villager: a villager with its VillagerData (profession), saved with the entity.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Keeps a profession and level only; vanilla VillagerData also holds a biome type, and vanilla
 * villagers carry trades, gossip and experience.
 */
public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.f_35585_, 1);

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    /** getVillagerData */
    public VillagerData m_7141_() { return villagerData; }

    /** setVillagerData */
    public void m_34375_(VillagerData data) { this.villagerData = data; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        CompoundTag data = new CompoundTag();
        data.m_128359_("profession", String.valueOf(BuiltInRegistries.f_256735_.m_7981_(villagerData.m_35571_())));
        data.m_128405_("level", villagerData.m_35576_());
        tag.m_128365_("VillagerData", data);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("VillagerData")) {
            CompoundTag data = tag.m_128469_("VillagerData");
            ResourceLocation id = ResourceLocation.m_135820_(data.m_128461_("profession"));
            VillagerProfession profession = id == null ? null : BuiltInRegistries.f_256735_.m_7745_(id);
            villagerData = new VillagerData(profession == null ? VillagerProfession.f_35585_ : profession,
                    Math.max(1, data.m_128451_("level")));
        }
    }
}
