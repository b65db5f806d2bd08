/*
 * Builds the guidebook as an item stack whose contents live entirely in its tag. create() fills a
 * fresh tag with the title, author, generation and resolved flag. It then turns each entry of
 * PAGES, in list order, into a quoted JSON string component through quoteAsTextComponent, and
 * stores the results as a list under "pages". All text is fixed when the class loads, so every
 * call returns a new stack with identical contents. The class holds no mutable state.
 */
package com.obbelix.rexcruits.guidebook;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Builds the Rexcruits guidebook as a written_book ItemStack. A written book's
 * contents are just an NBT tag on the stack, so no mod dependency is needed.
 *
 * Page bodies are stored as plain text wrapped in JSON string text components.
 */
public final class GuidebookProvider {

    /**
     * Written under "title", which is the name the book shows.
     */
    private static final String TITLE = "Rexcruits Guide";
    /**
     * Written under "author".
     */
    private static final String AUTHOR = "Guildscribe";

    /**
     * One entry per page, in reading order; adding, removing or reordering entries changes the
     * page numbers that the "// n" markers and the "(1/6)"-style headings assume. List.of makes
     * the list unmodifiable and rejects null entries. Raw "\n" line breaks are allowed here
     * because they are escaped when the page is written.
     */
    private static final List<String> PAGES = List.of(
        // 1
        "REXCRUITS! "
            + "A Recruits, Vassals, and Ranks addon which adds Upkeep, "
            + "Districts, Taxation, and more!",

        // 2
        "FACTION HEART! "
            + "Place a faction heart to get started with the mod and manage "
            + "it. This block is where taxes and tribute are collected and "
            + "managed, and upkeep is paid.",

        // 3
        "UPKEEP! "
            + "Your faction pays upkeep for your claims from the Heart "
            + "inventory, not paying upkeep will result in bankruptcy, and "
            + "eventually anarchy!",

        // 4
        "BANKRUPTCY\n\n"
            + "Can't pay upkeep? "
            + "Your claims become half unprotected, and the Heart becomes "
            + "vulnerable.\n\n"
            + "Restock ANY amount of the upkeep item to clear it instantly.",

        // 5
        "ANARCHY\n\n"
            + "Ignore bankruptcy too long and the grace timer runs out - "
            + "ANARCHY. All your faction's district is unclaimed.",

        // 6
        "CLAIMS & CHUNK CAPS\n\n"
            + "Your faction has a total chunk cap (Upkeep screen shows "
            + "current/total). Purchase more claims from that same screen.\n\n"
            + "Upkeep cost can scale per chunk at a fixed %.",

        // 7
        "CLAIM MANAGER\n\n"
            + "Stand in your claim and use the Claim Manager item to set "
            + "that claim's specialization, and see your faction's total "
            + "chunks and specialization counts.\n\n"
            + "A Leader or Co-Leader must use it.",

        // 8
        "CLAIM MANAGER (CONT.)\n\n"
            + "Each specialized claim has its own smaller chunk cap too.",

        // 9
        "DISTRICT TYPES (1/6)\n\n"
            + "FIELD - faction members get a chance at faster crop growth "
            + "and bonus harvest yield on mature crops and animal drops.",

        // 10
        "DISTRICT TYPES (2/6)\n\n"
            + "LUMBER - chance at bonus wood when a faction member fells "
            + "logs here.",

        // 11
        "DISTRICT TYPES (3/6)\n\n"
            + "QUARRY - chance at bonus stone/ore when mining here.",

        // 12
        "DISTRICT TYPES (4/6)\n\n"
            + "FORT - slows enemy siege progress and gives enemies fatigue.",

        // 13
        "DISTRICT TYPES (5/6)\n\n"
            + "TRAINING FIELD - villager recruits get an XP bonus here.",

        // 14
        "DISTRICT TYPES (6/6)\n\n"
            + "URBAN - taxes villagers living/working in the district.",

        // 15
        "TAX CHEST\n\n"
            + "A Tax Chest is a special chest each player has one of. When "
            + "inside faction district, taxes set by faction leaders are "
            + "collected from these chests, and go directly to the Faction "
            + "Heart.",

        // 16
        "FACTION GOVERNMENT\n\n"
            + "Open it from the Faction Heart. Pick one trait each for "
            + "Economic, Social, and Foreign policy - together they form "
            + "your faction's title and shape how it plays, at a real "
            + "currency cost to change.",

        // 17
        "GOVERNMENT TRAITS\n\n"
            + "Each trait has a real perk and a real tradeoff - cheaper "
            + "trade vs. corruption, a bigger empire vs. weaker land, "
            + "elections vs. a single ruler, and more.",

        // 18
        "GOVERNMENT TRAITS (CONT.)\n\n"
            + "Check the Government screen itself for full details on "
            + "whichever trait you're considering.",

        // 19
        "GOVERNMENT: ELECTIONS & STABILITY\n\n"
            + "Republic and Democracy hold real elections - cast your vote "
            + "from the Government screen. Clashing trait combinations "
            + "raise your faction's Instability, shown live on that same "
            + "screen.",

        // 20
        "INSTABILITY & CORRUPTION\n\n"
            + "High Instability risks trouble each tax cycle: pillager "
            + "raids, zombie hordes, theft from the Heart, rising upkeep "
            + "(inflation), or weaker district productivity.",

        // 21
        "INSTABILITY (CONT.)\n\n"
            + "Events can hit even if you don't collect taxes.\n\n"
            + "Pay Crack Down on Corruption on the Government screen to "
            + "clear penalties and suppress events for one cycle.",

        // 22
        "FACTION PRESTIGE\n\n"
            + "Every faction starts as a Tribe. Meet real requirements - "
            + "total chunks, total recruits, and a streak of successful "
            + "upkeep payments - and pay a currency cost to rise a tier.",

        // 23
        "PRESTIGE TIER NAMES\n\n"
            + "Kingdom, then Empire by default. Republics and Democracies "
            + "become a Realm, then a Great Republic or Great Democracy "
            + "instead.",

        // 24
        "UPGRADING PRESTIGE\n\n"
            + "Check your standing and upgrade from the 'Increase Faction "
            + "Prestige!' button on the Government screen.",

        // 25
        "PRESTIGE RANK\n\n"
            + "Each Prestige tier above Tribe adds a flat bonus on top of "
            + "whatever your government traits already grant you - shown "
            + "on View Live Effects.",

        // 26
        "FALLING FROM GLORY\n\n"
            + "A single upkeep failure, or too many consecutive rounds of "
            + "high Instability, will knock your faction down a tier - and "
            + "everyone on the server will hear about it."
    );

    /**
     * Returns a brand new stack on each call, so callers may freely modify or hand out the result.
     */
    public static ItemStack create() {
        ItemStack book = new ItemStack(Items.f_42615_);

        // A fresh tag, so no keys from any earlier stack can leak into the book.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("title", TITLE);
        tag.m_128359_("author", AUTHOR);
        tag.m_128405_("generation", 0); // 0 = original
        tag.m_128379_("resolved", true); // pages are plain text, nothing to resolve

        // Pages are added in the same order as PAGES, so list index 0 is the first page the reader
        // sees.
        ListTag pages = new ListTag();
        for (String page : PAGES) {
            // Each page is stored as a string tag holding JSON text. For example, a page reading
            // Say "hi" followed by a line break becomes the stored text "Say \"hi\"\n", including
            // the outer quotes.
            pages.add(StringTag.m_129297_(quoteAsTextComponent(page)));
        }
        // Stored only after the loop finishes, so the tag always holds the complete page list.
        tag.m_128365_("pages", pages);

        // The stack takes this tag as its own, so the book carries only the keys set above.
        book.m_41751_(tag);
        return book;
    }

    /**
     * Turns plain text into a JSON string literal, which is a valid text component on its own. An
     * empty input yields "" (two quote characters).
     */
    private static String quoteAsTextComponent(String raw) {
        // Backslashes must be escaped first. Otherwise the backslashes added for quotes and
        // newlines would be doubled again. For example, a"b correctly becomes a\"b, but escaping
        // the quote first and then backslashes would give a\\"b, which ends the string early.
        String escaped = raw.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
        return "\"" + escaped + "\"";
    }

    /**
     * Private constructor, so the class is used only through its static create().
     */
    private GuidebookProvider() {}
}
