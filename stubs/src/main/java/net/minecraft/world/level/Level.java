// Stand-in for Minecraft's Level: the blocks, block entities and entities of one dimension, with time and block update rules.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));

    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    protected long gameTime;
    protected long dayTime;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    private Scoreboard ownScoreboard;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    // ---- identity, time, services ----

    @Override
    public boolean m_5776_() { return f_46443_; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    /** getServer: null off the server. */
    public MinecraftServer m_7654_() { return null; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return RegistryAccess.INSTANCE; }

    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }

    /** getScoreboard: the server's teams (a level without a server keeps its own). */
    public Scoreboard m_6188_() {
        MinecraftServer server = m_7654_();
        if (server != null) return server.m_129896_();
        if (ownScoreboard == null) ownScoreboard = new Scoreboard();
        return ownScoreboard;
    }

    /** getWorldBorder */
    public WorldBorder m_6857_() { return worldBorder; }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    /** getMinBuildHeight */
    public int m_141937_() { return MIN_Y; }

    /** getMaxBuildHeight */
    public int m_151558_() { return MAX_Y; }

    /** getSeaLevel */
    public int m_5736_() { return 63; }

    private boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y;
    }

    // ---- chunks and blocks ----

    /** getChunk(x, z): every chunk is loaded; an untouched one is all air. */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /** hasChunk: the whole world is loaded. */
    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) { return !isOutsideBuildHeight(pos); }

    /** Plumbing: the chunks that hold blocks or block entities. */
    public Collection<LevelChunk> loadedChunks() { return new ArrayList<>(chunks.values()); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.f_50016_.m_49966_();
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        if (chunk == null) return null;
        BlockEntity be = chunk.getBlockEntityRaw(pos);
        if (be != null && be.m_58901_()) {
            chunk.removeBlockEntityRaw(pos);
            return null;
        }
        return be;
    }

    /** setBlockEntity: puts a block entity into the level (replacing any there). */
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        if (isOutsideBuildHeight(pos)) return;
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = m_46745_(pos).putBlockEntity(be);
        if (old != null && old != be) old.m_7651_();
        be.onLoad();
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = m_46745_(pos).removeBlockEntityRaw(pos);
        if (be != null) be.m_7651_();
    }

    /** Plumbing: called by BlockEntity.setChanged (nothing to mark here; everything is saved on save). */
    public void blockEntityChanged(BlockPos pos) {
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * setBlock: stores the state, then, as the game does: the old block's onRemove (which drops
     * its block entity when the block changes), the new block's onPlace, a new block entity from
     * EntityBlock.newBlockEntity, and shape updates of the six neighbours (updateShape) unless
     * flag 16 is set.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.setBlockStateRaw(pos, state);
        if (old == state) return false;
        boolean moving = (flags & 64) != 0;
        Block block = state.m_60734_();
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, moving);
        } else if (!old.m_60713_(block) || !(block instanceof EntityBlock)) {
            m_46747_(pos);
        }
        if (!chunk.m_8055_(pos).m_60713_(block)) return false;
        if (!f_46443_) block.m_6807_(state, this, pos, old, moving);
        if (block instanceof EntityBlock entityBlock) {
            BlockState now = chunk.m_8055_(pos);
            BlockEntity be = m_7702_(pos);
            if (be == null) {
                if (now.m_60713_(block)) {
                    BlockEntity created = entityBlock.m_142194_(pos, now);
                    if (created != null) m_151523_(created);
                }
            } else {
                be.m_155250_(now);
            }
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        if ((flags & 16) == 0 && recursionLeft > 0) {
            updateNeighbourShapes(pos, m_8055_(pos), flags & ~34, recursionLeft - 1);
        }
        return true;
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        for (Direction d : Direction.values()) {
            BlockPos neighbourPos = pos.m_121945_(d);
            BlockState neighbour = m_8055_(neighbourPos);
            if (neighbour.m_60795_()) continue;
            BlockState updated = neighbour.m_60734_().m_7417_(neighbour, d.m_122424_(), state, this, neighbourPos, pos);
            if (updated == neighbour) continue;
            if (updated.m_60795_()) {
                if (!f_46443_) destroyBlock(neighbourPos, (flags & 32) == 0, null, recursionLeft);
            } else {
                setBlock(neighbourPos, updated, flags & ~32, recursionLeft);
            }
        }
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** removeBlock: replaces the block with air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (isMoving ? 64 : 0));
    }

    /** destroyBlock: breaks the block, optionally dropping what it drops. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return destroyBlock(pos, drop, null, 512);
    }

    /** destroyBlock with the breaking entity. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_46796_(2001, pos, Block.m_49956_(state));
        if (drop) {
            BlockEntity be = state.m_155947_() ? m_7702_(pos) : null;
            Block.m_49881_(state, this, pos, be, breaker, ItemStack.f_41583_);
        }
        return setBlock(pos, Blocks.f_50016_.m_49966_(), 3, recursionLeft);
    }

    /**
     * Plumbing for the host's `break`: a player breaks a block as ServerPlayerGameMode does after
     * Forge's BreakEvent: playerWillDestroy, removal, then (unless creative, and only with a
     * suitable tool where the block needs one) the drops. Returns whether the block was removed.
     */
    public boolean playerDestroyBlock(Player player, BlockPos pos) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEntity be = m_7702_(pos);
        Block block = state.m_60734_();
        block.m_5707_(this, pos, state, player);
        boolean removed = m_7731_(pos, Blocks.f_50016_.m_49966_(), f_46443_ ? 11 : 3);
        if (removed && !player.m_7500_()) {
            ItemStack tool = player.m_21205_();
            if (!state.m_60834_() || tool.m_41735_(state)) {
                Block.m_49881_(state, this, pos, be, player, tool.m_41777_());
            }
        }
        return removed;
    }

    /** hasNeighborSignal: a neighbouring block gives redstone power. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            if (s.m_60734_().m_6378_(s, this, n, d) > 0) return true;
        }
        return false;
    }

    /** getHeight: one above the highest block the heightmap counts (the min build height if none). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).m_5885_(type, x, z) + 1;
    }

    // ---- what the game only shows or plays ----

    /** sendBlockUpdated (clients redraw; nothing to do here) */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** levelEvent: sounds and particles for an event id. */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    /** destroyBlockProgress: the crack overlay on a block. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    /** playSound at a block */
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** playSound at a point */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                        float pitch) {
    }

    // ---- entities ----

    /** addFreshEntity: adds the entity (Forge's EntityJoinLevelEvent may refuse it). */
    public boolean m_7967_(Entity entity) {
        if (entity == null) return false;
        Entity present = entities.get(entity.m_20148_());
        if (present != null && present != entity && !present.m_213877_()) return false;
        if (entity.m_9236_() != this) entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    /** Plumbing: every entity in the level that is not removed. */
    protected List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.m_213877_()) out.add(e);
        }
        return out;
    }

    /** Plumbing: the entity with that UUID, if present and not removed. */
    protected Entity entityByUuid(UUID uuid) {
        Entity e = entities.get(uuid);
        return e == null || e.m_213877_() ? null : e;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }

    /** getEntities: entities other than one, touching the box, that pass the test. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (e != except && box.m_82381_(e.m_20191_()) && (test == null || test.test(e))) out.add(e);
        }
        return out;
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** getEntitiesOfClass with a test */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (type.isInstance(e) && box.m_82381_(e.m_20191_())) {
                T t = type.cast(e);
                if (test == null || test.test(t)) out.add(t);
            }
        }
        return out;
    }

    // ---- explosions and ticking ----

    /**
     * Plumbing for the host's explosion: a blast of that radius at a point, as Level.explode
     * does: the blocks it reaches, Forge's ExplosionEvent.Detonate, then the breaking.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (f_46443_) return explosion;
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    /** Plumbing: runs the tickers (EntityBlock.getTicker) of every block entity once. */
    public void tickBlockEntities() {
        for (LevelChunk chunk : loadedChunks()) {
            for (BlockEntity be : chunk.blockEntityList()) {
                if (be.m_58901_()) continue;
                tickOne(be);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickOne(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockState state = m_8055_(pos);
        if (!(state.m_60734_() instanceof EntityBlock entityBlock)) return;
        BlockEntityTicker ticker = entityBlock.m_142354_(this, state, be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, pos, state, be);
    }
}
