package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.GovernmentStatusScreenOpener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * S->C. Carries a flat title + a list of pre-formatted lines and per-line
 * "this is a buff" flags so the client just renders strings — no
 * knowledge of trait enums or registry contents is required client-side.
 *
 * <p>The buff-flag list parallels {@link #lines}: {@code buffFlags[i]}
 * is true if the corresponding line is a buff.
 */
public class OpenGovernmentStatusPacket {

    private final String       title;
    private final List<String> lines;
    private final List<Boolean> buffFlags;

    public OpenGovernmentStatusPacket(String title, List<String> lines, List<Boolean> buffFlags) {
        this.title     = title;
        this.lines     = lines;
        this.buffFlags = buffFlags;
    }

    /**
     * Each line is followed by its flag on the wire. buffFlags needs at least as many entries as
     * lines, and any extra flags are not sent.
     */
    public static void encode(OpenGovernmentStatusPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.title);
        buf.m_130130_(p.lines.size());
        for (int i = 0; i < p.lines.size(); i++) {
            buf.m_130070_(p.lines.get(i));
            buf.writeBoolean(p.buffFlags.get(i));
        }
    }

    public static OpenGovernmentStatusPacket decode(FriendlyByteBuf buf) {
        String title = buf.m_130277_();
        // The count prefix decides how many line and flag pairs follow, so decode rebuilds the two
        // lists at equal length.
        int n = buf.m_130242_();
        List<String>  lines = new ArrayList<>(n);
        List<Boolean> flags = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            lines.add(buf.m_130277_());
            flags.add(buf.readBoolean());
        }
        return new OpenGovernmentStatusPacket(title, lines, flags);
    }

    public static void handle(OpenGovernmentStatusPacket p, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                GovernmentStatusScreenOpener.open(p.title, p.lines, p.buffFlags)
        ));
        ctx.setPacketHandled(true);
    }
}
