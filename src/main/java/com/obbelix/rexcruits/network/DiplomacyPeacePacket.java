/*
 * Sends a peace proposal with a chosen term toward a target, from client to server, where
 * PeaceDealService.propose takes it if the sender exists and enhanced diplomacy is enabled.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.diplomacy.PeaceDealService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server packet asking for a peace proposal. */
public class DiplomacyPeacePacket {

    private final String targetId;
    private final PeaceDealService.Term term;

    public DiplomacyPeacePacket(String targetId, PeaceDealService.Term term) {
        this.targetId = targetId;
        // A null term falls back to WHITE_PEACE, so encode always has a term to write.
        this.term = term == null ? PeaceDealService.Term.WHITE_PEACE : term;
    }

    public static void encode(DiplomacyPeacePacket p, FriendlyByteBuf buf) {
        // The target id is written as an empty string when null; decode reads it before the term.
        buf.m_130070_(p.targetId == null ? "" : p.targetId);
        buf.m_130068_(p.term);
    }

    public static DiplomacyPeacePacket decode(FriendlyByteBuf buf) {
        return new DiplomacyPeacePacket(buf.m_130277_(), buf.m_130066_(PeaceDealService.Term.class));
    }

    public static void handle(DiplomacyPeacePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null || !ModuleToggles.isEnhancedDiplomacyEnabled()) return;
            PeaceDealService.propose(sender, p.targetId, p.term);
        });
        ctx.get().setPacketHandled(true);
    }
}
