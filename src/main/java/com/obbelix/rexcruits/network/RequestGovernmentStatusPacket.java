/*
 * Answers a client's request for its faction's government status report. The server looks up the
 * faction's government record and builds a title and a list of effect lines from it. It splits the
 * lines into two lists and sends them back to the requesting player alone as an
 * OpenGovernmentStatusPacket. A player without a faction, or not in a server level, gets no reply.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentEffectsReporter;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.GovernmentTitle;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Sent client → server to request the government status report.
 * The server builds the status report (title + lines + buff flags) and sends
 * back an {@link OpenGovernmentStatusPacket}.
 */
public class RequestGovernmentStatusPacket {

    public static void encode(RequestGovernmentStatusPacket p, FriendlyByteBuf buf) {
        // No payload — the player identity is implied by the packet sender.
    }

    public static RequestGovernmentStatusPacket decode(FriendlyByteBuf buf) {
        return new RequestGovernmentStatusPacket();
    }

    public static void handle(RequestGovernmentStatusPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null) return;               // factionless → no report

            String factionId = faction.getStringID();
            FactionGovernment gov =
                    GovernmentRegistry.get(level).get(factionId);
            // The title uses the government's stored base name when one is set, otherwise the
            // faction's team display name.
            String title = GovernmentTitle.build(
                    gov, gov.baseFactionName() != null ? gov.baseFactionName() : faction.getTeamDisplayName());

            List<GovernmentEffectsReporter.Line> lines =
                    GovernmentEffectsReporter.build(level, factionId, gov);

            // Flatten to parallel string + boolean lists.
            List<String> texts = new ArrayList<>();
            // Both lists are filled in the same loop, so index i of texts and of buffs always
            // describes the same line, and the receiver has to keep that pairing.
            List<Boolean> buffs = new ArrayList<>();
            for (var line : lines) {
                texts.add(line.text());
                buffs.add(line.buff());
            }

            // The reply is sent even when there are no lines, which gives a report with just the
            // title.
            RexcruitsNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenGovernmentStatusPacket(title, texts, buffs));
        });
        ctx.setPacketHandled(true);
    }
}
