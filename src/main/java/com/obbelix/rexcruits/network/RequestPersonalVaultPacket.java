/*
 * Asks the server to open the sending player's personal inventory in a Bank Vault, with a foreign
 * flag that is carried through unchanged. handle only checks that a sender, a server level and a
 * Bank Vault block entity at the position exist. It then opens the menu, keyed to the requester's
 * own UUID.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.structures.PersonalVaultMenuProvider;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client -> Server: request to open personal inventory of Bank Vault.
 */
public class RequestPersonalVaultPacket {

    private final BlockPos pos;

    private final boolean foreign;

    public RequestPersonalVaultPacket(BlockPos pos, boolean foreign) {
        this.pos = pos;
        this.foreign = foreign;
    }

    /**
     * Position first, then the flag. decode reads in the same order, so the two methods must stay
     * in step.
     */
    public static void encode(RequestPersonalVaultPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.writeBoolean(packet.foreign);
    }

    public static RequestPersonalVaultPacket decode(FriendlyByteBuf buf) {
        return new RequestPersonalVaultPacket(buf.m_130135_(), buf.readBoolean());
    }

    public static void handle(RequestPersonalVaultPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            // Any other block entity, or none at all, drops the request without feedback to the
            // player.
            if (!(level.m_7702_(packet.pos) instanceof BankVaultBlockEntity)) return;

            // The client receives the position, the flag and the sender's own UUID. The vault
            // opened is therefore always the requester's, since the packet carries no member id.
            NetworkHooks.openScreen(player, new PersonalVaultMenuProvider(packet.pos, packet.foreign),
                    buf -> {
                        buf.m_130064_(packet.pos);
                        buf.writeBoolean(packet.foreign);
                        buf.m_130077_(player.m_20148_());
                    });
        });
        ctx.setPacketHandled(true);
    }
}
