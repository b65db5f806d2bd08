/*
 * Carries one diplomatic pact request from a client, an action plus a target faction id, and on
 * the server hands it to the pact or relation service that performs it. Nothing runs unless a
 * sender exists and the enhanced diplomacy module is switched on, and the id is passed on
 * unchanged.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.diplomacy.DiplomacyPactRegistry;
import com.obbelix.rexcruits.diplomacy.DiplomacyPactService;
import com.obbelix.rexcruits.diplomacy.DiplomacyRelationService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DiplomacyPactActionPacket {
    public enum Action { GIFT, FORM_NAP, FORM_ALLIANCE, FORM_DEFENSE, FORM_ECONOMIC, FORM_HEGEMONY, FORM_COALITION, JOIN_COALITION, BREAK_NAP, BREAK_ALLIANCE, BREAK_DEFENSE, BREAK_ECONOMIC, BREAK_HEGEMONY, LEAVE_COALITION, TOGGLE_SUBJECT_WARS, TOGGLE_SUBJECT_REL }
    private final Action action; private final String targetFactionId;
    public DiplomacyPactActionPacket(Action action, String targetFactionId) { this.action = action; this.targetFactionId = targetFactionId; }
    /**
     * A null target id is written as an empty string, so a decoded packet carries an empty id
     * instead of null.
     */
    public static void encode(DiplomacyPactActionPacket p, FriendlyByteBuf buf) { buf.m_130068_(p.action); buf.m_130070_(p.targetFactionId == null ? "" : p.targetFactionId); }
    public static DiplomacyPactActionPacket decode(FriendlyByteBuf buf) { return new DiplomacyPactActionPacket(buf.m_130066_(Action.class), buf.m_130277_()); }
    public static void handle(DiplomacyPactActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The switch runs later on the server thread through the queued task, while
        // setPacketHandled below runs at once, before that task.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender(); if (player == null || !ModuleToggles.isEnhancedDiplomacyEnabled()) return;
            switch (p.action) {
                case GIFT -> DiplomacyPactService.sendGift(player, p.targetFactionId);
                case FORM_NAP -> DiplomacyPactService.formNap(player, p.targetFactionId);
                case FORM_ALLIANCE -> DiplomacyPactService.formAlliance(player, p.targetFactionId);
                case FORM_DEFENSE -> DiplomacyPactService.formDefense(player, p.targetFactionId);
                case FORM_ECONOMIC -> DiplomacyPactService.formEconomic(player, p.targetFactionId);
                case FORM_HEGEMONY -> DiplomacyPactService.formHegemony(player, p.targetFactionId);
                case FORM_COALITION -> DiplomacyPactService.startCoalition(player, p.targetFactionId);
                case JOIN_COALITION -> DiplomacyPactService.joinCoalition(player, p.targetFactionId);
                // All five break actions and LEAVE_COALITION share breakPact and differ only in
                // the pact type passed, so leaving a coalition is handled as breaking a COALITION
                // pact.
                case BREAK_NAP -> DiplomacyPactService.breakPact(player, p.targetFactionId, DiplomacyPactRegistry.PactType.NAP);
                case BREAK_ALLIANCE -> DiplomacyPactService.breakPact(player, p.targetFactionId, DiplomacyPactRegistry.PactType.ALLIANCE);
                case BREAK_DEFENSE -> DiplomacyPactService.breakPact(player, p.targetFactionId, DiplomacyPactRegistry.PactType.DEFENSE);
                case BREAK_ECONOMIC -> DiplomacyPactService.breakPact(player, p.targetFactionId, DiplomacyPactRegistry.PactType.ECONOMIC);
                case BREAK_HEGEMONY -> DiplomacyPactService.breakPact(player, p.targetFactionId, DiplomacyPactRegistry.PactType.HEGEMONY);
                case LEAVE_COALITION -> DiplomacyPactService.breakPact(player, p.targetFactionId, DiplomacyPactRegistry.PactType.COALITION);
                // The two toggles ignore the target id and act on the sending player alone; the
                // same calls are also reachable through DiplomacyRelationActionPacket.
                case TOGGLE_SUBJECT_WARS -> DiplomacyRelationService.toggleSubjectWars(player);
                case TOGGLE_SUBJECT_REL -> DiplomacyRelationService.toggleSubjectRelations(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
