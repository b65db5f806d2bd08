// Stand-in for Minecraft's ServerLevel: the server's level, with its saved data, seed, spawn, players and a save of its blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Backs the server's level with a save format of its own. save writes the saved data plus blocks,
 * block entities, non-player entities, times, seed and spawn to one compressed NBT file, and load,
 * called once before start, rebuilds them through the registries. A tick moves only time, entities
 * and block entities, with none of Minecraft's chunk or weather work.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final File levelFile;
    /**
     * The seed is random for each new level until load reads one back, whereas Minecraft takes it
     * from the world's generation settings.
     */
    private long seed = new java.util.Random().nextLong();
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);

    /** Plumbing: the server's overworld; its files live in the server's world folder. */
    public ServerLevel(MinecraftServer server) {
        this(server, Level.f_46428_);
    }

    /** Plumbing: a level of that dimension; saved data goes to <world>/data, blocks to <world>/level_blocks.dat. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        File worldDir = server == null || server.getWorldDir() == null ? null : server.getWorldDir().toFile();
        String prefix = dimension == Level.f_46428_ ? "" : dimension.m_135782_().m_135815_() + "_";
        this.dataStorage = new DimensionDataStorage(worldDir == null ? null
                : new File(worldDir, prefix.isEmpty() ? "data" : prefix + "data"));
        this.levelFile = worldDir == null ? null : new File(worldDir, prefix + "level_blocks.dat");
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getSeed */
    public long m_7328_() { return seed; }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() { return sharedSpawn; }

    /** setDefaultSpawnPos */
    public void m_8733_(BlockPos pos, float angle) { this.sharedSpawn = pos.m_7949_(); }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : liveEntities()) {
            if (e instanceof ServerPlayer p) out.add(p);
        }
        return out;
    }

    /** getAllEntities: every entity in the level (a copy, safe to change the level while iterating). */
    public Iterable<Entity> m_8583_() { return liveEntities(); }

    /** getEntity by UUID, or null. */
    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); }

    /** sendParticles: shown to players within 32 blocks; returns how many would see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        // Nothing is sent to any player, and the particles are only counted against the players
        // within 32 blocks of the point.
        int seen = 0;
        for (ServerPlayer p : m_6907_()) {
            if (p.m_20275_(x, y, z) < 32.0 * 32.0) seen++;
        }
        return seen;
    }

    /** Plumbing: one server tick of the level: time moves on, every entity ticks, then block entity tickers run. */
    public void tick() {
        gameTime++;
        // Day time moves on every tick, whatever the daylight-cycle game rule says, unlike
        // Minecraft.
        dayTime++;
        for (Entity e : liveEntities()) {
            if (!e.m_213877_()) e.m_8119_();
        }
        tickBlockEntities();
    }

    /** Plumbing: writes the saved data and the level's blocks, block entities, entities (not players), time and seed to the world folder. */
    public void save() {
        dataStorage.save();
        if (levelFile == null) return;
        CompoundTag root = new CompoundTag();
        root.m_128356_("Seed", seed);
        root.m_128356_("Time", gameTime);
        root.m_128356_("DayTime", dayTime);
        root.m_128356_("Spawn", sharedSpawn.m_121878_());
        ListTag blocks = new ListTag();
        ListTag blockEntities = new ListTag();
        for (LevelChunk chunk : loadedChunks()) {
            for (Map.Entry<BlockPos, BlockState> e : chunk.blocks().entrySet()) {
                CompoundTag b = writeState(e.getValue());
                b.m_128356_("Pos", e.getKey().m_121878_());
                blocks.add(b);
            }
            for (BlockEntity be : chunk.blockEntityList()) {
                if (!be.m_58901_()) blockEntities.add(be.m_187480_());
            }
        }
        ListTag entityList = new ListTag();
        for (Entity e : liveEntities()) {
            if (e instanceof Player) continue;
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());
            if (id == null) continue;
            CompoundTag t = e.m_20240_(new CompoundTag());
            t.m_128359_("id", id.toString());
            entityList.add(t);
        }
        root.m_128365_("Blocks", blocks);
        root.m_128365_("BlockEntities", blockEntities);
        root.m_128365_("Entities", entityList);
        try {
            File parent = levelFile.getParentFile();
            if (parent != null) parent.mkdirs();
            NbtIo.writeCompressed(root, levelFile);
        } catch (IOException e) {
            System.err.println("Could not save level " + m_46472_().m_135782_() + ": " + e);
        }
    }

    /**
     * Plumbing: reads back what save() wrote (call once, after the server is constructed and the
     * mods' registries are filled, before the server starts). Block entities get onLoad; entities
     * (not players) are added again with m_7967_.
     */
    public void load() {
        if (levelFile == null || !levelFile.exists()) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(levelFile);
        } catch (IOException e) {
            System.err.println("Could not load level " + m_46472_().m_135782_() + ": " + e);
            return;
        }
        if (root == null) return;
        seed = root.m_128454_("Seed");
        gameTime = root.m_128454_("Time");
        dayTime = root.m_128454_("DayTime");
        if (root.m_128441_("Spawn")) sharedSpawn = BlockPos.m_122022_(root.m_128454_("Spawn"));
        ListTag blocks = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.m_128728_(i);
            BlockState state = readState(b);
            if (state != null) {
                BlockPos pos = BlockPos.m_122022_(b.m_128454_("Pos"));
                m_46745_(pos).setBlockStateRaw(pos, state);
            }
        }
        ListTag bes = root.m_128437_("BlockEntities", 10);
        for (int i = 0; i < bes.size(); i++) {
            CompoundTag t = bes.m_128728_(i);
            BlockPos pos = new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z"));
            BlockState state = m_8055_(pos);
            BlockEntity be = null;
            ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("id"));
            BlockEntityType<?> type = id == null ? null : BuiltInRegistries.f_257049_.m_7745_(id);
            if (type != null && type.m_155262_(state)) be = type.m_155264_(pos, state);
            // Falls back to the block's own EntityBlock when the saved type id is unknown or does
            // not fit the block now at that position.
            if (be == null && state.m_60734_() instanceof EntityBlock eb) be = eb.m_142194_(pos, state);
            if (be == null) continue;
            be.m_142466_(t);
            m_151523_(be);
        }
        ListTag entityList = root.m_128437_("Entities", 10);
        for (int i = 0; i < entityList.size(); i++) {
            CompoundTag t = entityList.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("id"));
            if (id == null || !BuiltInRegistries.f_256780_.m_7804_(id)) continue;
            Entity e = BuiltInRegistries.f_256780_.m_7745_(id).m_20615_(this);
            if (e == null) continue;
            e.m_20258_(t);
            m_7967_(e);
        }
    }

    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        CompoundTag props = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
            props.m_128359_(e.getKey().m_61708_(), nameOf(e.getKey(), e.getValue()));
        }
        tag.m_128365_("Properties", props);
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property p, Comparable v) { return p.m_6940_(v); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        if (id == null || !BuiltInRegistries.f_256975_.m_7804_(id)) return null;
        Block block = BuiltInRegistries.f_256975_.m_7745_(id);
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            Property p = block.m_49965_().m_61081_(key);
            if (p == null) continue;
            Optional<Comparable> v = p.m_6215_(props.m_128461_(key));
            if (v.isPresent()) state = state.m_61124_(p, v.get());
        }
        return state;
    }

    /** sendBlockUpdated: the client gets the block entity's update packet, where it has one. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = m_7702_(pos);
        // The packet goes straight to the local client at once, while Minecraft only marks the
        // position changed on its chunk and sends block entity data later to the players tracking
        // it.
        if (be != null && be.m_58483_() instanceof net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket packet) {
            net.minecraftforge.network.LocalClient.sendBlockEntityData(packet);
        }
    }
}
