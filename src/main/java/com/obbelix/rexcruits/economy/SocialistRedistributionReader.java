/*
 * Empties every slot of an item handler into a list of "itemId:count" strings and stores that list
 * as the given faction's socialist redistribution items in GovernmentRegistry, then gives the
 * sender a keyed confirmation text.
 */
package com.obbelix.rexcruits.economy;

import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Stores the contents of an item handler as a faction's socialist
 * redistribution items in {@link GovernmentRegistry}.
 */
public final class SocialistRedistributionReader {

    public static void saveAndReturnItems(String factionStringId, ItemStackHandler inv, ServerPlayer sender, List<String> items) {
        // When the sender's m_9236_() is not a ServerLevel, nothing is stored, no text is sent and
        // the slots keep their items.
        if (!(sender.m_9236_() instanceof ServerLevel level)) return;

        // Each non-empty stack is stored as "itemId:count"; every slot is emptied.
        List<String> serialized = new ArrayList<>();
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            if (!s.m_41619_()) {
                // Example: a stack of 5 whose registry key prints as "minecraft:stone" is stored
                // as "minecraft:stone:5", so the count is the part after the last colon.
                String registryName = BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString();
                serialized.add(registryName + ":" + s.m_41613_());
            }
            inv.setStackInSlot(i, ItemStack.f_41583_);
        }
        // An empty handler passes an empty list to GovernmentRegistry.
        GovernmentRegistry.get(level).setSocialistRedistributionItems(factionStringId, serialized);
        sender.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.redistribution_items_updated"));
    }

    private SocialistRedistributionReader() {}
}
