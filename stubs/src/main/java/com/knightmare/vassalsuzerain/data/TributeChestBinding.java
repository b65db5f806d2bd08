// Stand-in for Vassals and Suzerain's TributeChestBinding: a tribute vault's dimension and position.
package com.knightmare.vassalsuzerain.data;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public record TributeChestBinding(ResourceLocation dimensionId, BlockPos pos) {
}
