// Stand-in for Minecraft's VillagerProfession: the vanilla professions, registered under their ids.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Registers the vanilla professions by name alone; vanilla ones also name a job site, requested
 * items and a work sound.
 */
public class VillagerProfession {
    public static final VillagerProfession f_35585_ = register("none");
    public static final VillagerProfession f_35586_ = register("armorer");
    public static final VillagerProfession f_35588_ = register("cartographer");
    public static final VillagerProfession f_35590_ = register("farmer");
    public static final VillagerProfession f_35592_ = register("fletcher");
    public static final VillagerProfession f_35594_ = register("librarian");
    public static final VillagerProfession f_35596_ = register("nitwit");
    public static final VillagerProfession f_35598_ = register("toolsmith");
    public static final VillagerProfession f_35599_ = register("weaponsmith");

    static {
        // The other vanilla professions, so villagers of any profession can exist.
        for (String name : new String[] {"butcher", "cleric", "fisherman", "leatherworker", "mason", "shepherd"}) register(name);
    }

    private final String name;

    public VillagerProfession(String name) {
        this.name = name;
    }

    private static VillagerProfession register(String name) {
        return BuiltInRegistries.f_256735_.register("minecraft:" + name, new VillagerProfession(name));
    }

    public String name() { return name; }

    @Override
    public String toString() { return name; }
}
