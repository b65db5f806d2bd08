package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.client.VoteScreenOpener;
import com.obbelix.rexcruits.government.ElectionManager;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server → client: open the vote screen with this candidate list.
 *
 * Sent by {@link #sendTo(ServerPlayer)} which is also the gatekeeper —
 * this is where the eligibility check happens. If the player isn't
 * eligible, this method messages them via chat and does NOT send this
 * packet (so the client never opens an un-votable UI).
 */
public class OpenVoteScreenPacket {

    /** Ordered list of candidate names. */
    private final List<String> candidateNames;

    public OpenVoteScreenPacket(List<String> candidateNames) {
        this.candidateNames = candidateNames;
    }

    /**
     * Gate-check the player and dispatch the packet if eligible.
     */
    public static void sendTo(ServerPlayer sender) {
        if (!(sender.m_9236_() instanceof ServerLevel sl)) return;

        RecruitsFaction myFaction = RecruitsIntegration.getPlayerFaction(sender);
        if (myFaction == null) return;

        FactionGovernment gov = GovernmentRegistry.get(sl).get(myFaction.getStringID());
        if (!ElectionManager.isEligibleToVote(sender, myFaction, gov)) {
            sender.m_213846_(RexcruitsText.body(gov.socialTrait() == SocialTrait.REPUBLIC
                ? "Only claim-owners can vote in a Republic."
                : "Your faction isn't currently holding elections."));
            return;
        }

        // Gather every member of the faction as a potential candidate.
        List<String> names = new ArrayList<>();
        for (RecruitsPlayerInfo member : myFaction.getMembers()) {
            names.add(member.getName());
        }

        // Nobody to vote for: send nothing.
        if (names.isEmpty()) return;

        RexcruitsNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> sender),
                new OpenVoteScreenPacket(names));
    }

    // ─── Codec ─────────────────────────────────────────────────────────────

    public static void encode(OpenVoteScreenPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.candidateNames.size());
        for (String n : p.candidateNames) buf.m_130070_(n);
    }

    public static OpenVoteScreenPacket decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) names.add(buf.m_130277_());
        return new OpenVoteScreenPacket(names);
    }

    /** Runs on the client — asks {@link VoteScreenOpener} to open the real UI. */
    public static void handle(OpenVoteScreenPacket p, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context inner = ctx.get();
        inner.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> VoteScreenOpener.open(p.candidateNames)));
        inner.setPacketHandled(true);
    }
}
