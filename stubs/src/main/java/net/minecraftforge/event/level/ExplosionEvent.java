// Stand-in for Forge's ExplosionEvent: an explosion in a level; Detonate lets listeners edit what it destroys.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() { return level; }

    public Explosion getExplosion() { return explosion; }

    /** Posted after the blast's blocks and entities are worked out and before they are hit. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entities;

        public Detonate(Level level, Explosion explosion, List<Entity> entities) {
            super(level, explosion);
            this.entities = entities;
        }

        /** The explosion's own list of block positions to destroy; removing one spares it. */
        public List<BlockPos> getAffectedBlocks() { return getExplosion().m_46081_(); }

        public List<Entity> getAffectedEntities() { return entities; }
    }
}
