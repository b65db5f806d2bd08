// Stand-in for Minecraft's VillagerData: a villager's profession and level (immutable).
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    /** getProfession */
    public VillagerProfession m_35571_() { return profession; }

    /** getLevel */
    public int m_35576_() { return level; }

    /** setProfession: a copy with another profession. */
    public VillagerData m_35565_(VillagerProfession profession) {
        return new VillagerData(profession, level);
    }
}
