// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Pairs a block with one value per property and forwards queries to the block's copied flags and
 * hooks; setting a property looks up the already built state through the block's state definition.
 * Unlike the game, every liquid block reports water, replacement ignores the place context and
 * held item, and redstone conduction comes from the collision and occlusion flags alone, not the
 * collision shape.
 */
public class BlockState {
    private final Block owner;
    private final BlockBehaviour behaviour;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.behaviour = owner;
        this.values = values;
    }

    public Block m_60734_() { return owner; }

    /** getValues: every property with its value. */
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        Comparable<?> old = values.get(property);
        if (old == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (old.equals(value)) return this;
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return owner.m_49965_().stateFor(next);
    }

    public boolean m_60713_(Block block) { return owner == block; }

    public boolean m_204336_(TagKey<Block> tag) { return tag.containsValue(owner); }

    public boolean m_60795_() { return behaviour.isAir; }

    /** getFluidState: water for liquid blocks, empty otherwise. */
    public FluidState m_60819_() { return behaviour.liquid ? FluidState.WATER : FluidState.EMPTY; }

    /** canBeReplaced: whether placing a block here replaces this one (air, water). */
    public boolean m_60629_(BlockPlaceContext context) { return behaviour.replaceable; }

    /** isRedstoneConductor: a full, solid, opaque block. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return behaviour.hasCollision && behaviour.canOcclude; }

    /** blocksMotion: a solid block that entities stand on and cannot walk through. */
    public boolean m_280555_() { return behaviour.hasCollision; }

    /** rotate */
    public BlockState m_60717_(Rotation rotation) { return owner.m_6843_(this, rotation); }

    /** randomTick */
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213898_(this, level, pos, random); }

    /** use: the block's right-click behaviour. */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** getDestroyProgress: the share of the block a player breaks per tick. */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) { return owner.m_5880_(this, player, level, pos); }

    /** getDestroySpeed: the hardness (-1: unbreakable). */
    public float m_60800_(BlockGetter level, BlockPos pos) { return behaviour.destroyTime; }

    /** requiresCorrectToolForDrops */
    public boolean m_60834_() { return behaviour.requiresCorrectToolForDrops; }

    /** getLightEmission */
    public int m_60791_() { return behaviour.lightEmission.applyAsInt(this); }

    /** hasBlockEntity */
    public boolean m_155947_() { return owner instanceof net.minecraft.world.level.block.EntityBlock; }

    @Override
    public String toString() {
        String id = owner.idString();
        if (values.isEmpty()) return "Block{" + id + "}";
        return "Block{" + id + "}" + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + nameOf(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property p, Comparable v) { return p.m_6940_(v); }
}
