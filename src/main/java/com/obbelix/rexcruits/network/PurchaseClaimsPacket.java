/*
 * Handles a leader's request to buy extra claim chunks with a configured currency item. On the
 * server thread it checks that the sender leads or co-leads a faction, then prices each chunk from
 * config adjusted by the faction's government traits. It counts the currency across the player's
 * inventory list and, only if there is enough, removes it stack by stack before crediting the
 * chunks through FactionHeartRegistry. Every failed check returns silently except for lack of
 * currency, which gets a chat message.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.ClaimOwnershipHelper;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class PurchaseClaimsPacket {
    private final int amount;

    public PurchaseClaimsPacket(int amount) {
        this.amount = amount;
    }

    public static void encode(PurchaseClaimsPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.amount);
    }

    public static PurchaseClaimsPacket decode(FriendlyByteBuf buf) {
        return new PurchaseClaimsPacket(buf.m_130242_());
    }

    public static void handle(PurchaseClaimsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // Zero or negative amounts are ignored, since they would give a zero or negative total
            // cost below.
            if (player == null || packet.amount <= 0) return;

            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) return;

            Item currencyItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.claimCurrencyItem.get()));
            int costPerChunk = RexcruitsConfig.claimCostPerChunk.get();
            FactionGovernment government = GovernmentRegistry.get(level).get(faction.getStringID());
            // Adjustments stack in this order: isolationist doubles the base first, then the
            // social trait applies. For example, base 10 isolationist gives 20, and a 25%
            // meritocracy increase then gives round(20 × 1.25) = 25.
            if (government.foreignTrait() == ForeignTrait.ISOLATIONIST) {
                costPerChunk *= 2;
            }
            if (government.socialTrait() == SocialTrait.MERITOCRACY) {
                costPerChunk = (int) Math.round(costPerChunk * (1.0 + RexcruitsConfig.meritocracyClaimCostIncreasePercent.get() / 100.0));
            }
            // The discount is owners × per-owner percent plus the tier bonus, capped at 90%, and
            // the price never drops below 1. For example, 3 owners at 5% with no bonus gives 15%,
            // so 10 becomes round(8.5) = 9; 20 owners gives 100%, which is capped to 90%, so 10
            // becomes 1.
            if (government.socialTrait() == SocialTrait.REPUBLIC) {
                int uniqueOwners = ClaimOwnershipHelper.countUniqueOwners(faction);
                int discountPerOwner = RexcruitsConfig.republicClaimDiscountPercentPerOwner.get();
                int viewerBonus = GovernmentProductivityModifier.getTierBonusExtraPercent(level, faction.getStringID());
                int discountPercent = Math.min(90, uniqueOwners * discountPerOwner + viewerBonus);
                if (discountPercent > 0) {
                    costPerChunk = Math.max(1, (int) Math.round(costPerChunk * (1.0 - discountPercent / 100.0)));
                }
            }
            // Computed as long so a huge amount can't wrap around to a cheap total.
            long costTotal = (long) packet.amount * costPerChunk;

            // Counts matching items over the whole list first, so nothing is removed unless the
            // full cost is present.
            int available = 0;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (stack.m_150930_(currencyItem)) available += stack.m_41613_();
            }
            if (available < costTotal) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_don_t_have_enough_currency_to_purchase_that_"));
                return;
            }

            long remainingToRemove = costTotal;
            // Takes from matching stacks in list order, at most each stack's count. The loop ends
            // once remainingToRemove reaches zero, which the earlier check makes sure happens.
            for (int i = 0; i < player.m_150109_().f_35974_.size() && remainingToRemove > 0; i++) {
                ItemStack stack = player.m_150109_().f_35974_.get(i);
                if (!stack.m_150930_(currencyItem)) continue;
                int take = (int) Math.min(remainingToRemove, stack.m_41613_());
                stack.m_41774_(take);
                remainingToRemove -= take;
            }

            // Chunks are credited only after the currency has been taken.
            FactionHeartRegistry.get(level).addPurchasedBonusChunks(faction.getStringID(), packet.amount);
            player.m_213846_(RexcruitsText.body("Purchased " + packet.amount + " additional claim chunk(s)."));
        });
        ctx.setPacketHandled(true);
    }
}
