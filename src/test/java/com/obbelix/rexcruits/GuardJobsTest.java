/*
 * Runs guardhouse scenarios in method-name order, each in its own urban district at (x, x).
 * district founds and specialises the claim, guardhouse places the block at (x+3, 64, x+3), and
 * openHouse and hireGuard drive its screen through the console client. Results are read from
 * guardhouse block entities, GuardhouseTracker caps, live guards found by scanning all entities,
 * and inventory counts. setModule toggles the guard module by rewriting the config file and
 * reloading it, so tests that turn it off turn it back on before asserting.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.guard.GuardhouseBlockEntity;
import com.obbelix.rexcruits.guard.GuardhouseTracker;
import com.obbelix.rexcruits.urban.UrbanSettlementRegistry;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Guards (J45–J51), played from the console as players start them. Each test's player founds a
 * faction with an urban district of its own at (x, x); the guardhouse stands at (x+3, 64, x+3).
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class GuardJobsTest extends GameTest {
    @BeforeAll
    static void localPlayer() {
        // Host joins first so the console client has a player before any test hands it to its own.
        play("join Host");
    }

    static ServerPlayer player(String name) { return host.server.m_6846_().m_11255_(name); }

    /** NAME joins, takes the console's client, founds a faction and claims an urban district at (x, x). */
    static void district(String name, int x) {
        // client NAME points the later screen and click lines at this player. op lets the player
        // run the admin specialize command that marks the claim urban.
        play("join " + name, "client " + name, "op " + name, "faction create " + name + " " + name + "land",
                "tp " + name + " " + x + " 64 " + x, "claim " + name, "op " + name,
                name + " /rexcruits admin specialize urban");
    }

    /** NAME places a guardhouse at (x+3, 64, x+3); returns what it printed. */
    static List<String> guardhouse(String name, int x) {
        return play("hold " + name + " rexcruits:guardhouse", "place " + name + " " + (x + 3) + " 64 " + (x + 3));
    }

    static List<String> openHouse(String name, int x) {
        // close first, so the use opens this house's screen afresh; screen prints it for
        // assertions.
        return play("close", "use " + name + " " + (x + 3) + " 64 " + (x + 3), "screen");
    }

    static void setModule(boolean on) throws Exception {
        // Swaps the flag's opposite value for the wanted one in the saved text. For example, on =
        // false turns "moduleGuardUnitsEnabled = true" into "= false". If the wanted value is
        // already there, the replace finds nothing.
        Path toml = gameDir.resolve("config/rexcruits-common.toml");
        Files.writeString(toml, Files.readString(toml).replace("moduleGuardUnitsEnabled = " + !on, "moduleGuardUnitsEnabled = " + on));
        play("reloadconfig");
        // Confirms the reload took effect before the test goes on.
        assertEquals(on, ModuleToggles.isGuardUnitsEnabled());
    }

    static int count(ServerPlayer p, net.minecraft.world.item.Item item) {
        var inv = p.m_150109_();
        int n = 0;
        // Sums stack sizes across every slot of the player's inventory that holds the item.
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(item)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    static List<AbstractRecruitEntity> guards(String faction) {
        List<AbstractRecruitEntity> out = new ArrayList<>();
        // Scans every entity in the level and keeps living recruits marked by GuardData as guards
        // whose group is non-null and has the faction's name.
        for (Entity e : host.level.m_8583_())
            if (e instanceof AbstractRecruitEntity r && r.m_6084_() && GuardData.isGuard(r)
                    && r.m_5647_() != null && r.m_5647_().m_5758_().equals(faction)) out.add(r);
        return out;
    }

    static int villagersNear(int x) {
        int n = 0;
        // Only the x distance is tested: each district lies at (x, x) thousands of blocks from the
        // others, so 40 blocks in x isolates one district.
        for (Entity e : host.level.m_8583_()) if (e instanceof Villager && e.m_6084_() && Math.abs(e.m_20185_() - x) < 40) n++;
        return n;
    }

    /** NAME hires one guard from a villager standing next to the house. */
    static List<String> hireGuard(String name, int x) {
        // The villager stands at (x+6, 64, x+6), three blocks from the house on each axis, and
        // exactly the 16-emerald cost is given.
        play("spawn minecraft:villager " + (x + 6) + " 64 " + (x + 6), "give " + name + " minecraft:emerald 16");
        openHouse(name, x);
        return play("click Hire Guard");
    }

    @Test
    void j45_placeGuardhouse() {
        district("Ava", 10000);
        guardhouse("Ava", 10000);
        BlockPos pos = new BlockPos(10003, 64, 10003);
        assertInstanceOf(GuardhouseBlockEntity.class, host.level.m_7702_(pos));
        assertEquals(0, ((GuardhouseBlockEntity) host.level.m_7702_(pos)).getTier());
        // This cap is for the whole faction, read through GuardhouseTracker.
        assertEquals(4 + 4, GuardhouseTracker.cap(host.level, "Avaland"), "base 4 + 4 for a tier-0 house");
        // one guardhouse per urban district
        List<String> p = guardhouse("Ava", 10006);
        assertSaw(p, "[to Ava] This Urban district already has a guardhouse.");
        // x 10009 is where the refused house would stand, and it stays empty.
        assertTrue(host.level.m_8055_(new BlockPos(10009, 64, 10009)).m_60795_());
        assertEquals(1, count(player("Ava"), ModRegistry.GUARDHOUSE_ITEM.get()), "the item is handed back");
    }

    @Test
    void j45_placementRefusals() throws Exception {
        play("join Bo", "client Bo", "faction create Bo Boland", "tp Bo 11000 64 11000");
        // Bo has no claim yet, then a claim that is not urban, so each refusal names the first
        // rule that fails.
        assertSaw(guardhouse("Bo", 11000), "[to Bo] A guardhouse must be placed in a claim.");
        play("claim Bo");
        assertSaw(guardhouse("Bo", 11000), "[to Bo] A guardhouse must be placed in an Urban district.");
        play("op Bo", "Bo /rexcruits admin specialize urban");
        // With the module off, the placement is refused without a message to Bo. The module is
        // switched back on before any assertion, so a failure cannot leave it off.
        setModule(false);
        List<String> p = guardhouse("Bo", 11000);
        setModule(true);
        assertTrue(p.stream().noneMatch(l -> l.startsWith("[to Bo]")), "silently refused: " + p);
        assertFalse(host.level.m_7702_(new BlockPos(11003, 64, 11003)) instanceof GuardhouseBlockEntity);
        guardhouse("Bo", 11000);
        assertInstanceOf(GuardhouseBlockEntity.class, host.level.m_7702_(new BlockPos(11003, 64, 11003)));
    }

    @Test
    void j46_hireGuard() {
        district("Cid", 12000);
        guardhouse("Cid", 12000);
        List<String> p = openHouse("Cid", 12000);
        assertSaw(p, "Hire cost: 16 currency");
        p = hireGuard("Cid", 12000);
        assertSaw(p, "[to Cid] Hired Guard (1/8).");
        // The 16 emeralds given by hireGuard were all spent.
        assertEquals(0, count(player("Cid"), Items.f_42616_));
        assertEquals(0, villagersNear(12000), "the villager became the guard");
        AbstractRecruitEntity guard = guards("Cidland").get(0);
        assertTrue(guard.m_7770_().getString().startsWith("🛡 "), "marked as a guard");
        assertEquals(player("Cid").m_20148_(), guard.getOwnerUUID());
        var group = RecruitEvents.recruitsGroupsManager.getPlayersGroupByName(player("Cid"), "Guards");
        assertEquals(group.getUUID(), guard.getGroup());
        assertTrue(guard.m_21233_() < 20, "weaker than a recruit");
        // no villager around: the cost comes back
        p = play("give Cid minecraft:emerald 16", "click Hire Guard");
        assertSaw(p, "[to Cid] No unemployed villager within 16 blocks.");
        // A failed hire hands the full 16 back.
        assertEquals(16, count(player("Cid"), Items.f_42616_));
        // up to the cap
        for (int i = 2; i <= 8; i++) assertSaw(hireGuard("Cid", 12000), "[to Cid] Hired Guard (" + i + "/8).");
        assertSaw(hireGuard("Cid", 12000), "[to Cid] Guard cap reached (8/8). Upgrade guardhouses or raise config.");
        // The ninth attempt is refused and its villager is left unused, so exactly one remains.
        assertEquals(1, villagersNear(12000));
        // a member who left the faction after opening the guardhouse
        play("join Dee", "client Dee", "faction join Dee Cidland", "give Dee minecraft:emerald 16", "tp Dee 12001 64 12001",
                "use Dee 12003 64 12003", "faction leave Dee");
        // Dee's screen stays open after leaving, so the click is checked against current
        // membership and the emeralds are kept.
        assertSaw(play("click Hire Guard"), "[to Dee] You must be in a faction to hire guards.");
        assertEquals(16, count(player("Dee"), Items.f_42616_));
    }

    /** Sets stone bricks (and iron bars) around the house, as a player would build them. */
    static void build(String name, int x, int z, int bricks, int bars) {
        List<String> lines = new ArrayList<>();
        lines.add("hold " + name + " minecraft:stone_bricks " + bricks);
        // Bricks go in rows of 8 along x at the given z: i % 8 gives the x offset and i / 8 the
        // height. For example, 12 bricks put 8 at y 64 and 4 at y 65.
        for (int i = 0; i < bricks; i++) lines.add("place " + name + " " + (x + i % 8) + " " + (64 + i / 8) + " " + z);
        lines.add("hold " + name + " minecraft:iron_bars " + bars);
        // The bars run along x at z = x + 7; for x 13000 that is z 13007.
        for (int i = 0; i < bars; i++) lines.add("place " + name + " " + (x + i) + " 64 " + (x + 7));
        play(lines.toArray(String[]::new));
    }

    @Test
    void j47_upgradeTier() {
        district("Eli", 13000);
        guardhouse("Eli", 13000);
        openHouse("Eli", 13000);
        assertSaw(play("click Upgrade Tier"), "[to Eli] Missing required structure blocks for the next tier.");
        // The 12 bricks match the "12x stone_bricks" that j50's info book lists for the tier-0
        // house.
        build("Eli", 13000, 12999, 12, 0);
        play("give Eli minecraft:emerald 64");
        List<String> p = play("click Upgrade Tier");
        assertSaw(p, "[to Eli] Guardhouse upgrade to tier 1 started (300s).");
        // The upgrade consumed all 64 emeralds given.
        assertEquals(0, count(player("Eli"), Items.f_42616_));
        // 200 ticks are 10 s, so 290 of the 300 s remain.
        assertSaw(play("tick 200", "click Upgrade Tier"), "[to Eli] Upgrade in progress — 290s remaining.");
        // 5800 more ticks make 6000, which is 300 s, and the upgrade completes.
        play("tick 5800");
        GuardhouseBlockEntity house = (GuardhouseBlockEntity) host.level.m_7702_(new BlockPos(13003, 64, 13003));
        assertEquals(1, house.getTier());
        assertEquals(4 + 8, GuardhouseTracker.cap(host.level, "Eliland"));
        assertSaw(openHouse("Eli", 13000), "Tier 1 / 3");
        // on to tier 3; then no further
        build("Eli", 13000, 12998, 20, 8);
        for (int i = 0; i < 6; i++) play("give Eli minecraft:emerald 64");
        // Starts tier 2 and waits 18000 ticks. The house is reopened before tier 3 is started and
        // 36000 ticks more pass.
        play("click Upgrade Tier", "tick 18000");
        openHouse("Eli", 13000);
        play("click Upgrade Tier", "tick 36000");
        assertEquals(3, house.getTier());
        assertSaw(openHouse("Eli", 13000), "Tier 3 / 3");
        assertSaw(play("click Upgrade Tier"), "[to Eli] This guardhouse is already at max tier.");
    }

    @Test
    void j48_showGuards() {
        district("Fin", 14000);
        guardhouse("Fin", 14000);
        hireGuard("Fin", 14000);
        assertSaw(play("click Show Guards"), "[to Fin] Showing 1 guards for 30s.");
        AbstractRecruitEntity guard = guards("Finland").get(0);
        // 600 ticks are the 30 s named in the message.
        assertEquals(600, guard.m_21124_(MobEffects.f_19619_).m_19557_());
        // Gil opens the house and then leaves, so the next click comes from a player without a
        // faction.
        play("join Gil", "client Gil", "faction join Gil Finland", "tp Gil 14001 64 14001", "use Gil 14003 64 14003", "faction leave Gil");
        List<String> p = play("click Show Guards");
        assertTrue(p.isEmpty(), "no faction: nothing happens " + p);
    }

    @Test
    void j49_callGuards() {
        district("Hal", 15000);
        guardhouse("Hal", 15000);
        hireGuard("Hal", 15000);
        AbstractRecruitEntity guard = guards("Halland").get(0);
        assertSaw(play("click Call Guards"), "[to Hal] Called 1 guards to rally.");
        // The rally target is the guardhouse's own position, (x+3, 64, x+3).
        assertEquals(new BlockPos(15003, 64, 15003), guard.m_21573_().m_26567_());
        // One second after the call, 59 s remain, so the cooldown is 60 s.
        assertSaw(play("tick 20", "click Call Guards"), "[to Hal] Call Guards on cooldown (59s).");
        // 1200 ticks let the cooldown run out, so the next refusal comes from the missing claim.
        play("tick 1200", "unclaim Hal");
        assertSaw(play("click Call Guards"), "[to Hal] No claim here.");
    }

    @Test
    void j50_infoBook() throws Exception {
        district("Ivy", 16000);
        guardhouse("Ivy", 16000);
        List<String> p = play("hold Ivy minecraft:writable_book", "use Ivy 16003 64 16003");
        assertSaw(p, "[to Ivy] Guardhouse info written to the book.");
        ServerPlayer ivy = player("Ivy");
        // The writable book is used up by writing.
        assertEquals(0, count(ivy, Items.f_42614_));
        // Starts from the empty stack, so if no written book is found the title check fails.
        ItemStack book = ItemStack.f_41583_;
        for (int i = 0; i < ivy.m_150109_().m_6643_(); i++)
            if (ivy.m_150109_().m_8020_(i).m_150930_(Items.f_42615_)) book = ivy.m_150109_().m_8020_(i);
        assertEquals("Guardhouse Info", book.m_41783_().m_128461_("title"));
        // Tag type 8 is the NBT string type, so the pages are read as strings.
        String page1 = book.m_41783_().m_128437_("pages", 8).m_128778_(0);
        assertTrue(page1.contains("Guardhouse Tier 0/3") && page1.contains("12x stone_bricks"), page1);
        setModule(false);
        p = play("hold Ivy minecraft:writable_book", "use Ivy 16003 64 16003");
        setModule(true);
        assertSaw(p, "[to Ivy] The Guard Units module is disabled.");
        // With the module off the book is left unwritten, still one writable book.
        assertEquals(1, count(ivy, Items.f_42614_));
    }

    @Test
    void j51_guardBehaviour() {
        district("Jo", 17000);
        guardhouse("Jo", 17000);
        hireGuard("Jo", 17000);
        AbstractRecruitEntity inside = guards("Joland").get(0);
        // a villager just outside the district (unclaimed chunk east of it) becomes the second guard
        play("spawn minecraft:villager 17012 64 17003", "give Jo minecraft:emerald 16", "click Hire Guard");
        // The second guard is the one that is not the first, found by identity.
        AbstractRecruitEntity outside = guards("Joland").stream().filter(r -> r != inside).findFirst().orElseThrow();
        String id = inside.m_20148_().toString();
        // The inside guard gets one chestplate and one helmet, then 40 ticks let guard behaviour
        // run.
        play("equip " + id + " chest minecraft:diamond_chestplate", "equip " + id + " head minecraft:iron_helmet", "tick 40");
        // outside urban land a guard is slowed and sent back to the district
        assertTrue(outside.m_21023_(MobEffects.f_19597_));
        // (17000, 64, 17000) is the district's point where the player claimed it.
        assertEquals(new BlockPos(17000, 64, 17000), outside.m_21573_().m_26567_());
        assertFalse(inside.m_21023_(MobEffects.f_19597_));
        // armor outside the allowed list is taken off and dropped; allowed armor stays
        assertTrue(inside.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertTrue(inside.m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42468_));
        // Exactly one dropped chestplate lies within 2 blocks of the guard.
        assertEquals(1, host.level.m_6443_(ItemEntity.class, inside.m_20191_().m_82400_(2),
                e -> e.m_32055_().m_150930_(Items.f_42473_)).size());
        // a guard's death in the district raises its crime
        var claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(new BlockPos(17000, 64, 17000)));
        // Crime is read before the death so the rise can be measured.
        int crime = UrbanSettlementRegistry.get(host.level).getOrCreate(claim.getUUID()).crime;
        play("kill " + id);
        // The rise is +15, capped at 100. For example, a crime of 90 becomes 100, not 105.
        assertEquals(Math.min(100, crime + 15), UrbanSettlementRegistry.get(host.level).getOrCreate(claim.getUUID()).crime);
    }
}
