package com.obbelix.rexcruits;

import org.junit.jupiter.api.Test;

import java.util.List;

class StructureJobsTest extends GameTest {
    @Test
    void scratch() {
        List<String> o = play("join Sam", "faction create Sam SawTown", "tp Sam 2000 64 2000", "claim Sam", "op Sam",
                "Sam /rexcruits admin specialize lumber",
                "hold Sam minecraft:redstone_block", "place Sam 2000 64 2000",
                "hold Sam minecraft:observer", "place Sam 2000 65 2000",
                "hold Sam minecraft:oak_log", "place Sam 2000 66 2000",
                "hold Sam minecraft:air",
                "use Sam 2000 66 2000 sneak", "use Sam 2000 64 2000", "click Begin Inspection",
                "give Sam minecraft:emerald 40", "click Begin Inspection", "tick 1220", "spawn workers:lumberjack 2002 64 2000",
                "tick 20", "screen",
                "hold Sam minecraft:oak_log 64", "slot 81 shift", "hold Sam minecraft:iron_axe", "slot 81 shift", "screen");
        System.out.println(String.join("\n", o));
        long t = System.currentTimeMillis();
        o = play("tick 24000", "screen");
        System.out.println(String.join("\n", o));
        var be = (com.obbelix.rexcruits.structures.DistrictStructureBlockEntity) host.level.m_7702_(new net.minecraft.core.BlockPos(2000, 64, 2000));
        for (int i = 0; i < 36; i++) if (!be.getMaterialsInventory().getStackInSlot(i).m_41619_()) System.out.println("mat " + i + " " + be.getMaterialsInventory().getStackInSlot(i));
        for (int i = 0; i < 18; i++) if (!be.getOutputInventory().getStackInSlot(i).m_41619_()) System.out.println("out " + i + " " + be.getOutputInventory().getStackInSlot(i));
        System.out.println("tier " + be.getTier() + " paused " + be.isPaused() + " prog " + be.getProductionProgressTicks());
        System.out.println("ms " + (System.currentTimeMillis() - t));
    }
}
