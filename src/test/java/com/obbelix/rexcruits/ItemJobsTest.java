/*
 * Drives the item features through the shared GameTest console. Each test sends text commands with
 * play, then either asserts on the lines play returned or reads the server-side player, level or
 * block entity directly. The static helpers look up a player by name, read the main-hand stack,
 * collect recruits in a cube, and map an item id to an inventory or menu slot. Pia joins once
 * before all tests and several tests reuse her without resetting her inventory, position or XP.
 * Every other player joins under a name and coordinates of its own.
 */
package com.obbelix.rexcruits;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Items, rally point, compasses and guidebook (J82–J89). Pia is the local client's player. */
class ItemJobsTest extends GameTest {

    /**
     * Runs once before any test in the class; the tests that use Pia never join her themselves, so
     * without this they would find no player by that name.
     */
    @BeforeAll
    static void localPlayer() {
        play("join Pia");
    }

    /**
     * Looked up on every call rather than kept, and j87_noSecondGuidebookAfterRejoin calls it
     * again after quit and join instead of holding the earlier result.
     */
    static ServerPlayer player(String name) {
        return host.server.m_6846_().m_11255_(name);
    }

    static ItemStack held(String name) {
        return player(name).m_21120_(InteractionHand.MAIN_HAND);
    }

    /**
     * The box is a cube of half-side r centred on (x, y, z), and the always-true filter keeps
     * every recruit entity inside it; for example r = 3 at 302 64 502 spans 299..305, 61..67 and
     * 499..505.
     */
    static List<AbstractRecruitEntity> recruitsNear(double x, double y, double z, double r) {
        return host.level.m_6443_(AbstractRecruitEntity.class, new AABB(x - r, y - r, z - r, x + r, y + r, z + r), e -> true);
    }

    static int inventorySlotOf(String name, String id) {
        var inv = player(name).m_150109_();
        // Scans only slots 0–35, which menuSlotOf treats as hotbar 0–8 then backpack 9–35, and
        // returns the first slot whose registry id string matches, so an id held in two slots
        // gives the lower one.
        for (int i = 0; i < 36; i++) {
            if (BuiltInRegistries.f_257033_.m_7981_(inv.m_8020_(i).m_41720_()).toString().equals(id)) return i;
        }
        // Throwing AssertionError instead of returning a sentinel makes a missing item fail the
        // calling test, with the id in the message.
        throw new AssertionError("no " + id);
    }

    /** Index of an inventory item in a one-slot menu (1–27 backpack, 28–36 hotbar). */
    static int menuSlotOf(String name, String id) {
        int i = inventorySlotOf(name, id);
        // Worked examples: inventory slot 3 gives 28 + 3 = 31, and slot 12 gives 12 - 8 = 4.
        return i < 9 ? 28 + i : i - 8;
    }

    @Test
    void j82_sneakClickHeartWithCompassPointsAtAnchor() {
        // The sneaking use targets 9 66 7, not the heart's placed position 8 64 8, yet the
        // assertions below expect the compass to store 8 64 8.
        play("join Cora", "tp Cora 8 64 8", "faction create Cora coraf", "claim Cora",
                "hold Cora rexcruits:faction_heart", "place Cora 8 64 8",
                "hold Cora minecraft:compass", "use Cora 9 66 7 sneak");
        CompoundTag tag = held("Cora").m_41783_();
        assertNotNull(tag, "compass got no lodestone tag");
        assertFalse(tag.m_128471_("LodestoneTracked"), "tracked would make the compass drop a target with no lodestone");
        assertEquals("minecraft:overworld", tag.m_128461_("LodestoneDimension"));
        CompoundTag pos = tag.m_128469_("LodestonePos");
        assertEquals(List.of(8, 64, 8), List.of(pos.m_128451_("X"), pos.m_128451_("Y"), pos.m_128451_("Z")));
    }

    @Test
    void j82_plainClickOrOtherBlockLeavesCompassAlone() {
        // Two uses that must both leave the compass untouched: a plain use at 40 65 8, one block
        // above the heart, and a sneaking use at 44 64 8, four blocks away. Afterwards the held
        // stack still has no tag at all.
        play("join Cid", "tp Cid 40 64 8", "faction create Cid cidf", "claim Cid",
                "hold Cid rexcruits:faction_heart", "place Cid 40 64 8",
                "hold Cid minecraft:compass", "use Cid 40 65 8",
                "use Cid 44 64 8 sneak");
        assertNull(held("Cid").m_41783_());
    }

    @Test
    void j83_trackPlayerWithFuelledCompass() {
        // Tess stands 4 blocks from Pia along x, inside the 10-block glow range. The sneaking use
        // opens the fuel menu, and the coal is then shift-clicked from the slot that menuSlotOf
        // maps it to.
        play("join Tess", "tp Tess 100 64 300", "tp Pia 104 64 300",
                "hold Pia rexcruits:tracking_compass", "give Pia minecraft:coal 5", "useitem Pia sneak");
        play("slot " + menuSlotOf("Pia", "minecraft:coal") + " shift", "close");
        // A plain use after fuelling opens the player list, and clicking Tess's row makes her the
        // target.
        List<String> seen = play("useitem Pia", "screen");
        assertSaw(seen, "== Track a Player ==");
        assertSaw(seen, "row: Tess");
        assertSaw(play("click Tess"), "[to Pia] Now tracking that player.");
        // 1200 ticks is 60 seconds at 20 ticks per second, so exactly one of the five coal burns,
        // leaving 4, and the stored position is Tess's 100 64 300.
        play("tick 1200");
        ItemStack compass = held("Pia");
        CompoundTag pos = compass.m_41783_().m_128469_("LodestonePos");
        assertEquals(List.of(100, 64, 300), List.of(pos.m_128451_("X"), pos.m_128451_("Y"), pos.m_128451_("Z")));
        assertTrue(player("Tess").m_21023_(MobEffects.f_19619_), "target within 10 blocks glows");
        // The fuel is held in slot 0 of the compass stack's item-handler capability, not in the
        // player's inventory.
        var fuel = compass.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        assertEquals(4, fuel.getStackInSlot(0).m_41613_(), "one fuel item burns per minute");
    }

    @Test
    void j83_compassWithoutFuelDoesNotTrack() {
        // The same steps as the fuelled test but with no fuel: a target is picked, yet after 5
        // ticks no LodestonePos is written and Ugo gets no effect.
        play("join Ugo", "tp Ugo 130 64 300", "tp Pia 134 64 300",
                "hold Pia rexcruits:tracking_compass", "useitem Pia", "click Ugo", "tick 5");
        assertFalse(held("Pia").m_41783_().m_128441_("LodestonePos"), "no fuel, no position");
        assertFalse(player("Ugo").m_21023_(MobEffects.f_19619_));
    }

    @Test
    void j84_fuelSlotTakesItemsIntoHeldCompass() {
        // All three logs move in one shift-click, so slot 0 of the compass holds the whole stack
        // of 3.
        play("tp Pia 160 64 300", "hold Pia rexcruits:tracking_compass", "give Pia minecraft:oak_log 3");
        List<String> seen = play("useitem Pia sneak", "screen");
        assertSaw(seen, "== Tracking Compass Fuel ==");
        assertSaw(seen, "Fuel: one item burns every 60 seconds while tracking");
        play("slot " + menuSlotOf("Pia", "minecraft:oak_log") + " shift", "close");
        var fuel = held("Pia").getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        assertEquals("minecraft:oak_log", BuiltInRegistries.f_257033_.m_7981_(fuel.getStackInSlot(0).m_41720_()).toString());
        assertEquals(3, fuel.getStackInSlot(0).m_41613_());
    }

    @Test
    void j85_gridWithoutBannerMakesNoRallyPoint() {
        play("join Rob", "tp Rob 220 64 500");
        // The same grid as the successful craft below, but with air where the white banner goes;
        // the console reports that no recipe matches and nothing is added.
        List<String> seen = play("craft Rob rexcruits:rally_point air air air air minecraft:stick air"
                + " minecraft:cobblestone minecraft:cobblestone minecraft:cobblestone");
        assertSaw(seen, "[error] no recipe for rexcruits:rally_point matches the grid");
        assertEquals(0, count(player("Rob").m_150109_(), "rexcruits:rally_point"));
    }

    @Test
    void j85_craftPlaceAndChooseRallyGroups() {
        play("tp Pia 200 64 500", "craft Pia rexcruits:rally_point air minecraft:white_banner air air minecraft:stick air"
                + " minecraft:cobblestone minecraft:cobblestone minecraft:cobblestone");
        // The crafted post carries a RallyBanner tag copied from the banner ingredient.
        ItemStack crafted = player("Pia").m_150109_().m_8020_(inventorySlotOf("Pia", "rexcruits:rally_point"));
        assertTrue(crafted.m_41783_().m_128441_("RallyBanner"), "crafting copies the banner");
        player("Pia").m_150109_().f_35977_ = inventorySlotOf("Pia", "rexcruits:rally_point");   // the crafted post in hand
        // Both groups are hired before the post is placed, so the post screen can list Vanguard
        // and Rearguard.
        play("hire Pia recruit Vanguard", "hire Pia bowman Rearguard", "place Pia 202 64 500");
        var post = (com.obbelix.rexcruits.rally.RallyPointBlockEntity) host.level.m_7702_(new net.minecraft.core.BlockPos(202, 64, 500));
        assertEquals(net.minecraft.world.item.Items.f_42660_, post.getBanners().getStackInSlot(0).m_41720_(), "the crafted banner is on the post");
        // Emptying the banner slot here lets the later shift-click show that a banner from the
        // inventory lands in slot 0 again.
        post.getBanners().setStackInSlot(0, ItemStack.f_41583_);
        List<String> seen = play("use Pia 202 64 500", "screen");
        assertSaw(seen, "== Rally Point ==");
        assertSaw(seen, "[[OFF] Vanguard]");
        seen = play("click [OFF] Vanguard", "screen");
        assertSaw(seen, "[[ON] Vanguard]");
        var group = RecruitEvents.recruitsGroupsManager.getPlayersGroupByName(player("Pia"), "Vanguard");
        // The selected groups are stored on the player, not on the post, as a list of NBT string
        // tags (type 8) holding group UUIDs; Vanguard is the first entry.
        assertEquals(group.getUUID().toString(), player("Pia").getPersistentData().m_128437_("rex_rally_groups", 8).m_128778_(0));
        // Reopening after close shows that Vanguard stays ON while Rearguard is still OFF.
        seen = play("close", "give Pia minecraft:white_banner", "use Pia 202 64 500", "screen");
        assertSaw(seen, "[[ON] Vanguard]");
        assertSaw(seen, "[[OFF] Rearguard]");
        play("slot " + menuSlotOf("Pia", "minecraft:white_banner") + " shift", "close");
        assertEquals(net.minecraft.world.item.Items.f_42660_, post.getBanners().getStackInSlot(0).m_41720_(), "banner put on the post");
        // Only the selected group is called.
        assertSaw(play("tp Pia 230 64 530", "xp Pia 10", "use Pia 202 64 500 sneak"), "[to Pia] Rallied 1 troops.");
    }

    @Test
    void j86_rallyTroops() {
        // Rex is moved to 302 64 502 before placing, so he stands two blocks from the post at 302
        // 64 500.
        play("join Rex", "tp Rex 300 64 500", "tp Rex 302 64 502", "hold Rex rexcruits:rally_point", "place Rex 302 64 500");
        // With no XP the rally is refused before troops are considered. With 12 levels the next
        // refusal is about troops, because none are hired yet.
        assertSaw(play("use Rex 302 64 500 sneak"), "[to Rex] You need 10 XP levels to rally.");
        assertSaw(play("xp Rex 12", "use Rex 302 64 500 sneak"), "[to Rex] No troops in the selected groups.");
        // The recruit is hired at 360 64 560, far from the post, so finding it within 3 blocks of
        // Rex afterwards shows that the rally moved it.
        play("tp Rex 360 64 560", "hire Rex recruit Foot", "tp Rex 302 64 502");
        assertSaw(play("use Rex 302 64 500 sneak"), "[to Rex] Rallied 1 troops.");
        List<AbstractRecruitEntity> near = recruitsNear(302, 64, 502, 3);
        assertEquals(1, near.size(), "the recruit stands around the player");
        assertTrue(near.get(0).m_21023_(MobEffects.f_19612_));
        // 12 levels minus the 10-level cost leaves 2.
        assertEquals(2, player("Rex").f_36078_);
        // 20 ticks is one second, so the 3600-second cooldown now shows 3599 seconds left.
        assertSaw(play("tick 20", "use Rex 302 64 500 sneak"), "[to Rex] Rally is on cooldown (3599 seconds left).");
    }

    @Test
    void j87_guidebookOnFirstLoginAndByCommand() {
        // The first join gives exactly one book and sets the received flag; the command then adds
        // a second copy even though the flag is already set.
        play("join Gil");
        ServerPlayer gil = player("Gil");
        assertTrue(gil.getPersistentData().m_128471_("rexcruits_received_guidebook"));
        assertEquals(1, countGuidebooks(gil));
        assertSaw(play("Gil /rexcruitsguide"), "[to Gil] Here's a copy of the Rexcruits guide.");
        assertEquals(2, countGuidebooks(gil));
    }

    @Test
    void j87_noSecondGuidebookAfterRejoin() {
        play("join Hal");
        assertEquals(1, countGuidebooks(player("Hal")));
        assertSaw(play("join Hal"), "[error] Hal is already online");
        // The stone and the 3 XP levels show that quitting and rejoining keeps the rest of the
        // player's state, while the flag stops a second book.
        play("give Hal minecraft:stone", "xp Hal 3", "quit Hal", "join Hal");
        assertEquals(1, countGuidebooks(player("Hal")));
        assertEquals(1, count(player("Hal").m_150109_(), "minecraft:stone"));
        assertEquals(3, player("Hal").f_36078_);
    }

    static int countGuidebooks(ServerPlayer p) {
        int n = 0;
        // Sums stack counts, not slots, over the full inventory size, so two books in one stack
        // still count as 2.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_41720_() == ModRegistry.GUIDEBOOK.get()) n += p.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    @Test
    void j88_readGuidebookPages() {
        // The guidebook has 27 sections; Next moves forward one section, and Close leaves no
        // screen open.
        List<String> seen = play("hold Pia rexcruits:guidebook", "useitem Pia", "screen");
        assertSaw(seen, "== Rexcruits Guidebook ==");
        assertSaw(seen, "Section 1 of 27");
        assertSaw(play("click Next", "screen"), "Section 2 of 27");
        assertSaw(play("click Close", "screen"), "(no screen)");
    }

    @Test
    void j89_recruitsGetRandomNames() {
        // One unowned recruit is spawned at 500 64 500 and Ned hires one bowman near 520 64 500.
        // The x range 495..525 around 510 takes in both, which the final count of 2 checks.
        play("spawn recruits:recruit 500 64 500", "join Ned", "tp Ned 520 64 500", "hire Ned bowman Archers");
        for (AbstractRecruitEntity r : recruitsNear(510, 64, 500, 15)) {
            assertTrue(r.m_8077_(), "recruit has a name");
            String name = r.m_7770_().getString();
            // A name equal to the default type word, in any letter case, counts as not renamed.
            assertFalse(name.isBlank() || name.equalsIgnoreCase("recruit") || name.equalsIgnoreCase("bowman"), name);
            assertTrue(r.getPersistentData().m_128471_("rexcruits_named"));
        }
        assertEquals(2, recruitsNear(510, 64, 500, 15).size());
    }
}
