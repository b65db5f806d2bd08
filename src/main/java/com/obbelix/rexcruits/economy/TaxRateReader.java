/*
 * Turns the items a player placed in a tax-setup inventory into a faction's tax requirements. Each
 * filled slot becomes one requirement string, every slot is emptied, and the player gets a
 * confirmation message.
 */
package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public final class TaxRateReader {

    public static void saveAndReturnItems(String factionId, ItemStackHandler taxInventory,
                                           ServerPlayer player, List<String> originalRequirements) {
        // Does nothing unless the player's level is a server level; in that case the inventory is
        // left untouched.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Each non-empty slot becomes a "namespace:path:count" requirement; the slots are cleared.
        List<String> requirements = new ArrayList<>();
        for (int i = 0; i < taxInventory.getSlots(); i++) {
            ItemStack stack = taxInventory.getStackInSlot(i);
            if (!stack.m_41619_()) {
                String itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
                // Example: a slot of 16 iron ingots becomes "minecraft:iron_ingot:16". Two slots
                // holding the same item give two separate requirements.
                requirements.add(itemId + ":" + stack.m_41613_());
            }
            taxInventory.setStackInSlot(i, ItemStack.f_41583_);
        }

        // Replaces the faction's requirements entirely. An empty inventory stores an empty list,
        // which makes the tax cycle skip the faction unless it is socialist with redistribution
        // items.
        FactionHeartRegistry.get(level).setTaxRequirements(factionId, requirements);
        player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.tax_requirements_updated"));
    }

    private TaxRateReader() {}
}
