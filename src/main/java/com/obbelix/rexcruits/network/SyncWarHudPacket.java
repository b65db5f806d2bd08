/*
 * Sends one war HUD snapshot from server to client and passes it to WarHudClientState. The
 * constructor turns null faction names into empty strings, so encode never writes a null. decode
 * rebuilds the packet through that same constructor. handle defers to the main thread and calls
 * into client state only when running on the client.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.WarHudClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client. Carries the current war-state so the attacker and
 * defender HUDs can show live names and scores (active=false ends it).
 */
public final class SyncWarHudPacket {
    public final boolean active;
    public final String attackerName;
    public final String defenderName;
    public final int attackerScore;
    public final int defenderScore;
    /** True if the local player is in the attacker faction. */
    public final boolean weAreAttacker;

    public SyncWarHudPacket(boolean active, String attackerName, String defenderName,
                            int attackerScore, int defenderScore, boolean weAreAttacker) {
        this.active = active;
        this.attackerName = attackerName == null ? "" : attackerName;
        this.defenderName = defenderName == null ? "" : defenderName;
        this.attackerScore = attackerScore;
        this.defenderScore = defenderScore;
        this.weAreAttacker = weAreAttacker;
    }

    /**
     * The order of writes here is the wire format: boolean, two strings, two ints, boolean. decode
     * reads them in exactly this sequence, so adding or moving a field means changing both methods
     * together.
     */
    public static void encode(SyncWarHudPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.active);
        buf.m_130070_(p.attackerName);
        buf.m_130070_(p.defenderName);
        buf.m_130130_(p.attackerScore);
        buf.m_130130_(p.defenderScore);
        buf.writeBoolean(p.weAreAttacker);
    }

    public static SyncWarHudPacket decode(FriendlyByteBuf buf) {
        return new SyncWarHudPacket(
            buf.readBoolean(),
            buf.m_130277_(),
            buf.m_130277_(),
            buf.m_130242_(),
            buf.m_130242_(),
            buf.readBoolean());
    }

    public static void handle(SyncWarHudPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier keeps the reference to the client-side WarHudClientState class
        // inside a lambda that DistExecutor runs only on Dist.CLIENT.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> WarHudClientState.apply(p)));
        ctx.get().setPacketHandled(true);
    }
}
