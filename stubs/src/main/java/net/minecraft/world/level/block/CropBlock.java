// Stand-in for Minecraft's CropBlock: a crop that ages on random ticks (through Forge's CropGrowEvent) and drops its harvest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

import java.util.ArrayList;
import java.util.List;

public class CropBlock extends Block {
    /** AGE */
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, 7);

    private final String seedsId;

    /** Plumbing ctor: the id of the seeds item it drops (e.g. "minecraft:wheat_seeds"). */
    public CropBlock(BlockBehaviour.Properties properties, String seedsId) {
        super(properties);
        this.seedsId = seedsId;
        m_49959_(m_49966_().m_61124_(AGE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    /** getAge */
    public int m_52305_(BlockState state) {
        return state.m_61143_(AGE);
    }

    /** getMaxAge */
    public int m_7419_() {
        return 7;
    }

    /**
     * randomTick: one growth step, when Forge's CropGrowEvent.Pre allows it (ALLOW forces it,
     * DENY stops it, DEFAULT leaves it to the crop's own 1-in-26 chance).
     */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = m_52305_(state);
        if (age >= m_7419_()) return;
        boolean chance = random.m_188503_(26) == 0;
        BlockEvent.CropGrowEvent.Pre event = new BlockEvent.CropGrowEvent.Pre(level, pos, state);
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        if (result == Event.Result.ALLOW || (result == Event.Result.DEFAULT && chance)) {
            level.m_7731_(pos, state.m_61124_(AGE, age + 1), 2);
        }
    }

    /** getDrops: a ripe crop gives its harvest and seeds, an unripe one its seeds. */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>();
        if (m_52305_(state) >= m_7419_()) add(drops, BuiltInRegistries.f_256975_.m_7981_(this));
        add(drops, new ResourceLocation(seedsId));
        return drops;
    }

    private static void add(List<ItemStack> drops, ResourceLocation id) {
        if (id == null || !BuiltInRegistries.f_257033_.m_7804_(id)) return;
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        ItemStack stack = new ItemStack(item);
        if (!stack.m_41619_()) drops.add(stack);
    }
}
