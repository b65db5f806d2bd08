// Stand-in for Minecraft's LootParams: what a loot roll (block drops) knows about the break.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootParams {
    /**
     * No LootParams is ever built here: the Builder itself carries the values, unlike Minecraft,
     * whose Builder.create hands back a LootParams.
     */
    private LootParams() {}

    /**
     * The break is kept in plain fields with setters, whereas Minecraft's Builder keeps a map of
     * loot context parameters set through withParameter.
     */
    public static class Builder {
        private final ServerLevel level;
        private BlockPos origin;
        private ItemStack tool = ItemStack.f_41583_;
        private Entity thisEntity;
        private BlockEntity blockEntity;
        private float explosionRadius;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** Plumbing setters and getters for the break being rolled. */
        public ServerLevel level() { return level; }
        public Builder origin(BlockPos pos) { this.origin = pos; return this; }
        public Builder tool(ItemStack stack) { this.tool = stack == null ? ItemStack.f_41583_ : stack; return this; }
        public Builder thisEntity(Entity entity) { this.thisEntity = entity; return this; }
        public Builder blockEntity(BlockEntity be) { this.blockEntity = be; return this; }
        public Builder explosionRadius(float radius) { this.explosionRadius = radius; return this; }
        public BlockPos origin() { return origin; }
        public ItemStack tool() { return tool; }
        public Entity thisEntity() { return thisEntity; }
        public BlockEntity blockEntity() { return blockEntity; }
        public float explosionRadius() { return explosionRadius; }
    }
}
