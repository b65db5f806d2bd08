/*
 * Opens a view of another player's personal account at a bank vault for a leader of the host
 * faction. handle resolves the vault at the sent position and reuses
 * SaveForeignAccountConfigPacket.authorizeLeader for the rank check. It then confirms the target
 * account still exists on the vault, and only after that opens the screen. A missing sender, a
 * non-server level or a non-vault block is dropped silently. Each later failure sends a chat
 * message.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.structures.PersonalVaultMenuProvider;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client -> server: a leader/co-leader of the bank's host faction asks to open
 * a foreign personal account. Re-authorizes server-side.
 */
public class ViewForeignAccountPacket {

    private final BlockPos pos;
    private final UUID targetId;

    public ViewForeignAccountPacket(BlockPos pos, UUID targetId) {
        this.pos = pos;
        this.targetId = targetId;
    }

    public static void encode(ViewForeignAccountPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
        buf.m_130077_(p.targetId);
    }

    public static ViewForeignAccountPacket decode(FriendlyByteBuf buf) {
        return new ViewForeignAccountPacket(buf.m_130135_(), buf.m_130259_());
    }

    public static void handle(ViewForeignAccountPacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;
            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (!(blockEntity instanceof BankVaultBlockEntity vault)) return;
            if (!SaveForeignAccountConfigPacket.authorizeLeader(player, level, packet.pos)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_host_leader_or_co_leader_can_view_forei"));
                return;
            }
            // The target id comes from the client, so it is checked against the vault before any
            // screen opens.
            if (!vault.hasForeignAccount(packet.targetId)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_foreign_account_no_longer_exists"));
                return;
            }
            // The true passed to PersonalVaultMenuProvider is also written into the extra data
            // between the position and the target id, so the client-side menu is built in the same
            // mode. All three writes must stay in the order the client reads them.
            NetworkHooks.openScreen(player, new PersonalVaultMenuProvider(packet.pos, packet.targetId, true), buf -> {
                buf.m_130064_(packet.pos);
                buf.writeBoolean(true);
                buf.m_130077_(packet.targetId);
            });
        });
        ctx.setPacketHandled(true);
    }
}
