/*
 * Applies a specialization chosen by a faction leader or co-leader to one of the faction's claims.
 * handle finds the claim by UUID and checks the owner's role. For any choice other than NONE it
 * also checks the chunk-size cap, the per-type count, the Mercenary whitelist and the Republic
 * total. It then charges currency, with a possible Republic discount, and writes the new value to
 * the TerritoryRegistry. Last it tears down Urban state when Urban is left, retags and broadcasts
 * the claim name, and refreshes Urban names. The private helpers scan every claim on the server,
 * matching owners by faction string ID and leaving out the claim being changed.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: the leader picked a specialization for one of their
 * claims.
 *
 * Validates the leader role, claim ownership, per-specialization caps,
 * Republic total cap, and currency cost. On success, persists the new
 * specialization, renames the claim to include the specialization tag,
 * and broadcasts the rename via RecruitsClaimManager.
 */
public class SetTerritorySpecializationPacket {

    /**
     * Identifies the claim. It is looked up again on the server, so a stale or unknown ID simply
     * finds nothing.
     */
    private final UUID                      claimId;
    /**
     * The enum constant being requested. NONE clears a claim's specialization.
     */
    private final TerritorySpecialization   specialization;

    public static void encode(SetTerritorySpecializationPacket pkt, FriendlyByteBuf buf) {
        // The UUID is written before the enum, matching the read order in decode.
        buf.m_130077_(pkt.claimId);
        buf.m_130068_(pkt.specialization);
    }

    public static SetTerritorySpecializationPacket decode(FriendlyByteBuf buf) {
        // The enum is read back by class, so both sides must share the same
        // TerritorySpecialization constants.
        return new SetTerritorySpecializationPacket(
                buf.m_130259_(),
                buf.m_130066_(TerritorySpecialization.class));
    }

    public SetTerritorySpecializationPacket(UUID claimId, TerritorySpecialization spec) {
        this.claimId = claimId;
        this.specialization = spec;
    }

    public static void handle(SetTerritorySpecializationPacket pkt,
                              Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Packets without a sender in a ServerLevel are ignored.
            if (sender == null || !(sender.m_9236_() instanceof ServerLevel sLevel)) return;

            // Server-side check: refuse if the District subfeature is off.
            if (!ModuleToggles.isDistrictsEnabled()) {
                sender.m_213846_(
                        RexcruitsText.bodyKey(
                                "rexcruits.msg.district_specialization_is_currently_disabled_by"));
                return;
            }

            // ── Claim existence + ownership ───────────────────────────────
            RecruitsClaim claim = findClaimByUuid(pkt.claimId);
            // An unknown claim UUID is dropped without any reply.
            if (claim == null) return;
            RecruitsFaction owner = claim.getOwnerFaction();
            // Rights are checked against the claim's owning faction, not looked up from the
            // sender. A sender with no role in that faction is refused.
            if (owner == null || !RanksIntegration.isLeaderOrCoLeader(sender, owner)) {
                sender.m_213846_(
                        RexcruitsText.bodyKey(
                                "rexcruits.msg.only_a_faction_leader_or_co_leader_can_use_the_c"));
                return;
            }

            TerritoryRegistry registry = TerritoryRegistry.get(sLevel);

            // ── Per-spec validation (NONE is always allowed to clear) ─────
            if (pkt.specialization != TerritorySpecialization.NONE) {
                // Size cap: claims larger than the configured chunk count can't be specialized.
                int cap = RexcruitsConfig.specializedClaimChunkCap.get();
                // A claim must have no more chunks than the cap. With a cap of 16, a 16-chunk
                // claim passes and a 17-chunk claim is refused.
                if (claim.getClaimedChunks().size() > cap) {
                    sender.m_213846_(RexcruitsText.body("This claim has more than " + cap
                            + " chunks — shrink it first before specializing it."));
                    return;
                }
                // Count: max-per-faction for this specialization.
                int maxAllowed = getMaxForType(pkt.specialization);
                // The count leaves out this claim itself. Example: with a Fort limit of 2,
                // re-picking Fort on an existing Fort while one other Fort exists counts 1, so it
                // is allowed.
                int currentCount = countFactionSpecializations(owner, pkt.specialization,
                        registry, pkt.claimId);
                // A configured maximum of 0 blocks that type entirely, since any count is at least
                // 0.
                if (currentCount >= maxAllowed) {
                    sender.m_213846_(
                            RexcruitsText.body(
                                    "Your faction already has the maximum number of "
                                    + pkt.specialization.getDisplayName() + " districts."));
                    return;
                }

                // Mercenary doctrine override: only Fort, Urban, and Training Field
                // are reachable.
                FactionGovernment gov = GovernmentRegistry.get(sLevel)
                        .get(owner.getStringID());
                // Checked after the count limit, so a Mercenary faction at its limit sees the
                // count message first.
                if (gov.foreignTrait() == ForeignTrait.MERCENARY
                        && pkt.specialization != TerritorySpecialization.FORT
                        && pkt.specialization != TerritorySpecialization.URBAN
                        && pkt.specialization != TerritorySpecialization.TRAINING_FIELD) {
                    sender.m_213846_(
                            RexcruitsText.body(
                                    "Mercenary factions may only specialize Fort, Urban, and"
                                    + " Training Field — earn resources by fighting, not farming."));
                    return;
                }

                // Republic doctrine cap: total specializations across all types.
                if (gov.socialTrait() == SocialTrait.REPUBLIC) {
                    int totalMax = RexcruitsConfig.republicMaxTotalSpecializations.get();
                    // A Republic total of 0 or less turns the total cap off.
                    if (totalMax > 0) {
                        // Every non-NONE type counts here, minus this claim. With a total of 3 and
                        // three other specialized claims, the request is refused.
                        int total = countAllFactionSpecializations(owner, registry, pkt.claimId);
                        if (total >= totalMax) {
                            sender.m_213846_(
                                    RexcruitsText.body(
                                            "Republics may only have " + totalMax
                                            + " specialized districts total."));
                            return;
                        }
                    }
                }
            }

            // ── Cost ──────────────────────────────────────────────────────
            int cost = RexcruitsConfig.claimManagerCurrencyCost.get();
            // Republic doctrine (and tier) lowers the per-change cost of
            // re-specializing a claim. Stacks additively.
            FactionGovernment costGov = GovernmentRegistry.get(sLevel)
                    .get(owner.getStringID());
            // The discount also applies when clearing to NONE, because the cost step runs for
            // every choice.
            if (costGov.socialTrait() == SocialTrait.REPUBLIC) {
                int discount = RexcruitsConfig.republicSpecializationCostDiscountPercent.get()
                        + GovernmentProductivityModifier.getTierBonusExtraPercent(
                                sLevel, owner.getStringID());
                // The config percentage and the tier bonus are added together. Example: a cost of
                // 10 with 25% + 5% gives round(10 × 0.70) = 7, and a discount of 100% or more
                // brings the cost to 0, so nothing is charged.
                if (discount > 0) {
                    cost = Math.max(0,
                            (int) Math.round(cost * (1.0 - discount / 100.0)));
                }
            }
            if (cost > 0) {
                Item currencyItem = BuiltInRegistries.f_257033_.m_7745_(
                        new ResourceLocation(
                                RexcruitsConfig.claimManagerCurrencyItem.get()));
                // Totals matching stacks first, so nothing is removed unless the full cost is
                // present.
                int available = 0;
                for (ItemStack stack : sender.m_150109_().f_35974_) {
                    if (stack.m_150930_(currencyItem)) {
                        available += stack.m_41613_();
                    }
                }
                if (available < cost) {
                    sender.m_213846_(
                            RexcruitsText.bodyKey(
                                    "rexcruits.msg.you_don_t_have_enough_currency_to_change_this_di"));
                    return;
                }
                // Takes from matching stacks in slot order until the cost is covered.
                int remainingToRemove = cost;
                for (int i = 0; i < sender.m_150109_().f_35974_.size()
                        && remainingToRemove > 0; i++) {
                    ItemStack stack = sender.m_150109_().f_35974_.get(i);
                    if (stack.m_150930_(currencyItem)) {
                        int take = Math.min(remainingToRemove, stack.m_41613_());
                        stack.m_41774_(take);
                        remainingToRemove -= take;
                    }
                }
            }

            // ── Apply ─────────────────────────────────────────────────────
            // Capture the previous spec before overwriting so we know whether
            // we just demoted URBAN (and need to wipe).
            TerritorySpecialization previous = registry.getSpecialization(pkt.claimId);

            // 1. Persist the new specialization on the registry.
            registry.setSpecialization(pkt.claimId, pkt.specialization);

            // 1b. Urban teardown: if the claim is leaving Urban, wipe its
            //     urban settlement state.
            if (previous == com.obbelix.rexcruits.territory.TerritorySpecialization.URBAN
                    && pkt.specialization
                    != com.obbelix.rexcruits.territory.TerritorySpecialization.URBAN) {
                // The registry already holds the new value when this runs. Staying Urban, or
                // switching to Urban, skips the wipe.
                UrbanSettlementManager.wipeIfUnspecialized(sLevel, pkt.claimId);
            }

            // 2. Rename the claim so it shows the specialization tag.
            String baseName = claim.getName();
            // A null name is treated as empty so the regex below cannot fail on it.
            if (baseName == null) baseName = "";
            // Strip any prior trailing " [Spec]" tag we may have added before.
            baseName = baseName.replaceAll("\\s*\\[[^\\[\\]]*\\]\\s*$", "").trim();
            // Strips one trailing bracketed tag, so "Riverside [Fort]" becomes "Riverside" before
            // the new tag is added. A name that was only a tag falls back to "District".
            if (baseName.isEmpty()) baseName = "District";
            // NONE leaves the bare name with no tag. For example, "Riverside [Urban]" becomes
            // "Riverside [Fort]" or, when cleared, "Riverside".
            String newName = pkt.specialization == TerritorySpecialization.NONE
                    ? baseName
                    : baseName + " [" + pkt.specialization.getDisplayName() + "]";
            // The new name is set on the claim object before it is broadcast, so the broadcast
            // carries it.
            claim.setName(newName);
            // Broadcast the renamed claim to every player.
            ClaimEvents.recruitsClaimManager.broadcastClaimUpdateToAll(sLevel, claim);
            // Urban only: force a refresh of the settlement's claim name.
            if (pkt.specialization
                    == com.obbelix.rexcruits.territory.TerritorySpecialization.URBAN) {
                // Runs after the rename and broadcast, so the settlement is refreshed from the
                // newly tagged claim.
                UrbanSettlementManager.forceRefreshClaimName(sLevel, claim);
            }

            sender.m_213846_(
                    RexcruitsText.body(
                            "This district is now: "
                            + pkt.specialization.getDisplayName()));
            // Plays at the sender's position, only on success.
            sLevel.m_5594_(null, sender.m_20183_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
        });
        // Marked handled once the work is queued.
        ctx.setPacketHandled(true);
    }

    /**
     * A linear scan over every claim on the server. It returns the first match, or null when none
     * has this UUID.
     */
    private static RecruitsClaim findClaimByUuid(UUID uuid) {
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            if (claim.getUUID().equals(uuid)) return claim;
        }
        return null;
    }

    /**
     * Each listed type reads its own configured cap.
     */
    private static int getMaxForType(TerritorySpecialization spec) {
        return switch (spec) {
            case FORT          -> RexcruitsConfig.maxFortTerritories.get();
            case LUMBER        -> RexcruitsConfig.maxLumberTerritories.get();
            case QUARRY        -> RexcruitsConfig.maxQuarryTerritories.get();
            case FIELD         -> RexcruitsConfig.maxFieldTerritories.get();
            case URBAN         -> RexcruitsConfig.maxUrbanTerritories.get();
            case TRAINING_FIELD -> RexcruitsConfig.maxTrainingFieldTerritories.get();
            // NONE and any type not listed get no limit. In practice this is not reached for NONE,
            // because handle only calls it for other choices.
            default            -> Integer.MAX_VALUE;
        };
    }

    /**
     * Counts the owner's claims that hold any specialization other than NONE, leaving out
     * excludingClaimId, so re-specializing a claim is not blocked by its own current value.
     */
    private static int countAllFactionSpecializations(RecruitsFaction owner,
                                                      TerritoryRegistry registry,
                                                      UUID excludingClaimId) {
        int count = 0;
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction claimOwner = claim.getOwnerFaction();
            if (claimOwner == null) continue;
            if (!owner.getStringID().equals(claimOwner.getStringID())) continue;
            if (claim.getUUID().equals(excludingClaimId)) continue;
            TerritorySpecialization spec = registry.getSpecialization(claim.getUUID());
            // Claims with no stored specialization, or with NONE, do not count toward the total.
            if (spec != null && spec != TerritorySpecialization.NONE) count++;
        }
        return count;
    }

    /**
     * Like the total count, but only claims whose stored specialization equals spec are counted.
     * Claims with no owner, another owner, or the excluded UUID are skipped.
     */
    private static int countFactionSpecializations(RecruitsFaction owner,
                                                   TerritorySpecialization spec,
                                                   TerritoryRegistry registry,
                                                   UUID excludingClaimId) {
        int count = 0;
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsFaction claimOwner = claim.getOwnerFaction();
            if (claimOwner == null) continue;
            if (!owner.getStringID().equals(claimOwner.getStringID())) continue;
            if (claim.getUUID().equals(excludingClaimId)) continue;
            // Identity comparison of enum constants, so a null stored value never matches a
            // requested type.
            if (registry.getSpecialization(claim.getUUID()) == spec) count++;
        }
        return count;
    }
}
