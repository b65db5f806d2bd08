/*
 * Raises a warehouse block entity by one tier and charges the configured currency item from the
 * sender's inventory. handle finds the warehouse at the sent position and refuses at tier 3 or
 * above. It then reads the next tier's cost and the currency item id from RexcruitsConfig. Next it
 * checks the item count and the next-tier block requirements, all before taking anything. Items
 * are removed and the tier is set only after both checks pass, so a failed check costs the player
 * nothing.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.structures.WarehouseBlockEntity;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class WarehouseUpgradePacket {

    private final BlockPos pos;

    public WarehouseUpgradePacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(WarehouseUpgradePacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
    }

    public static WarehouseUpgradePacket decode(FriendlyByteBuf buf) {
        return new WarehouseUpgradePacket(buf.m_130135_());
    }

    public static void handle(WarehouseUpgradePacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;
            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (!(blockEntity instanceof WarehouseBlockEntity be)) return;

            int current = be.getTier();
            // Tier 3 or above is refused. Otherwise next is current + 1, so tier 0 pays
            // warehouseUpgradeCostT1, tier 1 pays T2, and tier 2 pays T3.
            if (current >= 3) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.warehouse_is_already_at_max_tier"));
                return;
            }
            int next = current + 1;

            int cost = switch (next) {
                case 1 -> RexcruitsConfig.warehouseUpgradeCostT1.get();
                case 2 -> RexcruitsConfig.warehouseUpgradeCostT2.get();
                default -> RexcruitsConfig.warehouseUpgradeCostT3.get();
            };
            Item currencyItem;
            try {
                // Building the ResourceLocation from the config string can throw on a malformed
                // id. That is caught here and reported, and the upgrade stops before any items are
                // counted.
                currencyItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.structureCurrencyItem.get()));
            } catch (Exception ignored) {
                player.m_213846_(RexcruitsText.body("Cannot upgrade — configured currency item '" + RexcruitsConfig.structureCurrencyItem.get() + "' is not a valid item id."));
                return;
            }

            // Pre-flight: must have enough items.
            if (cost > 0) {
                // All matching stacks in the list are summed before anything is taken, so a
                // shortfall is found up front. A cost of zero or less skips this count and the
                // later deduction.
                int available = 0;
                for (ItemStack stack : player.m_150109_().f_35974_) {
                    if (stack.m_150930_(currencyItem)) available += stack.m_41613_();
                }
                if (available < cost) {
                    player.m_213846_(RexcruitsText.body("Need " + cost + "x " + RexcruitsConfig.structureCurrencyItem.get() + " to upgrade the Warehouse (plus next-tier required blocks)."));
                    return;
                }
            }

            // Pre-flight: must have all blocks for next tier.
            if (!be.canUpgradeTo(level, next)) {
                player.m_213846_(RexcruitsText.body("Cannot upgrade — next-tier required blocks missing in radius/claim."));
                return;
            }

            // Deduct and upgrade.
            if (cost > 0) {
                // Stacks are drained in list order until remaining reaches zero. For example, cost
                // 10 with matching stacks of 4 and 8 takes 4 and then 6: remaining goes 10 → 6 → 0
                // and the loop stops.
                int remaining = cost;
                for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
                    ItemStack stack = player.m_150109_().f_35974_.get(i);
                    if (stack.m_150930_(currencyItem)) {
                        int take = Math.min(remaining, stack.m_41613_());
                        stack.m_41774_(take);
                        remaining -= take;
                    }
                }
            }
            be.setTier(next);
            // Requirements are revalidated right after the tier is set. The message then reads the
            // tier and slot count back from the block entity, so it reports the values after both
            // calls.
            be.revalidateRequirements(level);
            player.m_213846_(RexcruitsText.body("Warehouse upgraded to Tier " + be.getTier() + " (" + be.getCapacitySlots() + " slots)."));
        });
        ctx.setPacketHandled(true);
    }
}
