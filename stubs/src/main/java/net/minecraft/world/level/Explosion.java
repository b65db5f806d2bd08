// Stand-in for Minecraft's Explosion: finds the blocks a blast breaks (by rays weakened by block resistance), posts Forge's Detonate, then breaks them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    /** Forge: the centre of the blast. */
    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /** Forge: the entity that caused the blast, or null. */
    public Entity getExploder() {
        return source;
    }

    /** getToBlow: the live list of positions the blast will break. */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /**
     * explode: casts rays from the centre; each starts with a strength around the radius and
     * loses strength with distance and with the explosion resistance of the blocks it passes.
     * Blocks reached with strength left are to be broken. Then Forge's Detonate is posted with
     * the entities within twice the radius, which are hurt by their distance.
     */
    public void m_46061_() {
        Set<BlockPos> hit = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0 * 2.0 - 1.0;
                    double dy = j / 15.0 * 2.0 - 1.0;
                    double dz = k / 15.0 * 2.0 - 1.0;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx = dx / len * 0.3;
                    dy = dy / len * 0.3;
                    dz = dz / len * 0.3;
                    float strength = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F);
                    double px = x, py = y, pz = z;
                    while (strength > 0.0F) {
                        BlockPos pos = new BlockPos((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz));
                        BlockState state = level.m_8055_(pos);
                        if (!state.m_60795_()) {
                            float resistance = state.m_60734_().getExplosionResistance(state, level, pos, this);
                            strength -= (resistance + 0.3F) * 0.3F;
                            if (strength > 0.0F) hit.add(pos);
                        }
                        px += dx;
                        py += dy;
                        pz += dz;
                        strength -= 0.22500001F;
                    }
                }
            }
        }
        toBlow.addAll(hit);

        double reach = radius * 2.0;
        List<Entity> entities = level.m_6249_(source, new AABB(x - reach - 1, y - reach - 1, z - reach - 1,
                x + reach + 1, y + reach + 1, z + reach + 1), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        for (Entity e : entities) {
            if (e.m_213877_()) continue;
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            e.m_6469_(level.m_269111_().m_269264_(), damage);
        }
    }

    /**
     * finalizeExplosion: breaks every listed block through its block's Forge onBlockExploded,
     * dropping what it would drop with a chance of 1 / radius (as TNT does).
     */
    public void m_46075_(boolean spawnParticles) {
        for (BlockPos pos : new ArrayList<>(toBlow)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (level instanceof ServerLevel serverLevel && level.f_46441_.m_188501_() < 1.0F / Math.max(1.0F, radius)) {
                BlockEntity be = level.m_7702_(pos);
                for (ItemStack drop : Block.m_49874_(state, serverLevel, pos, be, source, ItemStack.f_41583_)) {
                    Block.m_49840_(level, pos, drop);
                }
            }
            state.m_60734_().onBlockExploded(state, level, pos, this);
        }
    }
}
