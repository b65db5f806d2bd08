// Stand-in for Minecraft's ArmorItem: a worn piece with its armor points.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final int defense;

    public ArmorItem(int defense, Properties properties) {
        super(properties);
        this.defense = defense;
    }

    public int m_40404_() {
        return defense;
    }
}
