/*
 * Handles a client request with no payload that opens the sender's faction redistribution
 * inventory on the server. The handler runs on the server thread through enqueueWork. It drops
 * senders who have no faction or are neither leader nor co-leader, fetches or creates the
 * faction's ItemStackHandler from GovernmentRegistry, and opens a SocialistRedistributionMenu over
 * it through NetworkHooks.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class OpenSocialistRedistributionPacket {

    /**
     * Nothing is written and decode returns a fresh instance, so the message itself carries no
     * data; the handler learns the player and faction from the network context.
     */
    public static void encode(OpenSocialistRedistributionPacket packet, FriendlyByteBuf buf) {}

    public static OpenSocialistRedistributionPacket decode(FriendlyByteBuf buf) {
        return new OpenSocialistRedistributionPacket();
    }

    public static void handle(OpenSocialistRedistributionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Registries are looked up per ServerLevel, so a sender whose level is not a
            // ServerLevel is ignored with no message.
            if (!(player.m_9236_() instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            // A player with no faction and an ordinary member get the same refusal message, and no
            // screen opens.
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey(
                        "rexcruits.msg.only_a_faction_leader_or_co_leader_can_set_this"));
                return;
            }

            String factionId = faction.getStringID();
            // getOrCreate means the first opening for a faction creates its inventory, so the menu
            // always receives a handler.
            net.minecraftforge.items.ItemStackHandler redistInventory =
                    com.obbelix.rexcruits.government.GovernmentRegistry.get(level).getOrCreateRedistInventory(factionId);

            net.minecraftforge.network.NetworkHooks.openScreen(
                    player,
                    new net.minecraft.world.MenuProvider() {
                        @Override
                        public net.minecraft.network.chat.Component m_5446_() {
                            return RexcruitsLang.t("ui.set_redistribution");
                        }

                        @Override
                        public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(
                                int windowId, net.minecraft.world.entity.player.Inventory inv, Player p) {
                            return new com.obbelix.rexcruits.menu.SocialistRedistributionMenu(
                                    windowId, inv, factionId, redistInventory, java.util.List.of());
                        }
                    },
                    buf -> {
                        buf.m_130070_(factionId);
                        buf.m_130130_(0);
                    }
            );
        });
        // Set outside the queued task so the packet counts as handled even when the queued work
        // returns early.
        ctx.setPacketHandled(true);
    }
}
