// Stand-in for Minecraft's DyeableArmorItem: leather armor, whose colour is kept in its tag.
package net.minecraft.world.item;

public class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
    public DyeableArmorItem(int defense, Properties properties) {
        super(defense, properties);
    }
}
