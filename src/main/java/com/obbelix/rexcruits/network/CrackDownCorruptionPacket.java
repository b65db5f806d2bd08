/*
 * Lets a faction leader or co-leader pay a configured currency cost to call a crackdown, after
 * which InstabilityStateRegistry is given the faction id and a future end time. The handler checks
 * rank, then, when the cost is positive, checks and deducts the currency from the sender's
 * inventory before writing the suppression.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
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
import net.minecraftforge.network.NetworkEvent;

/**
 * Player requested a corruption crackdown. Re-validates the
 * rank + crackdown-cost, deducts the currency items, and suppresses
 * instability events for the configured duration.
 */
public class CrackDownCorruptionPacket {

    public static void encode(CrackDownCorruptionPacket p, FriendlyByteBuf buf) {}
    public static CrackDownCorruptionPacket decode(FriendlyByteBuf buf) { return new CrackDownCorruptionPacket(); }

    public static void handle(CrackDownCorruptionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_or_co_leader_can_crack_dow"));
                return;
            }
            String fid = faction.getStringID();
            int cost = RexcruitsConfig.instabilityCrackdownCurrencyCost.get();
            // A cost of zero or less makes the crackdown free and skips the currency lookup
            // entirely.
            if (cost > 0) {
                Item currency = (Item) BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(RexcruitsConfig.governmentChangeCurrencyItem.get()));
                int have = 0;
                // Counts across every inventory slot index before removing anything, so a short
                // player is refused with their items untouched.
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack s = player.m_150109_().m_8020_(i);
                    if (s.m_150930_(currency)) have += s.m_41613_();
                }
                if (have < cost) {
                    player.m_213846_(RexcruitsText.body("You need " + cost + "x " + RexcruitsConfig.governmentChangeCurrencyItem.get() + " to crack down on corruption."));
                    return;
                }
                int remaining = cost;
                // Removes from the first matching slots onward; cost 10 with stacks of 6 and 8
                // takes 6, then 4, leaving 4 in the later stack.
                for (int i = 0; i < player.m_150109_().m_6643_() && remaining > 0; i++) {
                    ItemStack s = player.m_150109_().m_8020_(i);
                    if (s.m_150930_(currency)) {
                        int take = Math.min(remaining, s.m_41613_());
                        s.m_41774_(take);
                        remaining -= take;
                    }
                }
            }
            // The configured seconds become ticks at 20 per second and are added to now; 1200
            // seconds suppresses until now plus 24000.
            long suppressUntil = level.m_46467_() + (long) RexcruitsConfig.instabilitySuppressSeconds.get() * 20L;
            InstabilityStateRegistry.get(level).crackDown(fid, suppressUntil);
            // The confirmation text is fixed and does not quote the configured duration.
            player.m_213846_(RexcruitsText.body("Crackdown successful. Inflation and productivity penalties cleared; instability events suppressed for one tax-cycle interval."));
        });
        ctx.setPacketHandled(true);
    }
}
