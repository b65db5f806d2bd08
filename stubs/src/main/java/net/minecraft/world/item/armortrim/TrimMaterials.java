// Stand-in for Minecraft's TrimMaterials: keys of the vanilla trim materials, registered on first use.
package net.minecraft.world.item.armortrim;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class TrimMaterials {
    public static final ResourceKey<TrimMaterial> f_265870_ = register("iron");
    public static final ResourceKey<TrimMaterial> f_265905_ = register("redstone");
    public static final ResourceKey<TrimMaterial> f_265872_ = register("copper");
    public static final ResourceKey<TrimMaterial> f_266071_ = register("gold");
    public static final ResourceKey<TrimMaterial> f_266027_ = register("quartz");

    static {
        register("netherite");
        register("emerald");
        register("diamond");
        register("lapis");
        register("amethyst");
    }

    private static ResourceKey<TrimMaterial> register(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        // Minecraft only creates this key; trim materials live in a data-driven registry, not
        // filled at class load.
        BuiltInRegistries.TRIM_MATERIALS.register(id, new TrimMaterial(name));
        return ResourceKey.m_135785_(Registries.f_266076_, id);
    }
}
