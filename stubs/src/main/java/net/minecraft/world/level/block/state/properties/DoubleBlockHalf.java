// Stand-in for Minecraft's DoubleBlockHalf: the two-block-tall half of a block state.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER("upper"),
    LOWER("lower");

    private final String name;

    DoubleBlockHalf(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() { return name; }

    @Override
    public String toString() { return name; }
}
