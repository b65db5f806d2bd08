/*
 * Checks whether the sender may start a faction trade run, then opens the cargo menu for it.
 * handle runs on the server thread and reads the sender's faction, that faction's government, and
 * its run record from level-bound registries. It stops at the first failed check with a chat
 * message. The checks run in this order: leader rank, mercantile trait, no active run, cooldown
 * elapsed, then a registered heart that is still a FactionHeartBlockEntity. The menu is built on
 * the heart's inventory. The faction id and heart position are sent as extra data so the client
 * can build a matching menu.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.MercantileTradeRegistry;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.menu.MercantileCargoMenu;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client -> server, no payload. The server looks up the sender's faction,
 * verifies they can start a run (Mercantile + leader/co-leader + no active
 * run + off cooldown), then opens a container GUI so they can stock the
 * cargo bay.
 */
public class StartMercantileTradePacket {

    public StartMercantileTradePacket() {}

    public static void encode(StartMercantileTradePacket packet, FriendlyByteBuf buf) {}

    public static StartMercantileTradePacket decode(FriendlyByteBuf buf) {
        return new StartMercantileTradePacket();
    }

    public static void handle(StartMercantileTradePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A sender who is not in a ServerLevel is dropped silently, because every registry
            // used below is looked up through that ServerLevel.
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            // A missing faction and a non-leader rank both produce the same message, so a player
            // with no faction is told that only leaders can do this.
            if (faction == null || !RanksIntegration.isLeaderOrCoLeader(player, faction)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_a_leader_or_co_leader_can_send_traders_out"));
                return;
            }
            String factionId = faction.getStringID();

            FactionGovernment gov = GovernmentRegistry.get(level).get(factionId);
            if (gov.economicTrait() != EconomicTrait.MERCANTILE) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_mercantile_governments_can_send_traders_out"));
                return;
            }

            MercantileTradeRegistry.Run run = MercantileTradeRegistry.get(level).getOrCreate(factionId);
            long now = level.m_46467_();
            if (run.active) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.traders_are_already_out"));
                return;
            }
            if (now < run.cooldownUntilGameTime) {
                // Remaining game ticks are divided by 20 ticks per second and truncated. For
                // example, 1210 ticks left shows 60s, and anything under 20 ticks left shows 0s.
                long secs = (run.cooldownUntilGameTime - now) / 20L;
                player.m_213846_(RexcruitsText.body("Traders on cooldown for another " + secs + "s."));
                return;
            }

            BlockPos heartPos = FactionHeartRegistry.get(level).getHeartPos(factionId);
            if (heartPos == null) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_faction_heart_found"));
                return;
            }
            // A registered position is not enough on its own. The block entity there must still be
            // a FactionHeartBlockEntity, so a removed or replaced heart gives the same message as
            // no heart at all.
            BlockEntity blockEntity = level.m_7702_(heartPos);
            if (!(blockEntity instanceof FactionHeartBlockEntity heart)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_faction_heart_found"));
                return;
            }
            final BlockPos pos = heartPos.m_7949_();
            // Open the cargo GUI backed by the heart's inventory.
            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override public Component m_5446_() { return RexcruitsLang.t("ui.send_out_traders"); }
                // The server-side menu takes heart.getInventory(), which is why the block entity
                // had to be resolved and type-checked above rather than only its position.
                @Override public AbstractContainerMenu m_7208_(int windowId, Inventory inv, Player p) {
                    return new MercantileCargoMenu(windowId, inv, factionId, pos, heart.getInventory());
                }
            }, buf -> {
                buf.m_130070_(factionId);
                buf.m_130064_(pos);
            });
        });
        ctx.setPacketHandled(true);
    }
}
