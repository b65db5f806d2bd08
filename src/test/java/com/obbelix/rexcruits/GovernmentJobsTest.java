/*
 * Drives faction-government scenarios as console lines and checks both the printed output and the
 * saved-data registries read from host.level. The scenarios cover placing and protecting a Faction
 * Heart, its screens, government changes, votes and elections, instability and crackdowns,
 * assassination and prestige. localPlayer joins Gov before any other player, so the screen, click
 * and slot lines act through Gov's client. govFounds gives Gov a fresh inventory and faction for
 * each screen-driven test. Tests that zero instability weights set them back in finally blocks.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.block.FactionHeartBlock;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.ElectionRegistry;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.PrestigeTier;
import com.obbelix.rexcruits.government.SocialTrait;
import com.talhanation.recruits.FactionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Government jobs J1–J11: Faction Heart, government, votes, elections, instability, assassination, prestige. */
class GovernmentJobsTest extends GameTest {

    /** Gov joins first, so Gov is the local client's player: screens and GUI packets are Gov's. */
    @BeforeAll
    static void localPlayer() {
        // This has to run before any test joins a player, because the order of joins decides whose
        // screens the console's screen and click lines reach.
        play("join Gov");
        // The server's config as an admin would set it for a short session.
        RexcruitsConfig.electionIntervalSeconds.set(300);
        // Sixty-second tax cycles go with the 300-second election interval set above. For example,
        // j7's 6400 ticks (320 s) cover one election.
        RexcruitsConfig.taxCycleIntervalSeconds.set(60);
    }

    /** Gov leaves any faction, founds faction id, claims the chunk at (x, z) and places its heart there. */
    static List<String> govFounds(String id, int x, int z) {
        // Clears the inventory so the emerald counts and heart contents in later checks start from
        // zero.
        host.server.m_6846_().m_11255_("Gov").m_150109_().m_6211_(); // an empty inventory, as a fresh player has
        // close shuts any screen an earlier test left open, and faction leave frees Gov to found
        // the new faction. The heart is then placed where Gov stands, and the printed lines are
        // returned.
        return play("close", "faction leave Gov", "faction create Gov " + id, "tp Gov " + x + " 64 " + z, "claim Gov",
                "hold Gov rexcruits:faction_heart", "place Gov " + x + " 64 " + z);
    }

    /**
     * Looks the registry up on every call, so each read reflects the level's current saved data.
     */
    static FactionHeartRegistry hearts() { return FactionHeartRegistry.get(host.level); }

    /**
     * Compares each stack's item toString with the given name, so callers pass bare names such as
     * "emerald". Stack sizes are summed across all matching slots.
     */
    static int count(String player, String item) {
        return host.server.m_6846_().m_11255_(player).m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_().toString().equals(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    @Test
    void j1_placeHeart() {
        // The place line puts the heart's anchor at the block Ann stands on, inside her new claim.
        play("join Ann", "faction create Ann Aland", "tp Ann 1000 64 1000", "claim Ann",
                "hold Ann rexcruits:faction_heart", "place Ann 1000 64 1000");
        assertEquals(new BlockPos(1000, 64, 1000), hearts().getHeartPos("Aland"));
        // The heart fills a 3x3x3 footprint: x and z from 999 to 1001 and y from 64 to 66 around
        // the anchor. Every position in it must be a FactionHeartBlock.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(999, 64, 999), new BlockPos(1001, 66, 1001))) {
            assertInstanceOf(FactionHeartBlock.class, host.level.m_8055_(p).m_60734_(), p.toString());
        }
        FactionHeartBlockEntity be = (FactionHeartBlockEntity) host.level.m_7702_(new BlockPos(1000, 64, 1000));
        assertEquals("Aland", be.getOwnerFactionId());
        // There are 54 slots. The shift-click arithmetic in j2 relies on this size.
        assertEquals(54, be.getInventory().getSlots());
    }

    @Test
    void j1_placementRefusals() {
        // Refusals are tried in order: no faction yet, a plain member, and a footprint crossing
        // the chunk edge at 2016, since the chunk spans 2000 to 2015. Bea keeps the heart after
        // that refusal, so her next place at 2008 succeeds. A fresh heart then tests the one-heart
        // limit at y 70.
        List<String> p = play("join Bea", "tp Bea 2008 64 2008", "hold Bea rexcruits:faction_heart", "place Bea 2008 64 2008",
                "faction create Bea Bland", "claim Bea",
                "join Ben", "faction join Ben Bland", "tp Ben 2008 64 2008", "hold Ben rexcruits:faction_heart", "place Ben 2008 64 2008",
                // footprint x 2015..2017 crosses into the unclaimed next chunk
                "place Bea 2016 64 2008",
                "place Bea 2008 64 2008", "hold Bea rexcruits:faction_heart", "place Bea 2008 70 2008");
        assertSaw(p, "[to Bea] You must be in a faction to place a Faction Heart.");
        assertSaw(p, "[to Ben] Only a faction Leader or Co-Leader can place a Faction Heart.");
        assertSaw(p, "[to Bea] The Faction Heart must be placed entirely within your own faction's district.");
        assertSaw(p, "[to Bea] Your faction already has a Faction Heart placed.");
        // Only the successful placement at 2008 64 2008 is recorded.
        assertEquals(new BlockPos(2008, 64, 2008), hearts().getHeartPos("Bland"));
        assertFalse(host.level.m_8055_(new BlockPos(2008, 70, 2008)).m_60734_() instanceof FactionHeartBlock);
    }

    @Test
    void j2_openHeart() {
        govFounds("Cland", 3000, 3000);
        play("give Gov minecraft:iron_ingot 5");
        List<String> p = play("use Gov 3001 66 3001", "screen");
        assertSaw(p, "[Faction Government]");
        assertSaw(p, "[Upkeep and Taxes]");
        assertSaw(p, "[Faction Info]");
        // shift-click the iron from the player's inventory (after the 54 heart slots) into the heart
        int ironSlot = 54 + 27;
        play("slot " + ironSlot + " shift", "close");
        FactionHeartBlockEntity be = (FactionHeartBlockEntity) host.level.m_7702_(new BlockPos(3000, 64, 3000));
        // The shift-click moves the whole stack of 5 into the first heart slot.
        assertEquals(5, be.getInventory().getStackInSlot(0).m_41613_(), "iron moved into the heart");
    }

    @Test
    void j2_onlyMembersOpenIt() {
        // Cox is a member and Cal is in no faction. Only the member's plain use may open the
        // heart's container.
        List<String> p = play("join Cid", "faction create Cid Dland", "tp Cid 4008 64 4008", "claim Cid",
                "hold Cid rexcruits:faction_heart", "place Cid 4008 64 4008",
                "join Cox", "faction join Cox Dland", "join Cal",
                "use Cox 4008 65 4008");
        assertSaw(p, "[packet to Cox] OpenContainer");
        p = play("use Cal 4008 65 4008", "use Cox 4008 65 4008 sneak");
        // Neither the outsider's use nor a member's sneaking use may send an OpenContainer packet.
        assertFalse(p.stream().anyMatch(l -> l.contains("OpenContainer")), String.join("\n", p));
    }

    @Test
    void j3_heartProtectedUntilExposed() {
        // An outsider breaks a top block, a member breaks a corner block, and a power-4 blast hits
        // above. None of them may remove the heart while Eland holds the chunk.
        play("join Dan", "faction create Dan Eland", "tp Dan 5000 64 5000", "claim Dan",
                "hold Dan rexcruits:faction_heart", "place Dan 5000 64 5000",
                "join Dex", "faction join Dex Eland", "join Dot",
                "break Dot 5000 66 5000", "break Dex 4999 64 4999", "explode 5000 67 5000 4");
        assertInstanceOf(FactionHeartBlock.class, host.level.m_8055_(new BlockPos(5000, 66, 5000)).m_60734_());
        assertEquals(new BlockPos(5000, 64, 5000), hearts().getHeartPos("Eland"));
        ((FactionHeartBlockEntity) host.level.m_7702_(new BlockPos(5000, 64, 5000))).getInventory()
                .setStackInSlot(3, new ItemStack(net.minecraft.world.item.Items.f_42416_, 7));
        // the chunk is lost to another faction: the heart is exposed there and breaks whole
        play("tp Dan 5000 64 5000", "unclaim Dan", "faction create Dot Xland", "tp Dot 5000 64 5000", "claim Dot",
                "tp Dot 5012 64 5012", "explode 5000 67 5000 4");
        // Once the chunk belongs to Xland, the blast destroys the heart and its registry entry for
        // Eland is removed.
        assertNull(hearts().getHeartPos("Eland"));
        // The whole 3x3x3 footprint is checked, not just the anchor.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(4999, 64, 4999), new BlockPos(5001, 66, 5001))) {
            assertFalse(host.level.m_8055_(p).m_60734_() instanceof FactionHeartBlock, p.toString());
        }
        // the heart's contents dropped at the anchor
        var drops = host.level.m_6443_(net.minecraft.world.entity.item.ItemEntity.class,
                new net.minecraft.world.phys.AABB(4998, 63, 4998, 5003, 67, 5003), e -> true);
        // Only the planted iron stack has a count of 7, so a drop of 7 shows the heart's inventory
        // spilled.
        assertTrue(drops.stream().anyMatch(e -> e.m_32055_().m_41613_() == 7), drops.toString());
    }

    @Test
    void j3_leaderBreaksOwnHeart() {
        // The leader breaks a corner block (6007 66 6009), not the anchor, and the whole heart and
        // its registry entry still go.
        play("join Eve", "faction create Eve Fland", "tp Eve 6008 64 6008", "claim Eve",
                "hold Eve rexcruits:faction_heart", "place Eve 6008 64 6008", "break Eve 6007 66 6009");
        assertNull(hearts().getHeartPos("Fland"));
        assertFalse(host.level.m_8055_(new BlockPos(6008, 64, 6008)).m_60734_() instanceof FactionHeartBlock);
    }

    @Test
    void j4_changeGovernment() {
        govFounds("Gland", 7000, 7000);
        // With an empty inventory, Apply is refused for lack of currency before anything changes.
        List<String> p = play("use Gov 7000 65 7000", "click Faction Government", "click Apply");
        assertSaw(p, "[to Gov] You don't have enough currency to change your government.");
        // Each button shows the current trait, and a click moves it to the next one. Clicking
        // Economic: Plutocratic and Social: Tribal therefore yields Socialist and Monarchy,
        // reported as Union Monarchic.
        p = play("give Gov minecraft:emerald 64", "click Economic: Plutocratic", "click Social: Tribal", "click Apply", "screen");
        assertSaw(p, "[to Gov] Your faction's government is now: Union Monarchic");
        assertSaw(p, "[Economic: Socialist]");
        // 64 emeralds given minus 14 left means the change cost 50.
        assertEquals(14, count("Gov", "emerald"));
        var gov = GovernmentRegistry.get(host.level).get("Gland");
        assertEquals(SocialTrait.MONARCHY, gov.socialTrait());
        // The base faction name stays the id, while the team display name gains the government
        // prefix.
        assertEquals("Gland", gov.baseFactionName());
        assertTrue(FactionEvents.recruitsFactionManager.getFactionByStringID("Gland").getTeamDisplayName().startsWith("Union Monarchic"));
    }

    @Test
    void j4_onlyLeadersManageGovernment() {
        // Gov joins Fay's faction as a plain member. close ends Gov's previous screen before the
        // use opens Hland's heart.
        play("join Fay", "faction create Fay Hland", "tp Fay 8008 64 8008", "claim Fay",
                "hold Fay rexcruits:faction_heart", "place Fay 8008 64 8008",
                "faction leave Gov", "faction join Gov Hland", "close", "tp Gov 8008 64 8012");
        List<String> p = play("use Gov 8008 65 8008", "click Faction Government", "screen");
        assertSaw(p, "[to Gov] Only a faction leader or co-leader can manage the faction government.");
        // The screen's heading line must be absent, which shows no government screen opened.
        assertFalse(p.contains("== Faction Government =="), String.join("\n", p));
    }

    @Test
    void j5_liveEffects() {
        govFounds("Iland", 9000, 9000);
        // A new faction starts Plutocratic Tribal Isolationist. One click on the foreign button
        // moves it to Expansionist, and the live-effects screen reflects that.
        List<String> p = play("give Gov minecraft:emerald 50", "use Gov 9000 65 9000", "click Faction Government",
                "click Foreign: Isolationist", "click Apply", "click View Live Effects", "screen");
        assertSaw(p, "Live Government Effects");
        assertSaw(p, "Plutocratic Tribal Expansionists of Iland");
        assertSaw(p, "Instability events suppressed");
    }

    @Test
    void j6_vote() {
        // Adm is opped to set governments by command. Nod joins no faction.
        play("join Adm", "op Adm", "join Kim", "faction create Kim Jland", "tp Kim 10008 64 10008",
                "join Lou", "faction join Lou Jland", "join Nod");
        // The steps run in order: the starting government holds no elections, Nod has no faction,
        // and a Republic refuses Lou, who owns no claim. Under Democracy, a vote for the
        // factionless Nod is refused and a vote for Kim succeeds.
        List<String> p = play("Lou /rexcruitsvote Kim", "Nod /rexcruitsvote Kim", "Adm /rexcruits admin gov Jland feudal republic diplomatic",
                "Lou /rexcruitsvote Kim", "Adm /rexcruits admin gov Jland feudal democracy diplomatic",
                "Lou /rexcruitsvote Nod", "Lou /rexcruitsvote Kim");
        assertSaw(p, "[to Lou] Your faction isn't currently holding elections.");
        assertSaw(p, "[to Nod] You aren't in a faction.");
        assertSaw(p, "[to Lou] Only claim-owners can vote in a Republic.");
        assertSaw(p, "[to Lou] You can only vote for a member of your own faction.");
        assertSaw(p, "[to Lou] Vote cast for Kim.");
        var kim = host.server.m_6846_().m_11255_("Kim").m_20148_();
        // getVotes maps each voter's UUID to a candidate's UUID, so Lou's entry must be Kim's.
        assertEquals(kim, ElectionRegistry.get(host.level).getVotes("Jland").get(host.server.m_6846_().m_11255_("Lou").m_20148_()));
    }

    @Test
    void j6_voteFromGovernmentScreen() {
        govFounds("Vland", 11000, 11000);
        // Three clicks advance the Social trait three steps from Tribal. Vin joins first so there
        // is a second candidate.
        play("join Vin", "faction join Vin Vland", "give Gov minecraft:emerald 50", "use Gov 11000 65 11000",
                "click Faction Government", "click Social: Tribal", "click Social: Monarchy", "click Social: Republic", "click Apply");
        // The candidate button also shows the current choice, and one click moves it from Gov to
        // Vin, which is why the vote goes to Vin.
        List<String> p = play("click Cast Vote", "screen", "click Candidate: Gov", "click Confirm Vote");
        assertSaw(p, "== Cast Vote ==");
        assertSaw(p, "[to Gov] Vote cast for Vin.");
    }

    @Test
    void j7_electionsResolve() {
        // Quy gets two votes in Oland and Pam gets one, while Rland casts none.
        play("join Adm", "op Adm", "join Ola", "faction create Ola Oland", "join Pam", "faction join Pam Oland",
                "join Quy", "faction join Quy Oland", "join Rae", "faction create Rae Rland",
                "Adm /rexcruits admin gov Oland feudal democracy diplomatic",
                "Adm /rexcruits admin gov Rland feudal democracy diplomatic",
                "Ola /rexcruitsvote Quy", "Pam /rexcruitsvote Quy", "Quy /rexcruitsvote Pam");
        // 6400 ticks are 320 s, past the 300-second election interval set in localPlayer, so both
        // factions' elections resolve.
        List<String> p = play("tick 6400");
        var quy = host.server.m_6846_().m_11255_("Quy");
        assertSaw(p, "[to Ola] Election results: Quy is the new Leader, promoted alongside a new Co-Leader.");
        assertEquals(quy.m_20148_(), FactionEvents.recruitsFactionManager.getFactionByStringID("Oland").getTeamLeaderUUID());
        // Pam, the runner-up, becomes Co-Leader.
        assertEquals(com.knightmare.ranksandtitles.faction.FactionRole.CO_LEADER, com.knightmare.ranksandtitles.data.FactionRoleSavedData
                .get(host.level).getRole("Oland", host.server.m_6846_().m_11255_("Pam").m_20148_().toString()));
        // Votes are cleared once the election resolves, so the next term starts empty.
        assertTrue(ElectionRegistry.get(host.level).getVotes("Oland").isEmpty());
        // no votes: leadership stays
        assertSaw(p, "[to Rae] This term's election had no votes cast — Leader and Co-Leader remain unchanged.");
        assertEquals(host.server.m_6846_().m_11255_("Rae").m_20148_(),
                FactionEvents.recruitsFactionManager.getFactionByStringID("Rland").getTeamLeaderUUID());
    }

    @Test
    void j8_crackDown() {
        govFounds("Mland", 12008, 12008);
        play("join Adm", "op Adm", "Adm /rexcruits admin inflation Mland 30",
                "Adm /rexcruits admin gov Mland feudal monarchy diplomatic", "give Gov minecraft:emerald 10",
                "use Gov 12008 65 12008", "click Faction Government");
        List<String> p = play("click Crack Down on Corruption");
        // The crackdown costs 16 emeralds, but only 10 are held, so inflation stays at 30.
        assertSaw(p, "[to Gov] You need 16x minecraft:emerald to crack down on corruption.");
        assertEquals(30, InstabilityStateRegistry.get(host.level).getInflationPercent("Mland"));
        p = play("give Gov minecraft:emerald 16", "click Crack Down on Corruption");
        assertSaw(p, "[to Gov] Crackdown successful.");
        assertEquals(0, InstabilityStateRegistry.get(host.level).getInflationPercent("Mland"));
        // 10 plus 16 given, minus 16 spent, leaves 10.
        assertEquals(10, count("Gov", "emerald"));
        // the next instability check finds the crackdown in force
        p = play("close", "tick 1400");
        assertSaw(p, "[to Gov] Corruption crackdown holds — no instability events this cycle.");
        // In the same window, no instability event may reach Gov.
        assertFalse(p.stream().anyMatch(l -> l.contains("[to Gov] Instability:")), String.join("\n", p));
    }

    @Test
    void j9_instabilityEventStrikes() {
        play("join Adm", "op Adm", "join Nia", "faction create Nia Nland", "tp Nia 13000 64 13000", "claim Nia",
                "hold Nia rexcruits:faction_heart", "place Nia 13000 64 13000",
                "Adm /rexcruits admin gov Nland plutocratic democracy belligerent", "Adm /rexcruits admin instability Nland 50");
        var heart = ((FactionHeartBlockEntity) host.level.m_7702_(new BlockPos(13000, 64, 13000))).getInventory();
        // Nine iron in slot 0 is the only stack theft can take.
        heart.setStackInSlot(0, new ItemStack(net.minecraft.world.item.Items.f_42416_, 9));
        var weights = List.of(RexcruitsConfig.instabilityWeightPillagerRaid, RexcruitsConfig.instabilityWeightInflation,
                RexcruitsConfig.instabilityWeightZombieHorde, RexcruitsConfig.instabilityWeightProductivityDecline,
                RexcruitsConfig.instabilityWeightCropFailure);
        // Every weight except theft is zeroed, so any event that strikes must be theft.
        weights.forEach(w -> w.set(0));
        try {
            List<String> p = List.of();
            // Up to ten rounds of 1200 ticks (60 s each) run until an event reaches Nia. p keeps
            // only the last round's output, which holds the match.
            for (int i = 0; i < 10 && p.stream().noneMatch(l -> l.contains("[to Nia] Instability:")); i++) p = play("tick 1200");
            assertSaw(p, "[to Nia] Instability: Theft! 1 stack(s) vanished from your Faction Heart.");
            assertTrue(heart.getStackInSlot(0).m_41619_());
        } finally {
            // Each zeroed weight is set back to 20, even if the loop or an assertion fails.
            weights.forEach(w -> w.set(20));
        }
    }

    @Test
    void j9_cropFailureFreezesCrops() {
        play("join Adm", "op Adm", "join Yan", "faction create Yan Yland", "tp Yan 17000 64 17000", "claim Yan",
                "hold Yan rexcruits:faction_heart", "place Yan 17000 64 17000",
                "Adm /rexcruits admin gov Yland plutocratic democracy belligerent", "Adm /rexcruits admin instability Yland 50");
        var weights = List.of(RexcruitsConfig.instabilityWeightPillagerRaid, RexcruitsConfig.instabilityWeightInflation,
                RexcruitsConfig.instabilityWeightZombieHorde, RexcruitsConfig.instabilityWeightTheft,
                RexcruitsConfig.instabilityWeightProductivityDecline);
        // Every weight except crop failure is zeroed, so the event that fires is crop failure.
        weights.forEach(w -> w.set(0));
        try {
            List<String> p = List.of();
            for (int i = 0; i < 10 && p.stream().noneMatch(l -> l.contains("[to Yan] Instability:")); i++) p = play("tick 1200");
            assertSaw(p, "[to Yan] Instability: Crop failure!");
        } finally {
            weights.forEach(w -> w.set(20));
        }
        assertTrue(host.server.m_6846_().m_11255_("Yan").m_21023_(net.minecraft.world.effect.MobEffects.f_19612_), "famine");
        var wheat = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation("minecraft:wheat"));
        BlockPos inClaim = new BlockPos(17004, 64, 17004), outside = new BlockPos(17020, 64, 17004);
        // Chunks are 16 blocks wide, so x 17004 shares the claimed chunk (16992 to 17007) while x
        // 17020 lies in the next one. Both crops start at age 0.
        host.level.m_46597_(inClaim, wheat.m_49966_());
        host.level.m_46597_(outside, wheat.m_49966_());
        // Each crop gets 300 growth attempts. The claimed crop must stay at age 0 while the
        // unclaimed one grows.
        for (int i = 0; i < 300; i++) play("grow 17004 64 17004", "grow 17020 64 17004");
        assertEquals(0, host.level.m_8055_(inClaim).m_61143_(net.minecraft.world.level.block.CropBlock.AGE));
        assertTrue(host.level.m_8055_(outside).m_61143_(net.minecraft.world.level.block.CropBlock.AGE) > 0);
    }

    @Test
    void j10_assassinateLeader() {
        play("join Sal", "faction create Sal Sland", "tp Sal 14008 64 14008", "claim Sal", "join Sid", "faction join Sid Sland",
                "join Tam", "faction create Tam Tland", "tp Tam 15000 64 15000", "join Ugo");
        // a leader killed outside their own claim is no assassination
        List<String> p = play("kill Tam Ugo");
        assertFalse(p.stream().anyMatch(l -> l.contains("assassinated")), String.join("\n", p));
        // Sal stands inside Sland's claim at 14008, so this kill counts as an assassination.
        p = play("kill Sal Ugo");
        assertSaw(p, "[to Ugo] Sal, leader of Sland, has been assassinated! (by Ugo)");
        assertSaw(p, "[to Sid] Instability in Sland rises after the assassination (+5).");
        // The +5 is stored as a separate assassination bonus on the faction's instability state.
        assertEquals(5, InstabilityStateRegistry.get(host.level).getAssassinationBonus("Sland"));
        // The admin command assassinates without a kill, credits Adm in the broadcast, and leaves
        // Vex dead.
        p = play("join Adm", "op Adm", "join Vex", "faction create Vex Uland", "Adm /assassinate Vex");
        assertSaw(p, "[to Adm] Assassinated Vex.");
        assertSaw(p, "[to Vex] Vex, leader of Uland, has been assassinated! (by Adm)");
        assertFalse(host.server.m_6846_().m_11255_("Vex").m_6084_());
    }

    @Test
    void j11_raisePrestige() {
        // Tier 2 is set to require just 2 claimed chunks, with recruits and upkeep streak at 0, so
        // chunks are the only gate.
        RexcruitsConfig.prestigeTier2RequiredChunks.set(2);
        RexcruitsConfig.prestigeTier2RequiredRecruits.set(0);
        RexcruitsConfig.prestigeTier2RequiredUpkeepStreak.set(0);
        govFounds("Wland", 16008, 16008);
        play("give Gov minecraft:emerald 64", "give Gov minecraft:emerald 64", "give Gov minecraft:emerald 20", "use Gov 16008 65 16008",
                "click Faction Government");
        // While the requirements fail, the screen has no Confirm Upgrade button, so that click
        // prints an error.
        List<String> p = play("click Increase Faction Prestige!", "screen", "click Confirm Upgrade");
        assertSaw(p, "Requirements not yet met");
        assertSaw(p, "[error] no button Confirm Upgrade");
        // x 16024 lies in chunk 16016 to 16031, next to the founding chunk 16000 to 16015.
        // Claiming it meets the 2-chunk rule.
        p = play("close", "tp Gov 16024 64 16008", "claim Gov", "tp Gov 16008 64 16008", "use Gov 16008 65 16008", "click Faction Government",
                "click Increase Faction Prestige!", "click Confirm Upgrade");
        assertSaw(p, "[to Gov] Wland has become a");
        assertEquals(PrestigeTier.TIER_2, PrestigeRegistry.get(host.level).getTier("Wland"));
        // 148 emeralds given minus 20 left means the upgrade cost 128.
        assertEquals(20, count("Gov", "emerald"));
    }
}
