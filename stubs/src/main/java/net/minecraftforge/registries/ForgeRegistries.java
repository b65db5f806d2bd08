// Stand-in for Forge's ForgeRegistries: the same registries as BuiltInRegistries.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Fields are typed MappedRegistry here, not IForgeRegistry as in Forge, so callers get the vanilla
 * registry type.
 */
public class ForgeRegistries {
    public static final MappedRegistry<Block> BLOCKS = BuiltInRegistries.f_256975_;
    public static final MappedRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPES = BuiltInRegistries.f_256780_;
    public static final MappedRegistry<MobEffect> MOB_EFFECTS = BuiltInRegistries.f_256974_;
    public static final MappedRegistry<SoundEvent> SOUND_EVENTS = BuiltInRegistries.f_256894_;
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = BuiltInRegistries.f_257049_;
    public static final MappedRegistry<MenuType<?>> MENU_TYPES = BuiltInRegistries.f_256818_;
}
