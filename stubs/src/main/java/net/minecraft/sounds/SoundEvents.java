// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered under their ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only a handful of the game's sounds, each registered under a minecraft id when the class
 * loads.
 */
public class SoundEvents {
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    public static final SoundEvent f_11936_ = register("block.fire.ambient");
    public static final SoundEvent f_11715_ = register("block.furnace.fire_crackle");
    public static final SoundEvent f_11838_ = register("block.crop.break");
    public static final SoundEvent f_12503_ = register("entity.villager.work_weaponsmith");
    public static final SoundEvent f_12571_ = register("entity.villager.ambient");
    public static final SoundEvent f_12630_ = register("block.wood.break");
    public static final SoundEvent f_11725_ = register("block.barrel.open");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11889_ = register("block.chest.open");
    public static final SoundEvent f_12442_ = register("block.stone.break");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12563_ = register("entity.wither.spawn");
    public static final SoundEvent f_12556_ = register("entity.wither.death");
    public static final Holder.Reference<SoundEvent> f_12355_ = registerHolder("block.note_block.bell");
    public static final List<Holder.Reference<SoundEvent>> f_215702_ = goatHorns();

    private static SoundEvent register(String path) {
        SoundEvent e = new SoundEvent(new ResourceLocation("minecraft", path));
        BuiltInRegistries.f_256894_.register(e.m_11660_(), e);
        return e;
    }

    private static Holder.Reference<SoundEvent> registerHolder(String path) {
        SoundEvent e = register(path);
        // The holder is built here beside the registry, while the game takes it from the
        // registry's own registration.
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, e.m_11660_()), e);
    }

    private static List<Holder.Reference<SoundEvent>> goatHorns() {
        List<Holder.Reference<SoundEvent>> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) list.add(registerHolder("item.goat_horn.sound." + i));
        return Collections.unmodifiableList(list);
    }
}
