/*
 * Handles a client request to open the management screen for one urban claim, identified by claim
 * UUID. On the server thread it checks, in order: the module toggle, that the claim exists, that
 * the claim is specialized URBAN, and that the player may manage it. Each failed check sends its
 * own message. It then rescans the claim, stores the fresh snapshot in the saved
 * UrbanSettlementState, and replies with an OpenUrbanManagementScreenPacket built from the state
 * and snapshot.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanDevelopmentScanner;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;
import com.obbelix.rexcruits.urban.UrbanSettlementRegistry;
import com.obbelix.rexcruits.urban.UrbanSettlementState;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class OpenUrbanManagementPacket {
    /**
     * The only payload: the UUID of the claim the client wants to manage.
     */
    private final UUID claimId;

    public OpenUrbanManagementPacket(UUID claimId) { this.claimId = claimId; }

    public static void encode(OpenUrbanManagementPacket p, FriendlyByteBuf buf) {
        buf.m_130077_(p.claimId);
    }

    public static OpenUrbanManagementPacket decode(FriendlyByteBuf buf) {
        return new OpenUrbanManagementPacket(buf.m_130259_());
    }

    public static void handle(OpenUrbanManagementPacket packet, Supplier<NetworkEvent.Context> ctxs) {
        NetworkEvent.Context ctx = ctxs.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!(player.m_9236_() instanceof ServerLevel level)) return;

            if (!ModuleToggles.isUrbanSettlementsEnabled()) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.urban_settlements_are_disabled_by_the_server_adm"));
                return;
            }

            // Linear search over all claims for a matching UUID; a stale or unknown id ends with
            // the claim-not-found message.
            RecruitsClaim claim = null;
            for (RecruitsClaim c : ClaimEvents.recruitsClaimManager.getAllClaims()) {
                if (c.getUUID().equals(packet.claimId)) { claim = c; break; }
            }
            if (claim == null) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.claim_not_found")); return;
            }

            // A claim with no specialization, or any specialization other than URBAN, is refused
            // here before any urban state is created.
            if (TerritoryRegistry.get(level).getSpecialization(packet.claimId) != TerritorySpecialization.URBAN) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.not_an_urban_claim")); return;
            }

            if (!UrbanSettlementManager.canManage(player, claim)) {
                player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.no_permission")); return;
            }

            // getOrCreate means that opening a valid urban claim for the first time creates its
            // settlement state.
            UrbanSettlementState state = UrbanSettlementRegistry.get(level).getOrCreate(packet.claimId);
            UrbanDevelopmentScanner.Snapshot snap =
                UrbanDevelopmentScanner.scan(level, claim);
            // The scan results are copied into the stored state's last-known fields, and markDirty
            // follows so the registry saves the change.
            state.lastDev = snap.development();
            state.lastEmployed = snap.employed();
            state.lastUnemployed = snap.unemployed();
            state.lastHouses = snap.houses();
            state.lastRecruits = snap.recruits();
            state.lastTownHallTier = snap.townHallTier();
            UrbanSettlementRegistry.get(level).markDirty();

            // CITY is treated as the top tier and maps to itself, so at CITY the requirement check
            // and cost below describe CITY rather than a higher tier.
            com.obbelix.rexcruits.urban.UrbanSettlementTier next =
                state.tier == com.obbelix.rexcruits.urban.UrbanSettlementTier.CITY
                ? com.obbelix.rexcruits.urban.UrbanSettlementTier.CITY : state.tier.next();
            com.obbelix.rexcruits.network.RexcruitsNetwork.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                new com.obbelix.rexcruits.network.OpenUrbanManagementScreenPacket(
                    packet.claimId, state.tier.getLevel(), state.placeName == null ? "" : state.placeName,
                    snap.development(), snap.employed(), snap.unemployed(), snap.houses(), snap.recruits(),
                    snap.townHallTier(), state.crime, state.loyalty, state.cityEffect.name(),
                    UrbanSettlementManager.meetsRequirementsFor(next, snap),
                    UrbanSettlementManager.costFor(next),
                    RexcruitsConfig.urbanCurrencyItem.get(),
                    state.rebellionTimerStartGameTime > 0, state.rebelControlled)
            );
        });
        // Set outside the queued task so every early return still leaves the packet marked
        // handled.
        ctx.setPacketHandled(true);
    }
}
