// Stand-in for Minecraft's BedBlock: a two-block bed, foot where it is placed and head in front of it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The foot goes where the bed is placed and the head in front of it along the facing; breaking
 * either half removes a matching other half.
 */
public class BedBlock extends Block {
    /** FACING */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** PART */
    public static final EnumProperty<BedPart> f_49440_ = EnumProperty.m_61587_("part", BedPart.class);

    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, f_49440_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_8125_();
        BlockPos head = context.m_8083_().m_121945_(facing);
        if (!context.m_43725_().m_8055_(head).m_60629_(context)) return null;
        return m_49966_().m_61124_(FACING, facing).m_61124_(f_49440_, BedPart.FOOT);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (!level.m_5776_()) {
            level.m_7731_(pos.m_121945_(state.m_61143_(FACING)), state.m_61124_(f_49440_, BedPart.HEAD), 3);
        }
    }

    /**
     * Clears the other half for any player and either part, while Minecraft does so only when a
     * creative player breaks the foot.
     */
    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        Direction facing = state.m_61143_(FACING);
        BlockPos other = state.m_61143_(f_49440_) == BedPart.FOOT ? pos.m_121945_(facing) : pos.m_121945_(facing.m_122424_());
        if (!level.m_5776_() && level.m_8055_(other).m_60713_(this)) {
            level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
        }
    }
}
