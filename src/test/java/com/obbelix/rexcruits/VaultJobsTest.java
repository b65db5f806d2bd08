/*
 * Scripts sessions with Bank Vaults and Warehouses. Helpers found a faction on a claimed,
 * optionally specialized chunk, build a 3x3x3 cube of blocks and sneak-use it to assemble the
 * structure. The player Loc is then reset and placed in the faction with a chosen role to work the
 * screens. Tests check the chat lines returned by play and the block entities' storages, using the
 * local count helper to total items by id. Config values a test changes are restored in finally
 * blocks, and every test uses its own faction names and coordinates, at least a hundred blocks
 * from any other test.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.structures.BankVaultBlock;
import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.structures.BankVaultBottomProxyBlockEntity;
import com.obbelix.rexcruits.structures.BankVaultRegistry;
import com.obbelix.rexcruits.structures.WarehouseBlockEntity;
import com.obbelix.rexcruits.structures.WarehouseRegistry;
import com.talhanation.recruits.ClaimEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** J58–J65: Bank Vault and Warehouse. Loc (the local client) works the screens. */
class VaultJobsTest extends GameTest {
    @BeforeAll
    static void local() { play("join Loc"); }

    /** LEADER founds FACTION and claims the chunk at (x, z) as a SPEC district ("none" leaves it plain). */
    static void district(String leader, String faction, int x, int z, String spec) {
        // The leader is opped so it can send the admin specialize command that follows, and the
        // claim is made at the chunk it was teleported into.
        play("join " + leader, "op " + leader, "faction create " + leader + " " + faction, "tp " + leader + " " + x + " 64 " + z, "claim " + leader);
        // With "none", the claim is left unspecialized, as j64 needs in order to test the refusal.
        if (!spec.equals("none")) play(leader + " /rexcruits admin specialize " + spec);
    }

    /** WHO places a 3x3x3 cube of BLOCK centred on (x, 65, z). */
    static void cube(String who, String block, int x, int z) {
        List<String> l = new ArrayList<>(List.of("hold " + who + " " + block + " 64"));
        // The footprint is x and z from -1 to +1 around the centre, with layers at y 64, 65 and
        // 66. That is 27 placements, which fit within the single stack of 64.
        for (int dx = -1; dx <= 1; dx++) for (int dy = 0; dy < 3; dy++) for (int dz = -1; dz <= 1; dz++)
            l.add("place " + who + " " + (x + dx) + " " + (64 + dy) + " " + (z + dz));
        // Ends with an empty hand, so the sneak-use that follows is made bare-handed.
        l.add("hold " + who + " minecraft:air");
        play(l.toArray(new String[0]));
    }

    /** An assembled Bank Vault of FACTION anchored at (x, 64, z) in an urban claim. */
    static BankVaultBlockEntity vault(String leader, String faction, int x, int z) {
        district(leader, faction, x, z, "urban");
        cube(leader, "minecraft:gold_block", x, z);
        // Sneak-using the top centre assembles the vault, and close dismisses whatever screen that
        // use opened. The main block entity sits at the bottom centre, as j58 checks, so the cast
        // throws if some other block entity is found there.
        play("use " + leader + " " + x + " 66 " + z + " sneak", "close");
        return (BankVaultBlockEntity) host.level.m_7702_(new BlockPos(x, 64, z));
    }

    /** Loc, with an empty inventory, leaves any faction, joins FACTION as ROLE ("-" for none) and stands by (x, z). */
    static void loc(String faction, String role, int x, int z) {
        // Works directly on the server player, so that item counts in the calling test start from
        // zero.
        host.server.m_6846_().m_11255_("Loc").m_150109_().m_6211_();
        // Closing first drops any screen left open by earlier steps. Loc then stands three blocks
        // south of the anchor, outside the cube.
        play("close", "faction leave Loc", "tp Loc " + x + " 64 " + (z + 3));
        // With "-", Loc stays factionless and the role argument is never used.
        if (!faction.equals("-")) play("faction join Loc " + faction, "role Loc " + role);
    }

    /**
     * Adds up the stack sizes of every slot whose item's registry id, as a string, equals id. A
     * handler with no matching slots gives 0.
     */
    static int count(IItemHandler inv, String id) {
        int n = 0;
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack s = inv.getStackInSlot(i);
            if (BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).toString().equals(id)) n += s.m_41613_();
        }
        return n;
    }

    static ServerPlayer p(String name) { return host.server.m_6846_().m_11255_(name); }

    @Test
    void j58_assembleBankVault() {
        district("Vera", "Verahold", 20008, 20008, "urban");
        play("join Val", "faction join Val Verahold");
        cube("Vera", "minecraft:gold_block", 20008, 20008);
        // Sneak-using a corner block at mid-height, rather than the top centre, must assemble the
        // vault too.
        List<String> o = play("use Vera 20007 65 20009 sneak");
        assertSaw(o, "[to Vera] Bank Vault assembled.");
        // The faction's other member Val also gets the announcement.
        assertSaw(o, "[to Val] Vera assembled a Bank Vault!");
        assertTrue(host.level.m_8055_(new BlockPos(20007, 66, 20009)).m_60734_() instanceof BankVaultBlock);
        assertTrue(host.level.m_7702_(new BlockPos(20008, 64, 20008)) instanceof BankVaultBlockEntity);
        // The other bottom cells get proxy block entities, while the anchor keeps the main one.
        assertTrue(host.level.m_7702_(new BlockPos(20007, 64, 20009)) instanceof BankVaultBottomProxyBlockEntity);
        // The registry maps the faction name to the anchor position.
        assertEquals(new BlockPos(20008, 64, 20008), BankVaultRegistry.get(host.level).getAllVaults().get("Verahold"));
    }

    @Test
    void j58_oneVaultPerFactionAndOnlyInUrbanClaims() {
        vault("Wim", "Wimport", 20208, 20208);
        // x 20240 is in chunk 1265, two chunks east of the first vault's chunk 1263, so this is a
        // separate urban claim of the same faction.
        play("tp Wim 20240 64 20208", "claim Wim", "Wim /rexcruits admin specialize urban");
        cube("Wim", "minecraft:gold_block", 20240, 20208);
        assertSaw(play("use Wim 20240 64 20208 sneak"), "[to Wim] Your faction already has a Bank Vault.");
        district("Xan", "Xanfield", 20408, 20208, "field");
        cube("Xan", "minecraft:gold_block", 20408, 20208);
        // In a field district, the sneak-use must not assemble anything.
        play("use Xan 20408 64 20208 sneak", "close");
        assertFalse(BankVaultRegistry.get(host.level).hasVault("Xanfield"));
        // The gold blocks are left as they were instead of being replaced by vault blocks.
        assertEquals("minecraft:gold_block", BuiltInRegistries.f_256975_.m_7981_(host.level.m_8055_(new BlockPos(20408, 64, 20208)).m_60734_()).toString());
    }

    @Test
    void j59_commonVaultTakesValuablesAndEarnsInterest() {
        BankVaultBlockEntity be = vault("Yul", "Yulbank", 20608, 20608);
        loc("Yulbank", "none", 20608, 20608);
        List<String> o = play("use Loc 20608 64 20608", "screen");
        assertSaw(o, "Active! Generating");
        // Both items are shift-clicked from the same slot, but only the gold is accepted.
        play("hold Loc minecraft:gold_ingot 10", "slot 90 shift", "hold Loc minecraft:dirt 10", "slot 90 shift", "close");
        assertEquals(10, count(be.getCommonVault(), "minecraft:gold_ingot"));
        assertEquals(0, count(be.getCommonVault(), "minecraft:dirt"));
        // The refused dirt stays in Loc's first inventory slot.
        assertEquals(10, p("Loc").m_150109_().m_8020_(0).m_41613_(), "the dirt stays in hand");
        int interval = RexcruitsConfig.upkeepIntervalSeconds.get();
        RexcruitsConfig.upkeepIntervalSeconds.set(60);
        try {
            // 1220 ticks is the 60-second interval (1200 ticks) plus 20 spare.
            play("tick 1220");
            assertTrue(count(be.getCommonInterest(), "minecraft:gold_ingot") >= 1);
            // Interest is paid into its own storage, and the 10 gold deposited stay untouched.
            assertEquals(10, count(be.getCommonVault(), "minecraft:gold_ingot"));
        } finally {
            RexcruitsConfig.upkeepIntervalSeconds.set(interval);
        }
    }

    @Test
    void j59_missingRequiredBlocksPauseInterest() {
        BankVaultBlockEntity be = vault("Zed", "Zedcoin", 20808, 20808);
        loc("Zedcoin", "none", 20808, 20808);
        String req = RexcruitsConfig.bankVaultRequiredBlocks.get();
        int interval = RexcruitsConfig.upkeepIntervalSeconds.get();
        // Requires two iron blocks, none of which is ever built, so the vault reports itself
        // paused.
        RexcruitsConfig.bankVaultRequiredBlocks.set("minecraft:iron_block=2");
        RexcruitsConfig.upkeepIntervalSeconds.set(60);
        try {
            assertSaw(play("use Loc 20808 64 20808", "screen"), "Paused! Book & Quill to");
            // The book and quill go in after the gold, and the 1220 ticks give the vault a cycle
            // in which to write its report.
            play("hold Loc minecraft:gold_ingot 10", "slot 90 shift", "hold Loc minecraft:writable_book", "slot 90 shift", "close", "tick 1220");
            assertEquals(0, count(be.getCommonInterest(), "minecraft:gold_ingot"));
            // Slot 1 is read because the gold took slot 0.
            ItemStack book = be.getCommonVault().getStackInSlot(1);
            assertEquals("Bank Vault Requirements", book.m_41783_().m_128461_("title"), "J56: the vault writes its report");
            // On failure, the message prints the whole tag for inspection.
            assertTrue(book.m_41783_().m_128437_("pages", 8).toString().contains("iron_block"), book.m_41783_().toString());
        } finally {
            RexcruitsConfig.bankVaultRequiredBlocks.set(req);
            RexcruitsConfig.upkeepIntervalSeconds.set(interval);
        }
    }

    @Test
    void j60_personalVault() {
        BankVaultBlockEntity be = vault("Abe", "Abegold", 21008, 21008);
        loc("Abegold", "none", 21008, 21008);
        assertFalse(be.hasPersonalVault(p("Loc").m_20148_()));
        assertSaw(play("use Loc 21008 64 21008", "click My Vault", "screen"), "== My Vault ==");
        // On the My Vault screen the shift-click deposit is made from slot 54, not slot 90 as on
        // the common screen.
        play("hold Loc minecraft:gold_ingot 5", "slot 54 shift", "close");
        assertEquals(5, count(be.getPersonalVault(p("Loc").m_20148_()), "minecraft:gold_ingot"));
        assertEquals(0, count(be.getCommonVault(), "minecraft:gold_ingot"));
    }

    @Test
    void j61_leaderInspectsMemberVaults() {
        BankVaultBlockEntity be = vault("Bea", "Beacrown", 21208, 21208);
        loc("Beacrown", "none", 21208, 21208);
        // Loc first stores three gold in its own vault, so there is a member vault to inspect.
        play("use Loc 21208 64 21208", "click My Vault", "hold Loc minecraft:gold_ingot 3", "slot 54 shift", "close");
        play("use Loc 21208 64 21208");
        // As a plain member, Loc is refused.
        assertSaw(play("click Check Vaults"), "[to Loc] Only a faction Leader or Co-Leader can check member Vaults.");
        play("close", "role Loc co_leader", "use Loc 21208 64 21208", "click Check Vaults");
        assertSaw(play("screen"), "[Loc  1]");
        assertSaw(play("click Loc  1", "screen"), "== Member Vault ==");
        assertEquals(3, count(be.getPersonalVault(p("Loc").m_20148_()), "minecraft:gold_ingot"));
        // the leader of another faction may not look into this faction's vaults
        play("close", "use Loc 21208 64 21208", "click Check Vaults", "faction leave Loc", "faction create Loc Locbank");
        assertSaw(play("click Loc  1", "screen"), "[to Loc] Only a faction Leader or Co-Leader can check member Vaults.");
        play("close");
    }

    @Test
    void j62_foreignAccount() {
        BankVaultBlockEntity be = vault("Cy", "Cyplut", 21408, 21408);
        play("Cy /rexcruits admin gov Cyplut plutocratic monarchy diplomatic");
        // Loc is left factionless, so the next step can found its own faction.
        loc("-", "", 21408, 21408);
        play("faction create Loc Locland", "relation Cyplut Locland ally", "use Loc 21408 64 21408");
        // Loc's inventory was emptied by loc, so it cannot pay the 16 emeralds.
        assertSaw(play("click Make Foreign Bank Account (16)"), "[to Loc] Need 16x minecraft:emerald to open a foreign account.");
        play("give Loc minecraft:emerald 16");
        assertSaw(play("click Make Foreign Bank Account (16)"), "[to Loc] Foreign bank account opened. Use Check Foreign Account to open it.");
        // The opening fee is paid into the host's common interest storage.
        assertEquals(16, count(be.getCommonInterest(), "minecraft:emerald"));
        assertTrue(be.hasForeignAccount(p("Loc").m_20148_()));
        play("close", "use Loc 21408 64 21408");
        assertSaw(play("click Check Foreign Account", "screen"), "== Foreign Vault ==");
        play("hold Loc minecraft:diamond 4", "slot 54 shift", "close");
        assertEquals(4, count(be.getForeignVault(p("Loc").m_20148_()), "minecraft:diamond"));
    }

    @Test
    void j62_refusals_notPlutocraticMemberNoAccount() {
        vault("Dag", "Dagmint", 21608, 21608);
        play("Dag /rexcruits admin gov Dagmint plutocratic monarchy diplomatic");
        loc("-", "", 21608, 21608);
        // The host switches to feudal after Loc opens the screen, so the refusal reflects the
        // government at click time.
        play("faction create Loc Locmoor", "relation Dagmint Locmoor ally", "give Loc minecraft:emerald 16", "use Loc 21608 64 21608", "Dag /rexcruits admin gov Dagmint feudal monarchy diplomatic");
        assertSaw(play("click Make Foreign Bank Account (16)"), "[to Loc] This vault does not accept foreign accounts.");
        // The government is back to plutocratic, but Loc is now a member of the host faction.
        play("close", "Dag /rexcruits admin gov Dagmint plutocratic monarchy diplomatic", "use Loc 21608 64 21608", "faction leave Loc", "faction join Loc Dagmint");
        assertSaw(play("click Make Foreign Bank Account (16)"), "[to Loc] Members use My Vault, not a foreign account.");
        // Neither refusal took any of the 16 emeralds.
        assertEquals(0, count(((BankVaultBlockEntity) host.level.m_7702_(new BlockPos(21608, 64, 21608))).getCommonInterest(), "minecraft:emerald"));
    }

    @Test
    void j63_hostLeaderConfiguresViewsAndLiquidates() {
        BankVaultBlockEntity be = vault("Eve", "Evecash", 21808, 21808);
        play("Eve /rexcruits admin gov Evecash plutocratic monarchy diplomatic");
        loc("-", "", 21808, 21808);
        // As leader of allied Locfen, Loc opens an account and deposits 4 diamonds into it.
        play("faction create Loc Locfen", "relation Evecash Locfen ally", "give Loc minecraft:emerald 16", "use Loc 21808 64 21808", "click Make Foreign Bank Account (16)", "close",
                "use Loc 21808 64 21808", "click Check Foreign Account", "hold Loc minecraft:diamond 4", "slot 54 shift", "close");
        // Loc turns into the host's co-leader; the foreign account stays on Loc's name.
        loc("Evecash", "co_leader", 21808, 21808);
        play("use Loc 21808 64 21808", "click Configure Foreign Accounts");
        // The list shows Loc's account holding one stack, the diamonds.
        assertSaw(play("screen"), "[Loc  (1 stacks)]");
        // Fields 1 to 3 are the fee item, the fee amount and the skim percent, as the saved
        // message echoes back.
        play("type 1 minecraft:gold_ingot", "type 2 5", "type 3 20");
        assertSaw(play("click Save Settings"), "[to Loc] Foreign account settings saved: fee 5x minecraft:gold_ingot, skim 20%.");
        assertEquals(20, be.getForeignSkimPercent());
        assertSaw(play("click View", "screen"), "== Foreign Vault ==");
        play("close", "use Loc 21808 64 21808", "click Configure Foreign Accounts");
        List<String> o = play("click Liquidate");
        assertSaw(o, "[to Loc] Foreign account liquidated into common storage and interest.");
        // Loc gets both messages because it is at once the host's co-leader and the account's
        // owner.
        assertSaw(o, "[to Loc] Your foreign bank account at Evecash has been liquidated by the host.");
        assertFalse(be.hasForeignAccount(p("Loc").m_20148_()));
        // The 4 diamonds from the account end up in the common vault.
        assertEquals(4, count(be.getCommonVault(), "minecraft:diamond"));
    }

    @Test
    void j63_onlyHostLeaderMayConfigure() {
        BankVaultBlockEntity be = vault("Fin", "Finvault", 22008, 22008);
        play("Fin /rexcruits admin gov Finvault plutocratic monarchy diplomatic");
        loc("Finvault", "co_leader", 22008, 22008);
        // The role is removed after the screen opens, so Save Settings is judged by Loc's current
        // rank.
        play("use Loc 22008 64 22008", "click Configure Foreign Accounts", "role Loc none");
        assertSaw(play("click Save Settings"), "[to Loc] Only the host leader or co-leader can configure foreign accounts.");
        // The fee stays at 16, the same amount the account button charges.
        assertEquals(16, be.getForeignFeeAmount());
        play("close");
    }

    @Test
    void j64_assembleWarehouse() {
        district("Gil", "Gilstore", 22208, 22208, "none");
        cube("Gil", "minecraft:barrel", 22208, 22208);
        // An unspecialized district is refused.
        assertSaw(play("use Gil 22208 65 22208 sneak"), "[to Gil] Warehouse requires a specialized district.");
        play("Gil /rexcruits admin specialize quarry");
        // The retry uses a different cube block, the top corner, and assembly still works.
        assertSaw(play("use Gil 22207 66 22209 sneak"), "[to Gil] Warehouse assembled (Tier 0).");
        var claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(new BlockPos(22208, 64, 22208)));
        // The registry is keyed by the claim's UUID and stores the bottom-centre anchor.
        assertEquals(new BlockPos(22208, 64, 22208), WarehouseRegistry.get(host.level).get(claim.getUUID()));
        assertEquals(0, ((WarehouseBlockEntity) host.level.m_7702_(new BlockPos(22208, 64, 22208))).getTier());
        // z and x 22212 fall in chunk 1388, the same chunk as 22208, so this cube is in the same
        // district.
        cube("Gil", "minecraft:barrel", 22212, 22212);
        assertSaw(play("use Gil 22212 64 22212 sneak"), "[to Gil] This district already has a Warehouse.");
    }

    @Test
    void j65_storePageAndUpgradeWarehouse() {
        district("Hob", "Hobhall", 22408, 22408, "lumber");
        cube("Hob", "minecraft:barrel", 22408, 22408);
        play("use Hob 22408 64 22408 sneak");
        WarehouseBlockEntity be = (WarehouseBlockEntity) host.level.m_7702_(new BlockPos(22408, 64, 22408));
        loc("Hobhall", "none", 22408, 22408);
        // Shift-clicking slot 81 moves the held stack into the warehouse.
        play("use Loc 22408 64 22408", "hold Loc minecraft:cobblestone 64", "slot 81 shift");
        assertEquals(64, count(be.getInventory(), "minecraft:cobblestone"));
        // A tier 0 warehouse has two pages.
        assertSaw(play("click >", "screen"), "Page 2/2");
        // Loc has no emeralds yet, so the upgrade is refused.
        assertSaw(play("click Upgrade"), "[to Loc] Need 16x minecraft:emerald to upgrade the Warehouse (plus next-tier required blocks).");
        String req = RexcruitsConfig.warehouseT1RequiredBlocks.get();
        // Asks for an iron block that is never built, so the emeralds alone are not enough.
        RexcruitsConfig.warehouseT1RequiredBlocks.set("minecraft:iron_block=1");
        try {
            // 64 plus 48 gives 112 emeralds.
            play("give Loc minecraft:emerald 64", "give Loc minecraft:emerald 48");
            assertSaw(play("click Upgrade"), "[to Loc] Cannot upgrade — next-tier required blocks missing in radius/claim.");
        } finally {
            RexcruitsConfig.warehouseT1RequiredBlocks.set(req);
        }
        assertSaw(play("click Upgrade"), "[to Loc] Warehouse upgraded to Tier 1 (200 slots).");
        // 112 emeralds minus the 16 paid leaves 96, and nothing else is in the inventory because
        // the cobblestone went into the warehouse.
        assertEquals(96, p("Loc").m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum());
        // Two more upgrades reach tier 3.
        assertSaw(play("click Upgrade", "click Upgrade"), "[to Loc] Warehouse upgraded to Tier 3 (400 slots).");
        assertSaw(play("click Upgrade"), "[to Loc] The warehouse is already at max tier.");
        play("close");
    }

    @Test
    void j65_goodsSurvivePaging() {
        district("Ida", "Idahall", 22508, 22508, "lumber");
        cube("Ida", "minecraft:barrel", 22508, 22508);
        play("use Ida 22508 64 22508 sneak");
        WarehouseBlockEntity be = (WarehouseBlockEntity) host.level.m_7702_(new BlockPos(22508, 64, 22508));
        loc("Idahall", "none", 22508, 22508);
        // The cobblestone lands in warehouse slot 0 and the logs in slot 1.
        play("use Loc 22508 64 22508", "hold Loc minecraft:cobblestone 64", "slot 81 shift", "hold Loc minecraft:oak_log 10", "slot 81 shift");
        // Paging forward and back must leave both stacks where they were.
        List<String> seen = play("click >", "click <", "screen");
        assertSaw(seen, "slot 0: minecraft:cobblestone x64");
        assertSaw(seen, "slot 1: minecraft:oak_log x10");
        play("slot 0 shift", "slot 1 shift", "close");
        assertEquals(64, count(p("Loc").m_150109_(), "minecraft:cobblestone"));
        assertEquals(10, count(p("Loc").m_150109_(), "minecraft:oak_log"));
        assertEquals(0, count(be.getInventory(), "minecraft:cobblestone"));
        // goods stored on page 2 are taken from there, though the first page's slot is empty
        play("use Loc 22508 64 22508", "click >", "hold Loc minecraft:oak_log 5", "slot 81 shift", "slot 0 shift", "close");
        // 10 logs taken earlier plus the 5 just stored and taken back gives 15.
        assertEquals(15, count(p("Loc").m_150109_(), "minecraft:oak_log"));
    }
}
