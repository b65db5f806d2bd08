package com.obbelix.rexcruits.fortifications;

import com.obbelix.rexcruits.ModuleToggles;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Fortified blocks are taken out of every explosion's affected-block list, so the explosion
 * itself never removes them. Instead, fortified blocks in the affected list or inside the
 * blast sphere take a hit through {@link FortifiedBlock#applyExplosionHit}, but only if they
 * are among the first {@link #MAX_LAYERS} fortified blocks on the straight line from the
 * blast origin; deeper blocks stay untouched.
 */
public final class FortificationExplosionHandler {

    /** Fortified blocks per ray that a blast can hit; deeper ones are shielded. */
    private static final int MAX_LAYERS = 2;

    private FortificationExplosionHandler() {}

    public static boolean isFortified(Block block) {
        return block instanceof FortifiedBlock
                || block instanceof FortifiedSlabBlock
                || block instanceof FortifiedStairBlock;
    }

    /**
     * LOWEST priority makes this run after other handlers, so it sees and edits the final affected
     * list.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDetonate(ExplosionEvent.Detonate event) {
        if (!ModuleToggles.isFortificationsEnabled()) return;
        // Force Recruits' explosion-in-claims protection off so explosions reach claimed land.
        FortificationClaimExplosionOverride.apply();

        // Only the server side damages blocks; client detonations change nothing here.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // --- (1) who is fortified in this blast's path?
        Set<BlockPos> candidates = new HashSet<>();

        // strip the fortified blocks from the affected list so the explosion can't remove them;
        // they are damaged below instead
        List<BlockPos> affected = event.getAffectedBlocks();
        Iterator<BlockPos> it = affected.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            if (isFortified(level.m_8055_(pos).m_60734_())) {
                it.remove();
                candidates.add(pos.m_7949_());   // keep an immutable copy
            }
        }
        // The affected list may miss fortified blocks, so also sample the explosion's
        // sphere straight from the world.
        Explosion explosion = event.getExplosion();
        Vec3 center = explosion.getPosition();
        double radius = readRadius(explosion);
        // The scan covers a cube and keeps points within the radius. For radius 4.0 that is 9×9×9
        // = 729 positions checked against r² = 16.
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.m_274446_(center);
        double r2 = radius * radius;
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > r2) continue;
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    if (!level.m_46749_(pos)) continue;
                    if (isFortified(level.m_8055_(pos).m_60734_())) candidates.add(pos.m_7949_());
                }

        // --- (2) apply: only the first MAX_LAYERS fortified blocks per ray take damage;
        // the outer blocks shield the ones behind them
        for (BlockPos pos : candidates) {
            BlockState state = level.m_8055_(pos);
            // The state is read again because hits applied earlier in this loop may have changed
            // the world.
            if (!isFortified(state.m_60734_())) continue;
            // Only the first two fortified blocks along the line are hit; a third or deeper one is
            // shielded.
            if (fortifiedLayersFrom(level, origin, pos) <= MAX_LAYERS) {
                FortifiedBlock.applyExplosionHit(level, pos, state);
                FortificationDamageTracker.markHit(level, pos);
            }
        }
    }

    /** Walks the straight line from the detonation origin to the block, counting fortified
     *  blocks in the path (the block itself included) — the blast-direction "layer depth". */
    private static int fortifiedLayersFrom(ServerLevel level, BlockPos from, BlockPos to) {
        int layers = 0;
        int x0 = from.m_123341_(), y0 = from.m_123342_(), z0 = from.m_123343_();
        int x1 = to.m_123341_(), y1 = to.m_123342_(), z1 = to.m_123343_();
        int steps = Math.max(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)), Math.abs(z1 - z0));
        // A block at the origin itself counts as the first layer.
        if (steps <= 0) return 1;
        for (int i = 1; i <= steps; i++) {
            // Integer interpolation along the longest axis. From (0,0,0) to (3,1,0), steps = 3 and
            // the samples are (1,0,0), (2,0,0) and (3,1,0).
            int x = x0 + (x1 - x0) * i / steps, y = y0 + (y1 - y0) * i / steps, z = z0 + (z1 - z0) * i / steps;
            BlockPos sample = new BlockPos(x, y, z);
            // Unloaded samples don't count as layers.
            if (level.m_46749_(sample) && isFortified(level.m_8055_(sample).m_60734_())) {
                layers++;
                if (sample.equals(to)) break;
            }
        }
        return Math.max(1, layers);
    }

    /** The blast's radius (at least 1), or 5 when the field can't be read. */
    private static double readRadius(Explosion explosion) {
        try {
            Field f = Explosion.class.getDeclaredField("radius");
            f.setAccessible(true);
            return Math.max(1.0, f.getFloat(explosion));
        } catch (Throwable t) {
            try {
                Field f2 = Explosion.class.getDeclaredField("f_46017_"); // obf radius
                f2.setAccessible(true);
                return Math.max(1.0, f2.getFloat(explosion));
            } catch (Throwable t2) {
                return 5.0;
            }
        }
    }
}
