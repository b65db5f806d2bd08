/*
 * Handles a payload-free client request to open the sender's faction tax-rate screen. The flow
 * runs on the server thread: check the sender, the level and leader or co-leader rank, then fetch
 * or create the faction's tax inventory from FactionHeartRegistry. It then logs the saved
 * requirements and warns tribal governments that rates will not be collected. Finally it opens a
 * TaxRatesMenu backed by that inventory through NetworkHooks.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.Rexcruits;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.menu.TaxRatesMenu;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class OpenTaxRatesPacket {

    /**
     * No fields are encoded; the sender from the context is the only input the handler uses.
     */
    public static void encode(OpenTaxRatesPacket packet, FriendlyByteBuf buf) {}

    public static OpenTaxRatesPacket decode(FriendlyByteBuf buf) {
        return new OpenTaxRatesPacket();
    }

    public static void handle(OpenTaxRatesPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // FactionHeartRegistry and GovernmentRegistry are both fetched per ServerLevel, so a
            // non-server level ends the request silently.
            if (!(player.m_9236_() instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            // Rank is checked before any registry access, so refused players cause no inventory to
            // be created.
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey(
                        "rexcruits.msg.only_a_faction_leader_or_co_leader_can_set_taxes"));
                return;
            }

            String factionId = faction.getStringID();
            net.minecraftforge.items.ItemStackHandler taxInventory =
                    FactionHeartRegistry.get(level).getOrCreateTaxInventory(factionId);

            // Logs what getTaxRequirements returns for this faction at the moment the screen
            // opens, which shows the stored state alongside what the player then edits.
            Rexcruits.LOGGER.info("[Rexcruits] Tax screen opened for {} with saved requirements: {}",
                    factionId, FactionHeartRegistry.get(level).getTaxRequirements(factionId));

            com.obbelix.rexcruits.government.FactionGovernment government =
                    com.obbelix.rexcruits.government.GovernmentRegistry.get(level).get(factionId);
            // The tribal warning is only a chat message; the screen still opens and the player can
            // still edit rates.
            if (government.socialTrait() == com.obbelix.rexcruits.government.SocialTrait.TRIBAL) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.body(
                        "Tribal factions have no organized taxation — any rates you set here won't actually be collected."));
            }

            net.minecraftforge.network.NetworkHooks.openScreen(
                    player,
                    new net.minecraft.world.MenuProvider() {
                        @Override
                        public net.minecraft.network.chat.Component m_5446_() {
                            return RexcruitsLang.t("ui.set_taxes");
                        }

                        @Override
                        public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(
                                int windowId, net.minecraft.world.entity.player.Inventory inv, Player p) {
                            return new TaxRatesMenu(windowId, inv, factionId, taxInventory, java.util.List.of());
                        }
                    },
                    buf -> {
                        buf.m_130070_(factionId);
                        buf.m_130130_(0);
                    }
            );
        });
        // Marked handled regardless of which early return the queued work takes.
        ctx.setPacketHandled(true);
    }
}
