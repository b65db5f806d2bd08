/*
 * Starts a faction trade run when a leader confirms the cargo picker. The handler passes a chain
 * of guards: an open MercantileCargoMenu, leader or co-leader rank, a matching faction id, the
 * MERCANTILE economic trait, an idle run past its cooldown, at least one filled cargo slot and
 * enough currency for the fee. It then charges the fee, moves the menu cargo into the run held by
 * MercantileTradeRegistry, sets the run's end time and closes the menu. Any failed guard ends the
 * work before items move.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.MercantileTradeRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.menu.MercantileCargoMenu;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

/**
 * Leader confirmed the Mercantile cargo. Re-validates server-side, verifies
 * cargo / fee / cooldown, transfers cargo into the faction's trade run, and
 * marks the run active.
 */
public class ConfirmMercantileTradePacket {

    /**
     * Carries no payload; everything the server needs comes from the sender and their open menu.
     */
    public static void encode(ConfirmMercantileTradePacket p, FriendlyByteBuf buf) { }
    public static ConfirmMercantileTradePacket decode(FriendlyByteBuf buf) { return new ConfirmMercantileTradePacket(); }

    public static void handle(ConfirmMercantileTradePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;

            // Cargo is read from the sender's currently open menu, so the picker must still be
            // open when this packet arrives.
            AbstractContainerMenu openMenu = player.f_36096_;
            if (!(openMenu instanceof MercantileCargoMenu menu)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.open_the_cargo_picker_first"));
                return;
            }
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) return;
            String fid = faction.getStringID();
            if (!fid.equals(menu.getFactionId())) return; // menu belongs to another faction

            EconomicTrait trait = GovernmentRegistry.get(level).get(fid).economicTrait();
            if (trait != EconomicTrait.MERCANTILE) return;

            MercantileTradeRegistry reg = MercantileTradeRegistry.get(level);
            MercantileTradeRegistry.Run run = reg.getOrCreate(fid);
            long now = level.m_46467_();
            // A run that is still active, or whose cooldownUntilGameTime lies ahead of now, blocks
            // a new one; both cases share this one message.
            if (run.active || now < run.cooldownUntilGameTime) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.traders_unavailable_right_now"));
                return;
            }

            ItemStackHandler cargo = menu.getCargo();
            int nonEmpty = 0;
            for (int i = 0; i < cargo.getSlots(); i++) {
                if (!cargo.getStackInSlot(i).m_41619_()) nonEmpty++;
            }
            // nonEmpty counts filled slots only for this guard and the final message; the transfer
            // below copies every slot, empty ones included.
            if (nonEmpty == 0) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.put_at_least_one_stack_in_the_cargo_row_first"));
                return;
            }

            // Deduct travel fee from the player's inventory.
            int fee = RexcruitsConfig.mercantileTravelFee.get();
            // A fee of zero or less skips payment entirely. The total is counted before anything
            // is taken, so a player who is short loses nothing.
            if (fee > 0) {
                Item currency = (Item) BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.governmentChangeCurrencyItem.get()));
                int remaining = fee;
                // Count available first.
                int have = 0;
                for (ItemStack s : player.m_150109_().f_35974_) if (s.m_150930_(currency)) have += s.m_41613_();
                if (have < fee) {
                    player.m_213846_(RexcruitsText.body("Need " + fee + "x " + RexcruitsConfig.governmentChangeCurrencyItem.get() + " travel fee."));
                    return;
                }
                // Takes from matching stacks in order until remaining hits zero. Example: fee 5
                // with stacks of 3 and 4 takes 3, then 2, leaving 2 in the second stack.
                for (int i = 0; i < player.m_150109_().f_35974_.size() && remaining > 0; i++) {
                    ItemStack s = player.m_150109_().f_35974_.get(i);
                    if (s.m_150930_(currency)) {
                        int take = Math.min(remaining, s.m_41613_());
                        s.m_41774_(take);
                        remaining -= take;
                    }
                }
            }

            // Transfer menu cargo into the run cargo, then clear the menu
            // slots so the leader has an empty row the next time they open it.
            for (int i = 0; i < cargo.getSlots(); i++) {
                // Relies on the run's cargo handler having at least as many slots as the menu's,
                // since indexes map one to one; each stack is copied before its menu slot is
                // emptied.
                run.cargo.setStackInSlot(i, cargo.getStackInSlot(i).m_41777_());
                cargo.setStackInSlot(i, ItemStack.f_41583_);
            }
            run.active = true;
            // Duration is configured in seconds and turned into ticks at 20 per second; 300
            // seconds gives an end time of now plus 6000.
            run.endGameTime = now + (long) RexcruitsConfig.mercantileRunDurationSeconds.get() * 20L;
            run.traderEntityId = null;
            reg.setDirtyPublic();

            menu.markTradeConfirmed();
            player.m_6915_();

            player.m_213846_(RexcruitsText.body("Traders sent out with " + nonEmpty + " cargo stack(s). They will return after the trade run."));
        });
        ctx.setPacketHandled(true);
    }
}
