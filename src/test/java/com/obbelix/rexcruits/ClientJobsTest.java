/*
 * Checks config editing, client screens, the HUD, renderers and Vassals-and-Suzerain tribute
 * binding by driving one shared game through play and reading back config values, files and saved
 * data. One operator, Cli, is joined once before all tests and acts as the local client. Most
 * tests first found a fresh faction with cliFounds at a distinct z along x = 9000, so claims from
 * different tests stay apart.
 */
package com.obbelix.rexcruits;

import com.knightmare.vassalsuzerain.data.FeudalSavedData;
import com.knightmare.vassalsuzerain.data.TributeContract;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.config.RecruitsServerConfig;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Config (J99–J101), client HUD and screens (J102–J104), integrations (J105–J107). Cli is the local client's player. */
class ClientJobsTest extends GameTest {
    /**
     * Runs once for the class, because Cli is static shared state that every test's screens and
     * commands use.
     */
    @BeforeAll
    static void localPlayer() {
        play("join Cli", "op Cli");
    }

    /**
     * Each config test reads this file again after acting, to check that changes reach disk and
     * not only memory.
     */
    static Path configFile() { return gameDir.resolve("config/rexcruits-common.toml"); }

    /** Cli leaves any faction and founds a new one with a claim at (x, z). */
    static List<String> cliFounds(String id, int x, int z) {
        host.server.m_6846_().m_11255_("Cli").m_150109_().m_6211_();
        return play("close", "faction leave Cli", "faction create Cli " + id, "tp Cli " + x + " 64 " + z, "claim Cli");
    }

    /**
     * Finds the first tribute contract whose suzerain faction id matches. orElseThrow fails the
     * test when no contract was made.
     */
    static TributeContract contract(String suzerain) {
        return FeudalSavedData.get(host.level).getTributeContracts().stream()
                .filter(c -> c.getSuzerainFactionId().equals(suzerain)).findFirst().orElseThrow();
    }

    @Test
    void j99_configFileEdited() throws Exception {
        String toml = Files.readString(configFile())
                .replace("moduleMercenaryCompaniesEnabled = true", "moduleMercenaryCompaniesEnabled = false")
                .replace("upkeepIntervalSeconds = 86400", "upkeepIntervalSeconds = 5")
                .replace("claimCostPerChunk = 1", "claimCostPerChunk = 7");
        Files.writeString(configFile(), toml);
        play("reloadconfig");
        assertFalse(ModuleToggles.isMercenaryCompaniesEnabled());
        assertEquals(7, RexcruitsConfig.claimCostPerChunk.get());
        // out of range (min 60): Forge's validation puts the default back, in memory and in the file
        assertEquals(86400, RexcruitsConfig.upkeepIntervalSeconds.get());
        assertTrue(Files.readString(configFile()).contains("upkeepIntervalSeconds = 86400"));
        // The disabled mercenary module must show both in the faction menu's refusal and as [OFF]
        // in the admin config screen.
        cliFounds("Cfgland", 9000, 100);
        List<String> p = play("factionmenu", "click Diplomacy", "click Mercenaries");
        assertSaw(p, "[to Cli] Mercenary companies are disabled.");
        assertSaw(play("close", "Cli /rexcruits gui", "screen"), "[Mercenary Companies [OFF]]");
    }

    @Test
    void j100_toggleModuleInGame() throws Exception {
        List<String> p = play("close", "Cli /rexcruits gui", "click Guard Units", "click Currently: ENABLED (click to disable)", "screen");
        assertSaw(p, "[Currently: DISABLED (click to enable)]");
        assertFalse(ModuleToggles.isGuardUnitsEnabled());
        assertTrue(Files.readString(configFile()).contains("moduleGuardUnitsEnabled = false"));
        assertSaw(play("click Back", "screen"), "[Guard Units [OFF]]");
        play("click Guard Units [OFF]", "click Currently: DISABLED (click to enable)", "close");
        assertTrue(ModuleToggles.isGuardUnitsEnabled());
    }

    /**
     * Nop is not an operator, so the command is refused and no config-screen packet is sent.
     */
    @Test
    void j100_onlyOperatorsOpenConfig() {
        List<String> p = play("join Nop", "Nop /rexcruits gui");
        assertSaw(p, "[to Nop] Incorrect argument for command");
        assertFalse(p.stream().anyMatch(l -> l.contains("OpenGlobalConfigPacket")), String.join("\n", p));
    }

    @Test
    void j101_settingsPagesSave() throws Exception {
        int totalCap = RexcruitsConfig.factionTotalChunkCap.get();
        play("close", "Cli /rexcruits gui", "click Full Config (all fields)", "type 8 40", "type 9 abc", "click Save All");
        assertEquals(40, RexcruitsConfig.territoryChunkCap.get());
        assertEquals(40, RecruitsServerConfig.MaxClaimChunks.get(), "mirrored into Recruits' own cap");
        assertEquals(totalCap, RexcruitsConfig.factionTotalChunkCap.get(), "a value that does not parse is skipped");
        assertTrue(Files.readString(configFile()).contains("territoryChunkCap = 40"));
        // an id longer than an edit box's first 32 characters is kept whole
        String longId = "minecraft:chiseled_polished_blackstone";
        RexcruitsConfig.claimCurrencyItem.set(longId);
        RexcruitsConfig.urbanCurrencyItem.set(longId);
        try {
            play("close", "Cli /rexcruits gui", "click Full Config (all fields)", "click Save All");
            assertEquals(longId, RexcruitsConfig.claimCurrencyItem.get());
            play("close", "Cli /rexcruits gui", "click Full Config (all fields)", "click Urban Settlements", "click Save");
            assertEquals(longId, RexcruitsConfig.urbanCurrencyItem.get());
        } finally {
            RexcruitsConfig.claimCurrencyItem.set("minecraft:emerald");
            RexcruitsConfig.urbanCurrencyItem.set("minecraft:emerald");
        }
        // a module's own settings page
        play("close", "Cli /rexcruits gui", "click Fortifications", "click Fortifications Settings", "type 2 9", "click Save", "close");
        assertEquals(9, RexcruitsConfig.fortificationMaxHits.get());
    }

    /**
     * With no war, the HUD draws no line naming the other faction. A war declared through the
     * diplomacy screens then shows up in the HUD after 400 ticks.
     */
    @Test
    void j102_warScoreHud() {
        cliFounds("Hudia", 9000, 300);
        List<String> p = play("join Foe", "faction create Foe Foeland", "tick 400", "hud");
        assertFalse(p.stream().anyMatch(l -> l.contains("Foeland")), "no war, no HUD:\n" + String.join("\n", p));
        p = play("factionmenu", "click Diplomacy", "click Foeland", "click Wars", "click Declare", "close", "tick 400", "hud");
        assertSaw(p, "Hudia declared war on Foeland");
        assertSaw(p, "Hudia  1  -  0  Foeland");
    }

    @Test
    void j103_inspectOwnFaction() {
        List<String> p = play("close", "faction leave Cli", "factionmenu", "screen");
        assertSaw(p, "No faction.");
        cliFounds("Inspia", 9000, 500);
        p = play("join Ivy", "faction join Ivy Inspia", "factionmenu", "screen");
        assertSaw(p, "== Faction ==");
        assertSaw(p, "Inspia");
        assertSaw(p, "Leader: Cli");
        assertSaw(p, "row: Ivy");
        assertSaw(p, "  1 / 25");
    }

    @Test
    void j104_blocksAndItemsRendered() {
        List<String> p = play("close", "tp Cli 9000 64 700", "hold Cli rexcruits:rally_point", "place Cli 9000 64 702",
                "hold Cli rexcruits:tax_chest", "place Cli 9002 64 702", "look 9000 64 702", "look 9002 64 702");
        assertSaw(p, "look: RallyPointRenderer drew minecraft:white_banner");
        assertSaw(p, "look: ChestRenderer");
        // Layer 0 tints of these items must equal fixed ARGB values, and the guidebook must have a
        // color handler registered.
        assertEquals(0xFF5CDBE8, host.itemColors.registered().get(ModRegistry.TRACKING_COMPASS.get())
                .getColor(new ItemStack(ModRegistry.TRACKING_COMPASS.get()), 0));
        assertEquals(0xFFFFD700, host.itemColors.registered().get(ModRegistry.CLAIM_MANAGER.get())
                .getColor(new ItemStack(ModRegistry.CLAIM_MANAGER.get()), 0));
        assertTrue(host.itemColors.registered().containsKey(ModRegistry.GUIDEBOOK.get()));
    }

    @Test
    void j105_diplomaticHeartBecomesTributeVault() {
        cliFounds("Diplia", 9000, 900);
        List<String> p = play("hold Cli rexcruits:faction_heart", "place Cli 9000 64 900", "give Cli minecraft:emerald 64",
                "use Cli 9000 65 900", "click Faction Government", "click Foreign: Isolationist", "click Foreign: Expansionist",
                "click Apply", "close", "join Vsl", "faction create Vsl Vsland", "vassal Vsland Diplia", "tick 200");
        assertSaw(p, "[to Cli] Diplomatic: your Faction Heart will auto-bind as the tribute vault");
        assertEquals(new BlockPos(9000, 64, 900), contract("Diplia").getSuzerainVault().pos());
    }

    @Test
    void j105_otherTraitsAreNotBound() {
        play("join Ndl", "faction create Ndl Ndland", "tp Ndl 9000 64 1100", "claim Ndl", "hold Ndl rexcruits:faction_heart",
                "place Ndl 9000 64 1100", "join Nvs", "faction create Nvs Nvsland", "vassal Nvsland Ndland", "tick 200");
        assertNull(contract("Ndland").getSuzerainVault());
    }

    @Test
    void j106_factionScreenTools() {
        cliFounds("Toolia", 9000, 1300);
        assertSaw(play("factionmenu", "click Ranks", "screen"), "Cli: Leader");
        assertSaw(play("factionmenu", "click Claim", "screen"), "== World Map ==");
        assertSaw(play("factionmenu", "click Manage", "screen"), "box 1 <Name>: Toolia");
        assertSaw(play("factionmenu", "click View Facs", "screen"), "[Invite Player]");
        play("factionmenu", "click Delete Fac", "click Delete");
        assertNull(FactionEvents.recruitsFactionManager.getFactionByStringID("Toolia"));
    }

    /**
     * Before any territory type is set, no "Fi" line appears on the claim map. Using the claim
     * manager and pressing "Type: None" once changes the type, and after Apply the map shows the
     * Field marker.
     */
    @Test
    void j107_territoryIconsOnClaimMap() {
        cliFounds("Iconia", 9000, 1500);
        List<String> p = play("factionmenu", "click Claim", "screen");
        assertFalse(p.contains("Fi"), String.join("\n", p));
        play("close", "hold Cli rexcruits:claim_manager", "give Cli minecraft:emerald 5", "useitem Cli", "click Type: None", "click Apply", "close");
        p = play("factionmenu", "click Claim", "screen");
        assertTrue(p.contains("Fi"), "Field marker drawn over the claim:\n" + String.join("\n", p));
    }
}
