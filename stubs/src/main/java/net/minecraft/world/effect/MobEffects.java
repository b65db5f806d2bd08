// Stand-in for Minecraft's MobEffects: the effects the mod applies or checks, registered under their vanilla ids.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Only these thirteen effects exist here; Minecraft registers every vanilla effect, so ids like
 * minecraft:poison are unknown in this stub.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = register("minecraft:speed");
    public static final MobEffect f_19597_ = register("minecraft:slowness");
    public static final MobEffect f_19598_ = register("minecraft:haste");
    public static final MobEffect f_19599_ = register("minecraft:mining_fatigue");
    public static final MobEffect f_19600_ = register("minecraft:strength");
    public static final MobEffect f_19603_ = register("minecraft:jump_boost");
    public static final MobEffect f_19605_ = register("minecraft:regeneration");
    public static final MobEffect f_19606_ = register("minecraft:resistance");
    public static final MobEffect f_19609_ = register("minecraft:invisibility");
    public static final MobEffect f_19612_ = register("minecraft:hunger");
    public static final MobEffect f_19613_ = register("minecraft:weakness");
    public static final MobEffect f_19617_ = register("minecraft:absorption");
    public static final MobEffect f_19619_ = register("minecraft:glowing");

    private static MobEffect register(String id) {
        return BuiltInRegistries.f_256974_.register(id, new MobEffect());
    }
}
