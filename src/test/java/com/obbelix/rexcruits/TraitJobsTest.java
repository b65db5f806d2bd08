/*
 * Runs scripted game sessions to check what each government trait does. Each test passes command
 * strings to play and then reads players, faction hearts, chests and registries to check the
 * outcome. A test that changes a RexcruitsConfig value saves the old value first and restores it
 * in a finally block, so a failed assertion cannot carry the changed setting into later tests. The
 * player Me is joined and opped once before any test runs.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.block.TaxChestBlockEntity;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.knightmare.vassalsuzerain.data.FeudalSavedData;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Government-trait jobs J12–J19. "Me" is the local client's player (the one with screens). */
class TraitJobsTest extends GameTest {
    @BeforeAll
    static void local() {
        // Done once for the whole class because many scripts below send /rexcruits admin commands
        // as Me.
        play("join Me", "op Me");
    }

    @Test
    void j12_monarchyMembersGetAbsorptionWhileLeaderOnline() {
        // The 40 ticks at the end give the server time to act on the new government before the
        // effect on the plain member Mon2 is checked.
        play("join Mon1", "join Mon2", "faction create Mon1 Crown", "faction join Mon2 Crown",
                "Me /rexcruits admin gov Crown PLUTOCRATIC MONARCHY EXPANSIONIST", "tick 40");
        assertTrue(p("Mon2").m_21023_(MobEffects.f_19617_));
    }

    @Test
    void j12_tribalKinNearbyHealsAndLonersWeaken() {
        // Tri1 and Tri2 stand three blocks apart, while Tri3 is a hundred blocks east of them, so
        // only Tri3 has no kin nearby.
        play("join Tri1", "join Tri2", "join Tri3", "faction create Tri1 Clan", "faction join Tri2 Clan",
                "faction join Tri3 Clan", "tp Tri1 5000 64 5000", "tp Tri2 5003 64 5000", "tp Tri3 5100 64 5000",
                "Me /rexcruits admin gov Clan PLUTOCRATIC TRIBAL EXPANSIONIST", "tick 40");
        assertTrue(p("Tri1").m_21023_(MobEffects.f_19605_) && p("Tri1").m_21023_(MobEffects.f_19617_));
        // The loner must carry both of these effects and, as the next check shows, must lack the
        // first effect that Tri1 was given.
        assertTrue(p("Tri3").m_21023_(MobEffects.f_19613_) && p("Tri3").m_21023_(MobEffects.f_19612_));
        assertFalse(p("Tri3").m_21023_(MobEffects.f_19605_));
    }

    @Test
    void j12_democracyChosenStatScalesInOwnTerritory() {
        heartFaction("Me", "Demos", 1608, 8);
        // The clicks step the social setting through Tribal and Monarchy to Republic, then pick a
        // bonus stat and apply. Dem2 joins afterwards and stands two blocks east and four north of
        // the heart, so Me has exactly one other member close by.
        List<String> seen = play("give Me minecraft:emerald 64", "use Me 1608 64 8", "click Faction Government",
                "click Social: Tribal", "click Social: Monarchy", "click Social: Republic", "click Bonus Stat: Combat",
                "click Apply", "join Dem2", "faction join Dem2 Demos", "tp Dem2 1610 64 4", "tick 40");
        assertSaw(seen, "Your faction's government is now");
        // Expects the lowest amplifier, 0, which the message ties to there being a single other
        // member.
        assertEquals(0, p("Me").m_21124_(MobEffects.f_19598_).m_19564_(), "Economic stat, one other member: Haste I");
        assertFalse(p("Me").m_21023_(MobEffects.f_19600_));
    }

    @Test
    void j12_democracyWithoutStatGivesNothing() {
        play("join Nos1", "join Nos2", "faction create Nos1 Nostat", "faction join Nos2 Nostat", "tp Nos1 1640 64 8",
                "claim Nos1", "tp Nos2 1641 64 9", "Me /rexcruits admin gov Nostat PLUTOCRATIC DEMOCRACY EXPANSIONIST", "tick 40");
        // No bonus stat was ever chosen for Nostat, so the collection read from Nos1 must be
        // empty, even though Nos2 stands one block away inside the claim.
        assertTrue(p("Nos1").m_21220_().isEmpty());
    }

    @Test
    void j13_socialistRedistributionItemsArePaidToMembersChests() {
        heartFaction("Me", "Commune", 1672, 8);
        play("Me /rexcruits admin gov Commune SOCIALIST MONARCHY EXPANSIONIST", "hold Me rexcruits:tax_chest",
                "place Me 1675 64 11", "use Me 1672 64 8", "click Faction Government", "click Set Redistribution Items",
                "hold Me minecraft:bread 4", "slot 36", "slot 0");
        // The message only appears on close, which shows that closing the screen is what stores
        // the bread as a redistribution item.
        assertSaw(play("close"), "[to Me] Redistribution items updated.");
        int before = RexcruitsConfig.taxCycleIntervalSeconds.get();
        // Shortens the tax cycle to 60 seconds, so that each "tick 1200" below (sixty seconds at
        // twenty ticks per second) covers one cycle.
        RexcruitsConfig.taxCycleIntervalSeconds.set(60);
        Container chest = (TaxChestBlockEntity) host.level.m_7702_(new BlockPos(1675, 64, 11));
        try {
            play("tick 1200");
            // The first cycle runs while the heart holds no bread, so there is nothing to hand
            // out.
            assertEquals(0, count(chest, "minecraft:bread"), "no bread in the heart, none to share");
            // Passing false for the simulate flag makes the insert real, putting 64 bread into
            // heart slot 1.
            heart("Commune").insertItem(1, new ItemStack(item("minecraft:bread"), 64), false);
            play("tick 1200");
        } finally {
            RexcruitsConfig.taxCycleIntervalSeconds.set(before);
        }
        assertTrue(count(chest, "minecraft:bread") >= 4);
        // The bread is moved, not created: the two counts must still add up to 64. For example, 4
        // paid to the chest leaves 60 in the heart.
        assertEquals(64, count(chest, "minecraft:bread") + count(heart("Commune"), "minecraft:bread"), "paid out of the heart");
    }

    @Test
    void j13_redistributionRefusedOnceRankIsGone() {
        // Me leaves its own faction first so it can join Kolkhoz. Soc1 claims the chunk and places
        // the heart there before the government is set.
        play("join Soc1", "faction create Soc1 Kolkhoz", "faction leave Me", "faction join Me Kolkhoz", "tp Soc1 1704 64 10",
                "claim Soc1", "hold Soc1 rexcruits:faction_heart", "place Soc1 1704 64 8",
                "Me /rexcruits admin gov Kolkhoz SOCIALIST MONARCHY EXPANSIONIST", "role Me co_leader", "tp Me 1704 64 11",
                "use Me 1704 64 8", "click Faction Government", "role Me none");
        // Me opened the screen as co-leader and lost the role before clicking, so this refusal
        // shows that the button checks rank at click time, not when the screen was opened.
        assertSaw(play("click Set Redistribution Items"), "[to Me] Only a faction leader or co-leader can set this.");
    }

    @Test
    void j14_mercantilePicksAlternateUpkeepItem() {
        heartFaction("Me", "Guild", 1736, 8);
        List<String> seen = play("Me /rexcruits admin gov Guild MERCANTILE MONARCHY EXPANSIONIST", "use Me 1736 64 8",
                "click Faction Government", "click Set Alternate Upkeep Item", "click minecraft:gold_ingot");
        assertSaw(seen, "[to Me] Alternate upkeep item set to minecraft:gold_ingot.");
        // Checks that the choice is saved in GovernmentRegistry, not only reported in chat.
        assertEquals("minecraft:gold_ingot", GovernmentRegistry.get(host.level).get("Guild").mercantileAlternateUpkeepItem());
    }

    @Test
    void j15_tradersGoOutWithCargoAndComeBack() {
        heartFaction("Me", "Caravan", 1768, 8);
        // All three values are saved so the finally block can put them back.
        int duration = RexcruitsConfig.mercantileRunDurationSeconds.get(), win = RexcruitsConfig.mercantileSuccessWeight.get(),
                lose = RexcruitsConfig.mercantileFailWeight.get();
        RexcruitsConfig.mercantileRunDurationSeconds.set(60);
        // With both outcome weights at zero, the only result the test expects is breaking even,
        // with all ten wheat coming back.
        RexcruitsConfig.mercantileSuccessWeight.set(0);
        RexcruitsConfig.mercantileFailWeight.set(0);
        try {
            play("Me /rexcruits admin gov Caravan MERCANTILE MONARCHY EXPANSIONIST", "hold Me minecraft:wheat 10",
                    "give Me minecraft:emerald 8", "use Me 1768 64 8", "click Faction Government", "click Send Out Traders");
            // Pressing the button with an empty cargo row is refused, and no fee is taken.
            assertSaw(play("click Send Out Traders"), "[to Me] Put at least one stack in the cargo row first.");
            int emeralds = count(p("Me").m_150109_(), "minecraft:emerald");
            // The two slot clicks between attempts move the held wheat into the cargo row, as the
            // reported count of one stack confirms.
            assertSaw(play("slot 90", "slot 0", "click Send Out Traders"), "[to Me] Traders sent out with 1 cargo stack(s).");
            // The travel fee is 8 emeralds, which is why Me was given 8 earlier.
            assertEquals(emeralds - 8, count(p("Me").m_150109_(), "minecraft:emerald"), "travel fee taken");
            // Reopening the screen and pressing again while the run is still out must be refused.
            assertSaw(play("use Me 1768 64 8", "click Faction Government", "click Send Out Traders"), "[to Me] Traders are already out.");
            // 1200 ticks covers the 60-second run set above.
            assertSaw(play("close", "tick 1200"), "[to Me] Your traders are back and broke even.");
            assertEquals(10, count(heart("Caravan"), "minecraft:wheat"));
        } finally {
            RexcruitsConfig.mercantileRunDurationSeconds.set(duration);
            RexcruitsConfig.mercantileSuccessWeight.set(win);
            RexcruitsConfig.mercantileFailWeight.set(lose);
        }
    }

    @Test
    void j15_cargoLeftOnCloseGoesBackWhenTheHeartIsFull() {
        heartFaction("Me", "Peddlers", 1864, 8);
        // Fills every empty heart slot with a full stack of cobblestone, so the heart has no room
        // for returned cargo.
        for (int i = 0; i < heart("Peddlers").getSlots(); i++)
            if (heart("Peddlers").getStackInSlot(i).m_41619_()) heart("Peddlers").setStackInSlot(i, new ItemStack(item("minecraft:cobblestone"), 64));
        int wheat = count(p("Me").m_150109_(), "minecraft:wheat");
        play("Me /rexcruits admin gov Peddlers MERCANTILE MONARCHY EXPANSIONIST", "hold Me minecraft:wheat 5", "use Me 1864 64 8",
                "click Faction Government", "click Send Out Traders", "slot 90", "slot 0", "close");
        // The 5 wheat were put in the cargo row and the screen was closed without sending. Since
        // the full heart cannot take them, they must end up back with Me.
        assertEquals(wheat + 5, count(p("Me").m_150109_(), "minecraft:wheat"));
    }

    @Test
    void j15_onlyMercantileGovernmentsSendTraders() {
        heartFaction("Me", "Landlords", 1800, 8);
        // The Economic: Feudal click leaves the government non-mercantile at the moment Send Out
        // Traders is pressed.
        assertSaw(play("Me /rexcruits admin gov Landlords FEUDAL MONARCHY EXPANSIONIST", "use Me 1800 64 8",
                "click Faction Government", "click Economic: Feudal", "click Send Out Traders"),
                "[to Me] Only Mercantile governments can send traders out.");
    }

    /**
     * The box spans 30 million blocks each way on x and z and heights -64 to 320, so it covers the
     * whole world. It returns the first recruit owned by the named player and throws, failing the
     * calling test, when there is none.
     */
    static AbstractRecruitEntity recruitOf(String owner) {
        return host.level.m_45976_(AbstractRecruitEntity.class, new AABB(-3.0E7, -64, -3.0E7, 3.0E7, 320, 3.0E7)).stream()
                .filter(r -> p(owner).m_20148_().equals(r.getOwnerUUID())).findFirst().orElseThrow();
    }

    @Test
    void j16_belligerentHitsEnemiesHarderAndEarnsBounties() {
        heartFaction("Bel1", "Warband", 1832, 8);
        play("join Foe1", "join Neu1", "faction create Foe1 Foes", "faction create Neu1 Neutrals",
                "Me /rexcruits admin gov Warband PLUTOCRATIC MONARCHY BELLIGERENT", "relation Warband Foes enemy",
                "hurt Foe1 Bel1 10", "hurt Neu1 Bel1 10", "hire Foe1 recruit Foot", "hire Neu1 recruit Foot");
        // Both players take the same 10-point hit from Bel1. The neutral ends at 10, while the
        // enemy ends at 8.5, so the hit landed as 11.5 on the enemy only.
        assertEquals(20 - 11.5f, p("Foe1").m_21223_(), 0.01f);
        assertEquals(10f, p("Neu1").m_21223_(), 0.01f);
        // The neutral's recruit is killed first, so any emeralds found at this point would be a
        // bounty that should not have been paid.
        play("kill " + recruitOf("Neu1").m_20149_() + " Bel1");
        assertEquals(0, count(heart("Warband"), "minecraft:emerald"), "no bounty for a non-enemy's recruit");
        play("kill " + recruitOf("Foe1").m_20149_() + " Bel1");
        // One enemy recruit killed pays a bounty of 2 emeralds into the heart.
        assertEquals(2, count(heart("Warband"), "minecraft:emerald"));
    }

    @Test
    void j17_isolationistsLoseAlliesAndVassals() {
        play("join Iso1", "join Ally1", "join Vas1", "faction create Iso1 Hermits", "faction create Ally1 Friends",
                "faction create Vas1 Serfs", "relation Hermits Friends ally", "vassal Serfs Hermits",
                "Me /rexcruits admin gov Hermits PLUTOCRATIC MONARCHY ISOLATIONIST");
        // The 200 ticks give the server time to enforce the trait, and the faction's leader Iso1
        // is the one told.
        assertSaw(play("tick 200"), "[to Iso1] Isolationist factions cannot hold vassals");
        assertEquals(RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL,
                FactionEvents.recruitsDiplomacyManager.getRelation("Hermits", "Friends"));
        // The vassal link is cleared from FeudalSavedData, and the alliance is dropped to neutral.
        assertTrue(FeudalSavedData.get(host.level).getDirectVassals("Hermits").isEmpty());
    }

    @Test
    void j18_mercenaryRecruitsGainBonusXp() {
        // The recruit is hired before the government changes, so the bonus must apply to recruits
        // that already exist.
        play("join Mer1", "faction create Mer1 Sellswords", "tp Mer1 1900 64 8", "hire Mer1 recruit Blades",
                "Me /rexcruits admin gov Sellswords PLUTOCRATIC MONARCHY MERCENARY", "tick 100");
        AbstractRecruitEntity recruit = recruitOf("Mer1");
        play("spawn minecraft:pig 1900 64 10");
        Entity pig = host.level.m_45976_(Pig.class, new AABB(1890, 60, 0, 1910, 70, 20)).get(0);
        // The recruit is credited as the killer, and the 100 ticks let the XP be granted before it
        // is read.
        play("kill " + pig.m_20149_() + " " + recruit.m_20149_(), "tick 100");
        // For example, if KILL_XP were 10 the recruit would need 10 + Math.round(2.5f), which is
        // 10 + 3 = 13.
        assertEquals(RecruitEvents.KILL_XP + Math.round(RecruitEvents.KILL_XP * 0.25f), recruit.getXp(), "kill XP plus 25%");
    }

    @Test
    void j19_plutocratsTradeCheaperInOwnTerritory() {
        play("join Plu1", "faction create Plu1 Bankers", "tp Plu1 1928 64 8", "claim Plu1",
                "Me /rexcruits admin gov Bankers PLUTOCRATIC MONARCHY EXPANSIONIST", "spawn minecraft:villager 1929 64 8",
                "give Plu1 minecraft:emerald 20");
        String villager = host.level.m_45976_(Villager.class, new AABB(1920, 60, 0, 1940, 70, 20)).get(0).m_20149_();
        play("trade Plu1 " + villager + " minecraft:emerald 10 minecraft:bread");
        // 20 emeralds minus the 10 spent, plus 2 back (20% of 10), leaves 12.
        assertEquals(12, count(p("Plu1").m_150109_(), "minecraft:emerald"), "20% of 10 given back");
        // x 1960 is in chunk 122, two chunks east of chunk 120 where Plu1 claimed at x 1928.
        play("tp Plu1 1960 64 8", "trade Plu1 " + villager + " minecraft:emerald 10 minecraft:bread");
        // Without the refund, 12 minus 10 leaves 2.
        assertEquals(2, count(p("Plu1").m_150109_(), "minecraft:emerald"), "no discount outside own territory");
    }
}
