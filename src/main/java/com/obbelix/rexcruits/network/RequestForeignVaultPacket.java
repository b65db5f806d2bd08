/*
 * On the server thread, checks that the block at the sent position is a bank vault holding a
 * foreign account for the sender, then opens the personal vault menu in foreign mode. A missing
 * vault is ignored without a message, while a missing account gets a chat message.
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Sent client → server when a player asks to open their foreign account at a bank vault.
 * Opens the vault screen in foreign mode if the player has an account there.
 */
public class RequestForeignVaultPacket {
    private final BlockPos pos;

    public RequestForeignVaultPacket(BlockPos pos) { this.pos = pos; }

    public static void encode(RequestForeignVaultPacket p, FriendlyByteBuf buf) { buf.m_130064_(p.pos); }
    public static RequestForeignVaultPacket decode(FriendlyByteBuf buf) { return new RequestForeignVaultPacket(buf.m_130135_()); }

    public static void handle(RequestForeignVaultPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (!(blockEntity instanceof BankVaultBlockEntity be)) return;

            // The account is looked up by the sender's own UUID, so a player can open only their
            // own foreign account.
            if (!be.hasForeignAccount(player.m_20148_())) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_do_not_have_a_foreign_account_at_this_vault"));
                return;
            }

            // The true passed to the provider and the true written to the buffer both mark foreign
            // mode. The extra data goes out as position, flag, then owner UUID, and the client
            // menu has to read it back in that order.
            NetworkHooks.openScreen(player, new PersonalVaultMenuProvider(packet.pos, player.m_20148_(), true), buf -> {
                buf.m_130064_(packet.pos);
                buf.writeBoolean(true);
                buf.m_130077_(player.m_20148_());
            });
        });
        ctx.setPacketHandled(true);
    }
}
