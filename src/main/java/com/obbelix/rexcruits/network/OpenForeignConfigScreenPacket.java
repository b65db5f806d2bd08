package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.ForeignAccountConfigScreenOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C. Reply to {@link OpenForeignConfigPacket}. Carries the current
 * fee settings for the vault at {@code pos} and a list of every foreign
 * account holder there. The client opens the foreign account config
 * screen with this snapshot.
 */
public class OpenForeignConfigScreenPacket {

    /**
     * One row of the per-player summary list the screen renders.
     *
     * @param playerId  UUID of the foreign account holder.
     * @param name      Resolved display name; falls back to a truncated UUID
     *                  if the name couldn't be resolved.
     * @param stackCount number of non-empty slots in their vault.
     */
    public record Entry(UUID playerId, String name, int stackCount) {}

    private final BlockPos pos;
    private final String feeItemId;
    private final int feeAmount;
    private final int skimPercent;
    private final List<Entry> entries;

    public OpenForeignConfigScreenPacket(BlockPos pos, String feeItemId,
                                          int feeAmount, int skimPercent,
                                          List<Entry> entries) {
        this.pos = pos;
        this.feeItemId = feeItemId;
        this.feeAmount = feeAmount;
        this.skimPercent = skimPercent;
        this.entries = entries;
    }

    /**
     * The write order here is the wire format, and decode must read fields in exactly this order.
     * The 128 and 64 length limits must also match the ones decode uses.
     */
    public static void encode(OpenForeignConfigScreenPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130072_(packet.feeItemId, 128);
        buf.m_130130_(packet.feeAmount);
        buf.m_130130_(packet.skimPercent);
        // The count goes before the rows so decode knows how many to read; an empty list writes 0
        // and no rows.
        buf.m_130130_(packet.entries.size());
        for (Entry e : packet.entries) {
            buf.m_130077_(e.playerId());
            buf.m_130072_(e.name(), 64);
            buf.m_130130_(e.stackCount());
        }
    }

    /**
     * Mirrors encode field for field; changing one side without the other misreads every later
     * field.
     */
    public static OpenForeignConfigScreenPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String fee = buf.m_130136_(128);
        int amount = buf.m_130242_();
        int skim = buf.m_130242_();
        int n = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            entries.add(new Entry(buf.m_130259_(), buf.m_130136_(64), buf.m_130242_()));
        }
        return new OpenForeignConfigScreenPacket(pos, fee, amount, skim, entries);
    }

    public static void handle(OpenForeignConfigScreenPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The nested supplier keeps the client-only opener from being touched unless this runs on
        // the client.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ForeignAccountConfigScreenOpener.open(
                        packet.pos, packet.feeItemId, packet.feeAmount,
                        packet.skimPercent, packet.entries)));
        ctx.setPacketHandled(true);
    }
}
