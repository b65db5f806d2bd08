// Stand-in for Minecraft's Abilities: the player's ability flags the mod reads.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative mode (blocks and items are not used up). */
    public boolean f_35937_;
}
