package com.obbelix.rexcruits.recruit;

import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.mercenary.MercenaryData;
import com.talhanation.recruits.RecruitEvent;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rolls a random name for any recruit that spawns with Recruits' generic type-name (e.g.
 * "Recruit" / "Bowman") — so spawned recruits aren't all named "Recruit". Players can still
 * rename them normally afterward; we only replace the untouched default name, and only once
 * per recruit (a marker keeps a manual rename from being replaced).
 */
public final class RandomRecruitNames {

    private static final String[] FIRST = {
        // fantasy / classic RPG
        "Aldric", "Brynn", "Caelum", "Dara", "Eldrin", "Fael", "Gareth", "Hilda", "Ivor", "Jora",
        "Kael", "Lira", "Mira", "Nox", "Orin", "Perrin", "Quinn", "Riven", "Sable", "Thorn",
        "Ulric", "Vera", "Wren", "Ysolde", "Zane", "Rowan", "Seraph", "Briar", "Cinder", "Dusk",
        "Ember", "Frost", "Gale",
        // real-world first names
        "James", "Maria", "Chen", "Omar", "Sofia", "Diego", "Anya", "Kenji", "Amina", "Lars",
        "Priya", "Noah", "Elena", "Hassan", "Ingrid", "Mateo", "Yuki", "Tomas", "Nia", "Erik",
        "Leila", "Sam", "Rita", "Ivan", "Steve", "Alex",
        // Minecraft mobs, villagers & themes
        "Herobrine", "Creeper", "Ender", "Blaze", "Golem", "Miner", "Fisher", "Farmer",
        "Redstone", "Diamond", "Nether", "Shulker", "Axolotl", "Warden", "Allay", "Sniffer",
        "Camel", "Bogged", "Breeze", "Phantom", "Strider",
        // Minecraft materials, items & themes
        "Cobble", "Obsidian", "Amethyst", "Copper", "Iron", "Gold", "Emerald", "Lapis", "Quartz",
        "Prismarine", "Sculk", "Moss", "Bamboo", "Cherry", "Mangrove", "Torch", "Lantern",
        "Anvil", "Hopper", "Piston", "Observer", "Dispenser", "Trident", "Shield", "Crossbow",
        "Spyglass", "Compass", "Clock", "Map",
        // Minecraft food
        "Bread", "Carrot", "Potato", "Beet", "Melon", "Pumpkin", "Cookie", "Cake", "Pie",
        "Stew", "Kelp", "Cod", "Salmon", "Honey", "Sweetberry", "Glowberry", "Apple",
        "Golden Apple", "Chorus", "Mutton", "Steak", "Rabbit",
        // Minecraft comedy / meme / silly
        "Sparky", "Boblin", "Sirloin", "McPickaxe", "Blockhead", "Noobini", "Crafty", "Zog",
        "Blorp", "Captain Cobble", "Duke Dirt", "Lady Lava", "Sir Sheep",
        // mostly-silly short names
        "Yeet", "Bonk", "Chonky", "Zoomies", "Beans", "Noodle", "Waffles", "Pickles",
        "Greg", "Karen", "Chad", "Kyle", "Brenda", "Loaf", "Crumbs", "Nugget",
        // misc names
        "Rex", "Bramblewick", "Tinkertop", "Sneed", "Chuck", "Quillon", "Pebbleton", "Gearwhistle",
        "Snorkelbeard", "Mossy", "Moose", "Wolf", "Green", "Renzo", "Fives",
    };
    private static final String[] LAST = {
        "Ironwood", "Stormborn", "Shadowvale", "Brightforge", "Nightwhisper", "Goldleaf",
        "Ravenhill", "Oakenshield", "Frostbane", "Emberfall", "Silverthread", "Wolfsbane",
        "Starfall", "Thornwick", "Moonbrook", "Ashenford", "Drakehart", "Winterbloom",
        "Smith", "Johnson", "Garcia", "Nguyen", "Patel", "Kim", "Muller", "Silva",
        "Rossi", "Kowalski", "Andersen", "Okafor", "Hassan", "Berg", "Costa", "Novak",
        "of the Mines", "Blocksworth", "Pickman", "Torchson", "Cobbleton", "Deepslate",
        "from the Village", "Netherborn", "Enderwalk", "Redstoner",
        "Crafterson", "of the Stronghold", "Bedrock", "of the Mesa", "Snowdrift", "Mangrove",
        "Honeycomb", "Cookiecrumb", "Stewpot", "Fishstick", "Breadloaf", "Piecrust",
        "Shieldbearer", "Arrowflight", "Anvilson", "Hopperton", "Pistonkick",
        "McGee", "the Unready", "Two-Shoes", "Von Boom", "the Mild", "Almost-Hero",
        "Spare Change", "Baguette", "Potato", "Beans", "the Hungry", "Snackson", "Crumble", "Nuggetson",
    };

    /**
     * The shield icon is written as a UTF-16 surrogate pair, so it is two Java chars; the
     * contains() checks below match the whole pair.
     */
    private static final String SHIELD = "\uD83D\uDEE1"; // 🛡 — emoji icon marking garrison guards

    /**
     * Persistent-data flag. Once it is set, applyIfNeeded never rolls a new name for this recruit
     * again, so a later manual rename survives rejoins.
     */
    private static final String TAG = "rexcruits_named";

    private RandomRecruitNames() {
    }

    /**
     * Hiring and level joins both route here; the flag makes sure only the first of them can
     * assign a name.
     */
    @SubscribeEvent
    public static void onHired(RecruitEvent.Hired event) {
        AbstractRecruitEntity recruit = event.getRecruit();
        if (recruit != null) {
            applyIfNeeded(recruit);
        }
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        Entity e = event.getEntity();
        if (e instanceof AbstractRecruitEntity recruit) {
            applyIfNeeded(recruit);
        }
    }

    public static void applyIfNeeded(AbstractRecruitEntity recruit) {
        // Recruits flagged earlier only get their guard icon or mercenary label topped up, never a
        // new name.
        if (recruit.getPersistentData().m_128471_(TAG)) {
            // Named earlier: just make sure a garrison guard is marked (covers pre-existing guards).
            if (GuardData.isGuard(recruit) && recruit.m_8077_()) {
                String s = recruit.m_7770_().getString();
                if (!s.contains(SHIELD)) {
                    recruit.m_6593_(Component.m_237113_(SHIELD + " " + s));
                }
            }
            // Keep the mercenary label on the name.
            if (MercenaryData.isMercenary(recruit)) {
                MercenaryData.ensurePrefix(recruit);
            }
            return;
        }
        // Mercenaries keep or receive their "Mercenary" label instead of a random name.
        if (MercenaryData.isMercenary(recruit)) {
            if (recruit.m_8077_()) {
                MercenaryData.ensurePrefix(recruit);
            } else {
                // Set name directly with the "Mercenary" label already applied.
                MercenaryData.applyNamePrefix(recruit, "Mercenary");
            }
            recruit.getPersistentData().m_128379_(TAG, true);
            return;
        }
        // Keep a player-given name unless it is just a default type-name.
        if (recruit.m_8077_()) {
            // A null name becomes "", which isDefaultTypeName treats as default, so it gets a
            // random name.
            String s = recruit.m_7770_() != null ? recruit.m_7770_().getString() : "";
            // Names such as "Town Guard" or "Recruit 3" count as defaults and are replaced; any
            // other existing name is kept and only flagged.
            if (!isDefaultTypeName(s) && !s.equals("Guard") && !s.endsWith(" Guard")) {
                if (GuardData.isGuard(recruit) && !s.contains(SHIELD)) {
                    recruit.m_6593_(Component.m_237113_(SHIELD + " " + s));
                }
                recruit.getPersistentData().m_128379_(TAG, true);
                return;
            }
        }
        String name = randomName();
        // Garrison guards keep a shield icon so they're identifiable at a glance.
        if (GuardData.isGuard(recruit) && !name.contains(SHIELD)) {
            name = SHIELD + " " + name;
        }
        recruit.m_6593_(Component.m_237113_(name));
        recruit.m_20340_(true);
        // The flag is set after the name, so the recruit is only marked once it has been named.
        recruit.getPersistentData().m_128379_(TAG, true);
    }

    // True for blank names, Recruits' generic type-names and our own garrison-guard labels —
    // the names that get replaced by a random one.
    private static boolean isDefaultTypeName(String s) {
        // Null or whitespace-only names always count as default.
        if (s == null || s.isBlank()) {
            return true;
        }
        // The comparison ignores case, so "BOWMAN" matches "bowman".
        String lower = s.toLowerCase();
        return lower.equals("recruit")
                || lower.equals("bowman")
                || lower.equals("crossbowman")
                || lower.equals("shieldman")
                || lower.equals("horseman")
                || lower.equals("nomad")
                || lower.equals("guard")
                || lower.startsWith("recruit ")
                || lower.equals("🛡 guard")
                || lower.endsWith(" guard");
    }

    public static String randomName() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        String first = FIRST[r.nextInt(FIRST.length)];
        // 15 of the 100 possible values give a single-word name, roughly 15%. Some FIRST entries,
        // such as "Golden Apple", already contain a space.
        if (r.nextInt(100) < 15) {
            return first; // sometimes skip the surname
        }
        return first + " " + LAST[r.nextInt(LAST.length)];
    }
}
