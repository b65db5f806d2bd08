package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.structures.BankVaultBlockEntity;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * C->S. The host leader saves the foreign-account fee item, fee amount and interest skim percent
 * of the vault at {@code pos}.
 */
public class SaveForeignAccountConfigPacket {

    private final BlockPos pos;
    private final String feeItemId;
    private final int feeAmount;
    private final int skimPercent;

    public SaveForeignAccountConfigPacket(BlockPos pos, String feeItemId, int feeAmount, int skimPercent) {
        this.pos = pos;
        this.feeItemId = feeItemId;
        this.feeAmount = feeAmount;
        this.skimPercent = skimPercent;
    }

    public static void encode(SaveForeignAccountConfigPacket p, FriendlyByteBuf buf) {
        buf.m_130064_(p.pos);
        buf.m_130070_(p.feeItemId);
        buf.m_130130_(p.feeAmount);
        buf.m_130130_(p.skimPercent);
    }

    public static SaveForeignAccountConfigPacket decode(FriendlyByteBuf buf) {
        return new SaveForeignAccountConfigPacket(buf.m_130135_(), buf.m_130277_(), buf.m_130242_(), buf.m_130242_());
    }

    /**
     * True when the player belongs to the faction owning the vault's chunk and is its Leader or
     * Co-Leader. An unclaimed vault has no host, so nobody is authorized.
     */
    public static boolean authorizeLeader(ServerPlayer player, ServerLevel level, BlockPos pos) {
        RecruitsFaction owner = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(pos));
        if (owner == null) return false;
        RecruitsFaction own = RecruitsIntegration.getPlayerFaction(player);
        if (own == null || !owner.getStringID().equals(own.getStringID())) return false;
        return RanksIntegration.isLeaderOrCoLeader(player, owner);
    }

    public static void handle(SaveForeignAccountConfigPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            Level playerLevel = player.m_9236_();
            if (!(playerLevel instanceof ServerLevel level)) return;
            if (!(level.m_7702_(packet.pos) instanceof BankVaultBlockEntity bank)) return;

            // Re-verified here so a compromised client can't sidestep the check.
            if (!authorizeLeader(player, level, packet.pos)) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.only_the_host_leader_or_co_leader_can_configure_"));
                return;
            }
            // The fee item is later looked up by id when a foreigner opens an account, so only a
            // known item id is stored.
            ResourceLocation itemId = ResourceLocation.m_135820_(packet.feeItemId);
            if (itemId == null || !BuiltInRegistries.f_257033_.m_7804_(itemId)) {
                player.m_213846_(RexcruitsText.body("Unknown item id: " + packet.feeItemId));
                return;
            }
            // The setters clamp the amount at 0 and the skim to 0..100.
            bank.setForeignFeeItemId(itemId.toString());
            bank.setForeignFeeAmount(packet.feeAmount);
            bank.setForeignSkimPercent(packet.skimPercent);
            player.m_213846_(RexcruitsText.body("Foreign account settings saved: fee " + bank.getForeignFeeAmount()
                    + "x " + bank.getForeignFeeItemId() + ", skim " + bank.getForeignSkimPercent() + "%."));
        });
        ctx.setPacketHandled(true);
    }
}
