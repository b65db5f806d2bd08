/*
 * Carries a vault position and a faction member's id from client to server, so that a faction
 * leader can view that member's personal vault. handle runs its checks on the server thread in a
 * fixed order: sender present, server level, leader rights, loaded position within reach, and a
 * Bank Vault block entity. Only after all of them pass does it open the vault menu for that
 * member.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.structures.PersonalVaultMenuProvider;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class RequestOpenMemberVaultPacket {

    private final BlockPos pos;

    private final java.util.UUID memberId;

    public RequestOpenMemberVaultPacket(BlockPos pos, java.util.UUID memberId) { this.pos = pos; this.memberId = memberId; }

    /**
     * Writes the position, then the member id. decode reads them back in the same order, so the
     * two methods must change together.
     */
    public static void encode(RequestOpenMemberVaultPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130077_(packet.memberId);
    }

    public static RequestOpenMemberVaultPacket decode(FriendlyByteBuf buf) {
        return new RequestOpenMemberVaultPacket(buf.m_130135_(), buf.m_130259_());
    }

    public static void handle(RequestOpenMemberVaultPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;
            // Rights are checked before range, so an unauthorised sender gets the message even
            // from far away. Every later failure returns silently.
            if (!SaveForeignAccountConfigPacket.authorizeLeader(player, level, packet.pos)) {
                player.m_213846_(RexcruitsText.body("Only a faction Leader or Co-Leader can check member Vaults."));
                return;
            }
            // Unloaded positions are rejected before the block entity is read. The distance check
            // uses squared distance to the block centre, so 64 means 8 blocks: a request from 9
            // blocks away (81) is dropped.
            if (!level.m_46749_(packet.pos) || player.m_20238_(Vec3.m_82512_(packet.pos)) > 64.0D) return;
            if (!(level.m_7702_(packet.pos) instanceof BankVaultBlockEntity)) return;
            // The extra data for the client menu (position, false, member id) must match the order
            // in which the client-side menu reads it back.
            NetworkHooks.openScreen(player, new PersonalVaultMenuProvider(packet.pos, packet.memberId, false), buf -> {
                buf.m_130064_(packet.pos);
                buf.writeBoolean(false);
                buf.m_130077_(packet.memberId);
            });
        });
        // The packet is marked handled at once, not after the queued work has run.
        ctx.setPacketHandled(true);
    }
}
