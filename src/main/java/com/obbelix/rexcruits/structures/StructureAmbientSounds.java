/*
 * Plays rate-limited ambient sounds for district buildings on the server. tryPlay maps a building
 * type to one or two sound kinds, and play gates each kind through a static cooldown map plus a
 * random roll. The map is shared across all levels, keyed by dimension, packed position and kind,
 * and entries are only ever added.
 */
package com.obbelix.rexcruits.structures;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Server ambient audio for district production/use. Sounds are rate-limited per
 * building/kind to avoid loops/spam.
 */
public final class StructureAmbientSounds {

    /**
     * One minute at 20 ticks per second.
     */
    private static final long COOLDOWN_TICKS = 20L * 60L;
    private static final Map<String, Long> lastPlayed = new HashMap<>();

    private StructureAmbientSounds() {}

    public static void tryPlay(ServerLevel level, BlockPos pos, BuildingType type) {
        long now = level.m_46467_();
        switch (type) {
            case ARMORY -> { play(level, pos, "anvil", SoundEvents.f_11671_, now); play(level, pos, "fire", SoundEvents.f_11936_, now); }
            case BARRACKS -> { play(level, pos, "anvil", SoundEvents.f_11671_, now); play(level, pos, "villager", SoundEvents.f_12503_, now); }
            case MILL -> play(level, pos, "crop", SoundEvents.f_11838_, now);
            case SMELTERY -> play(level, pos, "furnace", SoundEvents.f_11715_, now);
            case SAWMILL -> play(level, pos, "wood", SoundEvents.f_12630_, now);
            case TOWN_HALL -> play(level, pos, "villager", SoundEvents.f_12571_, now);
            default -> {}
        }
    }

    private static void play(ServerLevel level, BlockPos pos, String soundKey, SoundEvent sound, long now) {
        String key = level.m_46472_().m_135782_() + "|" + pos.m_121878_() + "|" + soundKey;
        Long last = lastPlayed.get(key);
        // A stored time later than now is ignored, so the sound may play again at once.
        if (last != null && now >= last && now - last < COOLDOWN_TICKS) return;
        // Keep occasional, not looped. The 1-in-4 use roll makes it feel less mechanical.
        if (level.f_46441_.m_188503_(4) != 0) return;
        // The time is recorded only after the roll succeeds, so a failed roll can be retried on
        // the very next call.
        lastPlayed.put(key, now);
        level.m_5594_(null, pos, sound, SoundSource.BLOCKS, 0.45F, 0.9F + level.f_46441_.m_188501_() * 0.2F);
    }
}
