// Stand-in for Recruits' ModEntityTypes: the recruit entity types, registered as recruits:<name>.
package com.talhanation.recruits.init;

import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.entities.RecruitShieldmanEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ModEntityTypes {
    public static final Supplier<EntityType<RecruitEntity>> RECRUIT = register("recruit", RecruitEntity::new);
    public static final Supplier<EntityType<RecruitShieldmanEntity>> RECRUIT_SHIELDMAN = register("recruit_shieldman", RecruitShieldmanEntity::new);
    public static final Supplier<EntityType<BowmanEntity>> BOWMAN = register("bowman", BowmanEntity::new);
    public static final Supplier<EntityType<CrossBowmanEntity>> CROSSBOWMAN = register("crossbowman", CrossBowmanEntity::new);

    private static <T extends Entity> Supplier<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory) {
        EntityType<T> type = new EntityType<>(factory);
        BuiltInRegistries.f_256780_.register("recruits:" + name, type);
        return () -> type;
    }

    /** Plumbing: loading the class registers the types (the Recruits mod does it at start). */
    public static void init() {
    }
}
