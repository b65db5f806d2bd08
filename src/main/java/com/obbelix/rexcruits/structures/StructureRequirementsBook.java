/*
 * Turns a book placed in a district structure's materials inventory into a written report of what
 * the next tier requires. The periodic tick calls tryProcessFromInventory, which finds the trigger
 * item and has buildBody assemble the text from config values, live profession counts and the
 * block validator. createBook then splits that text into pages and writes them as book NBT. The
 * trigger slot is cleared only when the finished book fits into the output inventory, which canFit
 * tests by inserting into a copy first.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.ArrayList;
import java.util.List;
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
 * Builds dynamic building requirement books for district buildings.
 *
 * Scanning scope:
 * - counts only entities inside configured radius AND inside a matching claim
 */
public final class StructureRequirementsBook {

    /**
     * Runs on every periodic tick. At TIER_3 there is no next tier, so any book left in materials
     * stays untouched.
     */
    public static void tryProcessFromInventory(ServerLevel level, DistrictStructureBlockEntity be) {
        if (be.getTier().isMax()) return;

        ItemStackHandler materials = be.getMaterialsInventory();
        ItemStackHandler products = be.getOutputInventory();

        int bookSlot = -1;
        // Only the first slot holding the trigger item f_42614_ is used; other such slots wait for
        // later ticks.
        for (int i = 0; i < materials.getSlots(); i++) {
            if (materials.getStackInSlot(i).m_150930_(Items.f_42614_)) {
                bookSlot = i;
                break;
            }
        }
        if (bookSlot < 0) return;

        StructureTier next = be.getTier().next();
        ItemStack written = createBook(level, be, next);
        // If the output inventory cannot take the book, nothing changes and the same slot is tried
        // again on the next tick.
        if (!canFit(products, written)) return;

        // Replaces the whole slot with f_41583_, so a stack of several trigger items is used up
        // for a single report.
        materials.setStackInSlot(bookSlot, ItemStack.f_41583_);
        addItem(products, written);
    }

    /**
     * Writes the title, author and pages tags that a written book reads. Each page is a plain text
     * component serialised to a JSON string, and the body is packed into pages of about 220
     * characters.
     */
    private static ItemStack createBook(ServerLevel level, DistrictStructureBlockEntity be, StructureTier next) {
        String title = be.getBuildingType().getDisplayName() + " — Tier " + next.getLevel();
        String body = buildBody(level, be, next);

        ItemStack written = new ItemStack(Items.f_42615_);
        CompoundTag tag = written.m_41784_();
        tag.m_128359_("title", title);
        tag.m_128359_("author", "Building Core");

        ListTag pages = new ListTag();
        for (String page : splitPages(body, 220)) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        tag.m_128365_("pages", pages);
        written.m_41751_(tag);
        return written;
    }

    private static String buildBody(ServerLevel level, DistrictStructureBlockEntity be, StructureTier next) {
        BuildingType type = be.getBuildingType();
        // The config radius is floored at 1 for display only. countInRange below is given only the
        // position, so this printed value is a label, not an argument.
        int radius = Math.max(1, RexcruitsConfig.structureDefaultScanRadius.get());

        StringBuilder sb = new StringBuilder();
        sb.append(type.getInspectorName()).append("\n");
        sb.append("Target tier: ").append(next.getLevel()).append("\n");
        sb.append("Scan radius: ").append(radius).append(" blocks\n");
        sb.append("(counts only inside this claim)\n\n");
        sb.append("Upgrade cost: ").append(StructureProgressionManager.getCostForTier(next))
                .append(" x ").append(RexcruitsConfig.structureCurrencyItem.get()).append("\n");
        sb.append("Inspection time: ").append(StructureProgressionManager.getDurationSecondsForTier(next))
                .append(" seconds\n\n");

        sb.append("Villagers needed:\n");
        // The needs are those of the target tier, while the counts are what is in range right now.
        StructureProfessionChecker.ProfessionNeeds need = needsFor(type, next);
        StructureProfessionChecker.ProfessionCounts c = StructureProfessionChecker.countInRange(level, be.m_58899_());

        appendNeed(sb, "Toolsmith", need.toolsmith(), c.toolsmith());
        appendNeed(sb, "Weaponsmith", need.weaponsmith(), c.weaponsmith());
        appendNeed(sb, "Armorer", need.armorer(), c.armorer());
        appendNeed(sb, "Fletcher", need.fletcher(), c.fletcher());
        appendNeed(sb, "Bowman/Crossbow", need.rangedRecruits(), c.rangedRecruits());
        appendNeed(sb, "Farmer", need.farmer(), c.farmer());
        appendNeed(sb, "Workers Farmer", need.workersFarmer(), c.workersFarmer());
        appendNeed(sb, "Miner (incl. Mason)", need.miner(), c.miner());
        appendNeed(sb, "Lumberjack", need.lumberjack(), c.lumberjack());
        appendNeed(sb, "Librarian", need.librarian(), c.librarian());
        appendNeed(sb, "Cartographer", need.cartographer(), c.cartographer());
        // If every need was zero, appendNeed wrote nothing and the text still ends with the
        // header, which is how the none line is chosen.
        if (sb.toString().endsWith("Villagers needed:\n")) {
            sb.append("- (none for this building)\n");
        }

        sb.append("\nStructure blocks needed (in radius ∩ claim):\n");
        // This overload is given the target tier explicitly, so the listed blocks are those
        // required for the next tier.
        StructureBlockValidator.RequirementResult blockResult = StructureBlockValidator.evaluate(level, be.m_58899_(), type, next);
        if (blockResult.need().isEmpty()) {
            sb.append("- None configured for this building\n");
        } else {
            for (Map.Entry<Block, Integer> e : blockResult.need().entrySet()) {
                Block block = e.getKey();
                int n = e.getValue();
                int h = blockResult.have().getOrDefault(block, 0);
                // A block with no registry key falls back to its toString for the name.
                ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
                String name = id != null ? id.toString() : block.toString();
                sb.append("- ").append(name).append(": ").append(h).append("/").append(n);
                // Example: need 4 with 2 present prints "- id: 2/4  MISSING".
                if (h < n) sb.append("  MISSING");
                sb.append("\n");
            }
        }

        sb.append("\nTools / notes:\n");
        // This is a switch statement, not an expression, so a building type without a case simply
        // gets no notes.
        switch (type) {
            case TOWN_HALL -> sb.append("- No tool required\n");
            case ARMORY, BARRACKS -> sb.append("- Craft materials listed in GUI\n");
            case MILL -> sb.append("- Hoe in Materials (durability)\n- Crop selector in GUI\n");
            case SMELTERY -> sb.append("- Pickaxe in Materials (durability)\n- Stone selector in GUI\n");
            case SAWMILL -> sb.append("- Axe + logs in Materials\n- Product selector in GUI\n");
        }

        sb.append("\nTip: put a Book and Quill in Materials anytime to refresh this report.");
        return sb.toString();
    }

    /**
     * This is a switch expression over the enum, so every BuildingType needs a case here or the
     * code does not compile.
     */
    private static StructureProfessionChecker.ProfessionNeeds needsFor(BuildingType type, StructureTier tier) {
        return switch (type) {
            case TOWN_HALL -> StructureProfessionChecker.ProfessionNeeds.forTownHall(tier);
            case ARMORY -> StructureProfessionChecker.ProfessionNeeds.forArmory(tier);
            case BARRACKS -> StructureProfessionChecker.ProfessionNeeds.forBarracks(tier);
            case MILL -> StructureProfessionChecker.ProfessionNeeds.forMill(tier);
            case SMELTERY -> StructureProfessionChecker.ProfessionNeeds.forProcessor(tier);
            case SAWMILL -> StructureProfessionChecker.ProfessionNeeds.forSawmill(tier);
        };
    }

    private static void appendNeed(StringBuilder sb, String name, int need, int have) {
        // Zero and negative needs are skipped, so only professions that matter for this building
        // are listed.
        if (need <= 0) return;
        sb.append("- ").append(name).append(": ").append(have).append("/").append(need).append("\n");
    }

    /**
     * Packs whole lines greedily, starting a new page when the current text plus the line plus its
     * newline would exceed max. Example with max 220: 200 characters so far and a 30-character
     * line give 231, so the line moves to a new page. A single line longer than max is never cut
     * and gets a page of its own. Empty input yields one fallback page.
     */
    static List<String> splitPages(String text, int max) {
        List<String> pages = new ArrayList<>();
        String[] lines = text.split("\n");
        StringBuilder cur = new StringBuilder();
        for (String line : lines) {
            if (cur.length() + line.length() + 1 > max && cur.length() > 0) {
                pages.add(cur.toString());
                cur = new StringBuilder();
            }
            if (cur.length() > 0) cur.append('\n');
            cur.append(line);
        }
        if (cur.length() > 0) pages.add(cur.toString());
        if (pages.isEmpty()) pages.add("No requirements listed.");
        return pages;
    }

    private static boolean canFit(ItemStackHandler inv, ItemStack stack) {
        // Copies every slot into a scratch handler, so the trial insert leaves the real inventory
        // as it was.
        ItemStackHandler sim = new ItemStackHandler(inv.getSlots());
        for (int i = 0; i < inv.getSlots(); i++) sim.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
        ItemStack rem = stack.m_41777_();
        for (int i = 0; i < sim.getSlots() && !rem.m_41619_(); i++) rem = sim.insertItem(i, rem, false);
        return rem.m_41619_();
    }

    private static void addItem(ItemStackHandler inv, ItemStack toAdd) {
        // Fills slots in order until nothing is left. It is called only after canFit passed, so no
        // remainder is expected.
        for (int i = 0; i < inv.getSlots() && !toAdd.m_41619_(); i++) toAdd = inv.insertItem(i, toAdd, false);
    }

    private StructureRequirementsBook() {}
}
