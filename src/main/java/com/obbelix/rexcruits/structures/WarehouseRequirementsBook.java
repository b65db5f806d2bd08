/*
 * Builds a written book reporting a warehouse's tier, capacity, stack limits, structure status and
 * next-upgrade needs, then swaps it in for the first Book and Quill found within capacity.
 * tryProcessFromInventory finds the book and places the result. createBook turns the text from
 * buildBody into serialized text pages. buildBody reads the upgrade cost and required-block list
 * from config and uses countHave to count matching blocks in a cube around the anchor, limited to
 * the claim's chunks when any are known.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Generates a readable Written Book listing the warehouse's current state: tier,
 * capacity, what the next upgrade needs (blocks in scan range vs requirement) and the
 * currency cost. Triggered by a Book and Quill in any of the warehouse's usable slots.
 */
final class WarehouseRequirementsBook {

    /** If the warehouse holds a Book and Quill, replace it with a freshly generated
     *  written book holding the requirements + upgrade-cost report. */
    static void tryProcessFromInventory(ServerLevel level, WarehouseBlockEntity be) {
        ItemStackHandler inv = be.getInventory();
        int cap = be.getCapacitySlots();
        int bookSlot = -1;
        // Searches only slots below capacity and stops at the first match, so each call replaces
        // at most one book.
        for (int i = 0; i < cap; i++) {
            if (inv.getStackInSlot(i).m_150930_(Items.f_42614_)) {
                bookSlot = i;
                break;
            }
        }
        if (bookSlot < 0) {
            return;
        }
        // The Book and Quill is used up; the new written book takes its slot.
        inv.setStackInSlot(bookSlot, createBook(level, be));
        // Marks the block entity changed so the replacement is saved.
        be.m_6596_();
    }

    private static ItemStack createBook(ServerLevel level, WarehouseBlockEntity be) {
        String body = buildBody(level, be);
        ItemStack written = new ItemStack(Items.f_42615_);
        CompoundTag tag = written.m_41784_();
        tag.m_128359_("title", "Warehouse Requirements");
        tag.m_128359_("author", "Warehouse");
        ListTag pages = new ListTag();
        // StructureRequirementsBook splits the body with a limit of 220. Each page is stored as a
        // text component serialized to a JSON string, the form written-book pages use.
        for (String page : StructureRequirementsBook.splitPages(body, 220)) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        tag.m_128365_("pages", pages);
        written.m_41751_(tag);
        return written;
    }

    private static String buildBody(ServerLevel level, WarehouseBlockEntity be) {
        int tier = be.getTier();
        // The radius is at least 1, even if the config holds 0 or a negative value.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());
        StringBuilder sb = new StringBuilder();
        sb.append("Warehouse\n");
        sb.append("Current tier: ").append(tier).append("\n");
        sb.append("Capacity: ").append(be.getCapacitySlots()).append(" slots\n");
        sb.append("Stackable max/slot: ").append(be.getEffectiveStackLimit()).append("\n");
        sb.append("Non-stackable max/slot: ").append(be.getEffectiveNonStackableLimit()).append("\n");
        sb.append("Scan radius: ").append(radius).append(" (radius ∩ claim)\n");
        sb.append("Structure OK: ").append(be.isRequirementsMet() ? "yes" : "NO — missing blocks").append("\n\n");
        // Tier 3 or above counts as maxed, so the report ends before any cost or block list.
        if (tier >= 3) {
            sb.append("Max tier reached. No further upgrades.\n");
            return sb.toString();
        }
        int next = tier + 1;
        // Next tiers 1 and 2 read their own config entries; any other value uses the tier-3 entry.
        int cost = switch (next) {
            case 1 -> RexcruitsConfig.warehouseUpgradeCostT1.get();
            case 2 -> RexcruitsConfig.warehouseUpgradeCostT2.get();
            default -> RexcruitsConfig.warehouseUpgradeCostT3.get();
        };
        sb.append("Next upgrade: Tier ").append(next).append("\n");
        sb.append("Currency cost: ").append(cost).append("x ")
                .append(RexcruitsConfig.structureCurrencyItem.get()).append("\n");
        sb.append("(Paid from your inventory when you press Upgrade)\n\n");
        String raw = switch (next) {
            case 1 -> RexcruitsConfig.warehouseT1RequiredBlocks.get();
            case 2 -> RexcruitsConfig.warehouseT2RequiredBlocks.get();
            default -> RexcruitsConfig.warehouseT3RequiredBlocks.get();
        };
        // StructureBlockValidator turns the configured string into required counts per block.
        Map<Block, Integer> need = StructureBlockValidator.parseRequirements(raw);
        sb.append("Blocks needed for Tier ").append(next).append(":\n");
        if (need.isEmpty()) {
            sb.append("- None configured\n");
        } else {
            // Scans the world only when at least one block is required.
            Map<Block, Integer> have = countHave(level, be.m_58899_(), need);
            for (Map.Entry<Block, Integer> e : need.entrySet()) {
                Block block = e.getKey();
                int n = e.getValue();
                int h = have.getOrDefault(block, 0);
                ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
                // Uses the registry id when the block is registered, otherwise the block's
                // toString.
                String name = id != null ? id.toString() : block.toString();
                sb.append("- ").append(name).append(": ").append(h).append("/").append(n);
                // For example, 3/5 is marked MISSING, while 5/5 or 7/5 is not.
                if (h < n) {
                    sb.append("  MISSING");
                }
                sb.append("\n");
            }
        }
        sb.append("\nTip: put a Book and Quill in this warehouse to refresh this report.\n");
        return sb.toString();
    }

    /** Count the needed block types within the scan radius around the anchor,
     *  limited to the claim's chunks when the claim is known. */
    private static Map<Block, Integer> countHave(ServerLevel level, BlockPos anchor,
                                                  Map<Block, Integer> need) {
        // Holds the chunk keys of the claim around the anchor; an empty set switches the claim
        // filter off, so the whole cube is scanned.
        Set<Long> claimChunks = StructureBlockValidator.claimChunkKeys(level, anchor);
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());
        Map<Block, Integer> have = new HashMap<>();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans a cube with sides of 2r + 1 blocks; for example, radius 8 checks 17³ = 4913
        // positions.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(anchor.m_123341_() + dx, anchor.m_123342_() + dy, anchor.m_123343_() + dz);
                    if (!claimChunks.isEmpty()) {
                        // Shifting right by 4 gives chunk coordinates and rounds down, so x = -1
                        // falls in chunk -1, not 0.
                        long key = ChunkPos.m_45589_(cursor.m_123341_() >> 4, cursor.m_123343_() >> 4);
                        if (!claimChunks.contains(key)) {
                            continue;
                        }
                    }
                    Block block = level.m_8055_(cursor).m_60734_();
                    if (need.containsKey(block)) {
                        // Counts only block types that appear in need; others are ignored.
                        have.merge(block, 1, Integer::sum);
                    }
                }
            }
        }
        return have;
    }

    private WarehouseRequirementsBook() {
    }
}
