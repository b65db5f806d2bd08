// Stand-in for Minecraft's BlockEntityType: makes the block entities of some blocks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Set;

public class BlockEntityType<T extends BlockEntity> {
    /** BANNER (banners are not placed in this stand-in; the type names banner data on items). */
    public static final BlockEntityType<BlockEntity> f_58935_ = register("minecraft:banner",
            Builder.m_155273_((BlockEntitySupplier<BlockEntity>) null));
    /** CHEST */
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = register("minecraft:chest",
            Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_));
    /** TRAPPED_CHEST */
    public static final BlockEntityType<ChestBlockEntity> f_58919_ = register("minecraft:trapped_chest",
            Builder.m_155273_((pos, state) -> new ChestBlockEntity(BlockEntityType.f_58919_, pos, state), Blocks.f_50325_));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, Object dataType) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String id, Builder<T> builder) {
        BlockEntityType<T> type = builder.m_58966_(null);
        BuiltInRegistries.f_257049_.register(id, type);
        return type;
    }

    /** create: a new block entity of this type, or null if it has no factory. */
    public T m_155264_(BlockPos pos, BlockState state) {
        return factory == null ? null : factory.m_155267_(pos, state);
    }

    /** isValid: whether this type belongs to the state's block. */
    public boolean m_155262_(BlockState state) {
        return validBlocks.contains(state.m_60734_());
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /** build (the data-fixer type is not used here) */
        public BlockEntityType<T> m_58966_(Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
