// Stand-in for Minecraft's MerchantOffer: one villager trade, its costs and result.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/**
 * Keeps costs and result; Minecraft also keeps maxUses, xp, priceMultiplier.
 */
public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
    }

    public ItemStack m_45352_() {
        return costA.m_41777_();
    }

    public ItemStack m_45364_() {
        return costB.m_41777_();
    }
}
