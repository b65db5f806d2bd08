// Stand-in for Minecraft's MapColor: the colour a block shows on maps (only recorded).
package net.minecraft.world.level.material;

public class MapColor {
    /** METAL */
    public static final MapColor f_283757_ = new MapColor("metal", 0xA7A7A7);
    /** STONE */
    public static final MapColor f_283947_ = new MapColor("stone", 0x707070);
    /** WOOD */
    public static final MapColor f_283825_ = new MapColor("wood", 0x8F7748);
    /** COLOR_RED */
    public static final MapColor f_283913_ = new MapColor("color_red", 0x993333);
    /** GOLD */
    public static final MapColor f_283818_ = new MapColor("gold", 0xFAEE4D);

    private final String name;
    private final int col;

    private MapColor(String name, int col) {
        this.name = name;
        this.col = col;
    }

    @Override
    public String toString() { return "MapColor[" + name + ", #" + Integer.toHexString(col) + "]"; }
}
