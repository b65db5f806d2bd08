package com.obbelix.rexcruits;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

/** Mercenary companies (J39–J44), played from the console as players start them. */
class MercenaryJobsTest extends GameTest {
    @BeforeAll
    static void localPlayer() {
        play("join Merc");
    }

    @Test
    void explore() {
        List<String> p = play("faction create Merc Mercland", "give Merc minecraft:emerald 64",
                "hire Merc recruit Squad", "hire Merc bowman Squad",
                "factionmenu", "click Diplomacy", "click Mercenaries", "click Create Co.", "screen", "type 1 Wolves", "type 3 10", "click Create",
                "factionmenu", "click Diplomacy", "click Mercenaries", "click Wolves", "screen",
                "join Buyer", "faction create Buyer Buyland", "give Buyer minecraft:emerald 20");
        System.out.println(String.join("\n", p));
        String id = com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.get(host.level).all().iterator().next().id;
        System.out.println("ID " + id);
        p = play("tp Buyer 100 64 100");
        com.obbelix.rexcruits.mercenary.MercenaryService.hireById(host.server.m_6846_().m_11255_("Buyer"), id);
        p = play("tick 1300", "tick 72000", "tick 2000");
        System.out.println(String.join("\n", p));
    }
}
