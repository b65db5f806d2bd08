// Stand-in for Minecraft's BlockBehaviour: a block's properties and the behaviour hooks the engine calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.List;
import java.util.function.ToIntFunction;

public abstract class BlockBehaviour {
    // Read by BlockState (same package), as in the game.
    final boolean isAir;
    final boolean replaceable;
    final boolean liquid;
    final boolean hasCollision;
    final boolean canOcclude;
    final float destroyTime;
    final float explosionResistance;
    final boolean requiresCorrectToolForDrops;
    final int signal;
    protected final SoundType soundType;
    protected final MapColor mapColor;
    protected final ToIntFunction<BlockState> lightEmission;
    final Properties properties;

    protected BlockBehaviour(Properties p) {
        this.properties = p;
        this.isAir = p.isAir;
        this.replaceable = p.replaceable;
        this.liquid = p.liquid;
        this.hasCollision = p.hasCollision;
        this.canOcclude = p.canOcclude;
        this.destroyTime = p.destroyTime;
        this.explosionResistance = p.explosionResistance;
        this.requiresCorrectToolForDrops = p.requiresCorrectToolForDrops;
        this.signal = p.signal;
        this.soundType = p.soundType;
        this.mapColor = p.mapColor;
        this.lightEmission = p.lightEmission;
    }

    /** use: right-click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onPlace: the state was just set at pos (called after every change of the state there). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /** onRemove: the state at pos was just replaced by newState; drops the block entity when the block changes. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (this instanceof EntityBlock && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** updateShape: a neighbour changed; returns this block's new state. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                              BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /**
     * getDestroyProgress: the share of the block broken per tick. The tool's speed goes through
     * Forge's PlayerEvent.BreakSpeed (as Player.getDigSpeed does); without the right tool a
     * block that needs one breaks at a third of the speed.
     */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) return 0.0F;
        ItemStack tool = player.m_21205_();
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, state, tool.m_41691_(state), pos);
        float speed = MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
        if (speed < 0.0F) return 0.0F;
        boolean correct = !state.m_60834_() || tool.m_41735_(state);
        return speed / hardness / (correct ? 30.0F : 100.0F);
    }

    /** getDrops: what the block drops when broken; by default one of its item (nothing for air). */
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        ItemStack stack = new ItemStack(((net.minecraft.world.level.block.Block) this).m_5456_());
        // A mod's block drops only through its loot table data/<ns>/loot_tables/blocks/<path>.json.
        var id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_((net.minecraft.world.level.block.Block) this);
        if (id != null && !id.m_135827_().equals("minecraft") && BlockBehaviour.class.getResource(
                "/data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json") == null) return List.of();
        return stack.m_41619_() ? List.of() : List.of(stack);
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    /** randomTick */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** getSignal: redstone power this block gives its neighbour in that direction. */
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return signal;
    }

    /** Forge: explosion resistance at this position. */
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        return explosionResistance;
    }

    /** Forge: the block was destroyed by an explosion; by default it becomes air. */
    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        int signal;
        SoundType soundType = SoundType.f_56742_;
        MapColor mapColor;
        ToIntFunction<BlockState> lightEmission = s -> 0;

        private Properties() {
        }

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy: the properties of an existing block. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties src = block.properties;
            Properties p = new Properties();
            p.destroyTime = src.destroyTime;
            p.explosionResistance = src.explosionResistance;
            p.requiresCorrectToolForDrops = src.requiresCorrectToolForDrops;
            p.hasCollision = src.hasCollision;
            p.canOcclude = src.canOcclude;
            p.isAir = src.isAir;
            p.replaceable = src.replaceable;
            p.liquid = src.liquid;
            p.signal = src.signal;
            p.soundType = src.soundType;
            p.mapColor = src.mapColor;
            p.lightEmission = src.lightEmission;
            return p;
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> light) {
            this.lightEmission = light;
            return this;
        }

        /** Plumbing for the vanilla blocks: air (no collision, replaceable, breaks at once). */
        public Properties air() {
            this.isAir = true;
            this.replaceable = true;
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** Plumbing for the vanilla blocks: a liquid (water). */
        public Properties liquid() {
            this.liquid = true;
            this.replaceable = true;
            this.hasCollision = false;
            this.canOcclude = false;
            this.destroyTime = 100.0F;
            this.explosionResistance = 100.0F;
            return this;
        }

        /** Plumbing for the vanilla blocks: entities walk through it (saplings, crops). */
        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** Plumbing for the vanilla blocks: a redstone power source of this strength. */
        public Properties signal(int power) {
            this.signal = power;
            return this;
        }
    }
}
