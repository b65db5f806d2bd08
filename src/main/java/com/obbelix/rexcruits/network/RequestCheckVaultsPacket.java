/*
 * Lets a faction leader or co-leader at a bank vault see which players hold personal vaults there.
 * The server authorizes the sender against the vault position and checks that the position is
 * loaded and near the player. It then builds one entry per personal vault owner, holding a display
 * name and a count of occupied slots, and sends an OpenCheckVaultsPacket to that player only.
 */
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestCheckVaultsPacket {
    private final BlockPos pos;

    public RequestCheckVaultsPacket(BlockPos pos) {
        this.pos = pos;
    }

    public static void encode(RequestCheckVaultsPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
    }

    public static RequestCheckVaultsPacket decode(FriendlyByteBuf buf) {
        return new RequestCheckVaultsPacket(buf.m_130135_());
    }

    public static void handle(RequestCheckVaultsPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Level currentLevel = player.m_9236_();
            if (!(currentLevel instanceof ServerLevel level)) return;

            // Authorization runs before the load and distance checks, so an unauthorized player is
            // told why, while a distant or unloaded position just gets no reply.
            if (!SaveForeignAccountConfigPacket.authorizeLeader(player, level, packet.pos)) {
                player.m_213846_(RexcruitsText.body("Only a faction Leader or Co-Leader can check member Vaults."));
                return;
            }

            // 64.0 is compared against the player's squared distance to the block centre.
            if (!level.m_46749_(packet.pos) || player.m_20238_(Vec3.m_82512_(packet.pos)) > 64.0D) return;

            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (blockEntity instanceof BankVaultBlockEntity vaultBe) {
                List<OpenCheckVaultsPacket.Entry> entries = new ArrayList<>();
                GameProfileCache gameProfiles = level.m_7654_().m_129927_();
                for (UUID owner : vaultBe.getPersonalVaultOwners()) {
                    ItemStackHandler inv = vaultBe.getPersonalVault(owner);
                    int stacks = 0;
                    // Counts slots that hold anything, not the number of items, so a slot with 64
                    // items counts as 1.
                    for (int i = 0; i < inv.getSlots(); i++) if (!inv.getStackInSlot(i).m_41619_()) stacks++;
                    String name = resolveName(level, gameProfiles, owner);
                    entries.add(new OpenCheckVaultsPacket.Entry(owner, name, stacks));
                }

                RexcruitsNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new OpenCheckVaultsPacket(packet.pos, entries));
            }
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Prefers the name of an online player, then the server's profile cache. It falls back to the
     * first eight characters of the UUID text when neither knows the id or the cache is absent.
     */
    private static String resolveName(ServerLevel level, GameProfileCache cache, UUID id) {
        ServerPlayer online = level.m_7654_().m_6846_().m_11259_(id);
        if (online != null) return online.m_36316_().getName();
        if (cache != null) {
            return cache.m_11002_(id).map(p -> p.getName()).orElse(id.toString().substring(0, 8));
        }
        return id.toString().substring(0, 8);
    }
}
