package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Which items count as "processed valuables" — see
 * {@link RexcruitsConfig#bankVaultValuableItemTags}.
 */
final class BankVaultMaterials {

    static boolean isProcessedValuable(ItemStack stack) {
        // The config list is re-read on every call, so edits to the tag list apply on the next
        // check.
        List<String> tagIds = (List<String>) (List) RexcruitsConfig.bankVaultValuableItemTags.get();
        for (String tagId : tagIds) {
            try {
                // Surrounding spaces in an entry are tolerated. The first matching tag returns
                // true, so list order doesn't change the result.
                TagKey<Item> tagKey = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tagId.trim()));
                if (stack.m_204117_(tagKey)) return true;
            } catch (Exception ignored) {
                // Malformed tag id in config — skip rather than crash the server.
            }
        }
        return false;
    }

    private BankVaultMaterials() {}
}
