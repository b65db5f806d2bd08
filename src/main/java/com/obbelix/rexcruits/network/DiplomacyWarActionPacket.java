/*
 * Moves a war action, a target id and a casus belli from client to server, where WarService
 * declares war, surrenders or makes white peace, provided a sender exists and enhanced diplomacy
 * is enabled.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.diplomacy.WarRegistry;
import com.obbelix.rexcruits.diplomacy.WarService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server packet asking to declare, white-peace or surrender a war. */
public class DiplomacyWarActionPacket {

    public enum Action { DECLARE, WHITE_PEACE, SURRENDER }

    private final Action action;
    private final String targetId;
    private final WarRegistry.CasusBelli cb;

    public DiplomacyWarActionPacket(Action action, String targetId, WarRegistry.CasusBelli cb) {
        this.action = action;
        this.targetId = targetId;
        // A null casus belli becomes CONQUER_CLAIM, so the field always has a value to encode,
        // even for actions that do not use it.
        this.cb = cb == null ? WarRegistry.CasusBelli.CONQUER_CLAIM : cb;
    }

    public static void encode(DiplomacyWarActionPacket p, FriendlyByteBuf buf) {
        buf.m_130068_(p.action);
        // A null target id travels as an empty string.
        buf.m_130070_(p.targetId == null ? "" : p.targetId);
        buf.m_130068_(p.cb);
    }

    public static DiplomacyWarActionPacket decode(FriendlyByteBuf buf) {
        return new DiplomacyWarActionPacket(
                buf.m_130066_(Action.class),
                buf.m_130277_(),
                buf.m_130066_(WarRegistry.CasusBelli.class));
    }

    public static void handle(DiplomacyWarActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null || !ModuleToggles.isEnhancedDiplomacyEnabled()) return;
            // Only DECLARE passes the casus belli; SURRENDER goes to surrender, and every other
            // action, which here is WHITE_PEACE, falls through to whitePeace.
            if (p.action == Action.DECLARE) {
                WarService.declare(sender, p.targetId, p.cb);
            } else if (p.action == Action.SURRENDER) {
                WarService.surrender(sender, p.targetId);
            } else {
                WarService.whitePeace(sender, p.targetId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
