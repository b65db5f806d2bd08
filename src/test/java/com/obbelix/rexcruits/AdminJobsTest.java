/*
 * Drives the admin branch of /rexcruits through scripted console lines and checks both the chat
 * replies and the saved registries they change. Each test calls play with commands such as join,
 * op, tp, claim, hold and place, then passes the returned output lines to assertSaw or reads
 * faction, diplomacy, government and territory state directly from host. All tests share one
 * running world and run in method-name order. Each test therefore uses its own player names and
 * coordinates far apart, so claims and hearts from one test don't land in another's chunks.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.PrestigeTier;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.mercenary.MercenaryDisableRegistry;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanSettlementRegistry;
import com.obbelix.rexcruits.urban.UrbanSettlementTier;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** Admin commands under /rexcruits (J90–J98). Tests run by name so j90 sees no heart yet. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class AdminJobsTest extends GameTest {

    /**
     * Resolves a player by name from the running server, so it only makes sense after a "join"
     * line for that name has been played.
     */
    static ServerPlayer player(String name) {
        return host.server.m_6846_().m_11255_(name);
    }

    /**
     * Returns the UUID of the claim covering the chunk the named player stands in. getUUID is
     * called on the lookup result without a null check, so it is only used after a "claim" step
     * for that chunk.
     */
    static UUID claimUnder(String name) {
        return ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(player(name).m_20183_())).getUUID();
    }

    @Test
    void j90_listHearts() {
        // Runs first under name ordering, so the world has no heart yet and the list is empty.
        assertSaw(play("join Hal", "op Hal", "Hal /rexcruits hearts"), "[to Hal] No faction hearts are currently placed.");
        List<String> seen = play("tp Hal 8 64 8", "faction create Hal half", "claim Hal",
                "hold Hal rexcruits:faction_heart", "place Hal 8 64 8", "Hal /rexcruits hearts");
        assertSaw(seen, "[to Hal] Faction Hearts (1)");
        assertSaw(seen, "[to Hal] half: [8, 64, 8] — solvent");
        // Ivy joins without "op", so the command rejects the hearts argument.
        assertSaw(play("join Ivy", "Ivy /rexcruits hearts"), "[to Ivy] Incorrect argument for command");
    }

    /**
     * Forcing bankruptcy starts a countdown of 86400 s. Advancing 200 ticks at 20 ticks per second
     * removes 10 s, so the listing shows 86390 s. Clearing the bankruptcy returns the heart to
     * solvent. An unknown faction name gets a hint to check the hearts listing.
     */
    @Test
    void j91_forceAndClearBankruptcy() {
        play("join Bo", "op Bo", "tp Bo 104 64 8", "faction create Bo bof", "claim Bo",
                "hold Bo rexcruits:faction_heart", "place Bo 104 64 8");
        assertSaw(play("Bo /rexcruits forcebankrupt bof"), "[to Bo] bof forced into bankruptcy.");
        assertSaw(play("Bo /rexcruits hearts"), "bof: [104, 64, 8] — BANKRUPT (86400s remaining)");
        assertSaw(play("tick 200", "Bo /rexcruits hearts"), "bof: [104, 64, 8] — BANKRUPT (86390s remaining)");
        assertSaw(play("Bo /rexcruits clearbankruptcy bof"), "[to Bo] Bankruptcy cleared for bof.");
        assertSaw(play("Bo /rexcruits hearts"), "bof: [104, 64, 8] — solvent");
        assertSaw(play("Bo /rexcruits forcebankrupt \"no such\""),
                "[to Bo] No Faction Heart on record for 'no such'. Check /rexcruits hearts for the exact name.");
    }

    /**
     * Dag is an outsider to cyf. The first stone at 132,64,4 is placed while cyf is bankrupt, and
     * the second at 133,64,4 after it is cleared. Only the first may stay.
     */
    @Test
    void j91_bankruptTerritoryOpensToOutsiders() {
        play("join Cy", "op Cy", "tp Cy 136 64 8", "faction create Cy cyf", "claim Cy",
                "hold Cy rexcruits:faction_heart", "place Cy 136 64 8",
                "join Dag", "tp Dag 132 64 4", "hold Dag minecraft:stone 4", "Cy /rexcruits forcebankrupt cyf",
                "place Dag 132 64 4", "Cy /rexcruits clearbankruptcy cyf", "place Dag 133 64 4");
        assertFalse(host.level.m_8055_(new BlockPos(132, 64, 4)).m_60795_(), "an outsider builds in a bankrupt claim");
        assertTrue(host.level.m_8055_(new BlockPos(133, 64, 4)).m_60795_(), "once solvent the claim is closed again");
        // Once bankrupt again, an outsider may break the heart itself, and the faction then drops
        // out of the hearts listing.
        play("Cy /rexcruits forcebankrupt cyf", "break Dag 136 64 8");
        assertTrue(play("Cy /rexcruits hearts").stream().noneMatch(l -> l.contains("cyf:")), "the outsider broke the heart");
    }

    /**
     * Wolves and Foxes are created by the admin command and then addressed by the lowercase ids
     * wolves and foxes. "client Wes" makes Wes the player whose menus the later "factionmenu" and
     * "click" lines act on.
     */
    @Test
    void j92_adminWarDeclarePeaceScore() {
        play("join Wes", "op Wes", "Wes /rexcruits admin faction create Wolves", "Wes /rexcruits admin faction create Foxes",
                "faction join Wes wolves", "client Wes");
        assertTrue(play("Wes /rexcruits admin war declare wolves foxes").stream()
                .anyMatch(l -> l.matches("\\[to Wes] War \\S+ declared\\.")));
        // The relation is read with the names in reverse order, showing that the declaration marks
        // both directions as ENEMY.
        assertEquals(DiplomacyStatus.ENEMY, FactionEvents.recruitsDiplomacyManager.getRelation("foxes", "wolves"));
        assertSaw(play("factionmenu", "click View Facs", "click Faction List", "screen"), "Foxes - ENEMY");
        // Declaring with the arguments swapped finds the same war, not a second one.
        assertSaw(play("Wes /rexcruits admin war declare foxes wolves"), "[to Wes] Already at war.");
        assertSaw(play("Wes /rexcruits admin war score wolves foxes"), "[to Wes] wolves 0 – 0 foxes (CONQUER_CLAIM)");
        List<String> seen = play("Wes /rexcruits admin war peace foxes wolves");
        assertSaw(seen, "War between Wolves and Foxes ended (admin peace). Score 0–0.");
        assertSaw(seen, "[to Wes] Peace made.");
        assertSaw(play("Wes /rexcruits admin war score wolves foxes"), "[to Wes] No war between those factions.");
    }

    /**
     * The display name "Iron Hand!" becomes the id ironhand. The later "IronHand" maps to that
     * same id and is refused as already used. The creator becomes team leader, and "setleader"
     * hands leadership to the sender, Gio.
     */
    @Test
    void j93_testFactionsAndRelations() {
        play("join Fay", "op Fay");
        assertSaw(play("Fay /rexcruits admin faction create \"Iron Hand!\""), "[to Fay] Created ironhand");
        assertSaw(play("Fay /rexcruits admin faction create IronHand"), "[to Fay] Invalid or already used id.");
        assertSaw(play("Fay /rexcruits admin faction list"), " - ironhand");
        var f = FactionEvents.recruitsFactionManager.getFactionByStringID("ironhand");
        assertEquals(player("Fay").m_20148_(), f.getTeamLeaderUUID());
        play("join Gio", "op Gio", "Gio /rexcruits admin faction join ironhand");
        assertTrue(f.getMembers().stream().anyMatch(m -> m.getUUID().equals(player("Gio").m_20148_())));
        assertSaw(play("Gio /rexcruits admin faction setleader ironhand"), "[to Gio] Leader set.");
        assertEquals("Gio", f.getTeamLeaderName());
        // The two_allies scenario creates the factions dummyalpha and dummybeta, already related
        // as ALLY, which the relation command below then targets.
        play("Fay /rexcruits admin scenario two_allies");
        assertEquals(DiplomacyStatus.ALLY, FactionEvents.recruitsDiplomacyManager.getRelation("dummyalpha", "dummybeta"));
        assertSaw(play("Fay /rexcruits admin relation ironhand dummyalpha enemy"), "[to Fay] ironhand <-> dummyalpha = ENEMY");
        assertEquals(DiplomacyStatus.ENEMY, FactionEvents.recruitsDiplomacyManager.getRelation("ironhand", "dummyalpha"));
        // Deleting twice checks that the second call reports an unknown faction and does not fail
        // in some other way.
        assertSaw(play("Fay /rexcruits admin faction delete ironhand"), "[to Fay] Deleted ironhand");
        assertNull(FactionEvents.recruitsFactionManager.getFactionByStringID("ironhand"));
        assertSaw(play("Fay /rexcruits admin faction delete ironhand"), "[to Fay] Unknown faction.");
    }

    /**
     * A bad trait name is refused without touching the stored government, which keeps MERCANTILE.
     * The instability value is bounded at 50 by the command's integer argument, so 51 gets the
     * argument parser's own message.
     */
    @Test
    void j94_setGovernmentInstabilityInflationPrestige() {
        play("join Gov", "op Gov", "Gov /rexcruits admin faction create Crowns");
        assertSaw(play("Gov /rexcruits admin gov crowns mercantile republic isolationist"), "[to Gov] Government set.");
        assertSaw(play("Gov /rexcruits admin gov get crowns"), "[to Gov] MERCANTILE/REPUBLIC/ISOLATIONIST");
        assertSaw(play("Gov /rexcruits admin gov crowns gold republic isolationist"), "[to Gov] Bad trait.");
        assertEquals("MERCANTILE", GovernmentRegistry.get(host.level).get("crowns").economicTrait().name());
        play("Gov /rexcruits admin instability crowns 20", "Gov /rexcruits admin inflation crowns 150");
        assertEquals(20, InstabilityStateRegistry.get(host.level).getAssassinationBonus("crowns"));
        assertEquals(150, InstabilityStateRegistry.get(host.level).getInflationPercent("crowns"));
        assertSaw(play("Gov /rexcruits admin instability crowns 51"), "[to Gov] Integer must not be more than 50");
        assertSaw(play("Gov /rexcruits admin prestige crowns tier_3"), "[to Gov] Prestige set.");
        assertEquals(PrestigeTier.TIER_3, PrestigeRegistry.get(host.level).getTier("crowns"));
        assertSaw(play("Gov /rexcruits admin prestige crowns legendary"), "[to Gov] Bad tier.");
    }

    /**
     * Outside any claim, "specialize" says "No claim here" but "urban" produces no output at all.
     * After a claim, both write to state keyed by the claim UUID from claimUnder.
     */
    @Test
    void j95_specializationAndUrbanStateOfClaim() {
        play("join Sol", "op Sol", "tp Sol 408 64 408");
        assertSaw(play("Sol /rexcruits admin specialize lumber"), "[to Sol] No claim here.");
        assertTrue(play("Sol /rexcruits admin urban crime 40").isEmpty(), "urban outside a claim is silent");
        play("faction create Sol solf", "claim Sol");
        assertSaw(play("Sol /rexcruits admin specialize lumber"), "[to Sol] Specialization set.");
        assertEquals(TerritorySpecialization.LUMBER, TerritoryRegistry.get(host.level).getSpecialization(claimUnder("Sol")));
        assertSaw(play("Sol /rexcruits admin specialize swamp"), "[to Sol] Bad type.");
        assertSaw(play("Sol /rexcruits admin urban crime 40"), "[to Sol] crime=40");
        assertSaw(play("Sol /rexcruits admin urban loyalty 70"), "[to Sol] loyalty=70");
        assertSaw(play("Sol /rexcruits admin urban tier town"), "[to Sol] Tier set.");
        var state = UrbanSettlementRegistry.get(host.level).getOrCreate(claimUnder("Sol"));
        assertEquals(List.of(40, 70), List.of(state.crime, state.loyalty));
        assertEquals(UrbanSettlementTier.TOWN, state.tier);
        assertSaw(play("Sol /rexcruits admin urban tier metropolis"), "[to Sol] Bad tier.");
    }

    /**
     * At 600,64,600 there is no recruit in range. A recruit is then hired at 640 and Mag steps 4
     * blocks away before marking it. The box 630..650 by 54..74 by 590..610 is then searched to
     * fetch that recruit.
     */
    @Test
    void j96_markNearestRecruitAsGuard() {
        play("join Mag", "op Mag", "tp Mag 600 64 600");
        assertSaw(play("Mag /rexcruits admin markguard"), "[to Mag] No recruit nearby.");
        play("tp Mag 640 64 600", "hire Mag recruit Foot", "tp Mag 644 64 600");
        assertSaw(play("Mag /rexcruits admin markguard"), "[to Mag] Marked the nearest recruit as a guard (nameplate and Guards group).");
        var r = host.level.m_6443_(AbstractRecruitEntity.class, new AABB(630, 54, 590, 650, 74, 610), e -> true).get(0);
        assertTrue(GuardData.isGuard(r));
        // Marking renames the recruit with the shield prefix and moves it into Mag's group named
        // Guards.
        assertEquals("\uD83D\uDEE1 Guard", r.m_7770_().getString(), "guard name with the shield mark");
        var guards = RecruitEvents.recruitsGroupsManager.getPlayersGroupByName(player("Mag"), "Guards");
        assertEquals(guards.getUUID(), r.getGroup());
    }

    /**
     * Companies can be addressed by display name ("Gold Company") or by id (gold_company), and
     * both resolve to the id shown in parentheses. Disabling changes the list entry from [ON] to
     * [OFF].
     */
    @Test
    void j97_enableDisableListMercenaryCompanies() {
        play("join Merc", "op Merc");
        assertSaw(play("Merc /rexcruits admin mercenaries disable \"Gold Company\""), "[to Merc] Disabled Gold Company (gold_company)");
        assertTrue(MercenaryDisableRegistry.get(host.level).isDisabled("gold_company"));
        assertSaw(play("Merc /rexcruits admin mercenaries list"), "Gold Company [OFF] Iron Company [ON]");
        assertSaw(play("Merc /rexcruits admin mercenaries enable gold_company"), "[to Merc] Enabled gold_company (gold_company)");
        assertSaw(play("Merc /rexcruits admin mercenaries list"), "Gold Company [ON]");
        assertSaw(play("Merc /rexcruits admin mercenaries disable Platinum"), "[to Merc] Unknown company: Platinum");
    }

    /**
     * Outside a claim the claim lookup prints null. At block 808,64,808 the chunk is 808 >> 4 = 50
     * on both axes. After claiming, the owning faction and the lookup agree, so MATCH=true.
     */
    @Test
    void j98_helpAndClaimInfo() {
        play("join Kit", "op Kit", "tp Kit 808 64 808");
        assertSaw(play("Kit /rexcruits admin help"), "[to Kit] /rexcruits admin: claiminfo, faction, relation, gov");
        assertSaw(play("Kit /rexcruits admin claiminfo"), "getClaim(chunk)=null");
        play("faction create Kit kitf", "claim Kit");
        List<String> seen = play("Kit /rexcruits admin claiminfo");
        assertSaw(seen, "[to Kit] pos=BlockPos{x=808, y=64, z=808} chunk=[50, 50]");
        assertSaw(seen, "getFactionOwningChunk()=kitf");
        assertSaw(seen, "MATCH=true");
    }
}
