/*
 * Plays fortification scenarios through the shared game host and reads the resulting block state
 * back from its level. Each test lays a wall in a claimed chunk at its own coordinates, then
 * drives explosions, ticks, mining and item use as console lines. The helpers at, damage and
 * fortified all read one position from the level, so each assertion depends on the wall having
 * been placed first. Tests that change a RexcruitsConfig value reset it in a finally block,
 * because every test in the class shares the same world and config.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.fortifications.FortifiedBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Fortifications (J79–J81). */
class FortificationJobsTest extends GameTest {

    /** P joins, founds FAC, stands at x z, claims that chunk and places fortified stone at each x offset on y 64. */
    static void wall(String p, String fac, int x, int z, int... dx) {
        // The player stands at y 70 in the same chunk as the wall row, so the claim covers every
        // block the wall places. The trailing 64 is the stack count, so a wall of several offsets
        // never runs out.
        play("join " + p, "faction create " + p + " " + fac, "tp " + p + " " + x + " 70 " + z, "claim " + p,
                "hold " + p + " rexcruits:fortified_stone 64");
        // Offsets are added to x only and z stays fixed. For example, wall("Brand", ..., 1000,
        // 1000, 2, 3, 4) fills x 1002, 1003 and 1004 on row z 1000.
        for (int d : dx) play("place " + p + " " + (x + d) + " 64 " + z);
    }

    /**
     * Every helper below goes through this lookup, so each one sees the live state of the host's
     * level at the moment it is called.
     */
    static BlockState at(int x, int y, int z) {
        return host.level.m_8055_(new BlockPos(x, y, z));
    }

    static int damage(int x, int y, int z) {
        // Reads the block's DAMAGE state property, which the tests expect to rise by one for each
        // explosion that reaches the block.
        return at(x, y, z).m_61143_(FortifiedBlock.DAMAGE);
    }

    static boolean fortified(int x, int y, int z) {
        // Checks the block's type rather than its damage, which is how the tests tell that a
        // fortified block has finally come down.
        return at(x, y, z).m_60734_() instanceof FortifiedBlock;
    }

    static String id(ItemStack s) {
        // Turns the stack's item into its registry key string, such as
        // "rexcruits:fortified_stone", so drops can be compared as plain strings.
        return BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString();
    }

    static ItemStack held(String p) {
        // Finds the player by name in the server's player list and returns the main-hand stack,
        // whose count or damage the tests compare before and after an action.
        return host.server.m_6846_().m_11255_(p).m_21205_();
    }

    @Test
    void j79_wallsTakeHitsInsteadOfBreaking() {
        // The blast centre is x 1000.5, so the wall blocks lie 1.5, 2.5 and 3.5 blocks away. The
        // first two layers take hits while the third sits behind them.
        wall("Brand", "Brandmark", 1000, 1000, 2, 3, 4);
        // Plain stone at x 999 and a fortified slab at z 1002 share the claim, so one blast
        // compares ordinary and fortified blocks side by side.
        play("hold Brand minecraft:stone", "place Brand 999 64 1000", "hold Brand rexcruits:fortified_stone_slab",
                "place Brand 1000 64 1002");
        play("explode 1000.5 64.5 1000.5 4");
        assertEquals("minecraft:air", BuiltInRegistries.f_256975_.m_7981_(at(999, 64, 1000).m_60734_()).toString(),
                "plain stone in the claim is blown away");
        assertEquals(1, damage(1002, 64, 1000));
        assertEquals(1, damage(1003, 64, 1000));
        assertEquals(0, damage(1004, 64, 1000), "the third layer is shielded");
        // Three more blasts bring the nearest layer from 1 to 4 damage. That is one short of 5,
        // the limit the next test restores after changing it.
        for (int i = 0; i < 3; i++) play("explode 1000.5 64.5 1000.5 4");
        assertEquals(4, damage(1002, 64, 1000));
        play("explode 1000.5 64.5 1000.5 4");
        // On the fifth blast the limit is reached and both layers fall. The slab, hit the same
        // number of times, goes too.
        assertTrue(!fortified(1002, 64, 1000) && !fortified(1003, 64, 1000), "the fifth hit brings both layers down");
        assertTrue(at(1000, 64, 1002).m_60795_(), "and a slab as well");
    }

    @Test
    void j79_eachConfiguredHitCounts() {
        // A single wall block at offset 2 and a slab give two fortified targets for the raised
        // limit.
        wall("Dorn", "Dornmark", 7000, 7000, 2);
        play("hold Dorn rexcruits:fortified_stone_slab", "place Dorn 7000 64 7002");
        // The limit must be honoured exactly: with 10 set, nine blasts leave both blocks standing
        // and the tenth removes them.
        RexcruitsConfig.fortificationMaxHits.set(10);
        try {
            for (int i = 0; i < 9; i++) play("explode 7000.5 64.5 7000.5 4");
            assertTrue(fortified(7002, 64, 7000) && !at(7000, 64, 7002).m_60795_(), "nine hits of ten");
            play("explode 7000.5 64.5 7000.5 4");
            assertTrue(!fortified(7002, 64, 7000) && at(7000, 64, 7002).m_60795_(), "the tenth brings them down");
        } finally {
            // Restores 5 even when an assertion fails, so later tests in the shared world see the
            // usual hit limit.
            RexcruitsConfig.fortificationMaxHits.set(5);
        }
    }

    @Test
    void j79_idleBlocksHeal() {
        wall("Cyne", "Cynemark", 2000, 2000, 2);
        // Ten idle seconds are 200 ticks at 20 ticks per second; the later tick 240 passes that
        // with a margin.
        RexcruitsConfig.fortificationIdleHealSeconds.set(10);
        try {
            play("explode 2000.5 64.5 2000.5 4", "explode 2000.5 64.5 2000.5 4");
            assertEquals(2, damage(2002, 64, 2000));
            play("tick 240");
            // Healing removes one hit per idle period, not all of the damage, so the count goes
            // from 2 to 1.
            assertEquals(1, damage(2002, 64, 2000));
        } finally {
            // Restores the 300-second heal delay for the other tests, even on failure.
            RexcruitsConfig.fortificationIdleHealSeconds.set(300);
        }
    }

    @Test
    void j79_onlyTheOwnersQuickbreak() {
        wall("Dunstan", "Dunstanburg", 3000, 3000, 1, 2);
        // Eadric belongs to no faction, while Dunstan owns the claim's faction, so the two mining
        // times differ only by ownership.
        play("join Eadric", "tp Eadric 3000 64 3001", "hold Eadric minecraft:diamond_pickaxe", "hold Dunstan minecraft:diamond_pickaxe");
        // 50 s to mine, a fifth of that for the owning faction
        assertSaw(play("mine Eadric 3001 64 3000"), "Eadric mines for 1000 ticks");
        // The 1000 ticks are 50 s at 20 ticks per second, and 1000 / 5 gives the 200 ticks that
        // the owner's line must report.
        assertSaw(play("mine Dunstan 3001 64 3000"), "Dunstan mines for 200 ticks");
        assertTrue(!fortified(3001, 64, 3000));
        // The first item entity in the box around the wall must be fortified stone, so the owner's
        // quick break returns the block itself.
        assertEquals("rexcruits:fortified_stone", id(host.level.m_45976_(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(2998, 62, 2998, 3004, 67, 3004)).get(0).m_32055_()));
        // a stone pickaxe is too weak to make any progress
        play("hold Dunstan minecraft:stone_pickaxe");
        // The block at x 3002 is the wall's second block, still standing after the first was
        // mined.
        assertSaw(play("mine Dunstan 3002 64 3000"), "Dunstan cannot mine 3002 64 3000");
    }

    @Test
    void j80_repairWithIronIngot() {
        // Offset 2 puts the block at x 4002. The two blasts leave it at damage 2 before any
        // repair.
        wall("Frith", "Frithholt", 4000, 4000, 2);
        play("explode 4000.5 64.5 4000.5 4", "explode 4000.5 64.5 4000.5 4", "hold Frith minecraft:iron_ingot 3");
        play("use Frith 4002 64 4000");
        // One click with an ingot takes the damage from 2 to 1.
        assertEquals(1, damage(4002, 64, 4000));
        // Three ingots were held and one was used, leaving 2.
        assertEquals(2, held("Frith").m_41613_());
        // an ally may click blocks in the claim, but may not repair them
        play("join Gyrth", "faction create Gyrth Gyrthland", "relation Frithholt Gyrthland ally",
                "tp Gyrth 4001 64 4001", "hold Gyrth minecraft:iron_ingot 3");
        // The ally stands inside the claim, so the refusal comes from membership, not from
        // distance or the claim edge.
        List<String> o = play("use Gyrth 4002 64 4000");
        assertSaw(o, "[to Gyrth] Only your faction can repair fortified blocks in its claims.");
        // A refused repair changes nothing: the damage stays 1 and Gyrth keeps all three ingots.
        assertEquals(1, damage(4002, 64, 4000));
        assertEquals(3, held("Gyrth").m_41613_());
    }

    @Test
    void j81_reclaimUndamagedBlockWithDiamondPick() {
        // Offsets 1 and 2 give undamaged blocks at x 5001 and 5002. A sneaking use with a diamond
        // pick reclaims one of them.
        wall("Hild", "Hildmark", 5000, 5000, 1, 2);
        play("hold Hild minecraft:diamond_pickaxe", "use Hild 5001 64 5000 sneak");
        assertTrue(!fortified(5001, 64, 5000));
        // count sums stack sizes across every slot of the inventory, so the block counts wherever
        // it landed.
        assertEquals(1, count(p("Hild").m_150109_(), "rexcruits:fortified_stone"), "the owner gets the block back");
        assertEquals(1, held("Hild").m_41773_(), "the pick loses one durability");
        play("join Ivo", "faction create Ivo Ivoland", "relation Hildmark Ivoland ally",
                "tp Ivo 5001 64 5001", "hold Ivo minecraft:diamond_pickaxe");
        assertSaw(play("use Ivo 5002 64 5000 sneak"), "[to Ivo] Only your faction can reclaim fortified blocks in its claims.");
        // After the ally's refusal, the block at x 5002 is still fortified.
        assertTrue(fortified(5002, 64, 5000));
    }
}
