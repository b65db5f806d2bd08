/*
 * Lets a vault's host leadership close one foreign account held at that vault. On the main thread
 * the handler needs a server level, a BankVaultBlockEntity at pos, leader authorization from
 * SaveForeignAccountConfigPacket.authorizeLeader and an existing account for targetId. It replies
 * with a message when either of the last two checks fails. It then liquidates the account,
 * confirms to the sender and, if the account holder is found online, tells them which faction took
 * it.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class LiquidateForeignAccountPacket {

    private final BlockPos pos;
    private final UUID targetId;

    public LiquidateForeignAccountPacket(BlockPos pos, UUID targetId) {
        this.pos = pos;
        this.targetId = targetId;
    }

    public static void encode(LiquidateForeignAccountPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
        buf.m_130077_(p.targetId);
    }

    public static LiquidateForeignAccountPacket decode(FriendlyByteBuf buf) {
        return new LiquidateForeignAccountPacket(buf.m_130135_(), buf.m_130259_());
    }

    public static void handle(LiquidateForeignAccountPacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level playerLevel = player.m_9236_();
            if (!(playerLevel instanceof ServerLevel level)) return;

            BlockEntity be = level.m_7702_(packet.pos);
            // A missing sender, a non-server level or a non-vault block at pos ends the request
            // silently, with no message.
            if (!(be instanceof BankVaultBlockEntity bank)) return;

            if (!SaveForeignAccountConfigPacket.authorizeLeader(player, level, packet.pos)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_host_leader_or_co_leader_can_liquidate_"));
                return;
            }
            if (!bank.hasForeignAccount(packet.targetId)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_foreign_account_no_longer_exists"));
                return;
            }

            // Falls back to a generic name when no faction owns the vault's chunk; the name is
            // read before liquidation and used only in the account holder's message.
            String hostName = "a Plutocratic faction";
            RecruitsFaction hostF = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(packet.pos));
            if (hostF != null) hostName = hostF.getTeamDisplayName();

            bank.liquidateForeignAccount(packet.targetId);
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.foreign_account_liquidated_into_common_storage_i"));

            // Only an account holder found by targetId is told; one not found gets nothing from
            // this packet.
            ServerPlayer foreigner = level.m_7654_().m_6846_().m_11259_(packet.targetId);
            if (foreigner != null) {
                foreigner.m_213846_(RexcruitsText.body(
                        "Your foreign bank account at " + hostName + " has been liquidated by the host. " +
                                "Remaining deposits were seized into their Common vault/interest."));
            }
        });
        ctx.setPacketHandled(true);
    }
}
