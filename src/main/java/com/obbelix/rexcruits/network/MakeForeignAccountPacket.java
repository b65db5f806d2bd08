/*
 * Opens a foreign account at a vault for the sending player and charges a fee into the vault's
 * common interest storage. On the main thread it checks, in order: a vault at pos, a faction
 * owning the vault's chunk, a host government with the PLUTOCRATIC economic trait, that the player
 * is not a host member, and that they have no account there yet. If the fee is positive it counts
 * the matching items, removes them and moves them into storage, then registers the account.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

public class MakeForeignAccountPacket {
    private final BlockPos pos;
    public MakeForeignAccountPacket(BlockPos pos) { this.pos = pos; }

    public static void encode(MakeForeignAccountPacket p, FriendlyByteBuf buf) { buf.m_130064_(p.pos); }
    public static MakeForeignAccountPacket decode(FriendlyByteBuf buf) { return new MakeForeignAccountPacket(buf.m_130135_()); }

    public static void handle(MakeForeignAccountPacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level playerLevel = player.m_9236_();
            if (!(playerLevel instanceof ServerLevel level)) return;

            BlockEntity be = level.m_7702_(packet.pos);
            if (!(be instanceof BankVaultBlockEntity bank)) return;

            RecruitsFaction hostF = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(packet.pos));
            // Without an owning faction the request ends with no message.
            if (hostF == null) return;

            FactionGovernment govObj =
                    GovernmentRegistry.get(level).get(hostF.getStringID());

            if (govObj == null || govObj.economicTrait() != EconomicTrait.PLUTOCRATIC) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.this_vault_does_not_accept_foreign_accounts"));
                return;
            }
            RecruitsFaction visitor = RecruitsIntegration.getPlayerFaction(player);
            // A player with no faction passes this check and may open an account.
            if (visitor != null && hostF.getStringID().equals(visitor.getStringID())) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.members_use_my_vault_not_a_foreign_account"));
                return;
            }
            if (bank.hasForeignAccount(player.m_20148_())) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_already_have_a_foreign_account_here"));
                return;
            }

            int fee = bank.getForeignFeeAmount();
            // The fee item comes from the vault's configured id and is looked up even when the fee
            // is zero, though only a positive fee uses it.
            Item feeItem = BuiltInRegistries.f_257033_
                    .m_7745_(new ResourceLocation(bank.getForeignFeeItemId()));

            if (fee > 0) {
                // Matching items are counted over the whole list first, so nothing is removed
                // unless the full fee is present.
                int available = 0;
                for (ItemStack stack : player.m_150109_().f_35974_) {
                    if (stack.m_150930_(feeItem)) available += stack.m_41613_();
                }
                if (available < fee) {
                    player.m_213846_(RexcruitsText.body(
                            "Need " + fee + "x " + bank.getForeignFeeItemId() + " to open a foreign account."));
                    return;
                }

                int remaining = fee;
                // Removal scans the same list in slot order, so a fee of 5 over stacks of 3 and 4
                // takes 3, then 2, leaving 2.
                for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
                    ItemStack stack = player.m_150109_().f_35974_.get(i);
                    if (stack.m_150930_(feeItem)) {
                        int take = Math.min(remaining, stack.m_41613_());
                        stack.m_41774_(take);
                        remaining -= take;
                    }
                }

                ItemStackHandler interest = bank.getCommonInterest();
                ItemStack toInsert = new ItemStack(feeItem, fee);
                // insertItem returns what did not fit, and that remainder is offered to the next
                // slot until nothing is left.
                for (int s = 0; s < interest.getSlots() && !toInsert.m_41619_(); s++) {
                    toInsert = interest.insertItem(s, toInsert, false);
                }
                // Whatever storage cannot hold is dropped as items centered above the vault, so
                // the paid fee still ends up in the world.
                if (!toInsert.m_41619_()) {
                    Containers.m_18992_(level,
                            packet.pos.m_123341_() + 0.5, packet.pos.m_123342_() + 1.0, packet.pos.m_123343_() + 0.5,
                            toInsert);
                }
            }

            // A fee of zero or less skips payment and goes straight to registration.
            bank.registerForeignAccount(player.m_20148_());
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.foreign_bank_account_opened_use_check_foreign_ac"));
        });
        ctx.setPacketHandled(true);
    }
}
