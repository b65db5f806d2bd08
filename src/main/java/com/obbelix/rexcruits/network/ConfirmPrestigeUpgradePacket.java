/*
 * Empty client-to-server signal that the sender wants their faction's prestige upgraded. The
 * handler only checks that the sender belongs to a faction and is its leader or co-leader, then
 * leaves costs and tier rules to PrestigeManager.tryUpgrade, passing both the faction id and the
 * faction object.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.government.PrestigeManager;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: player confirmed a prestige upgrade.
 * Re-checks the sender's rank server-side (never trust client), then hands
 * the upgrade to {@link PrestigeManager#tryUpgrade}.
 */
public class ConfirmPrestigeUpgradePacket {

    public static void encode(ConfirmPrestigeUpgradePacket p, FriendlyByteBuf buf) {}
    public static ConfirmPrestigeUpgradePacket decode(FriendlyByteBuf buf) { return new ConfirmPrestigeUpgradePacket(); }

    public static void handle(ConfirmPrestigeUpgradePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            // A sender with no faction gets the same rank message as a plain member; only a
            // missing sender or a non-server level ends silently.
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_faction_leader_or_co_leader_can_manage_pr"));
                return;
            }
            PrestigeManager.tryUpgrade(player, level, faction.getStringID(), faction);
        });
        ctx.setPacketHandled(true);
    }
}
