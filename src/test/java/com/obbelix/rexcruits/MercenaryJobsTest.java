/*
 * Runs the mercenary features the way a player would: console commands drive the faction menu on
 * the local client, then assertions read chat lines, inventories, the hire, company and preset
 * registries, and live entities. Tests run in method-name order against one world, and each founds
 * its own faction at its own coordinates. shortContracts rewrites the config before any test so
 * that hires arrive after 5 seconds and terms last 60, and the tick counts in the tests follow
 * from that. send skips the screens by putting a packet straight on the mod's channel and returns
 * the lines that appear meanwhile.
 */
package com.obbelix.rexcruits;

import com.obbelix.rexcruits.mercenary.AdminPresetRegistry;
import com.obbelix.rexcruits.mercenary.MercenaryData;
import com.obbelix.rexcruits.mercenary.MercenaryHireRegistry;
import com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry;
import com.obbelix.rexcruits.network.CreateAdminPresetPacket;
import com.obbelix.rexcruits.network.CreatePlayerCompanyPacket;
import com.obbelix.rexcruits.network.DisbandPlayerCompanyPacket;
import com.obbelix.rexcruits.network.PayMercenaryBalancePacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Mercenary companies (J39–J44), played from the console as players start them. Each test hires
 * its own company (one deployment per company at a time). Transit is 5 s and the term 60 s.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MercenaryJobsTest extends GameTest {
    /**
     * The text replacement only matches the exact default lines, so any other wording leaves the
     * file unchanged. The assertion after reloadconfig confirms that the 60-second term took
     * effect.
     */
    @BeforeAll
    static void shortContracts() throws Exception {
        play("join Host");
        Path toml = gameDir.resolve("config/rexcruits-common.toml");
        Files.writeString(toml, Files.readString(toml)
                .replace("mercenaryTransitSeconds = 60", "mercenaryTransitSeconds = 5")
                .replace("mercenaryDefaultTermSeconds = 3600", "mercenaryDefaultTermSeconds = 60"));
        play("reloadconfig");
        assertEquals(60, RexcruitsConfig.mercenaryDefaultTermSeconds.get());
    }

    static ServerPlayer player(String name) { return host.server.m_6846_().m_11255_(name); }

    static int emeralds(String name) {
        var inv = player(name).m_150109_();
        int n = 0;
        // Adds up stack counts over every inventory slot, so three stacks of 64 read as 192.
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(Items.f_42616_)) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    /** The live mercenaries owned by a player. */
    static List<AbstractRecruitEntity> mercs(String owner) {
        // Keeps only living mercenaries whose owner UUID equals the player's; recruitsOf counts
        // the same player's other, non-mercenary troops.
        List<AbstractRecruitEntity> out = new ArrayList<>();
        UUID id = player(owner).m_20148_();
        for (Entity e : host.level.m_8583_())
            if (e instanceof AbstractRecruitEntity r && r.m_6084_() && MercenaryData.isMercenary(r) && id.equals(r.getOwnerUUID())) out.add(r);
        return out;
    }

    /** NAME joins, takes the console's client, founds a faction, stands at x z and gets emeralds. */
    static void founds(String name, int x, int emeralds) {
        // The faction is named NAME plus "land", so Cal founds Calland, which later registry and
        // NBT lookups use. The player is placed at (x, 64, x).
        play("join " + name, "client " + name, "faction create " + name + " " + name + "land",
                "tp " + name + " " + x + " 64 " + x, "give " + name + " minecraft:emerald " + emeralds);
    }

    /** What the local client's mod sends on its own (a packet no screen offers here). */
    static List<String> send(Object packet) {
        // Records where the shared output ends before sending and returns a copy of only the lines
        // added since, so earlier output is never asserted on. Lines that arrive after
        // sendToServer returns are not included.
        int from = out.size();
        RexcruitsNetwork.CHANNEL.sendToServer(packet);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    static List<String> openList() {
        // Closing first means the navigation always starts from no screen, whatever the previous
        // step left open.
        return play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "screen");
    }

    @Test
    void j39_hireCompany() {
        // 64 emeralds from founds plus 64 here gives 128.
        founds("Ann", 1000, 64);
        play("give Ann minecraft:emerald 64");
        List<String> p = openList();
        assertSaw(p, "Crossbow Company");
        p = play("click Iron Company", "screen");
        assertSaw(p, "Captain: Ol Ironshoes");
        p = play("click Hire");
        assertSaw(p, "[to Ann] Mercenaries hired. The company is in transit.");
        assertSaw(p, "[to Ann] Iron Company arrives in 5s. Balance due after term: 96 minecraft:emerald.");
        // The hire removes 96 of 128, leaving 32, and the refused second hire must leave those 32
        // untouched.
        assertEquals(128 - 96, emeralds("Ann"));
        assertSaw(openList(), "Iron Company | IN TRANSIT 5s");
        // one company per faction at a time (prestige Tribe): the next hire is refused, nothing taken
        p = play("click Gold Company", "click Hire");
        assertSaw(p, "[to Ann] Mercenary capacity full (1).");
        assertEquals(32, emeralds("Ann"));
    }

    @Test
    void j39_refusals() {
        // Dan has no faction yet, so the first hire attempt is refused on that ground alone.
        play("join Dan", "client Dan", "give Dan minecraft:emerald 64", "join Opal", "op Opal");
        assertSaw(play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Crossbow Company", "click Hire"),
                "[to Dan] You must be in a faction to hire mercenaries.");
        play("faction create Dan Danland");
        openList();
        // The company is disabled while Dan's detail screen is already open, so the hire is
        // checked against the setting at click time, not when the list was built.
        play("click Crossbow Company", "Opal /rexcruits admin mercenaries disable crossbow_company");
        assertSaw(play("click Hire"), "[to Dan] That mercenary company is disabled on this server.");
        assertFalse(openList().contains("Crossbow Company"), "a disabled company is not listed");
        // j44_gearLocked sorts after this test and hires Crossbow Company, so the company must be
        // enabled again here. The unchanged 64 emeralds and the empty hire list show that the
        // refusals took nothing.
        play("Opal /rexcruits admin mercenaries enable crossbow_company");
        assertEquals(64, emeralds("Dan"));
        assertTrue(MercenaryHireRegistry.get(host.level).forFaction("Danland").isEmpty());
    }

    @Test
    void j40_arrivalWaitsServesAndRaids() {
        // Cal has 32 emeralds, and the hire is clicked straight from the list screen.
        founds("Cal", 2000, 32);
        openList();
        // Cal quits before the 5-second transit ends and 200 ticks (10 s) pass offline; no arrival
        // line for Cal may appear while Cal is away.
        List<String> w = play("click Hire", "quit Cal", "tick 200");
        assertFalse(w.stream().anyMatch(l -> l.startsWith("[to Cal]") && l.contains("arrived")), "waits for Cal");
        play("join Cal", "tp Cal 2000 64 2000");
        // Arrival comes within one second of Cal rejoining and brings 8 troops plus a recruits
        // group named after the company.
        List<String> p = play("tick 20");
        assertSaw(p, "[to Cal] Leather Company has arrived! (8 troops under your command).");
        List<AbstractRecruitEntity> troops = mercs("Cal");
        assertEquals(8, troops.size());
        assertNotNull(RecruitEvents.recruitsGroupsManager.getPlayersGroupByName(player("Cal"), "Leather Company"));
        assertTrue(troops.get(0).m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42408_), "white leather");
        // term ends unpaid: the company leaves, then raids
        p = play("tick 1200");
        assertSaw(p, "[to Cal] Leather Company contract ended — WIN (8/8 standing).");
        assertSaw(p, "[to Cal] WARNING: Leather Company was not paid! A Mercenary Raid begins in 20 seconds!");
        assertSaw(p, "[to Host] Mercenary Raid incoming: Leather Company!");
        assertTrue(mercs("Cal").isEmpty());
        // 400 ticks matches the 20-second warning, so wave 1 with 4 raiders is reported.
        p = play("tick 400");
        assertSaw(p, "[to Cal] Mercenary Raid wave 1/5 — Leather Company (4 raiders)!");
        // a raider's gear and bread make four or more drops, of which it leaves one
        AbstractRecruitEntity raider = null;
        // Raiders are recognised by a rex_merc_raid_fac persistent string equal to the faction
        // name; if several match, the last one iterated is used.
        for (Entity e : host.level.m_8583_())
            if (e instanceof AbstractRecruitEntity r && r.getPersistentData().m_128461_("rex_merc_raid_fac").equals("Calland")) raider = r;
        assertFalse(raider.getInventory().m_7983_());
        // Drops are counted across the whole level, so only the difference before and after the
        // kill isolates what the raider left.
        int before = countDrops();
        play("kill " + raider.m_20148_());
        assertEquals(before + 1, countDrops());
    }

    @Test
    void j40_desertion() {
        founds("Eve", 3000, 64);
        openList();
        // tick 120 is 6 seconds, past the 5-second transit, so Gold Company's 10 troops are in the
        // world.
        play("click Gold Company", "click Hire", "tick 120");
        List<AbstractRecruitEntity> troops = mercs("Eve");
        assertEquals(10, troops.size());
        List<String> kills = new ArrayList<>();
        // All seven kill commands are sent in a single play call.
        for (int i = 0; i < 7; i++) kills.add("kill " + troops.get(i).m_20148_());
        play(kills.toArray(String[]::new));
        // Losing 7 of 10 (70%) is not yet desertion; the 8th loss (80%) triggers it and leaves 2.
        assertFalse(play("tick 20").stream().anyMatch(l -> l.contains("deserted")), "70% lost stays");
        List<String> p = play("kill " + troops.get(7).m_20148_(), "tick 20");
        assertSaw(p, "[to Eve] Gold Company deserted (2 left). Unpaid balance still due.");
        assertSaw(p, "[to Eve] WARNING: Gold Company was not paid!");
        assertTrue(mercs("Eve").isEmpty());
    }

    @Test
    void j41_payAndExtend() {
        founds("Fay", 4000, 64);
        // 64 from founds plus 192 here gives 256 emeralds.
        play("give Fay minecraft:emerald 64", "give Fay minecraft:emerald 64", "give Fay minecraft:emerald 64");
        openList();
        play("click Diamond Company", "click Hire", "tick 120");
        // Hiring Diamond Company takes 160, leaving 96.
        assertEquals(256 - 160, emeralds("Fay"));
        // unpaid: the fee is interest on what is owed and is added to it
        List<String> p = openList();
        p = play("click Extend");
        // The 40-emerald fee comes out of the inventory, 96 down to 56, and the reported balance
        // afterwards is 200.
        assertSaw(p, "[to Fay] Extended by 60s for 40 minecraft:emerald (balance now 200).");
        assertEquals(56, emeralds("Fay"));
        p = play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Pay Balance");
        // 56 emeralds is short of 200, so paying is refused and nothing is taken.
        assertSaw(p, "[to Fay] Need 200 minecraft:emerald.");
        // Three more stacks bring Fay to 56 + 192 = 248.
        play("give Fay minecraft:emerald 64", "give Fay minecraft:emerald 64", "give Fay minecraft:emerald 64");
        assertSaw(play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "screen"), "Diamond Company | 11");
        p = play("click Pay Balance");
        assertSaw(p, "[to Fay] Paid balance for diamond_company. Company will demobilize at term end.");
        String hire = MercenaryHireRegistry.get(host.level).forFaction("Fayland").get(0).id;
        // A second payment for the same hire, sent as a raw packet, is refused because the balance
        // is already settled; 248 - 200 = 48 remain.
        assertSaw(send(new PayMercenaryBalancePacket(hire)), "[to Fay] No balance due.");
        assertEquals(248 - 200, emeralds("Fay"));
        assertSaw(openList(), "Diamond Company | 11");
        assertSaw(play("screen"), "| PAID");
        // a paid contract ends quietly after the (extended) term and leaves no hire behind
        p = play("tick 2400");
        assertSaw(p, "Diamond Company contract ended — WIN (14/14 standing).");
        assertFalse(p.stream().anyMatch(l -> l.contains("not paid")), String.join("\n", p));
        assertTrue(MercenaryHireRegistry.get(host.level).forFaction("Fayland").isEmpty());
    }

    @Test
    void j41_notYourContract() {
        founds("Nia", 5000, 64);
        openList();
        play("click Leather Company", "click Hire");
        openList();
        // After Nia leaves and founds Niaguild, the still-open screen's Pay Balance targets the
        // hire made under Nialand, which is refused.
        play("faction leave Nia", "faction create Nia Niaguild");
        assertSaw(play("click Pay Balance"), "[to Nia] Not your contract.");
    }

    @Test
    void j42_listAndDisbandOwnCompany() {
        founds("Gus", 6000, 0);
        // Three hires into the one group Squad give the 3 troops the create screen lists.
        play("hire Gus recruit Squad", "hire Gus bowman Squad", "hire Gus recruit Squad");
        List<String> p = play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Create Co.", "screen");
        assertSaw(p, "Group: Squad (3)");
        // Field 1 is the company name and field 3 its cost; a cost of 10 splits into 5 up front
        // and 5 balance, as Hal sees below.
        p = play("type 1 Wolves", "type 3 10", "click Create");
        assertSaw(p, "[to Gus] Company listed: Wolves (3 troops). Disband to get them back.");
        assertEquals(0, recruitsOf("Gus"), "the group's troops are stored in the company");
        PlayerCompanyRegistry.Company co = PlayerCompanyRegistry.get(host.level).all().stream()
                .filter(c -> c.name.equals("Wolves")).findFirst().orElseThrow();
        assertEquals(10, co.cost);
        // another player sees it, may hire it, but may not disband it
        founds("Hal", 6100, 64);
        p = openList();
        p = play("click Wolves", "screen");
        assertSaw(p, "Upfront: 5  Balance: 5");
        assertFalse(p.contains("[Disband]"));
        assertSaw(send(new DisbandPlayerCompanyPacket(co.id)), "[to Hal] Only the founder can disband this company.");
        UUID gusGroup = RecruitEvents.recruitsGroupsManager.getPlayersGroupByName(player("Gus"), "Squad").getUUID();
        // Sending Gus's group UUID from Hal's client is refused because Hal does not own the
        // group.
        assertSaw(send(new CreatePlayerCompanyPacket(gusGroup.toString(), "Stolen", "", 5)), "[to Hal] That group is not yours.");
        // the founder disbands it: the troops come back as their own
        play("client Gus", "give Gus minecraft:emerald 64");
        // with an unpaid contract as well, no two of the founder's buttons overlap
        play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Leather Company", "click Hire");
        // The Leather Company hire gives Gus an unpaid contract, so Pay Balance and Disband both
        // appear on the Wolves screen.
        p = play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Wolves", "screen");
        assertSaw(p, "[Pay Balance]");
        // For every ordered pair of distinct widgets on the open client screen, the check fails if
        // both their horizontal and vertical spans overlap strictly; widgets that only share an
        // edge pass.
        List<AbstractWidget> buttons = Minecraft.m_91087_().f_91080_.m_6702_().stream()
                .filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
        for (AbstractWidget a : buttons)
            for (AbstractWidget b : buttons)
                assertFalse(a != b && a.m_252754_() < b.m_252754_() + b.m_5711_() && b.m_252754_() < a.m_252754_() + a.m_5711_()
                        && a.m_252907_() < b.m_252907_() + b.m_93694_() && b.m_252907_() < a.m_252907_() + a.m_93694_(),
                        a.m_6035_().getString() + " overlaps " + b.m_6035_().getString());
        p = play("click Disband");
        assertSaw(p, "[to Gus] Wolves disbanded. Troops returned.");
        // The 3 troops are owned again as non-mercenaries, and the company is gone from the
        // registry.
        assertEquals(3, recruitsOf("Gus"));
        assertNull(PlayerCompanyRegistry.get(host.level).byId(co.id));
    }

    /**
     * Counts living recruits owned by the player that are not mercenaries, so troops stored in a
     * listed company or hired as mercenaries are left out.
     */
    static int recruitsOf(String owner) {
        int n = 0;
        UUID id = player(owner).m_20148_();
        for (Entity e : host.level.m_8583_())
            if (e instanceof AbstractRecruitEntity r && r.m_6084_() && id.equals(r.getOwnerUUID()) && !MercenaryData.isMercenary(r)) n++;
        return n;
    }

    @Test
    void j42_hirePlayerCompany() {
        founds("Ida", 7000, 0);
        play("claim Ida", "hold Ida rexcruits:faction_heart", "place Ida 7000 64 7000");
        // The heart is found at the position the heart registry stores for Idaland, so its
        // inventory can be checked for the upfront payment later.
        var heart = (com.obbelix.rexcruits.block.FactionHeartBlockEntity) host.level.m_7702_(
                com.obbelix.rexcruits.block.FactionHeartRegistry.get(host.level).getHeartPos("Idaland"));
        // Two Pack recruits are listed as Jackals at a cost of 9.
        play("hire Ida recruit Pack", "hire Ida recruit Pack", "close", "factionmenu", "click Diplomacy", "click Mercenaries",
                "click Create Co.", "type 1 Jackals", "type 3 9", "click Create");
        founds("Jon", 7100, 10);
        List<String> p = play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Jackals", "click Hire");
        assertSaw(p, "[to Jon] Mercenaries hired. The company is in transit.");
        // 4 is taken from Jon's 10, leaving 6, and those same 4 emeralds land in slot 0 of Ida's
        // heart.
        assertEquals(6, emeralds("Jon"), "half of 9 (rounded down) up front");
        assertEquals(4, heart.getInventory().getStackInSlot(0).m_41613_(), "paid into the listing faction's heart");
        // 120 ticks clears the 5-second transit; both troops arrive with names starting with the ✪
        // mark.
        p = play("tick 120");
        assertSaw(p, "[to Jon] Jackals has arrived! (2 troops under your command).");
        assertEquals(2, mercs("Jon").size());
        assertTrue(mercs("Jon").get(0).m_7770_().getString().startsWith("✪"));
        // the term ends: everyone reads the company's name, not its id
        assertSaw(play("tick 1200"), "[to Host] Jackals contract ended — WIN (2/2 standing).");
        // unpaid: the raid's copies of the two troops each get their own id, so the whole first
        // wave of four comes
        play("tick 400");
        // Raiders are counted by exact display name across the level, and a null name is skipped
        // before the comparison.
        int raiders = 0;
        for (Entity e : host.level.m_8583_())
            if (e instanceof AbstractRecruitEntity r && r.m_7770_() != null && r.m_7770_().getString().equals("✪ Jackals Raider")) raiders++;
        assertEquals(4, raiders);
    }

    @Test
    void j43_operatorAddsPreset() {
        founds("Kay", 8000, 64);
        // A non-operator gets no Add Preset button, and a CreateAdminPresetPacket sent directly is
        // refused.
        assertFalse(openList().contains("[Add Preset]"), "not for players");
        assertSaw(send(new CreateAdminPresetPacket("Fake", "", "", "", 3, 1, 5, "", "")), "[to Kay] Operators only.");
        play("op Kay");
        List<String> p = play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Add Preset", "screen");
        assertSaw(p, "Add Preset");
        // Field 1 is the name, 4 the captain, 5 the troop count and 6 the cost.
        p = play("type 1 Black Guard", "type 4 Captain Vex", "type 5 3", "type 6 40", "click Save Preset");
        assertSaw(p, "[to Kay] Admin preset saved: Black Guard (3 troops).");
        AdminPresetRegistry.Preset ap = AdminPresetRegistry.get(host.level).all().stream()
                .filter(a -> a.name.equals("Black Guard")).findFirst().orElseThrow();
        assertTrue(ap.id.startsWith("ap_"));
        // listed to everyone and hired like a company
        founds("Lou", 8100, 64);
        p = play("close", "factionmenu", "click Diplomacy", "click Mercenaries", "click Black Guard", "screen");
        assertSaw(p, "Captain: Captain Vex");
        p = play("click Hire", "tick 120");
        assertSaw(p, "[to Lou] Black Guard has arrived! (3 troops under your command).");
        // A cost of 40 charges Lou 20 up front, leaving 44 of 64.
        assertEquals(64 - 20, emeralds("Lou"));
        assertTrue(mercs("Lou").stream().anyMatch(r -> r.m_7770_().getString().equals("✪ Captain Vex")));
    }

    @Test
    void j44_gearLocked() {
        founds("Max", 9000, 64);
        play("give Max minecraft:emerald 64", "give Max minecraft:emerald 64");
        openList();
        play("click Crossbow Company", "click Hire", "tick 120");
        // One Crossbow Company mercenary is used; its UUID string is what the interact, equip and
        // kill commands take.
        AbstractRecruitEntity merc = mercs("Max").get(0);
        String id = merc.m_20148_().toString();
        assertSaw(play("interact Max " + id), "[to Max] [action bar] Mercenary gear is locked.");
        // A copy of the worn chest piece is kept so that the comparison after the tick is against
        // the contract gear, not against the live slot that equip replaces.
        ItemStack chest = merc.m_6844_(EquipmentSlot.CHEST).m_41777_();
        assertFalse(chest.m_41619_());
        // A single tick is enough for the contract gear to be put back.
        play("equip " + id + " chest minecraft:leather_chestplate", "tick");
        assertTrue(ItemStack.m_150942_(chest, merc.m_6844_(EquipmentSlot.CHEST)), "the contract gear is put back");
        // a contracted mercenary's drops (gear and bread) thin to a third when it dies
        int before = countDrops();
        play("kill " + id);
        assertEquals(2, countDrops() - before);
    }

    /**
     * Counts every living item entity in the level, not just those near a body, so only
     * before-and-after differences in one test are meaningful.
     */
    static int countDrops() {
        int n = 0;
        for (Entity e : host.level.m_8583_()) if (e instanceof ItemEntity && e.m_6084_()) n++;
        return n;
    }
}
