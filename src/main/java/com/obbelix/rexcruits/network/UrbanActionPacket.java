/*
 * Carries one of four settlement actions from client to server, keyed by a claim UUID. The action
 * decides which UrbanSettlementManager method the handler calls. Only SET_EFFECT uses the effect
 * name, which is turned into an UrbanCityEffect on the server before the call.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.urban.UrbanCityEffect;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-bound. An action on an urban settlement's gui page; we route to
 * UrbanSettlementManager.tryUpgrade / tryBribe / tryDistributeGoods /
 * trySetCityEffect.
 */
public class UrbanActionPacket {
    public enum Action { UPGRADE, BRIBE, GOODS, SET_EFFECT }

    private final UUID claimId;
    private final Action action;
    /** Only used for SET_EFFECT — name of the {@link UrbanCityEffect} to apply. */
    private final String effectName;

    public UrbanActionPacket(UUID claimId, Action action, String effectName) {
        this.claimId = claimId;
        this.action = action;
        // A null effect name becomes "NONE", so encode always has a string to write and actions
        // other than SET_EFFECT can pass null.
        this.effectName = effectName == null ? "NONE" : effectName;
    }

    public static void encode(UrbanActionPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.claimId);
        buf.m_130068_(p.action);
        // The same limit of 32 is passed in decode, so both sides agree on the longest effect name
        // carried.
        buf.m_130072_(p.effectName, 32);
    }

    public static UrbanActionPacket decode(FriendlyByteBuf buf) {
        return new UrbanActionPacket(
            buf.m_130259_(),
            buf.m_130066_(Action.class),
            buf.m_130136_(32));
    }

    public static void handle(UrbanActionPacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            switch (packet.action) {
                case UPGRADE -> UrbanSettlementManager.tryUpgrade(player, packet.claimId);
                case BRIBE -> UrbanSettlementManager.tryBribe(player, packet.claimId);
                case GOODS -> UrbanSettlementManager.tryDistributeGoods(player, packet.claimId);
                case SET_EFFECT -> {
                    UrbanCityEffect effect;
                    try {
                        // valueOf throws for any string that is not an exact constant name, and
                        // the catch maps that to NONE. For example, "FOO" or a wrong-case name
                        // applies NONE instead of aborting the handler.
                        effect = UrbanCityEffect.valueOf(packet.effectName);
                    } catch (Exception e) {
                        effect = UrbanCityEffect.NONE;
                    }
                    UrbanSettlementManager.trySetCityEffect(player, packet.claimId, effect);
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
