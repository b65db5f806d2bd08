/*
 * Carries entries for the check-vaults screen to the client, together with the vault position.
 * Each entry holds a player id, a name written and read with a 64 limit, and a stack count. On the
 * client the handler opens the screen through CheckVaultsScreenOpener with the decoded position
 * and entries.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.CheckVaultsScreenOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class OpenCheckVaultsPacket {

    public record Entry(UUID playerId, String name, int stackCount) {}

    private final BlockPos pos;
    private final List<Entry> entries;

    public OpenCheckVaultsPacket(BlockPos pos, List<Entry> entries) {
        this.pos = pos;
        this.entries = entries;
    }

    public static void encode(OpenCheckVaultsPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        // The count goes before the entries so decode can read the same three fields for each
        // entry, in the same order.
        buf.m_130130_(packet.entries.size());
        for (Entry e : packet.entries) {
            buf.m_130077_(e.playerId());
            buf.m_130072_(e.name(), 64);
            buf.m_130130_(e.stackCount());
        }
    }

    public static OpenCheckVaultsPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int n = buf.m_130242_();
        // Capacity is clamped to the readable bytes, so a large count cannot presize a large list;
        // the loop still reads n entries.
        List<Entry> entries = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
        for (int i = 0; i < n; i++) {
            entries.add(new Entry(buf.m_130259_(), buf.m_130136_(64), buf.m_130242_()));
        }
        return new OpenCheckVaultsPacket(pos, entries);
    }

    public static void handle(OpenCheckVaultsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Only the client distribution runs the opener, so its class is referenced only there.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        CheckVaultsScreenOpener.open(packet.pos, packet.entries)
                )
        );
        ctx.setPacketHandled(true);
    }
}
