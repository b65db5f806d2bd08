/*
 * Checks the economy features: owned tax chests, tax requirements set through the faction heart,
 * periodic tax collection with a ledger, upkeep and bankruptcy, claim purchases and the chunk cap.
 * Each test drives the game through play() lines and then reads the registries, block containers
 * or the Recruits claim manager. local() creates the operator player Me once for the whole class,
 * and several tests move Me between factions. withConfig and the try/finally blocks shorten
 * interval config values for a few ticks and then restore them. Tests build at separate x
 * coordinates so their claims stay apart.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.block.TaxChestRegistry;
import com.talhanation.recruits.ClaimEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Economy jobs J20–J26. "Me" is the local client's player (the one with screens). */
class EconomyJobsTest extends GameTest {
    @BeforeAll
    static void local() {
        play("join Me", "op Me");
    }

    /** Runs the lines with a config value changed for their duration, as an admin edits the config. */
    static <T> List<String> withConfig(net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T> value, T v, String... lines) {
        // The old value is saved before setting the new one, and the finally block puts it back
        // even if play throws, so later tests see the normal config.
        T before = value.get();
        value.set(v);
        try {
            return play(lines);
        } finally {
            value.set(before);
        }
    }

    /**
     * Adds up the chunks of every claim owned by FACTION; claims with no owning faction are
     * skipped, and an unknown name gives 0.
     */
    static int chunksOf(String faction) {
        int n = 0;
        for (var claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            if (claim.getOwnerFaction() != null && faction.equals(claim.getOwnerFaction().getStringID())) n += claim.getClaimedChunks().size();
        }
        return n;
    }

    @Test
    void j20_taxChestIsOwnedOnePerPlayer() {
        // Tc1 holds two tax chests, so the second is still in hand for the refused placement
        // below.
        play("join Tc1", "tp Tc1 3010 64 11", "hold Tc1 rexcruits:tax_chest 2", "place Tc1 3010 64 10", "use Tc1 3010 64 10");
        // The registry entry keyed by Tc1's m_20148_() value must hold the placed chest's
        // position.
        assertEquals(new BlockPos(3010, 64, 10), TaxChestRegistry.get(host.level).getAllChests().stream()
                .filter(e -> e.getKey().equals(p("Tc1").m_20148_())).findFirst().orElseThrow().getValue());
        assertInstanceOf(ChestMenu.class, p("Tc1").f_36096_, "opens like a chest");
        assertSaw(play("close", "place Tc1 3012 64 10"), "[to Tc1] You already have a Tax Chest placed.");
        assertTrue(host.level.m_8055_(new BlockPos(3012, 64, 10)).m_60795_());
        // Breaking the first chest frees Tc1's single slot, so a new chest can be placed at the
        // once-refused spot.
        play("break Tc1 3010 64 10", "hold Tc1 rexcruits:tax_chest", "place Tc1 3012 64 10");
        assertFalse(host.level.m_8055_(new BlockPos(3012, 64, 10)).m_60795_(), "a broken chest frees the place");
        // An explosion centred on that chest removes it the same way, allowing a third placement.
        play("explode 3012.5 64.5 10.5 4", "hold Tc1 rexcruits:tax_chest", "place Tc1 3014 64 10");
        assertFalse(host.level.m_8055_(new BlockPos(3014, 64, 10)).m_60795_(), "so does a chest blown away");
    }

    @Test
    void j21_leaderSetsTaxRatesThroughTheOverview() {
        heartFaction("Me", "Excise", 3048, 8);
        play("use Me 3048 64 8", "click Upkeep and Taxes", "click Set Taxes", "hold Me minecraft:wheat 5", "slot 36", "slot 0");
        assertSaw(play("close"), "[to Me] Tax requirements updated.");
        assertEquals(List.of("minecraft:wheat:5"), FactionHeartRegistry.get(host.level).getTaxRequirements("Excise"));
    }

    @Test
    void j21_elderMayNotSetTaxesAndTribalIsWarned() {
        play("join Tx1", "faction create Tx1 Tribe", "faction leave Me", "faction join Me Tribe", "tp Tx1 3080 64 10",
                "claim Tx1", "hold Tx1 rexcruits:faction_heart", "place Tx1 3080 64 8", "tp Me 3080 64 11", "role Me elder",
                "use Me 3080 64 8", "click Upkeep and Taxes");
        assertSaw(play("click Set Taxes"), "[to Me] Only a faction leader or co-leader can set taxes.");
        // Once Me is promoted to co-leader, access is allowed, but with a TRIBAL government the
        // tax screen shows a warning instead.
        assertSaw(play("role Me co_leader", "Me /rexcruits admin gov Tribe PLUTOCRATIC TRIBAL EXPANSIONIST", "use Me 3080 64 8",
                "click Upkeep and Taxes", "click Set Taxes", "screen"), "Tribal factions have no organized taxation");
        play("close");
    }

    @Test
    void j22_taxesMoveFromChestsIntoTheHeartWithALedger() {
        heartFaction("Me", "Treasury", 3112, 8);
        play("join Tp2", "join Tp3", "faction join Tp2 Treasury", "faction join Tp3 Treasury",
                "use Me 3112 64 8", "click Upkeep and Taxes", "click Set Taxes", "hold Me minecraft:wheat 5", "slot 36", "slot 0", "close",
                "hold Me rexcruits:tax_chest", "place Me 3115 64 11", "use Me 3115 64 11", "hold Me minecraft:wheat 7", "slot 54 shift", "close",
                "tp Tp2 3110 64 13", "hold Tp2 rexcruits:tax_chest", "place Tp2 3110 64 12",
                "hold Me minecraft:wheat 3", "use Me 3110 64 12", "slot 54 shift", "close");
        // A 60-second tax interval and 1200 ticks (60 seconds at 20 ticks per second) give one
        // collection cycle.
        withConfig(RexcruitsConfig.taxCycleIntervalSeconds, 60, "tick 1200");
        assertEquals(5, count(heart("Treasury"), "minecraft:wheat"));
        // With a requirement of 5 wheat, Me's chest holding 7 pays 5 and keeps 2.
        assertEquals(2, count((Container) host.level.m_7702_(new BlockPos(3115, 64, 11)), "minecraft:wheat"));
        // Tp2's chest holds 3, short of 5, so it pays nothing.
        assertEquals(3, count((Container) host.level.m_7702_(new BlockPos(3110, 64, 12)), "minecraft:wheat"), "a short chest pays nothing of it");
        String ledger = "";
        for (int i = 0; i < heart("Treasury").getSlots(); i++) {
            ItemStack s = heart("Treasury").getStackInSlot(i);
            // The text of up to 8 pages of each written book in the heart is joined into one
            // ledger string for searching.
            if (s.m_150930_(item("minecraft:written_book"))) ledger += s.m_41783_().m_128437_("pages", 8);
        }
        assertTrue(ledger.contains("(Me) paid in full"), ledger);
        assertTrue(ledger.contains("3110,64,12 failed to pay tax of 5 minecraft:wheat"), ledger);
        // Tp3 never placed a chest, so the ledger reports fraud for Tp3.
        assertTrue(ledger.contains("Tp3 is committing tax fraud"), ledger);
    }

    @Test
    void j23_overviewForEldersOnly() {
        play("join Ov1", "faction create Ov1 Overseers", "faction leave Me", "faction join Me Overseers", "tp Ov1 3144 64 10",
                "claim Ov1", "hold Ov1 rexcruits:faction_heart", "place Ov1 3144 64 8", "tp Me 3144 64 11", "use Me 3144 64 8");
        // Me has just joined Overseers with no rank, so the overview is refused until Me becomes
        // an elder.
        assertSaw(play("click Upkeep and Taxes"), "[to Me] Only a faction leader, co-leader or elder can view upkeep and taxes.");
        List<String> screen = play("role Me elder", "click Upkeep and Taxes", "screen");
        assertSaw(screen, "Claimed chunks: 1 / 25");
        assertSaw(screen, "Upkeep paid: not bankrupt");
        play("close");
    }

    @Test
    void j24_upkeepIsPaidThenBankruptcyThenRecovery() {
        heartFaction("Me", "Spenders", 3176, 8);
        play("use Me 3176 64 8", "hold Me minecraft:emerald 1", "slot 81", "slot 0", "close");
        // The heart holds one emerald, so the first upkeep cycle takes it and leaves 0.
        withConfig(RexcruitsConfig.upkeepIntervalSeconds, 60, "tick 1200");
        assertEquals(0, count(heart("Spenders"), "minecraft:emerald"), "one emerald paid");
        // The second cycle finds nothing to pay, which makes the faction bankrupt and allows
        // blocks in its claim to be broken.
        List<String> seen = withConfig(RexcruitsConfig.upkeepIntervalSeconds, 60, "tick 1200");
        assertSaw(seen, "[to Me] Spenders Faction has gone BANKRUPT!");
        assertTrue(FactionHeartRegistry.get(host.level).isBankrupt("Spenders"));
        assertTrue(ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(new BlockPos(3176, 64, 8))).isBlockBreakingAllowed());
        // Putting one emerald back and waiting 200 ticks clears the bankruptcy.
        play("use Me 3176 64 8", "hold Me minecraft:emerald 1", "slot 81", "slot 0", "close", "tick 200");
        assertFalse(FactionHeartRegistry.get(host.level).isBankrupt("Spenders"), "restocking clears bankruptcy");
    }

    @Test
    void j24_graceRunsOutIntoAnarchy() {
        heartFaction("An1", "Paupers", 3208, 8);
        int grace = RexcruitsConfig.bankruptcyTimerSeconds.get();
        // The grace time is cut to 60 seconds, so 1200 more ticks after going bankrupt are enough
        // to reach anarchy.
        RexcruitsConfig.bankruptcyTimerSeconds.set(60);
        try {
            withConfig(RexcruitsConfig.upkeepIntervalSeconds, 60, "tick 1200");
            assertTrue(FactionHeartRegistry.get(host.level).isBankrupt("Paupers"));
            assertSaw(play("tick 1200"), "[to An1] Paupers Faction has fallen into ANARCHY!");
        } finally {
            RexcruitsConfig.bankruptcyTimerSeconds.set(grace);
        }
        // Anarchy removes every chunk the faction had claimed.
        assertEquals(0, chunksOf("Paupers"));
    }

    @Test
    void j25_buyClaimChunksFromTheOverview() {
        heartFaction("Me", "Buyers", 3240, 8);
        play("Me /rexcruits admin gov Buyers PLUTOCRATIC MONARCHY ISOLATIONIST", "give Me minecraft:emerald 7",
                "use Me 3240 64 8", "click Upkeep and Taxes", "type 1 3");
        int emeralds = count(p("Me").m_150109_(), "minecraft:emerald");
        assertSaw(play("click Purchase Claims"), "[to Me] Purchased 3 additional claim chunk(s).");
        assertEquals(emeralds - 6, count(p("Me").m_150109_(), "minecraft:emerald"), "isolationists pay double");
        assertEquals(3, FactionHeartRegistry.get(host.level).getPurchasedBonusChunks("Buyers"));
        assertSaw(play("screen"), "Chunk cap: 25 base + 3 purchased");
        // 999 chunks cost more than the one emerald left, so the purchase is refused.
        play("type 1 999");
        assertSaw(play("click Purchase Claims"), "[to Me] You don't have enough currency to purchase that many claims.");
        play("close");
    }

    @Test
    void j26_claimsOverTheTotalCapAreDropped() {
        List<String> lines = new ArrayList<>(List.of("join Cap1", "faction create Cap1 Sprawl"));
        // Claims are placed 32 blocks apart along x so each claim covers a new chunk; the 26th is
        // refused at the base cap of 25.
        for (int i = 0; i < 26; i++) lines.addAll(List.of("tp Cap1 " + (3272 + 32 * i) + " 64 200", "claim Cap1"));
        List<String> seen = play(lines.toArray(String[]::new));
        assertSaw(seen, "[to Cap1] You don't have the chunk capacity for this claim.");
        assertEquals(25, chunksOf("Sprawl"));
        // An EXPANSIONIST government doubles the cap, so one more claim goes through and the total
        // becomes 26.
        play("Me /rexcruits admin gov Sprawl PLUTOCRATIC MONARCHY EXPANSIONIST", "tp Cap1 3272 64 264", "claim Cap1", "tick 200");
        assertEquals(26, chunksOf("Sprawl"), "expansionists double the cap");
    }
}
