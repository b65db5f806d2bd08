/*
 * Produces a written book reporting the vault's configured scan radius, interest pause state and,
 * for each required block, the count found against the count needed. `tryProcessFromInventory`
 * finds the first Book and Quill in the common vault and replaces it in place. `buildBody` counts
 * blocks with `BankVaultBlockValidator.countHave`, so the report uses the same claim-limited scan
 * as the requirement check.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Turns a Book and Quill placed in the Bank Vault's common vault into a written
 * report of the vault's structure requirements and interest status.
 */
final class BankVaultRequirementsBook {

    static void tryProcessFromInventory(ServerLevel level, BankVaultBlockEntity be) {
        ItemStackHandler commonVault = be.getCommonVault();
        int bookSlot = -1;
        for (int i = 0; i < commonVault.getSlots(); i++) {
            // Only the first Book and Quill found is converted per call; any others stay for later
            // calls.
            if (commonVault.getStackInSlot(i).m_150930_(Items.f_42614_)) {
                bookSlot = i;
                break;
            }
        }
        if (bookSlot < 0) return;

        ItemStack written = createBook(level, be);
        // The written book replaces the whole slot contents.
        commonVault.setStackInSlot(bookSlot, written);
    }

    private static ItemStack createBook(ServerLevel level, BankVaultBlockEntity be) {
        String body = buildBody(level, be);
        ItemStack written = new ItemStack(Items.f_42615_);
        CompoundTag tag = written.m_41784_();
        tag.m_128359_("title", "Bank Vault Requirements");
        tag.m_128359_("author", "Bank Vault");

        ListTag pages = new ListTag();
        // The body is split with a limit of 220, and each page is stored as a serialized text
        // component string, the form written-book pages take.
        for (String page : StructureRequirementsBook.splitPages(body, 220)) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        tag.m_128365_("pages", pages);
        written.m_41751_(tag);
        return written;
    }

    private static String buildBody(ServerLevel level, BankVaultBlockEntity be) {
        // Same floor of 1 as the validator's scan, so the radius printed matches the radius
        // actually scanned.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());
        StringBuilder sb = new StringBuilder();

        sb.append("Bank Vault\n");
        sb.append("Scan radius: ").append(radius).append(" blocks\n");
        sb.append("(counts only inside this claim)\n\n");

        sb.append("Interest status: ").append(be.isInterestPaused() ? "PAUSED" : "Active").append("\n\n");

        sb.append("Required blocks nearby:\n");
        String raw = RexcruitsConfig.bankVaultRequiredBlocks.get();
        Map<Block, Integer> need = StructureBlockValidator.parseRequirements(raw);
        if (need.isEmpty()) {
            sb.append("- None configured for this Vault\n");
        } else {
            // Counts come from the validator's own scan, so a line without MISSING agrees with
            // what `isSatisfied` would accept.
            Map<Block, Integer> have = BankVaultBlockValidator.countHave(level, be.m_58899_(), need);
            for (Map.Entry<Block, Integer> e : need.entrySet()) {
                Block b = e.getKey();
                int n = e.getValue();
                int h = have.getOrDefault(b, 0);
                ResourceLocation id = ForgeRegistries.BLOCKS.getKey(b);
                // Falls back to the block's own string form if the registry has no id for it.
                String name = id != null ? id.toString() : b.toString();
                sb.append("- ").append(name).append(": ").append(h).append("/").append(n);
                // For example, needing 4 gold blocks with 3 found prints "- minecraft:gold_block:
                // 3/4  MISSING".
                if (h < n) sb.append("  MISSING");
                sb.append("\n");
            }
        }

        sb.append("\nTip: put a Book and Quill in the Common Vault anytime to refresh this report.");
        return sb.toString();
    }

    private BankVaultRequirementsBook() {}
}
