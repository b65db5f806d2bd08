// Stand-in for Minecraft's DyeableLeatherItem: items whose colour is stored in their tag.
package net.minecraft.world.item;

public interface DyeableLeatherItem {
    default void m_41115_(ItemStack stack, int color) {
        stack.m_41698_("display").m_128405_("color", color);
    }
}
