/*
 * Moves one relation action, a target faction id and a free text from client to server. The
 * handler drops it when there is no sender or enhanced diplomacy is off, and otherwise dispatches
 * on the action to DiplomacyRelationService.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.diplomacy.DiplomacyRelationService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server packet for extended relation actions (insult, denounce, rebels, subject toggles). */
public class DiplomacyRelationActionPacket {

    /**
     * Constant names must match the cases in handle, where each maps to exactly one service call.
     */
    public enum Action {
        INSULT,
        DENOUNCE,
        SUPPORT_REBELS,
        TOGGLE_SUBJECT_WARS,
        TOGGLE_SUBJECT_RELATIONS,
    }

    private final Action action;
    private final String targetFactionId;
    private final String message;

    /**
     * Used for actions that carry no text; the message becomes an empty string.
     */
    public DiplomacyRelationActionPacket(Action action, String targetFactionId) {
        this(action, targetFactionId, "");
    }

    public DiplomacyRelationActionPacket(Action action, String targetFactionId, String message) {
        this.action = action;
        this.targetFactionId = targetFactionId;
        this.message = message == null ? "" : message;
    }

    public static void encode(DiplomacyRelationActionPacket pkt, FriendlyByteBuf buf) {
        buf.m_130068_(pkt.action);
        buf.m_130070_(pkt.targetFactionId == null ? "" : pkt.targetFactionId);
        // The message is never null here because the constructor replaces null with an empty
        // string; decode reads the target id first, then the message, matching this order.
        buf.m_130070_(pkt.message);
    }

    public static DiplomacyRelationActionPacket decode(FriendlyByteBuf buf) {
        return new DiplomacyRelationActionPacket(buf.m_130066_(Action.class), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(DiplomacyRelationActionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            if (!ModuleToggles.isEnhancedDiplomacyEnabled()) return;
            switch (pkt.action) {
                // Only INSULT uses the message, and only the two toggles ignore the target id,
                // acting on the sender alone.
                case INSULT -> DiplomacyRelationService.insult(sender, pkt.targetFactionId, pkt.message);
                case DENOUNCE -> DiplomacyRelationService.denounce(sender, pkt.targetFactionId);
                case SUPPORT_REBELS -> DiplomacyRelationService.supportRebels(sender, pkt.targetFactionId);
                case TOGGLE_SUBJECT_WARS -> DiplomacyRelationService.toggleSubjectWars(sender);
                case TOGGLE_SUBJECT_RELATIONS -> DiplomacyRelationService.toggleSubjectRelations(sender);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
