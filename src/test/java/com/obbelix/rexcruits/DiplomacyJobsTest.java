/*
 * Runs the diplomacy and war features as scripted game lines and then checks the outcome. Each
 * test feeds joins, faction commands, menu clicks, kills and ticks to the inherited play(). It
 * then checks the returned printed lines and reads state straight from the war, opinion and pact
 * registries and from the Recruits diplomacy manager. diplo, two and vassalize build the line
 * sequences, and war, opinion, pacts and emeralds read back the result. The server and level
 * persist across tests, so each test uses its own player and faction names, and park regroups
 * every player afterwards.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.diplomacy.DiplomacyOpinionRegistry;
import com.obbelix.rexcruits.diplomacy.DiplomacyPactRegistry;
import com.obbelix.rexcruits.diplomacy.WarRegistry;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Diplomacy and wars (J27–J38), played through the faction screen as players do. */
class DiplomacyJobsTest extends GameTest {

    /**
     * Each test founds its own factions. After it, its players move into one parked faction, so the
     * faction list and the list of factionless players stay on one page.
     */
    @AfterEach
    void park() {
        // Finds any player still in a faction other than Zpark, takes them out, and puts them into
        // Zpark, founding it if needed.
        var factions = FactionEvents.recruitsFactionManager;
        // The player list is copied first because the leave and join commands run inside the loop,
        // so iterating a snapshot avoids walking a list that changes under it.
        for (var p : List.copyOf(host.server.m_6846_().m_11314_())) {
            String name = p.m_36316_().getName();
            var f = factions.getFactionOf(p);
            // Leaving comes first, so a player whose faction is about to be replaced is
            // factionless before the create and join checks run.
            if (f != null && !f.getStringID().equals("Zpark")) play("faction leave " + name);
            // The first player reached while Zpark is missing founds it, which also makes that
            // player a member, so the join check below skips them.
            if (factions.getFactionByStringID("Zpark") == null) play("faction create " + name + " Zpark");
            if (factions.getFactionOf(p) == null) play("faction join " + name + " Zpark");
        }
    }

    /** ACTOR's client opens Recruits' faction menu → Diplomacy and selects TARGET, then plays more lines. */
    static List<String> diplo(String actor, String target, String... more) {
        // The four opening lines always select the target row first, so every extra line in MORE
        // acts on that selected faction.
        List<String> lines = new ArrayList<>(List.of("client " + actor, "factionmenu", "click Diplomacy", "click " + target));
        lines.addAll(List.of(more));
        return play(lines.toArray(String[]::new));
    }

    /** Leader A (faction FA) and leader B (faction FB) join and found their factions. */
    static void two(String a, String fa, String b, String fb) {
        // Both players join before any faction exists, and each founder becomes the leader of the
        // faction named after them.
        play("join " + a, "join " + b, "faction create " + a + " " + fa, "faction create " + b + " " + fb);
    }

    /** A declares war on FB and imposes FORCE VASSAL (ties favour the proposer): FB becomes FA's subject. */
    static List<String> vassalize(String a, String fb) {
        // The war is declared and the term imposed at once, with the score still 0–0, so the tie
        // rule is what lets FORCE VASSAL through.
        return diplo(a, fb, "click Wars", "click Declare", "click Mode: Declare War", "click FORCE VASSAL", "click Impose Term");
    }

    static WarRegistry.War war(String a, String b) { return WarRegistry.get(host.level).findBetween(a, b); }

    static int opinion(String from, String to) { return DiplomacyOpinionRegistry.get(host.level).get(from, to); }

    static DiplomacyPactRegistry pacts() { return DiplomacyPactRegistry.get(host.level); }

    /**
     * Sums stack sizes over every inventory slot whose item matches Items.f_42616_, so stacks
     * split across several slots are all counted.
     */
    static int emeralds(String name) {
        var inv = host.server.m_6846_().m_11255_(name).m_150109_();
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(Items.f_42616_)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    /** NAME was told a line containing TEXT (colour codes aside). */
    static void told(List<String> printed, String name, String text) {
        // The regex removes each section-sign colour code together with its following character
        // before matching, while the "[to NAME] " prefix is matched on the raw line.
        assertTrue(printed.stream().anyMatch(l -> l.startsWith("[to " + name + "] ") && l.replaceAll("\u00a7.", "").contains(text)),
                "expected <" + text + "> told to " + name + " in:\n" + String.join("\n", printed));
    }

    /**
     * Fails if any printed line contains TEXT anywhere, whoever it was sent to.
     */
    static void assertNotSaw(List<String> printed, String text) {
        assertTrue(printed.stream().noneMatch(l -> l.contains(text)), "unexpected <" + text + "> in:\n" + String.join("\n", printed));
    }

    // ---- J27 ----

    @Test
    void j27_diplomacyScreenListsOtherFactions() {
        two("Ka", "Kland", "Kb", "Kbland");
        List<String> p = play("client Ka", "factionmenu", "click Diplomacy", "click Wars", "screen");
        // Clicking Wars before any row is selected leaves the main Diplomacy screen in place,
        // which is why the header and the prompt are still shown.
        assertSaw(p, "== Diplomacy ==");          // no row selected: Wars does nothing
        assertSaw(p, "Select a faction from the list.");
        assertSaw(p, "Kbland");
        p = play("click Kbland", "screen");
        assertSaw(p, "Selected: Kbland");
        assertSaw(p, "Your opinion of them: 0");
        assertSaw(p, "Wars: None");
    }

    /**
     * A factionless viewer can still select a faction row; the screen then reports "No Faction"
     * and a neutral opinion of 0 from the target.
     */
    @Test
    void j27_factionlessPlayerSeesNoFaction() {
        play("join Kc", "join Kd", "faction create Kd Kdland");
        List<String> p = diplo("Kc", "Kdland", "screen");
        assertSaw(p, "No Faction");
        assertSaw(p, "Their opinion of you: 0");
    }

    // ---- J28 ----

    @Test
    void j28_declareWarWithCasusBelli() {
        two("Da", "Dland", "Db", "Dbland");
        // RAID is chosen before Declare, so the new war carries that casus belli rather than the
        // default one.
        List<String> p = diplo("Da", "Dbland", "click Wars", "click RAID", "click Declare");
        told(p, "Db", "[War] Dland declared war on Dbland (RAID)!");
        assertSaw(p, "[to Da] War declared. Id: war_");
        assertEquals(WarRegistry.CasusBelli.RAID, war("Dland", "Dbland").cb);
        assertEquals(DiplomacyStatus.ENEMY, FactionEvents.recruitsDiplomacyManager.getRelation("Dbland", "Dland"));
        // Declaring war drops the defender's opinion of the attacker from 0 to -40.
        assertEquals(-40, opinion("Dbland", "Dland"));
        // The Diplomacy screen is still open with Dbland selected, so a second Declare hits the
        // existing war and is refused.
        assertSaw(play("click Declare"), "[to Da] Already at war with that faction.");
        assertSaw(diplo("Da", "Dbland", "screen"), "Wars: vs Dbland (RAID, 0-0)");
    }

    /**
     * A member of the faction that is not its leader is refused, and no war entry is created.
     */
    @Test
    void j28_onlyTheLeaderDeclares() {
        two("Ea", "Eland", "Eb", "Ebland");
        play("join Em", "faction join Em Eland");
        // Em joined Eland as a plain member, so the declaration is refused before anything is
        // recorded.
        assertSaw(diplo("Em", "Ebland", "click Wars", "click Declare"), "[to Em] Only the leader can declare war.");
        assertNull(war("Eland", "Ebland"));
    }

    // ---- J29 ----

    @Test
    void j29_killsTimeAndSiegesScore() {
        two("Sa", "Sland", "Sb", "Sbland");
        play("join Sx", "join Sw", "join Sy", "join Sz", "join Sn", "faction join Sx Sland", "faction join Sw Sland",
                "faction join Sy Sbland", "faction join Sz Sbland");
        diplo("Sa", "Sbland", "click Wars", "click Declare");
        // Traced case by case: Sy (defender) kills Sa, giving the defender 1; Sx kills a faction
        // mate; Sz kills a factionless player; and Sw (attacker) kills Sb, giving the attacker 1.
        play("kill Sy Sa", "kill Sx Sa", "kill Sz Sn", "kill Sw Sb");   // own-faction and factionless kills don't count
        WarRegistry.War w = war("Sland", "Sbland");
        // Scores are read from the same War object, so the later assertions see the changes made
        // by ticking without looking the war up again.
        assertEquals(1, w.attackerScore);
        assertEquals(1, w.defenderScore);
        play("tick 400");                                         // time: attacker +1, defender +0
        assertEquals(2, w.attackerScore);
        assertEquals(1, w.defenderScore);
        // Sland sieges a chunk claimed by defender Sb; over 400 ticks the attacker gains 2 (one
        // time point and one siege point), going from 2 to 4.
        play("tp Sb 1000 64 1000", "claim Sb", "siege start Sb Sland", "tick 400");   // + a siege point
        assertEquals(4, w.attackerScore);
        assertEquals(1, w.defenderScore);
    }

    // ---- J30 ----

    @Test
    void j30_whitePeaceEndsWar() {
        two("Wa", "Wland", "Wb", "Wbland");
        diplo("Wa", "Wbland", "click Wars", "click Declare");
        // The Wars screen is still open from the declaration, so White Peace applies to that war
        // at once.
        List<String> p = play("click White Peace");
        told(p, "Wb", "[Peace] War between Wland and Wbland ended (white peace). Score 0–0.");
        assertNull(war("Wland", "Wbland"));
        // Ending the war resets the relation between the two factions from ENEMY to NEUTRAL.
        assertEquals(DiplomacyStatus.NEUTRAL, FactionEvents.recruitsDiplomacyManager.getRelation("Wland", "Wbland"));
        assertSaw(play("click White Peace"), "[to Wa] Not at war with that faction.");
    }

    /**
     * A defender's member is refused, so the war survives until the defender's leader surrenders.
     */
    @Test
    void j30_defenderLeaderSurrenders() {
        two("Ua", "Uland", "Ub", "Ubland");
        play("join Um", "faction join Um Ubland");
        diplo("Ua", "Ubland", "click Wars", "click Declare");
        assertSaw(diplo("Um", "Uland", "click Wars", "click Surrender"), "[to Um] Only the leader can surrender.");
        assertNotNull(war("Uland", "Ubland"));
        assertSaw(diplo("Ub", "Uland", "click Wars", "click Surrender"), "War between Uland and Ubland ended (surrender by Ubland)");
        assertNull(war("Uland", "Ubland"));
    }

    // ---- J31 ----

    @Test
    void j31_winnerImposesTribute() {
        // Tb holds 40 emeralds and Tm is a member of the defending faction, so killing Tm gives
        // Tland the only point, making the score 1–0.
        two("Ta", "Tland", "Tb", "Tbland");
        play("join Tm", "faction join Tm Tbland", "give Tb minecraft:emerald 40");
        diplo("Ta", "Tbland", "click Wars", "click Declare");
        play("kill Tm Ta");
        // Tribute moves 32 of Tb's 40 emeralds to Ta, leaving 8 with Tb.
        List<String> p = play("click Mode: Declare War", "click TRIBUTE", "click Impose Term");
        told(p, "Tb", "[Peace] Tbland pays tribute of 32 Emerald to Tland.");
        assertSaw(p, "ended (tribute). Score 1–0.");
        assertEquals(32, emeralds("Ta"));
        assertEquals(8, emeralds("Tb"));
        assertNull(war("Tland", "Tbland"));
    }

    @Test
    void j31_lowerScoreOnlyWhitePeace() {
        // Vm fights for the attacker and kills the defender's leader, so Vland trails at 0–1 and
        // only White Peace can be imposed.
        two("Va", "Vland", "Vb", "Vbland");
        play("join Vm", "faction join Vm Vland");
        diplo("Va", "Vbland", "click Wars", "click Declare");
        play("kill Vm Vb");
        List<String> p = play("click Mode: Declare War", "click HUMILIATE", "click Impose Term");
        // The refused HUMILIATE term leaves the war in place, and the menu stays open for the next
        // choice.
        assertSaw(p, "[to Va] Your war score is lower (0 vs 1). Only White Peace is available");
        assertNotNull(war("Vland", "Vbland"));
        // WHITE PEACE is accepted even while trailing, and the war entry is removed.
        p = play("click WHITE PEACE", "click Impose Term");
        told(p, "Va", "[Peace] White peace between Vbland and Vland.");
        assertNull(war("Vland", "Vbland"));
    }

    // ---- J32 ----

    @Test
    void j32_formNapThenWarIsBlocked() {
        two("Na", "Nland", "Nb", "Nbland");
        // Na starts with no emeralds, so the first NAP attempt fails on its cost of 16.
        List<String> p = diplo("Na", "Nbland", "click Pacts", "click Form NAP");
        assertSaw(p, "[to Na] Need 16x Emerald.");
        assertFalse(pacts().hasNap("Nland", "Nbland"));
        // The NAP succeeds and uses up all 16 emeralds; it also raises each side's opinion to 8,
        // which is below the 51 that Form Alliance needs.
        p = play("give Na minecraft:emerald 16", "click Form NAP", "click Form Alliance");
        told(p, "Nb", "[Diplomacy] Nland and Nbland signed a NAP.");
        assertSaw(p, "[to Na] Pact formed.");
        assertSaw(p, "[to Na] Need mutual opinion at least 51 (yours of them: 8, theirs of you: 8).");
        assertTrue(pacts().hasNap("Nbland", "Nland"));
        assertEquals(0, emeralds("Na"));
        // With a NAP in place, the declaration is refused and no war is recorded.
        p = play("click Back", "click Wars", "click Declare");
        assertSaw(p, "[to Na] Cannot declare war while a NAP, alliance or defense pact is in place.");
        assertNull(war("Nland", "Nbland"));
    }

    /**
     * The target's government is set to isolationist by an admin command, so the NAP is refused
     * and the proposer keeps all 16 emeralds.
     */
    @Test
    void j32_isolationistCannotFormPacts() {
        two("Ia", "Iland", "Ib", "Ibland");
        play("op Ib", "Ib /rexcruits admin gov Ibland feudal monarchy isolationist", "give Ia minecraft:emerald 16");
        assertSaw(diplo("Ia", "Ibland", "click Pacts", "click Form NAP"), "[to Ia] Isolationist factions cannot form pacts.");
        assertFalse(pacts().hasNap("Iland", "Ibland"));
        assertEquals(16, emeralds("Ia"));
    }

    @Test
    void j32_coalitionMembersJoinTheWar() {
        two("Ca", "Cland", "Cb", "Cbland");
        play("join Cc", "faction create Cc Ccland", "give Ca minecraft:emerald 12");
        // The proposer's opinion of the target is still 0, above the -25 limit, so the coalition
        // is refused.
        List<String> p = diplo("Ca", "Cbland", "click Pacts", "click Start Coalition vs them");
        assertSaw(p, "[to Ca] Coalition requires opinion of target at most -25 (yours: 0).");
        // A denounce lowers Cland's opinion of Cbland enough for the coalition to start on the
        // second try.
        p = play("click Back", "click Relations", "click Denounce", "click Back", "click Pacts", "click Start Coalition vs them");
        told(p, "Cb", "[Diplomacy] Cland started a Coalition against Cbland!");
        told(diplo("Cc", "Cbland", "click Pacts", "click Join Coalition vs them"), "Cb", "Ccland joined the coalition against Cbland!");
        // Once Cland declares war, the coalition member Ccland gets its own war against the target
        // with casus belli COALITION.
        told(diplo("Ca", "Cbland", "click Wars", "click Declare"), "Cb", "[Coalition] Ccland joins the war against Cbland alongside Cland!");
        assertEquals(WarRegistry.CasusBelli.COALITION, war("Ccland", "Cbland").cb);
    }

    // ---- J33 ----

    @Test
    void j33_giftInsultAndDenounce() {
        two("Ga", "Gland", "Gb", "Gbland");
        play("give Ga minecraft:emerald 24");
        // Ga holds 24 emeralds and spends all of them on the gift and the insult; only the
        // denounce, which follows, is not tied to a purchase.
        List<String> p = diplo("Ga", "Gbland", "click Relations", "click Send Gift (pay, cooldown)");
        assertSaw(p, "[to Ga] Gift sent to Gbland. Their opinion of you rose.");
        assertSaw(p, "[to Gb] Gland sent a diplomatic gift to your faction.");
        // The gift raises Gbland's opinion of Gland from 0 to 8.
        assertEquals(8, opinion("Gbland", "Gland"));
        assertSaw(play("click Send Gift (pay, cooldown)"), "[to Ga] Gift cooldown: 1800s remaining.");
        // The insult text box is still empty at this point, so the click sends nothing and nothing
        // is logged.
        assertNotSaw(play("click Send Insult (pay)"), "INSULTED");      // empty insult is not sent
        // The insult lowers Gbland's opinion of Gland from 8 to -11, and the denounce reports its
        // own value of -36.
        p = play("type 1 your banners are ugly", "click Send Insult (pay)", "click Denounce");
        told(p, "Gb", "Gland INSULTED Gbland! : your banners are ugly");
        assertSaw(p, "[to Ga] Insult sent. Opinion toward them: -11.");
        told(p, "Gb", "[Denounce] Gland denounces Gbland!");
        assertSaw(p, "[to Ga] Denounced. Opinion toward them: -36.");
        // The stored opinion of Gbland toward Gland is still -11 after the denounce.
        assertEquals(-11, opinion("Gbland", "Gland"));
        assertEquals(0, emeralds("Ga"));
        // a Co-Leader may act too, and meets the faction's cooldowns
        play("join Gc", "faction join Gc Gland", "role Gc co_leader");
        // The co-leader belongs to the same faction, so Gland's gift and denounce cooldowns block
        // both actions.
        p = diplo("Gc", "Gbland", "click Relations", "click Denounce", "click Send Gift (pay, cooldown)");
        assertSaw(p, "[to Gc] Denounce cooldown with that faction: 1800s.");
        assertSaw(p, "[to Gc] Gift cooldown: 1800s remaining.");
    }

    // ---- J34 ----

    @Test
    void j34_fundRebelsThenCooldown() {
        two("Ra", "Rland", "Rb", "Rbland");
        play("give Ra minecraft:emerald 64");
        // With an opinion of 0 toward the target, Support Rebels is refused until the denounce
        // lowers it.
        List<String> p = diplo("Ra", "Rbland", "click Relations", "click Support Rebels");
        assertSaw(p, "[to Ra] Your opinion of them is too high to support rebels.");
        // Support Rebels is clicked twice: the first click pays and succeeds, and the second hits
        // the cooldown.
        p = play("click Denounce", "click Support Rebels", "click Support Rebels");
        told(p, "Rb", "[Support Rebels] Rland is funding unrest in Rbland!");
        assertSaw(p, "[to Ra] Rebels supported.");
        assertSaw(p, "[to Ra] Support Rebels is on cooldown.");
        // All 64 emeralds are spent on the single successful action.
        assertEquals(0, emeralds("Ra"));
        assertEquals(-37, opinion("Rbland", "Rland"));   // -12 from the denounce, -25 from the rebels
    }

    // ---- J35 ----

    @Test
    void j35_overlordLetsSubjectsWageWar() {
        two("Ha", "Hland", "Hb", "Hbland");
        play("join Hc", "faction create Hc Hcland");
        // FORCE VASSAL makes Hland the recorded overlord of Hbland.
        told(vassalize("Ha", "Hbland"), "Hb", "[Peace] Hbland is forced into hegemony under Hland!");
        assertEquals("Hland", pacts().getOverlord("Hbland"));
        // By default a subject under hegemony may not declare war.
        assertSaw(diplo("Hb", "Hcland", "click Wars", "click Declare"), "[to Hb] Subjects cannot declare war while under hegemony.");
        // Only the overlord's leader flips the subject-war setting; after that, the subject's
        // declaration against a third faction succeeds.
        assertSaw(diplo("Ha", "Hbland", "click Toggle Subject Wars"), "[to Ha] Subjects may now declare war.");
        assertSaw(diplo("Hb", "Hcland", "click Wars", "click Declare"), "[to Hb] War declared.");
        assertNotNull(war("Hbland", "Hcland"));
    }

    @Test
    void j35_overlordForbidsSubjectRelations() {
        two("Oa", "Oland", "Ob", "Obland");
        play("join Oc", "faction create Oc Ocland");
        vassalize("Oa", "Obland");
        // The toggle is clicked from the overlord's own view of its subject, and the subject then
        // counts as friendly, so support for rebels against it is refused.
        List<String> p = diplo("Oa", "Obland", "click Toggle Subject Relations", "click Relations", "click Support Rebels");
        assertSaw(p, "[to Oa] Subjects may no longer run relations.");
        assertSaw(p, "[to Oa] Cannot support rebels in a friendly faction.");
        p = diplo("Ob", "Ocland", "click Relations", "click Denounce");
        assertSaw(p, "[to Ob] Your overlord forbids independent relations.");
        // The refused denounce leaves the subject's opinion of the third faction at 0.
        assertEquals(0, opinion("Obland", "Ocland"));
    }

    // ---- J36 ----

    @Test
    void j36_opinionsDriftAndSubjectsPayTribute() {
        two("Qa", "Qland", "Qb", "Qbland");
        // Vassalizing sets the overlord's opinion of the subject to -30 and the subject's opinion
        // of the overlord to -60.
        vassalize("Qa", "Qbland");
        assertEquals(-30, opinion("Qland", "Qbland"));
        assertEquals(-60, opinion("Qbland", "Qland"));
        // 2400 ticks bring two drift steps of +1 each (-30 to -28 and -60 to -58) and one tribute
        // of 8 of Qb's 20 emeralds.
        play("give Qb minecraft:emerald 20", "tick 2400");          // two drift cycles, one tribute cycle
        assertEquals(-28, opinion("Qland", "Qbland"));
        assertEquals(-58, opinion("Qbland", "Qland"));
        assertEquals(8, emeralds("Qa"));
        assertEquals(12, emeralds("Qb"));
        // With Qa offline for another full cycle, Qb keeps its 12 emeralds.
        play("quit Qa", "tick 2400");
        assertEquals(12, emeralds("Qb"), "no tribute is taken while the overlord's leader is away");
    }

    @Test
    void j36_bordersChafe() {
        two("Fa", "Fland", "Fb", "Fbland");
        // The two claims are 32 blocks apart on the same z, and after 1200 ticks each faction's
        // opinion of the other has dropped from 0 to -1.
        play("tp Fa 2000 64 2000", "claim Fa", "tp Fb 2032 64 2000", "claim Fb", "tick 1200");
        assertEquals(-1, opinion("Fland", "Fbland"));
        assertEquals(-1, opinion("Fbland", "Fland"));
    }

    // ---- J37 ----

    @Test
    void j37_enemySiegeOpensClaim() {
        two("Xa", "Xland", "Xb", "Xbland");
        BlockPos pos = new BlockPos(3001, 64, 3001);
        // The stone sits inside Xb's claim, so Xa's first break is blocked while no siege is
        // running.
        play("tp Xb 3000 64 3000", "claim Xb", "hold Xb minecraft:stone", "place Xb 3001 64 3001");
        diplo("Xa", "Xbland", "click Wars", "click RAID", "click Declare");
        play("break Xa 3001 64 3001");
        assertFalse(host.level.m_8055_(pos).m_60795_(), "closed claim");
        // During a RAID war, running a siege for 40 ticks lets the enemy break blocks in the
        // besieged claim.
        play("siege start Xb Xland", "tick 40", "break Xa 3001 64 3001");
        assertTrue(host.level.m_8055_(pos).m_60795_(), "siege opened the claim");
        // once the war ends, the siege no longer opens it
        diplo("Xa", "Xbland", "click Wars", "click White Peace");
        // "close" shuts the open menu before Xb places the stone again.
        play("close", "hold Xb minecraft:stone", "place Xb 3001 64 3001", "tick 40", "break Xa 3001 64 3001");
        assertFalse(host.level.m_8055_(pos).m_60795_(), "closed again");
    }

    @Test
    void j37_conquestWarLeavesClaimClosed() {
        two("Ya", "Yland", "Yb", "Ybland");
        BlockPos pos = new BlockPos(4001, 64, 4001);
        play("tp Yb 4000 64 4000", "claim Yb", "hold Yb minecraft:stone", "place Yb 4001 64 4001");
        // With no casus belli chosen, the war uses the default, which does not open claims during
        // a siege.
        diplo("Ya", "Ybland", "click Wars", "click Declare");        // CONQUER CLAIM
        play("siege start Yb Yland", "tick 40", "break Ya 4001 64 4001");
        assertFalse(host.level.m_8055_(pos).m_60795_());
    }

    // ---- J38 ----

    @Test
    void j38_inviteDeclineThenAccept() {
        play("join Va1", "join Vi", "join Vm1", "faction create Va1 Vinland", "faction join Vm1 Vinland");
        // A plain member's View Facs shows the list with no invite button.
        List<String> p = play("client Vm1", "factionmenu", "click View Facs", "screen");
        assertNotSaw(p, "[Invite Player]");      // a plain member gets Recruits' faction list
        // The leader's View Facs offers the invite; the invitee can decline by command, and the
        // leader is told.
        p = play("client Va1", "factionmenu", "click View Facs", "click Invite Player", "click Invite Vi");
        assertSaw(p, "[to Vi] Va1 has invited you to Vinland. Do you accept? [Y] / [N]");
        assertSaw(p, "[to Va1] Invite sent to Vi.");
        p = play("Vi /rexcruits invite deny");
        assertSaw(p, "[to Vi] Invite declined.");
        assertSaw(p, "[to Va1] Vi declined your invite.");
        // A second invite is sent and accepted; Vi then belongs to Vinland, and a further accept
        // finds no pending invite.
        p = play("client Va1", "factionmenu", "click View Facs", "click Invite Player", "click Invite Vi", "Vi /rexcruits invite accept");
        assertSaw(p, "[to Vi] You joined Vinland.");
        assertSaw(p, "[to Va1] Vi accepted your invite.");
        assertEquals("Vinland", FactionEvents.recruitsFactionManager.getFactionOf(host.server.m_6846_().m_11255_("Vi")).getStringID());
        assertSaw(play("Vi /rexcruits invite accept"), "[to Vi] No pending invite.");
    }
}
