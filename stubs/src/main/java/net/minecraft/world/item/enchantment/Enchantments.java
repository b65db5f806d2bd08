// Stand-in for Minecraft's Enchantments: the enchantments the mod names.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    /** Put on mercenary crossbows at level 3. */
    public static final Enchantment f_44960_ = new Enchantment(new ResourceLocation("minecraft", "quick_charge"));
    /** Put on the crossbowmen's chainmail at level 3. */
    public static final Enchantment f_44969_ = new Enchantment(new ResourceLocation("minecraft", "projectile_protection"));
}
