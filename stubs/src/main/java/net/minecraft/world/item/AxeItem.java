// Stand-in for Minecraft's AxeItem: the axes.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(int level, float speed, Properties properties) {
        super("mineable/axe", level, speed, properties);
    }
}
