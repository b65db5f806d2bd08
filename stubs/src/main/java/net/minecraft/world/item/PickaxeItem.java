// Stand-in for Minecraft's PickaxeItem: the pickaxes.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(int level, float speed, Properties properties) {
        super("mineable/pickaxe", level, speed, properties);
    }
}
