// Stand-in for Minecraft's BuiltInRegistries; Forge's registries are the same objects.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimPattern;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, MappedRegistry<?>> ALL = new LinkedHashMap<>();

    public static final MappedRegistry<Block> f_256975_ = add(Registries.f_256747_, "minecraft:air", "net.minecraft.world.level.block.Blocks");
    public static final MappedRegistry<Item> f_257033_ = add(Registries.f_256913_, "minecraft:air", "net.minecraft.world.item.Items");
    public static final MappedRegistry<EntityType<?>> f_256780_ = add(Registries.f_256939_, "minecraft:pig", "net.minecraft.world.entity.EntityType");
    public static final MappedRegistry<VillagerProfession> f_256735_ = add(Registries.f_256749_, "minecraft:none", "net.minecraft.world.entity.npc.VillagerProfession");
    public static final MappedRegistry<MobEffect> f_256974_ = add(Registries.f_256929_, null, "net.minecraft.world.effect.MobEffects");
    public static final MappedRegistry<SoundEvent> f_256894_ = add(Registries.f_256840_, null, "net.minecraft.sounds.SoundEvents");
    public static final MappedRegistry<BlockEntityType<?>> f_257049_ = add(Registries.f_256922_, null, "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final MappedRegistry<MenuType<?>> f_256818_ = add(Registries.f_256798_, null, "net.minecraft.world.inventory.MenuType");
    /**
     * Without a bootstrap class the game's own creative tabs never appear; only tabs the mod
     * registers are here.
     */
    public static final MappedRegistry<CreativeModeTab> f_279662_ = add(Registries.f_279569_, null, null);
    /**
     * Trim patterns and materials are fixed registries here; in the game they are datapack
     * registries loaded per world, not part of BuiltInRegistries.
     */
    public static final MappedRegistry<TrimPattern> TRIM_PATTERNS = add(Registries.f_266063_, null, "net.minecraft.world.item.armortrim.TrimPatterns");
    public static final MappedRegistry<TrimMaterial> TRIM_MATERIALS = add(Registries.f_266076_, null, "net.minecraft.world.item.armortrim.TrimMaterials");

    private static <T> MappedRegistry<T> add(ResourceKey<Registry<T>> key, String defaultId, String bootstrap) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultId, bootstrap);
        ALL.put(key, registry);
        return registry;
    }

    /** Every registry, in the order the loader fires their RegisterEvent (blocks, then items, …). */
    public static java.util.Collection<MappedRegistry<?>> all() { return ALL.values(); }

    /** The registry under a key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<?> key) {
        return (MappedRegistry<T>) ALL.get(key);
    }
}
