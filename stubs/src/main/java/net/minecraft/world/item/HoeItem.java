// Stand-in for Minecraft's HoeItem: the hoes.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(int level, float speed, Properties properties) {
        super("mineable/hoe", level, speed, properties);
    }
}
