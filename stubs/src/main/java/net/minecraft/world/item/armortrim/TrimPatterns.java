// Stand-in for Minecraft's TrimPatterns: keys of the vanilla trim patterns, registered on first use.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class TrimPatterns {
    public static final ResourceKey<TrimPattern> f_266039_ = register("sentry");
    public static final ResourceKey<TrimPattern> f_265976_ = register("dune");
    public static final ResourceKey<TrimPattern> f_266091_ = register("coast");
    public static final ResourceKey<TrimPattern> f_265901_ = register("eye");
    public static final ResourceKey<TrimPattern> f_276510_ = register("wayfinder");

    static {
        register("wild");
        register("ward");
        register("vex");
        register("tide");
        register("snout");
        register("rib");
        register("spire");
        register("shaper");
        register("silence");
        register("raiser");
        register("host");
    }

    private static ResourceKey<TrimPattern> register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        // Minecraft only creates this key; trim patterns live in a data-driven registry, not
        // filled at class load.
        BuiltInRegistries.TRIM_PATTERNS.register(id, new TrimPattern(id));
        return ResourceKey.m_135785_(Registries.f_266063_, id);
    }
}
