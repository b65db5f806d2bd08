package com.obbelix.rexcruits.fortifications;

import com.obbelix.rexcruits.RexcruitsConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Crack overlay + delayed regeneration. Fortified blocks carry a {@code DAMAGE} stage set by
 * explosion hits; this handler shows it through Minecraft's breaking-animation overlay and,
 * every two seconds, lowers the damage of blocks that have not been hit for
 * {@link RexcruitsConfig#fortificationIdleHealSeconds} by one stage.
 * <p>
 * Entries whose block is no longer fortified, or which can't be parsed, are dropped.
 */
public final class FortificationDamageTracker {

    /** "dimension|blockpos" → game-time of last hit. */
    private static final Map<String, Long> LAST = new HashMap<>();

    /** "dimension|blockpos" → explosion hits counted on it; a stage holds more than one hit when the maximum is above five. */
    private static final Map<String, Integer> HITS = new HashMap<>();

    private FortificationDamageTracker() {}

    /**
     * The key is the dimension id, then "|", then the packed position long; onServerTick splits on
     * the first "|" and parses that long back.
     */
    private static String key(Level level, BlockPos pos) {
        return level.m_46472_().m_135782_() + "|" + pos.m_121878_();
    }

    /** Records the game time of the latest hit on a block (server side only). */
    public static void markHit(Level level, BlockPos pos) {
        // Client levels are skipped, so the map only holds server-side entries.
        if (!level.m_5776_()) LAST.put(key(level, pos), level.m_46467_());
    }

    /** The hits counted on a block, or 0 when none were. */
    public static int hits(Level level, BlockPos pos) {
        return HITS.getOrDefault(key(level, pos), 0);
    }

    public static void countHits(Level level, BlockPos pos, int hits) {
        HITS.put(key(level, pos), hits);
    }

    /**
     * This only forgets the hit time and count; any crack overlay already shown is left as it is.
     */
    public static void clear(Level level, BlockPos pos) {
        LAST.remove(key(level, pos));
        HITS.remove(key(level, pos));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        int tick = event.getServer().m_129921_();
        if (tick % 20 != 0) return; // overlay refresh once per second
        // --- overlay refresh (drives the vanilla breaking animation)
        for (Map.Entry<String, Long> e : new HashMap<>(LAST).entrySet()) {
            String[] parts = e.getKey().split("\\|", 2);
            if (parts.length != 2) continue;
            ServerLevel level = findLevel(event, parts[0]);
            if (level == null) continue;
            long posLong;
            try { posLong = Long.parseLong(parts[1]); } catch (Exception ex) { continue; }
            BlockPos pos = BlockPos.m_122022_(posLong);
            // Unloaded positions are skipped but kept, so they resume once the chunk loads.
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (!FortificationExplosionHandler.isFortified(state.m_60734_())) {
                LAST.remove(e.getKey());
                continue;
            }
            int dmg = damageOf(state);
            // undamaged → clear any leftover overlay
            if (dmg <= 0) { level.m_6801_(pos.hashCode(), pos, -1); continue; }
            // Maps damage to overlay stages 1..9, e.g. 1 → 2, 2 → 4, 3 → 6, 4 → 9.
            int crack = Math.min(9, Math.max(1, dmg * 9 / 4));
            level.m_6801_(pos.hashCode(), pos, crack);
        }

        // --- regeneration (one stage per idle period)
        if (tick % 40 != 0) return;
        // Seconds to ticks, e.g. 30 s → 600 ticks.
        long need = RexcruitsConfig.fortificationIdleHealSeconds.get() * 20L;
        // Uses the iterator's own remove for the same reason as the copy above.
        Iterator<Map.Entry<String, Long>> it = LAST.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            String[] parts = e.getKey().split("\\|", 2);
            if (parts.length != 2) { it.remove(); continue; }
            ServerLevel level = findLevel(event, parts[0]);
            if (level == null) continue; // dimension not loaded — skip it this round (entry survives)
            long posLong;
            try { posLong = Long.parseLong(parts[1]); } catch (Exception ex) { it.remove(); continue; }
            BlockPos pos = BlockPos.m_122022_(posLong);
            if (!level.m_46749_(pos)) continue;
            // The timer counts from the last hit or the last heal step, since the value is reset
            // below. Each stage therefore needs a full idle period: damage 3 with 30 s takes at
            // least 90 s to clear.
            if (level.m_46467_() - e.getValue() < need) continue;
            BlockState state = level.m_8055_(pos);
            if (!FortificationExplosionHandler.isFortified(state.m_60734_())) { it.remove(); continue; }
            int dmg = damageOf(state);
            if (dmg <= 0) { it.remove(); level.m_6801_(pos.hashCode(), pos, -1); continue; }
            int next = dmg - 1;
            level.m_7731_(pos, withDamage(state, next), 3);
            if (next <= 0) {
                it.remove();
                level.m_6801_(pos.hashCode(), pos, -1); // -1 clears the breaking animation
            } else {
                e.setValue(level.m_46467_());
                level.m_6801_(pos.hashCode(), pos, Math.min(9, Math.max(1, next * 9 / 4)));
            }
        }
    }

    private static int damageOf(BlockState state) {
        if (state.m_61138_(FortifiedBlock.DAMAGE)) return state.m_61143_(FortifiedBlock.DAMAGE);
        return 0;
    }

    private static BlockState withDamage(BlockState state, int dmg) {
        if (state.m_61138_(FortifiedBlock.DAMAGE)) return state.m_61124_(FortifiedBlock.DAMAGE, dmg);
        return state;
    }

    private static ServerLevel findLevel(TickEvent.ServerTickEvent event, String dim) {
        for (ServerLevel l : event.getServer().m_129785_()) {
            if (l.m_46472_().m_135782_().toString().equals(dim)) return l;
        }
        return null;
    }
}
