/*
 * Drives territory specializations and urban settlements through scripted play commands. Factions
 * found and claim chunks, and a claim gets a specialization through the Claim Manager screen or
 * the admin specialize command. The effects are then read back from the claim manager, the
 * territory and urban registries, the players' inventories and effects, and items on the ground.
 * Lord joins first and is the local client, so every screen click acts as Lord; lordFounds resets
 * Lord between tests by emptying its inventory and leaving its faction. Most tests that change a
 * config value write the default back in finally, and each test works at its own distant
 * coordinates.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.StructureTier;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanCityEffect;
import com.obbelix.rexcruits.urban.UrbanSettlementRegistry;
import com.obbelix.rexcruits.urban.UrbanSettlementState;
import com.obbelix.rexcruits.urban.UrbanSettlementTier;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsClaim;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Territory specializations (J66–J73) and urban settlements (J74–J78). */
class TerritoryJobsTest extends GameTest {

    /** Lord joins first, so Lord is the local client's player: screens are Lord's. */
    @BeforeAll
    static void localPlayer() {
        // Joining before any other player makes Lord the local client; op lets Lord run the admin
        // commands used later.
        play("join Lord", "op Lord");
    }

    /** P joins, founds faction FAC (optional display name), stands at x z and claims that chunk. */
    static List<String> found(String p, String fac, int x, int z) {
        // claim takes the chunk the player was teleported into, so it must follow tp. The returned
        // lines let callers check the messages.
        return play("join " + p, "faction create " + p + " " + fac, "tp " + p + " " + x + " 64 " + z, "claim " + p);
    }

    /** The local player empties its pockets, leaves its last faction, founds FAC and claims the chunk at x z. */
    static List<String> lordFounds(String fac, int x, int z) {
        // Empties Lord's inventory so every emerald count afterwards starts from what the test
        // itself gives.
        host.server.m_6846_().m_11255_("Lord").m_150109_().m_6211_();
        // Leaving first lets Lord found a new faction in each test. Lord ends up holding the Claim
        // Manager.
        return play("faction leave Lord", "faction create Lord " + fac, "tp Lord " + x + " 64 " + z, "claim Lord",
                "hold Lord rexcruits:claim_manager");
    }

    /**
     * Gives null when no claim covers that chunk, which j72 relies on.
     */
    static RecruitsClaim claimAt(int x, int z) {
        return ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(new BlockPos(x, 64, z)));
    }

    /**
     * Reads the specialization the territory registry keeps under the claim's UUID. This needs a
     * claim at the spot.
     */
    static TerritorySpecialization specAt(int x, int z) {
        return TerritoryRegistry.get(host.level).getSpecialization(claimAt(x, z).getUUID());
    }

    /** Items of that id lying within two blocks of the position. */
    static int dropped(String id, int x, int y, int z) {
        int n = 0;
        // The box runs from x - 2 to x + 3, so it covers whole blocks x - 2 through x + 2, and the
        // same for y and z. The total counts items, not stacks.
        for (ItemEntity e : host.level.m_45976_(ItemEntity.class, new AABB(x - 2, y - 2, z - 2, x + 3, y + 3, z + 3))) {
            if (BuiltInRegistries.f_257033_.m_7981_(e.m_32055_().m_41720_()).toString().equals(id)) n += e.m_32055_().m_41613_();
        }
        return n;
    }

    /** Item entities (stacks on the ground) of that id within two blocks of the position. */
    static int stacks(String id, int x, int y, int z) {
        int n = 0;
        // Counts entities, so 2 means two separate drops, however many items each one holds.
        for (ItemEntity e : host.level.m_45976_(ItemEntity.class, new AABB(x - 2, y - 2, z - 2, x + 3, y + 3, z + 3))) {
            if (BuiltInRegistries.f_257033_.m_7981_(e.m_32055_().m_41720_()).toString().equals(id)) n++;
        }
        return n;
    }

    static int carried(String player, String id) {
        int n = 0;
        for (ItemStack s : host.server.m_6846_().m_11255_(player).m_150109_().f_35974_) {
            // Empty slots are skipped, and the sizes of every matching stack in the main inventory
            // are added.
            if (!s.m_41619_() && BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals(id)) n += s.m_41613_();
        }
        return n;
    }

    static Player player(String name) {
        return host.server.m_6846_().m_11255_(name);
    }

    // ---- J66: Claim Manager ----

    @Test
    void j66_claimManagerSpecializesClaim() {
        lordFounds("Ravenmoor", 1000, 1000);
        // 8 emeralds: one change costs 5, leaving 3.
        List<String> o = play("give Lord minecraft:emerald 8", "hold Lord rexcruits:claim_manager", "useitem Lord", "screen");
        // 0 / 2 pairs the faction's Field districts with the Field limit, which the refusal test
        // restores to 2.
        assertSaw(o, "Field: 0 / 2");
        assertSaw(o, "[Type: None]");
        // The type button shows the current choice and moves on by one per click, so one click
        // from None selects Field before Apply.
        o = play("click Type: None", "click Apply");
        assertSaw(o, "[to Lord] This district is now: Field");
        assertEquals(TerritorySpecialization.FIELD, specAt(1000, 1000));
        // Applying also adds the type in brackets to the end of the claim name.
        assertTrue(claimAt(1000, 1000).getName().endsWith(" [Field]"), claimAt(1000, 1000).getName());
        // 8 - 5 = 3 emeralds remain.
        assertEquals(3, carried("Lord", "minecraft:emerald"));
        // a second change costs 5 again, and Lord has only 3 left
        o = play("click Type: Field", "click Apply");
        assertSaw(o, "[to Lord] You don't have enough currency to change this district's specialization.");
        assertEquals(TerritorySpecialization.FIELD, specAt(1000, 1000));
    }

    @Test
    void j66_claimManagerRefusals() {
        found("Osric", "Osricland", 2000, 2000);
        play("join Wulf", "faction join Wulf Osricland", "tp Wulf 2000 64 2000", "hold Wulf rexcruits:claim_manager");
        // Wulf is a plain member and is refused before any screen opens.
        assertSaw(play("useitem Wulf"), "[to Wulf] Only a faction leader or co-leader can use the Claim Manager.");
        // 2100 falls in an unclaimed chunk, away from the 2000 claim.
        play("hold Osric rexcruits:claim_manager", "tp Osric 2100 64 2100");
        assertSaw(play("useitem Osric"), "[to Osric] You must be standing in a claimed district to use the Claim Manager.");
    }

    @Test
    void j66_claimTooBigOrTypeAtMax() {
        lordFounds("Dunhold", 3000, 3000);
        // The count expected after the 20 given. The refused applies below must leave it
        // untouched.
        int emeralds = carried("Lord", "minecraft:emerald") + 20;
        // 3016 lies in the chunk next to the one holding 3000, so claiming it grows the same claim
        // to two chunks.
        play("tp Lord 3016 64 3000", "claim Lord", "give Lord minecraft:emerald 20", "hold Lord rexcruits:claim_manager",
                "useitem Lord", "click Type: None");
        // A cap of 1 makes the two-chunk claim too big to specialize.
        RexcruitsConfig.specializedClaimChunkCap.set(1);
        try {
            assertSaw(play("click Apply"), "This claim has more than 1 chunks — shrink it first before specializing it.");
        } finally {
            RexcruitsConfig.specializedClaimChunkCap.set(25);
        }
        // With the cap back at 25, a Field limit of 0 gives the second refusal.
        RexcruitsConfig.maxFieldTerritories.set(0);
        try {
            assertSaw(play("click Apply"), "Your faction already has the maximum number of Field districts.");
        } finally {
            RexcruitsConfig.maxFieldTerritories.set(2);
        }
        // Neither refusal changed the type or charged any emeralds.
        assertEquals(TerritorySpecialization.NONE, specAt(3000, 3000));
        assertEquals(emeralds, carried("Lord", "minecraft:emerald"));
    }

    // ---- J67–J71: the specializations at work ----

    @Test
    void j67_fieldGrowsCropsAndDoublesHarvestAndAnimalDrops() {
        found("Ceadda", "Ceaddaland", 4000, 4000);
        // The seeds are planted in Ceadda's Field district, two blocks from the claim point.
        play("op Ceadda", "Ceadda /rexcruits admin specialize field", "hold Ceadda minecraft:wheat_seeds", "place Ceadda 4002 64 4002");
        // A 1000 % boost is used so the bonus shows up on a single harvest.
        RexcruitsConfig.fieldBoostPercent.set(1000);
        try {
            // Seven grow steps bring the wheat to age 7, its fully grown state.
            for (int i = 0; i < 7; i++) play("grow 4002 64 4002");
            assertEquals(7, ((CropBlock) host.level.m_8055_(new BlockPos(4002, 64, 4002)).m_60734_())
                    .m_52305_(host.level.m_8055_(new BlockPos(4002, 64, 4002))));
            play("break Ceadda 4002 64 4002");
            // A grown wheat crop normally drops one wheat, and the Field district doubles it to 2.
            assertEquals(2, dropped("minecraft:wheat", 4002, 64, 4002));

            // a member's kill drops twice, an outsider's once
            play("join Edric", "tp Edric 4010 64 4010");
            // The third word of the spawn reply is taken as the entity reference that kill needs.
            String pig = play("spawn minecraft:pig 4008 64 4008").get(0).split(" ")[2];
            play("kill " + pig + " Ceadda");
            // Ceadda is a member, so the kill leaves two porkchop stacks on the ground; Edric's
            // kill leaves one.
            assertEquals(2, stacks("minecraft:porkchop", 4008, 64, 4008));
            String pig2 = play("spawn minecraft:pig 4012 64 4012").get(0).split(" ")[2];
            play("kill " + pig2 + " Edric");
            assertEquals(1, stacks("minecraft:porkchop", 4012, 64, 4012));
        } finally {
            RexcruitsConfig.fieldBoostPercent.set(25);
        }
    }

    @Test
    void j68_lumberMembersGetBonusLogs() {
        found("Beorn", "Beornwood", 5000, 5000);
        // Two logs are placed three blocks apart so the drops of each break can be counted on
        // their own.
        play("op Beorn", "Beorn /rexcruits admin specialize lumber", "hold Beorn minecraft:oak_log 2",
                "place Beorn 5002 64 5002", "place Beorn 5005 64 5005");
        RexcruitsConfig.lumberBoostPercent.set(1000);
        try {
            // At 1000 %, one break yields 2 logs: the base log plus one bonus.
            play("break Beorn 5002 64 5002");
            assertEquals(2, dropped("minecraft:oak_log", 5002, 64, 5002));
        } finally {
            RexcruitsConfig.lumberBoostPercent.set(25);
        }
        // at 0 % there is no bonus
        RexcruitsConfig.lumberBoostPercent.set(0);
        try {
            // At 0 % the break yields only the single base log.
            play("break Beorn 5005 64 5005");
            assertEquals(1, dropped("minecraft:oak_log", 5005, 64, 5005));
        } finally {
            RexcruitsConfig.lumberBoostPercent.set(25);
        }
    }

    @Test
    void j69_quarryMembersGetSecondDrops() {
        found("Grimm", "Grimmhold", 6000, 6000);
        play("op Grimm", "Grimm /rexcruits admin specialize quarry", "hold Grimm minecraft:iron_ore",
                "place Grimm 6002 64 6002", "hold Grimm minecraft:stone_pickaxe");
        RexcruitsConfig.quarryBoostPercent.set(100);
        try {
            // Ore and raw iron are counted together, so either drop form passes. At 100 % the
            // total is 2.
            play("break Grimm 6002 64 6002");
            assertEquals(2, dropped("minecraft:iron_ore", 6002, 64, 6002) + dropped("minecraft:raw_iron", 6002, 64, 6002));
        } finally {
            RexcruitsConfig.quarryBoostPercent.set(25);
        }
    }

    @Test
    void j70_fortTiresOutsidersAndSlowsSieges() {
        found("Hild", "Hildburg", 7000, 7000);
        found("Oswy", "Oswyfolk", 7100, 7100);
        // Oswy stands inside Hild's Fort, and the 60 ticks give the Fort time to apply the effect.
        play("op Hild", "Hild /rexcruits admin specialize fort", "tp Oswy 7002 64 7002", "tick 60");
        assertTrue(player("Oswy").m_21023_(MobEffects.f_19599_), "outsider in a Fort gets Mining Fatigue");
        assertFalse(player("Hild").m_21023_(MobEffects.f_19599_), "members are exempt");

        RexcruitsConfig.fortSiegeSlowdownPercent.set(100);
        try {
            // Each side starts a siege, and Oswy goes back to its own claim. With a 100 %
            // slowdown, the Fort keeps full health while the plain claim loses some over the same
            // 100 ticks.
            play("siege start Hild Oswyfolk", "tp Oswy 7100 64 7100", "siege start Oswy Hildburg", "tick 100");
            assertEquals(100, claimAt(7000, 7000).health, "the Fort holds");
            assertTrue(claimAt(7100, 7100).health < 100, "an ordinary claim loses health");
        } finally {
            RexcruitsConfig.fortSiegeSlowdownPercent.set(25);
            // Both sieges are ended in finally so they cannot affect later tests.
            play("siege end Hild", "siege end Oswy");
        }
    }

    @Test
    void j71_trainingFieldBoostsRecruitXp() {
        found("Aelle", "Aellemark", 8000, 8000);
        play("op Aelle", "Aelle /rexcruits admin specialize training_field", "hire Aelle recruit drill");
        // The box spans the full build height around the field to find the hired recruit.
        AbstractRecruitEntity recruit = host.level.m_45976_(AbstractRecruitEntity.class,
                new AABB(7990, -64, 7990, 8010, 320, 8010)).get(0);
        play("tick 100");
        String pig = play("spawn minecraft:pig 8003 64 8003").get(0).split(" ")[2];
        // The kill gives 10 XP at once. The Training Field bonus arrives within the next 100
        // ticks: 50 % of 10 is 5, so 15.
        play("kill " + pig + " " + recruit.m_20149_());
        assertEquals(10, recruit.getXp());
        play("tick 100");
        assertEquals(15, recruit.getXp(), "50 % of the 10 XP gained is added");

        // an outsider's recruit on the same field gains only its own XP
        found("Tostig", "Tostigfolk", 8200, 8200);
        // Tostig hires a recruit on Aelle's field, and the filter picks the recruit that is not
        // Aelle's.
        play("tp Tostig 8004 64 8004", "hire Tostig recruit raid", "tick 100");
        AbstractRecruitEntity stranger = host.level.m_45976_(AbstractRecruitEntity.class,
                new AABB(7990, -64, 7990, 8010, 320, 8010)).stream().filter(r -> r != recruit).findFirst().orElseThrow();
        String pig2 = play("spawn minecraft:pig 8004 64 8004").get(0).split(" ")[2];
        play("kill " + pig2 + " " + stranger.m_20149_(), "tick 100");
        // Still 10 after 100 ticks: another faction's recruit gets no bonus.
        assertEquals(10, stranger.getXp());
    }

    // ---- J72, J73: claim events ----

    @Test
    void j72_specializedClaimStaysAtCap() {
        found("Penda", "Pendaland", 9000, 9000);
        // 9016 lies in the next chunk along x, so claiming it would grow Penda's claim.
        play("op Penda", "Penda /rexcruits admin specialize fort", "tp Penda 9016 64 9000");
        RexcruitsConfig.specializedClaimChunkCap.set(1);
        try {
            List<String> o = play("claim Penda");
            assertSaw(o, "[to Penda] This specialized district is already at its 1-chunk cap — 1 extra chunk could not be claimed.");
        } finally {
            RexcruitsConfig.specializedClaimChunkCap.set(25);
        }
        // The claim keeps its single chunk, and the refused chunk stays unclaimed.
        assertEquals(1, claimAt(9000, 9000).getClaimedChunks().size());
        assertEquals(null, claimAt(9016, 9000));
    }

    @Test
    void j73_newClaimsGetCountyNames() {
        // found passes north Kingdom of the North to faction create; county names below start with
        // KTN.
        found("Aethel", "north Kingdom of the North", 10000, 10000);
        play("tp Aethel 10100 64 10100", "claim Aethel");
        // New claims are numbered in the order they are made.
        assertEquals("KTN County 1", claimAt(10000, 10000).getName());
        assertEquals("KTN County 2", claimAt(10100, 10100).getName());
        // a chunk joining an existing claim keeps its name
        play("tp Aethel 10116 64 10100", "claim Aethel");
        assertEquals("KTN County 2", claimAt(10116, 10100).getName());
    }

    // ---- J74–J78: urban settlements ----

    /** Lord founds FAC at x z, makes the claim Urban by the Claim Manager and keeps 300 emeralds. */
    static void lordUrban(String fac, int x, int z) {
        // Six clicks step the type from None through Field, Fort, Lumber, Quarry and Training
        // Field to Urban. The 5 emeralds pay for Apply, so the later 300 land in an empty
        // inventory, leaving exactly 300.
        lordFounds(fac, x, z);
        play("give Lord minecraft:emerald 5", "hold Lord rexcruits:claim_manager", "useitem Lord",
                "click Type: None", "click Type: Field", "click Type: Fort", "click Type: Lumber", "click Type: Quarry",
                "click Type: Training Field", "click Apply", "close", "give Lord minecraft:emerald 300");
    }

    /** Claim Manager → "Urban Management": the printed screen. */
    static List<String> openUrban() {
        // Opens the urban screen through the Claim Manager and returns the screen as printed
        // lines.
        return play("hold Lord rexcruits:claim_manager", "useitem Lord", "click Urban Management", "screen");
    }

    static UrbanSettlementState urbanAt(int x, int z) {
        // Looks up the settlement state under the claim's UUID.
        return UrbanSettlementRegistry.get(host.level).getOrCreate(claimAt(x, z).getUUID());
    }

    @Test
    void j74_openUrbanManagement() {
        lordUrban("Wessex", 11000, 11000);
        assertEquals(TerritorySpecialization.URBAN, specAt(11000, 11000));
        // A new Urban claim starts at 50 crime, and the next tier costs 128 emeralds.
        List<String> o = openUrban();
        assertSaw(o, "== Urban Management ==");
        assertSaw(o, "Crime: 50 / 100");
        assertSaw(o, "Upgrade cost: 128x minecraft:emerald");
        // the Urban button follows the chosen type; the claim stops being Urban while the Claim
        // Manager is still open, and Urban is chosen again without applying it
        o = play("close", "hold Lord rexcruits:claim_manager", "useitem Lord", "click Type: Urban", "screen");
        assertFalse(o.contains("[Urban Management]"), String.join("\n", o));
        // Apply here stores None. The clicks that follow bring the choice back to Urban without
        // applying it, so the button appears but the server refuses it.
        o = play("click Apply", "click Type: None", "click Type: Field", "click Type: Fort", "click Type: Lumber",
                "click Type: Quarry", "click Type: Training Field", "click Urban Management");
        assertSaw(o, "[to Lord] Not an Urban claim.");
        // Once the module is switched off, the disabled message comes up for the same click.
        RexcruitsConfig.moduleUrbanSettlementsEnabled.set(false);
        try {
            assertSaw(play("click Urban Management"), "[to Lord] Urban settlements are disabled by the server admin.");
        } finally {
            RexcruitsConfig.moduleUrbanSettlementsEnabled.set(true);
        }
    }

    @Test
    void j75_upgradeSettlementToVillage() {
        lordUrban("Mercia", 12000, 12000);
        // a Town Hall core: redstone block, observer and lectern, sneak-clicked
        play("hold Lord minecraft:redstone_block", "place Lord 12004 64 12004", "hold Lord minecraft:observer",
                "place Lord 12004 65 12004", "hold Lord minecraft:lectern", "place Lord 12004 66 12004", "hold Lord minecraft:stick");
        assertSaw(play("use Lord 12004 64 12004 sneak"), "[to Lord] Town Hall Building Core assembled!");
        // Neither the core's tier nor the requirements are met, so the Upgrade button is absent
        // and clicking it fails.
        assertSaw(openUrban(), "Requirements not met for next tier.");
        assertSaw(play("click Upgrade (128x currency)"), "[error] no button");
        // the core's own upgrade to Tier 0 (villager professions, a timer) belongs to the structure jobs
        ((DistrictStructureBlockEntity) host.level.m_7702_(new BlockPos(12004, 64, 12004))).setTier(StructureTier.TIER_0);
        // Zeroing the four Village requirements leaves the Tier 0 core set above as the setup this
        // upgrade uses.
        List.of(RexcruitsConfig.urbanReqDevVillage, RexcruitsConfig.urbanReqEmployedVillage,
                RexcruitsConfig.urbanReqHousesVillage, RexcruitsConfig.urbanReqRecruitsVillage).forEach(r -> r.set(0));
        try {
            int emeralds = carried("Lord", "minecraft:emerald");
            assertSaw(openUrban(), "Ready to upgrade!");
            List<String> o = play("click Upgrade (128x currency)");
            assertSaw(o, "[to Lord] Advanced to Village of ");
            assertEquals(UrbanSettlementTier.VILLAGE, urbanAt(12000, 12000).tier);
            // The upgrade charges exactly 128 emeralds.
            assertEquals(emeralds - 128, carried("Lord", "minecraft:emerald"));
            // Advancing also renames the claim with the Village of prefix.
            assertTrue(claimAt(12000, 12000).getName().startsWith("Village of "), claimAt(12000, 12000).getName());
        } finally {
            RexcruitsConfig.urbanReqDevVillage.set(20);
            RexcruitsConfig.urbanReqEmployedVillage.set(5);
            RexcruitsConfig.urbanReqHousesVillage.set(10);
            RexcruitsConfig.urbanReqRecruitsVillage.set(5);
        }
    }

    @Test
    void j76_bribeAndDistributeGoods() {
        lordUrban("Kent", 13000, 13000);
        // both cooldowns count from game time 0, so a fresh world waits one cooldown first
        RexcruitsConfig.urbanBribeCooldownSeconds.set(10);
        RexcruitsConfig.urbanGoodsCooldownSeconds.set(10);
        play("tick 200");
        openUrban();
        // A bribe lowers crime from 50 to 35.
        assertSaw(play("click Bribe Criminals"), "[to Lord] Crime is now 35.");
        openUrban();
        assertSaw(play("click Bribe Criminals"), "[to Lord] Bribe is on cooldown.");
        openUrban();
        assertSaw(play("click Distribute Goods"), "[to Lord] Loyalty 60. Rebellion paused.");
        openUrban();
        assertSaw(play("click Distribute Goods"), "[to Lord] Distribute Goods is on cooldown.");
        assertEquals(35, urbanAt(13000, 13000).crime);
        // Each successful action cost 64 and each refused repeat cost nothing: 300 - 128 = 172.
        assertEquals(300 - 64 - 64, carried("Lord", "minecraft:emerald"));
        // Both cooldowns are put back to a full day.
        RexcruitsConfig.urbanBribeCooldownSeconds.set(86400);
        RexcruitsConfig.urbanGoodsCooldownSeconds.set(86400);
    }

    @Test
    void j77_cityEffect() {
        lordUrban("Essex", 14000, 14000);
        // The admin command moves the settlement straight to City, where the city effect buttons
        // are offered.
        play("Lord /rexcruits admin urban tier city");
        List<String> o = openUrban();
        assertSaw(o, "City effect: NONE");
        assertSaw(play("click Speed"), "[to Lord] City effect: Speed");
        // 20 ticks give the city time to apply Speed to Lord, who stands inside it.
        play("tick 20");
        assertTrue(player("Lord").m_21023_(MobEffects.f_19596_), "players in the city get Speed");
        openUrban();
        // A change right after choosing is refused, and Speed stays.
        assertSaw(play("click Haste"), "[to Lord] City effect change is on cooldown.");
        assertEquals(UrbanCityEffect.SPEED, urbanAt(14000, 14000).cityEffect);
    }

    @Test
    void j78_settlementLivesAndRebels() {
        lordUrban("Sussex", 15000, 15000);
        // Killing a villager spawned inside the settlement must drop loyalty below 50.
        String villager = play("spawn minecraft:villager 15003 64 15003").get(0).split(" ")[2];
        play("kill " + villager);
        assertTrue(urbanAt(15000, 15000).loyalty < 50, "a villager death lowers loyalty");

        // 1500 ticks is 75 s, more than one 60 s upkeep interval plus the 10 s rebellion timer (70
        // s).
        RexcruitsConfig.upkeepIntervalSeconds.set(60);
        RexcruitsConfig.urbanRebellionTimerSeconds.set(10);
        try {
            play("Lord /rexcruits admin urban loyalty 0");
            List<String> o = play("tick 1500");
            // The rebel name is built from the place name the settlement was given.
            String place = urbanAt(15000, 15000).placeName;
            assertFalse(place.isBlank(), "the settlement gets a place name");
            assertSaw(o, "[to Lord] Rebellion brewing in Settlement of " + place + "!");
            assertSaw(o, "Rebels of " + place + " have risen and declared war!");
            // The rebels take the claim: it is renamed after them and appears in Lord's claim list
            // and, as an enemy, in the faction list.
            assertEquals("Rebels of " + place, claimAt(15000, 15000).getName());
            assertSaw(play("factionmenu", "click Claim", "screen"),
                    "Rebels of " + place + " (Rebels of " + place + ", 1 chunks)");
            assertSaw(play("factionmenu", "click View Facs", "click Faction List", "screen"),
                    "Rebels of " + place + " - ENEMY");
            assertTrue(urbanAt(15000, 15000).rebelControlled);
        } finally {
            // The long upkeep interval and rebellion timer are put back so later tests see no
            // upkeep or rebellion.
            RexcruitsConfig.upkeepIntervalSeconds.set(86_400);
            RexcruitsConfig.urbanRebellionTimerSeconds.set(300);
        }
    }
}
