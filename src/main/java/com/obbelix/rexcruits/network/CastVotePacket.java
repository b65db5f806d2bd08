/*
 * Sends a typed candidate name to the server, where the handler finds the sender's faction and its
 * government, checks voting eligibility, maps the name to a faction member's UUID and records the
 * vote in the level's ElectionRegistry. Each failed step ends the work; eligibility and
 * unknown-name failures tell the player why, while a missing sender, level or faction ends
 * silently.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.government.ElectionManager;
import com.obbelix.rexcruits.government.ElectionRegistry;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Player votes for a faction member by name. This handler lives
 * server-side and writes the vote through {@link ElectionRegistry#castVote}.
 *
 * <p>Eligibility is re-checked here — we never trust the client.
 */
public class CastVotePacket {

    /**
     * Raw name as typed on the client; it is matched case-insensitively and echoed back unchanged
     * in the confirmation message.
     */
    private final String candidateName;

    public CastVotePacket(String candidateName) {
        this.candidateName = candidateName;
    }

    public static void encode(CastVotePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.candidateName);
    }

    public static CastVotePacket decode(FriendlyByteBuf buf) {
        return new CastVotePacket(buf.m_130277_());
    }

    public static void handle(CastVotePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;

            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
            if (faction == null) return;

            FactionGovernment gov = GovernmentRegistry.get(level).get(faction.getStringID());
            if (!ElectionManager.isEligibleToVote(player, faction, gov)) {
                // The refusal text is picked by the government's social trait: a REPUBLIC gets the
                // claim-owner message, any other trait the no-elections message.
                player.m_213846_(RexcruitsText.body(
                        gov.socialTrait() == SocialTrait.REPUBLIC
                                ? "Only claim-owners can vote in a Republic."
                                : "Your faction isn't currently holding elections."));
                return;
            }

            // Resolve candidate UUID from the typed-name string so the
            // registry stores a stable identity.
            UUID candidateId = null;
            // Linear scan of the member list; the first member whose name equals the typed one
            // ignoring case wins, so typing "alex" matches a member named "Alex".
            for (RecruitsPlayerInfo info : faction.getMembers()) {
                if (info.getName().equalsIgnoreCase(packet.candidateName)) {
                    candidateId = info.getUUID();
                    break;
                }
            }
            if (candidateId == null) {
                player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.that_player_isn_t_a_member_of_your_faction"));
                return;
            }

            // The vote is stored under the faction's string id, keyed by the voter's and the
            // candidate's identities rather than by names.
            ElectionRegistry.get(level).castVote(faction.getStringID(), player.m_20148_(), candidateId);
            player.m_213846_(RexcruitsText.body("Vote cast for " + packet.candidateName + "."));
        });
        ctx.setPacketHandled(true);
    }
}
