/*
 * Runs end-to-end checks of district building cores through scripted play commands on a shared
 * host. A leader founds a faction, claims a chunk and specializes it, then builds a three-block
 * stack and sneak-uses it to assemble a core whose block entity sits at the base. The helpers
 * chain in that order: district, then stack, then the sneak-use, then locJoins, which moves the
 * local player Loc into the faction so its screens can drive inspections, product choices and
 * inventory transfers. Loc's inventory and faction carry over between tests, so locJoins resets
 * both first. Each test works in its own chunk, far from the others.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.network.CycleMillCropPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.structures.BuildingType;
import com.obbelix.rexcruits.structures.DistrictStructureBlock;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.DistrictStructureRegistry;
import com.obbelix.rexcruits.structures.StructureTier;
import com.talhanation.recruits.ClaimEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** J52–J57: district building cores. Loc (the local client) works the screens. */
class StructureJobsTest extends GameTest {
    /**
     * Loc must exist before any test runs, because every click and screen command acts as Loc.
     */
    @BeforeAll
    static void local() { play("join Loc"); }

    /** LEADER founds FACTION and claims the chunk at (x, z) as a SPEC district. */
    static void district(String leader, String faction, int x, int z, String spec) {
        // The leader is opped because the last command runs admin specialize as that player. claim
        // takes the chunk the leader was just teleported into, so tp must come before it.
        play("join " + leader, "op " + leader, "faction create " + leader + " " + faction, "tp " + leader + " " + x + " 64 " + z,
                "claim " + leader, leader + " /rexcruits admin specialize " + spec);
    }

    /** WHO builds redstone block, observer and TOP at (x, 64..66, z). */
    static String[] stack(String who, int x, int z, String top) {
        // Heights are fixed: the redstone block at 64, the observer at 65 and TOP at 66. The
        // assembly tests later sneak-use one of these three cells. The final air leaves the
        // builder's hand empty for that use.
        return new String[] {"hold " + who + " minecraft:redstone_block", "place " + who + " " + x + " 64 " + z,
                "hold " + who + " minecraft:observer", "place " + who + " " + x + " 65 " + z,
                "hold " + who + " " + top, "place " + who + " " + x + " 66 " + z, "hold " + who + " minecraft:air"};
    }

    /** Loc joins FACTION (as ROLE unless "none") and stands next to the core at (x, z). */
    static void locJoins(String faction, String role, int x, int z) {
        // Empties Loc's inventory so that emeralds or tools left by an earlier test cannot change
        // counts in this one.
        host.server.m_6846_().m_11255_("Loc").m_150109_().m_6211_();
        // close first drops any screen still open from an earlier test, and Loc must leave its old
        // faction before joining the new one. The role command is sent even for none. Loc ends two
        // blocks from the base along z.
        play("close", "faction leave Loc", "faction join Loc " + faction, "role Loc " + role, "tp Loc " + x + " 64 " + (z + 2), "hold Loc minecraft:air");
    }

    /** A Sawmill/… core assembled by the leader, raised to the given tier by Loc as co-leader. */
    static DistrictStructureBlockEntity core(String leader, String faction, int x, int z, String spec, String top, int tiers) {
        // The leader assembles the core by sneak-using the top block. Loc then joins as co-leader,
        // because plain members are refused an inspection (see j53_memberCannotInspect).
        district(leader, faction, x, z, spec);
        play(stack(leader, x, z, top));
        play("use " + leader + " " + x + " 66 " + z + " sneak");
        locJoins(faction, "co_leader", x, z);
        // Inspection length in seconds for each tier step. secs[0] is the 60 s Tier 0 wait that
        // j53 reports. A tiers value above 4 would index past the array.
        int[] secs = {60, 300, 900, 1800};
        for (int t = 0; t < tiers; t++) {
            // Each step gives 256 emeralds (four stacks of 64), opens the core from its base,
            // starts the inspection and waits secs[t] * 20 + 20 ticks. For t = 0 that is 60 * 20 +
            // 20 = 1220 ticks: 20 ticks per second plus one second of slack. Tier 0 costs only 32,
            // so leftovers build up across steps.
            play("give Loc minecraft:emerald 64", "give Loc minecraft:emerald 64", "give Loc minecraft:emerald 64", "give Loc minecraft:emerald 64",
                    "use Loc " + x + " 64 " + z, "click Begin Inspection", "close", "tick " + (secs[t] * 20 + 20));
        }
        // Fetched after the loop so the caller sees the tier that every finished inspection has
        // reached.
        return be(x, z);
    }

    /**
     * The core's block entity lives at the base cell, y 64. The cast assumes a core was assembled
     * there.
     */
    static DistrictStructureBlockEntity be(int x, int z) {
        return (DistrictStructureBlockEntity) host.level.m_7702_(new BlockPos(x, 64, z));
    }

    /**
     * Adds up the stack sizes of every slot whose item registry id equals id, so partial stacks in
     * several slots are summed. An id with no stacks gives 0.
     */
    static int count(ItemStackHandler inv, String id) {
        int n = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            if (BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals(id)) n += s.m_41613_();
        }
        return n;
    }

    /**
     * Looks only at the named player's main inventory list, summing the sizes of every emerald
     * stack found there.
     */
    static int emeralds(String name) {
        int n = 0;
        for (ItemStack s : host.server.m_6846_().m_11255_(name).m_150109_().f_35974_)
            if (BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals("minecraft:emerald")) n += s.m_41613_();
        return n;
    }

    @Test
    void j52_assembleCore() {
        district("Ada", "Adaholt", 10000, 10000, "lumber");
        // Bo joins as a plain member so the assembly announcement to the other faction members can
        // be checked.
        play("join Bo", "faction join Bo Adaholt");
        play(stack("Ada", 10000, 10000, "minecraft:oak_log"));
        List<String> o = play("use Ada 10000 66 10000 sneak");
        assertSaw(o, "[to Ada] Sawmill Building Core assembled!");
        assertSaw(o, "[to Bo] Ada assembled a Sawmill Building Core!");
        // PART_Y numbers the cells from 0 at the base to 2 at the top, and all three must have
        // become the Sawmill block.
        for (int y = 0; y < 3; y++) {
            var state = host.level.m_8055_(new BlockPos(10000, 64 + y, 10000));
            assertTrue(state.m_60734_() instanceof DistrictStructureBlock b && b.getBuildingType() == BuildingType.SAWMILL);
            assertEquals(y, state.m_61143_(DistrictStructureBlock.PART_Y));
        }
        assertEquals(StructureTier.ASSEMBLED, be(10000, 10000).getTier());
        // Assembly also records the core under the claim's UUID in the level's structure registry.
        var claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(new BlockPos(10000, 64, 10000)));
        assertTrue(DistrictStructureRegistry.get(host.level).hasStructure(claim.getUUID()));
    }

    @Test
    void j52_refusals_unclaimedWrongDistrictSecondCore() {
        district("Cid", "Cidmark", 10200, 10200, "field");
        // x and z of 10300 fall in a different chunk from the claimed 10200 one, so this stack
        // stands outside any claim.
        List<String> o = play(stack("Cid", 10300, 10300, "minecraft:hay_block"));
        o = play("use Cid 10300 64 10300 sneak");
        assertSaw(o, "[to Cid] Building cores must be assembled inside a claimed district.");
        // An oak log on top makes a Sawmill, which a Field district refuses. The top block must
        // still be an oak log afterwards, so a refusal leaves the stack untouched.
        play(stack("Cid", 10200, 10200, "minecraft:oak_log"));
        o = play("use Cid 10200 65 10200 sneak");
        assertSaw(o, "[to Cid] Sawmill Building Core must be assembled in a Lumber district.");
        assertEquals("minecraft:oak_log", BuiltInRegistries.f_256975_.m_7981_(host.level.m_8055_(new BlockPos(10200, 66, 10200)).m_60734_()).toString());
        // Two blocks along x is still the same claimed chunk, and a hay top makes a Mill, which
        // the Field district accepts.
        play(stack("Cid", 10202, 10200, "minecraft:hay_block"));
        assertSaw(play("use Cid 10202 66 10200 sneak"), "[to Cid] Mill Building Core assembled!");
        // A third stack in the same claim is refused because the Mill already occupies it.
        // Sneak-using the base, middle or top cell all reach the same checks.
        play(stack("Cid", 10204, 10200, "minecraft:hay_block"));
        assertSaw(play("use Cid 10204 64 10200 sneak"), "[to Cid] This claim already has a building core. One per claim.");
    }

    @Test
    void j53_inspectAndRaiseTier() {
        district("Dov", "Dovwood", 10400, 10400, "lumber");
        play(stack("Dov", 10400, 10400, "minecraft:birch_log"));
        play("use Dov 10400 66 10400 sneak");
        locJoins("Dovwood", "co_leader", 10400, 10400);
        // Loc opens the core's screen from the middle cell rather than the base.
        play("use Loc 10400 65 10400");
        // Without emeralds the click is refused and nothing starts.
        assertSaw(play("click Begin Inspection"), "[to Loc] Need 32x minecraft:emerald to inspect for Tier 0 (right-click again once you have it).");
        play("give Loc minecraft:emerald 40");
        assertSaw(play("click Begin Inspection"), "[to Loc] Sawmill Building Core is now being inspected for Tier 0 — 60s remaining.");
        // Loc had 40 and was charged 32, which leaves 8.
        assertEquals(8, emeralds("Loc"));
        // A second click while the inspection runs only reports the remaining time and charges
        // nothing more.
        assertSaw(play("click Begin Inspection"), "[to Loc] Sawmill Building Core is being inspected — ");
        // 1220 ticks covers the 60 s inspection (1200 ticks) plus 20 ticks of slack.
        play("close", "tick 1220");
        assertEquals(StructureTier.TIER_0, be(10400, 10400).getTier());
        // Sneak-using an existing core reports its tier instead of assembling again.
        assertSaw(play("use Dov 10400 66 10400 sneak"), "[to Dov] Sawmill Building Core — Tier 0");
    }

    @Test
    void j53_memberCannotInspect() {
        district("Eli", "Elibrook", 10600, 10600, "lumber");
        play(stack("Eli", 10600, 10600, "minecraft:oak_log"));
        play("use Eli 10600 66 10600 sneak");
        // Loc joins with no role. The refused click must charge nothing, so 32 emeralds remain,
        // and it must leave no upgrade running.
        locJoins("Elibrook", "none", 10600, 10600);
        play("give Loc minecraft:emerald 32", "use Loc 10600 64 10600");
        assertSaw(play("click Begin Inspection"), "[to Loc] Only a faction leader or co-leader can upgrade this structure.");
        assertEquals(32, emeralds("Loc"));
        assertFalse(be(10600, 10600).isUpgradeInProgress());
        play("close", "hold Loc minecraft:air", "faction leave Loc");
    }

    @Test
    void j54_processorProducesOnlyWithPickaxe() {
        // One completed inspection takes the Quarry core to Tier 0.
        DistrictStructureBlockEntity be = core("Fay", "Fayrock", 10800, 10800, "quarry", "minecraft:stone", 1);
        assertEquals(StructureTier.TIER_0, be.getTier());
        // 24020 ticks is one 24000-tick day plus 20 ticks of slack. Two miners are present, but no
        // pickaxe is stored yet.
        play("spawn workers:miner 10802 64 10800", "spawn workers:miner 10802 64 10801", "tick 24020");
        assertEquals(0, count(be.getOutputInventory(), "minecraft:cobblestone"), "no pickaxe: production stalls");
        // Shift-clicking slot 81 moves the held pickaxe into the core; the asserts below find it
        // in materials slot 0.
        play("use Loc 10800 64 10800", "hold Loc minecraft:iron_pickaxe", "slot 81 shift", "close", "tick 24020");
        // One day with the pickaxe yields 8 cobblestone and wears the tool by one point of damage.
        assertEquals(8, count(be.getOutputInventory(), "minecraft:cobblestone"));
        assertEquals(1, be.getMaterialsInventory().getStackInSlot(0).m_41773_(), "the pickaxe wears by one");
    }

    @Test
    void j54_pausedWithoutWorkers() {
        DistrictStructureBlockEntity be = core("Gus", "Gusford", 11000, 11000, "lumber", "minecraft:oak_log", 1);
        // The core holds 16 logs and an axe, but no lumberjack is nearby.
        play("use Loc 11000 64 11000", "hold Loc minecraft:oak_log 16", "slot 81 shift", "hold Loc minecraft:iron_axe", "slot 81 shift", "close");
        // The sneak-use status line names the missing worker and shows 0 of the 1 needed.
        assertSaw(play("tick 24020", "use Gus 11000 66 11000 sneak"), "(production paused — missing villager) | Lumberjack 0/1");
        assertEquals(0, count(be.getOutputInventory(), "minecraft:stick"));
        // With a lumberjack present, one day turns one of the 16 logs into 8 sticks, leaving 15
        // logs.
        play("spawn workers:lumberjack 11002 64 11000", "tick 24020");
        assertEquals(8, count(be.getOutputInventory(), "minecraft:stick"));
        assertEquals(15, count(be.getMaterialsInventory(), "minecraft:oak_log"));
    }

    @Test
    void j55_toggleProductionAndCycleWood() {
        district("Hal", "Halgrove", 11200, 11200, "lumber");
        play(stack("Hal", 11200, 11200, "minecraft:oak_log"));
        play("use Hal 11200 66 11200 sneak");
        locJoins("Halgrove", "none", 11200, 11200);
        play("use Loc 11200 64 11200");
        // The button is labelled with the current state, so clicking Prod: ON switches production
        // off.
        assertSaw(play("click Prod: ON"), "[to Loc] Sawmill Building Core production OFF");
        assertFalse(be(11200, 11200).isProductionEnabled());
        // A fresh world is younger than the reselection buffer (a day by default).
        assertSaw(play("click Wood"), "[to Loc] Reselection is on cooldown.");
        // The configured buffer is saved and put back in finally so later tests see it. A 5 s
        // buffer is what the 100-tick wait below covers.
        int buffer = RexcruitsConfig.structureOutputReselectionBufferSeconds.get();
        RexcruitsConfig.structureOutputReselectionBufferSeconds.set(5);
        try {
            // 100 ticks is 5 s, just enough for the shortened buffer to pass.
            play("tick 100");
            assertSaw(play("click Wood"), "[to Loc] Sawmill product: Oak Planks");
            // Selections are kept by key; sawmill_product holds the chosen item id.
            assertEquals("minecraft:oak_planks", be(11200, 11200).getOutputSelections().get("sawmill_product"));
            // Choosing a product restarts the cooldown, so an immediate second click is refused.
            assertSaw(play("click Wood"), "[to Loc] Reselection is on cooldown.");
            // the screen stays open after Loc moves to another faction, which then changes nothing
            play("faction leave Loc", "faction create Loc Locwood", "tick 100");
            // Neither button sends Loc any message once Loc belongs to another faction.
            assertFalse(play("click Prod: OFF", "click Wood").stream().anyMatch(l -> l.startsWith("[to Loc]")));
            assertFalse(be(11200, 11200).isProductionEnabled());
            assertEquals("minecraft:oak_planks", be(11200, 11200).getOutputSelections().get("sawmill_product"));
        } finally {
            RexcruitsConfig.structureOutputReselectionBufferSeconds.set(buffer);
        }
        play("close");
    }

    @Test
    void j55_millSecondCropLockedBelowTier3() {
        district("Ivo", "Ivofield", 11400, 11400, "field");
        play(stack("Ivo", 11400, 11400, "minecraft:hay_block"));
        play("use Ivo 11400 66 11400 sneak");
        locJoins("Ivofield", "none", 11400, 11400);
        play("use Loc 11400 64 11400");
        // A buffer of 0 removes the cooldown so both crop buttons can be tried straight away.
        int buffer = RexcruitsConfig.structureOutputReselectionBufferSeconds.get();
        RexcruitsConfig.structureOutputReselectionBufferSeconds.set(0);
        try {
            // A freshly assembled Mill is below Tier 3, so the secondary crop is refused and its
            // key stays unset.
            assertSaw(play("click Crop 2"), "[to Loc] The secondary crop unlocks at Tier 3.");
            assertNull(be(11400, 11400).getOutputSelections().get("mill_secondary"));
            // Crop 1 has no tier gate and stores a crop id under mill_primary.
            assertSaw(play("click Crop 1"), "[to Loc] Mill crop 1: ");
            String crop = be(11400, 11400).getOutputSelections().get("mill_primary");
            assertNotNull(crop);
            // After Loc founds another faction, a crop-cycle packet is sent straight to the server
            // for this mill, with no screen involved, and must leave the primary crop unchanged.
            play("close", "faction leave Loc", "faction create Loc Locfield");
            RexcruitsNetwork.CHANNEL.sendToServer(new CycleMillCropPacket(new BlockPos(11400, 64, 11400), 0));
            assertEquals(crop, be(11400, 11400).getOutputSelections().get("mill_primary"), "another faction's mill");
        } finally {
            RexcruitsConfig.structureOutputReselectionBufferSeconds.set(buffer);
        }
        play("close");
    }

    @Test
    void j56_requirementsBook() {
        district("Jon", "Jonmoor", 11600, 11600, "lumber");
        play(stack("Jon", 11600, 11600, "minecraft:oak_log"));
        play("use Jon 11600 66 11600 sneak");
        locJoins("Jonmoor", "none", 11600, 11600);
        // The writable book is moved into the core's materials, and within 20 ticks it has been
        // taken from there.
        play("use Loc 11600 64 11600", "hold Loc minecraft:writable_book", "slot 81 shift", "close", "tick 20");
        DistrictStructureBlockEntity be = be(11600, 11600);
        assertEquals(0, count(be.getMaterialsInventory(), "minecraft:writable_book"));
        // The written result lands in output slot 0, titled with the building and its current
        // tier. The list type 8 reads the pages as strings, and the requirement text names
        // emeralds.
        ItemStack book = be.getOutputInventory().getStackInSlot(0);
        assertEquals("minecraft:written_book", BuiltInRegistries.f_257033_.m_7981_(book.m_41720_()).toString());
        assertEquals("Sawmill — Tier 0", book.m_41783_().m_128461_("title"));
        assertTrue(book.m_41783_().m_128437_("pages", 8).toString().contains("emerald"), book.m_41783_().toString());
    }

    @Test
    void j56_maxTierLeavesBookUnchanged() {
        // Four inspections take the core through Tier 0 to Tier 3.
        DistrictStructureBlockEntity be = core("Kit", "Kitvale", 11800, 11800, "lumber", "minecraft:oak_log", 4);
        assertEquals(StructureTier.TIER_3, be.getTier());
        // At the top tier the book is neither used up nor turned into a written book.
        play("use Loc 11800 64 11800", "hold Loc minecraft:writable_book", "slot 81 shift", "close", "tick 40");
        assertEquals(1, count(be.getMaterialsInventory(), "minecraft:writable_book"));
        assertEquals(0, count(be.getOutputInventory(), "minecraft:written_book"));
    }

    @Test
    void j57_breakWithPickaxeDropsAllAndFreesClaim() {
        district("Lea", "Leahurst", 12000, 12000, "lumber");
        play(stack("Lea", 12000, 12000, "minecraft:oak_log"));
        play("use Lea 12000 66 12000 sneak");
        locJoins("Leahurst", "none", 12000, 12000);
        // Five logs are stored in the core so the drops can show that stored items come out. Lea
        // then breaks the middle cell with a pickaxe.
        play("use Loc 12000 64 12000", "hold Loc minecraft:oak_log 5", "slot 81 shift", "close",
                "hold Lea minecraft:iron_pickaxe", "break Lea 12000 65 12000");
        // All three cells are cleared, not just the one that was broken.
        for (int y = 64; y <= 66; y++) assertTrue(host.level.m_8055_(new BlockPos(12000, y, 12000)).m_60795_());
        List<String> drops = drops(12000, 12000);
        // The drops are the 5 stored logs plus one of each stack block; the oak log top is a
        // separate stack from the stored logs.
        assertTrue(drops.containsAll(List.of("5 oak_log", "1 redstone_block", "1 observer", "1 oak_log")), drops.toString());
        // A new core assembles in the same claim, so breaking the old one removed its registration
        // for the claim.
        play(stack("Lea", 12000, 12000, "minecraft:spruce_log"));
        assertSaw(play("use Lea 12000 64 12000 sneak"), "[to Lea] Sawmill Building Core assembled!");
    }

    @Test
    void j57_breakBarehandedDropsOnlyInventory() {
        district("Mo", "Mohaven", 12200, 12200, "lumber");
        play(stack("Mo", 12200, 12200, "minecraft:oak_log"));
        play("use Mo 12200 66 12200 sneak");
        locJoins("Mohaven", "none", 12200, 12200);
        // Broken by an empty hand at the top cell, only the stored axe drops and the three stack
        // blocks are not returned.
        play("use Loc 12200 64 12200", "hold Loc minecraft:iron_axe", "slot 81 shift", "close", "hold Mo minecraft:air", "break Mo 12200 66 12200");
        assertEquals(List.of("1 iron_axe"), drops(12200, 12200));
    }

    /**
     * Collects every item entity within 3 blocks of the base cell in any direction (the unit box
     * grown by 3), each as its stack's text, for example 5 oak_log.
     */
    static List<String> drops(int x, int z) {
        List<String> l = new ArrayList<>();
        for (ItemEntity e : host.level.m_6443_(ItemEntity.class, new AABB(new BlockPos(x, 64, z)).m_82400_(3), e -> true))
            l.add(e.m_32055_().toString());
        return l;
    }
}
