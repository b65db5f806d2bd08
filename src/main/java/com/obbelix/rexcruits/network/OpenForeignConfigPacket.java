package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.util.RexcruitsText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C->S. Asks the server to gather the per-player foreign-account ledger
 * for the vault at {@code pos} along with the configured fee settings
 * and reply with {@link OpenForeignConfigScreenPacket}.
 *
 * <p>Sender authorization is the host-faction leader OR co-leader, checked
 * on the server.
 */
public class OpenForeignConfigPacket {

    private final BlockPos pos;

    public OpenForeignConfigPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(OpenForeignConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
    }

    public static OpenForeignConfigPacket decode(FriendlyByteBuf buf) {
        return new OpenForeignConfigPacket(buf.m_130135_());
    }

    /**
     * Runs on the server thread through enqueueWork. Each early return below sends no reply, so
     * this path opens no screen when the sender, level or vault is missing.
     */
    public static void handle(OpenForeignConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;
            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (!(blockEntity instanceof BankVaultBlockEntity be)) return;

            // Re-verified here so a compromised client can't sidestep the check.
            if (!SaveForeignAccountConfigPacket.authorizeLeader(player, level, packet.pos)) {
                // A refusal reaches the sender only as this message; no screen packet follows it.
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_host_leader_or_co_leader_can_configure_"));
                return;
            }

            // Build the per-player summary. Stack counts are read directly
            // from each foreign vault handler.
            List<OpenForeignConfigScreenPacket.Entry> entries = new ArrayList<>();
            GameProfileCache cache = level.m_7654_().m_129927_();
            for (UUID id : be.getForeignAccountHolders()) {
                // Counts occupied slots, not items: a vault holding one slot of 64 and one slot of
                // 3 reports 2.
                int stacks = 0;
                ItemStackHandler inv = be.getForeignVault(id);
                for (int i = 0; i < inv.getSlots(); i++) {
                    if (!inv.getStackInSlot(i).m_41619_()) stacks++;
                }
                String name = resolveName(level, cache, id);
                entries.add(new OpenForeignConfigScreenPacket.Entry(id, name, stacks));
            }

            RexcruitsNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenForeignConfigScreenPacket(
                            packet.pos,
                            be.getForeignFeeItemId(),
                            be.getForeignFeeAmount(),
                            be.getForeignSkimPercent(),
                            entries));
        });
        // Marked handled at once; the queued work has not necessarily run yet at this point.
        ctx.setPacketHandled(true);
    }

    /** Pick the best name we can find without round-tripping a Mojang lookup. */
    private static String resolveName(ServerLevel level, GameProfileCache cache, UUID id) {
        // Online player — fastest path, and freshest name.
        ServerPlayer online = level.m_7654_().m_6846_().m_11259_(id);
        if (online != null) return online.m_36316_().getName();
        // Profile cache — populated by prior connection sessions.
        if (cache != null) {
            // Falls back to the first 8 characters of the UUID string, e.g. "123e4567" from
            // "123e4567-e89b-12d3-a456-426614174000".
            return cache.m_11002_(id).map(profile -> profile.getName())
                    .orElse(id.toString().substring(0, 8));
        }
        // Reached only when there is no profile cache; uses the same 8-character fallback so every
        // holder still gets a row.
        return id.toString().substring(0, 8);
    }
}
