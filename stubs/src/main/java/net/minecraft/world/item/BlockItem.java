// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    public static final String BLOCK_ENTITY_TAG = "BlockEntityTag";

    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        if (block != null) BY_BLOCK.put(block, this);
    }

    public Block m_40614_() {
        return block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /**
     * Places the block: asks the block for its placement state, sets it, applies the stack's
     * block-entity data, tells the block who placed it and uses up one item.
     */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (block == null || !context.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        // Minecraft also rejects states that collide with entities and, once placed, applies
        // block-state values from the stack, plays a sound and emits a game event; this stub does
        // none of that.
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(block)) {
            applyBlockEntityTag(level, pos, stack);
            block.m_6402_(level, pos, placed, player, stack);
        }
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /**
     * Minecraft skips this on the client and for op-only block entities placed by non-operators;
     * this stub applies the data on either side.
     */
    private static void applyBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        CompoundTag data = m_186336_(stack);
        if (data == null) return;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return;
        CompoundTag current = be.m_187482_();
        CompoundTag before = current.m_6426_();
        current.m_128391_(data);
        if (!current.equals(before)) {
            be.m_142466_(current);
            be.m_6596_();
        }
    }

    @Override
    public String m_5524_() {
        ResourceLocation id = block == null ? null : BuiltInRegistries.f_256975_.getKey(block);
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_();
    }

    public static CompoundTag m_186336_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_(BLOCK_ENTITY_TAG, Tag.TAG_COMPOUND) ? tag.m_128469_(BLOCK_ENTITY_TAG) : null;
    }

    public static void m_186338_(ItemStack stack, BlockEntityType<?> type, CompoundTag data) {
        if (data.m_128456_()) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_(BLOCK_ENTITY_TAG);
            return;
        }
        CompoundTag copy = data.m_6426_();
        ResourceLocation id = BuiltInRegistries.f_257049_.getKey(type);
        if (id != null) copy.m_128359_("id", id.toString());
        stack.m_41784_().m_128365_(BLOCK_ENTITY_TAG, copy);
    }
}
