/*
 * Turns four trait ordinals sent by a client into a new faction government, doing the work on the
 * server thread through enqueueWork. encode and decode must handle the ordinals in the same order.
 * handle refuses without changing anything when the module is off, the sender has no faction, is
 * not leader or co-leader, sends an out-of-range trait ordinal, or lacks the currency cost.
 * Otherwise it charges the cost, adjusts mercenary recruit caps and specializations, stores the
 * government in the level's GovernmentRegistry, starts an instability suppression window, retitles
 * the team, broadcasts factions and reopens the government screen.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.DemocracyBonusStat;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.GovernmentTitle;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.integration.RanksIntegration;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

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
 * Client → Server: a faction leader picked a government. Validates the
 * leader role, deducts the currency cost, applies the government to the
 * faction, and replies on the chat line with the new rendered title.
 */
public class SetGovernmentPacket {

    /**
     * Indexes into EconomicTrait.values(). It is not range-checked when the packet is built or
     * decoded, only in handle.
     */
    private final int     economicOrdinal;
    private final int     socialOrdinal;
    private final int     foreignOrdinal;
    /**
     * Only used when the social trait is DEMOCRACY. A negative value means no bonus stat, and any
     * non-negative value is wrapped into range in handle.
     */
    private final int     democracyStatOrdinal;

    /**
     * The write order here must match the read order in decode, or the four values would land in
     * the wrong fields.
     */
    public static void encode(SetGovernmentPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.economicOrdinal);
        buf.m_130130_(pkt.socialOrdinal);
        buf.m_130130_(pkt.foreignOrdinal);
        buf.m_130130_(pkt.democracyStatOrdinal);
    }

    /**
     * Java evaluates arguments left to right, so the four reads fill economic, social, foreign and
     * democracy stat in the order encode wrote them.
     */
    public static SetGovernmentPacket decode(FriendlyByteBuf buf) {
        return new SetGovernmentPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130242_());
    }

    public SetGovernmentPacket(int economic, int social, int foreign, int demStat) {
        this.economicOrdinal     = economic;
        this.socialOrdinal       = social;
        this.foreignOrdinal      = foreign;
        this.democracyStatOrdinal = demStat;
    }

    /**
     * Only the queued lambda touches game state. The packet is marked handled at the end, right
     * after the work is queued, not after it finishes.
     */
    public static void handle(SetGovernmentPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // Packets with no sending player, or whose player is not in a ServerLevel, are dropped
            // without a reply.
            if (sender == null || !(sender.m_9236_() instanceof ServerLevel sLevel)) return;
            // Server-side check: refuse if the government subfeature is off.
            if (!ModuleToggles.isGovernmentEnabled()) {
                sender.m_213846_(
                        RexcruitsText.bodyKey("rexcruits.msg.faction_government_is_currently_disabled_by_the_"));
                return;
            }
            // A sender with no faction gets no message. Only the role check below replies.
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(sender);
            if (faction == null) return;
            if (!RanksIntegration.isLeaderOrCoLeader(sender, faction)) {
                sender.m_213846_(
                        RexcruitsText.bodyKey(
                                "rexcruits.msg.only_a_faction_leader_or_co_leader_can_manage_fa"));
                return;
            }
            // A single out-of-range trait ordinal drops the whole request silently. The democracy
            // ordinal is not checked here because the modulo below keeps it in range.
            if (pkt.economicOrdinal < 0 || pkt.economicOrdinal >= EconomicTrait.values().length
                    || pkt.socialOrdinal   < 0 || pkt.socialOrdinal   >= SocialTrait.values().length
                    || pkt.foreignOrdinal  < 0 || pkt.foreignOrdinal  >= ForeignTrait.values().length) return;

            EconomicTrait econ    = EconomicTrait.values()[pkt.economicOrdinal];
            SocialTrait   social  = SocialTrait.values()[pkt.socialOrdinal];
            ForeignTrait  foreign = ForeignTrait.values()[pkt.foreignOrdinal];
            // For a non-Democracy pick or a negative ordinal the stat is null. Otherwise the
            // ordinal wraps: if there were three stats, ordinal 4 would pick index 1.
            DemocracyBonusStat demStat = (pkt.democracyStatOrdinal >= 0
                    && social == SocialTrait.DEMOCRACY)
                    ? DemocracyBonusStat.values()[pkt.democracyStatOrdinal
                            % DemocracyBonusStat.values().length]
                    : null;

            // Democracy lock: the bonus stat can't change once chosen, except
            // by switching social trait away from Democracy first.
            FactionGovernment existingForLock = GovernmentRegistry.get(sLevel).get(faction.getStringID());
            // The lock needs both the old and new social trait to be Democracy and a stored stat.
            // Leaving Democracy stores a null stat (see above), which is what later frees the
            // choice.
            if (social == SocialTrait.DEMOCRACY
                    && existingForLock.socialTrait() == SocialTrait.DEMOCRACY
                    && existingForLock.democracyBonusStat() != null) {
                // Override the player's pick — keep the existing locked stat.
                demStat = existingForLock.democracyBonusStat();
            }

            // Currency cost — taken from the player's inventory if enabled.
            int cost = RexcruitsConfig.governmentChangeCurrencyCost.get();
            // A configured cost of zero or less skips both the lookup and the charge.
            if (cost > 0) {
                // The currency item is resolved from the configured ID string on every request.
                Item currencyItem = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(
                        RexcruitsConfig.governmentChangeCurrencyItem.get()));
                int available = 0;
                // The first pass only totals matching stacks. Nothing is removed unless the whole
                // cost is available, so a short player loses nothing.
                for (ItemStack stack : sender.m_150109_().f_35974_) {
                    if (stack.m_150930_(currencyItem)) available += stack.m_41613_();
                }
                if (available < cost) {
                    sender.m_213846_(
                            RexcruitsText.bodyKey(
                                    "rexcruits.msg.you_don_t_have_enough_currency_to_change_your_go"));
                    return;
                }
                // The second pass takes from stacks in slot order until the cost is met. For a
                // cost of 10 with matching stacks of 4 and 8, it takes 4 and then 6, leaving 2 in
                // the second stack.
                int remainingToRemove = cost;
                for (int i = 0; i < sender.m_150109_().f_35974_.size() && remainingToRemove > 0; i++) {
                    ItemStack stack = sender.m_150109_().f_35974_.get(i);
                    if (stack.m_150930_(currencyItem)) {
                        int take = Math.min(remainingToRemove, stack.m_41613_());
                        stack.m_41774_(take);
                        remainingToRemove -= take;
                    }
                }
            }

            // Apply.
            GovernmentRegistry registry = GovernmentRegistry.get(sLevel);
            // Preserve any previously-set baseFactionName. On the first change
            // this snapshots the team's pre-government name.
            FactionGovernment previous = registry.get(faction.getStringID());
            // Once stored, the base name is reused on every later change. setTeamDisplayName below
            // overwrites the team name with the title, so reading the team name again would nest
            // one title inside the next.
            String baseFactionName = previous.baseFactionName() != null
                    ? previous.baseFactionName() : faction.getTeamDisplayName();

            // Mercenary recruit cap handling:
            //   - Entering Mercenary: snapshot current max-per-player + max,
            //     then multiply both by (100 - reductionPct%). Capture as the
            //     new baseline so we can restore precisely.
            //   - Leaving Mercenary: restore the baseline values we saved.
            // Also strip Field/Lumber/Quarry territory specializations on entry.
            Integer mercBaselinePerPlayer = previous.mercenaryBaselineMaxNPCsPerPlayer();
            Integer mercBaselineTotal     = previous.mercenaryBaselineMaxNPCs();
            // Both flags compare against the stored government, so re-sending Mercenary while
            // already Mercenary does not reduce the caps a second time.
            boolean wasMercenary = previous.foreignTrait() == ForeignTrait.MERCENARY;
            boolean isNowMercenary = foreign == ForeignTrait.MERCENARY;
            // Entry into Mercenary saves the current caps as the baseline before shrinking them,
            // so leaving later can put back exactly what was there.
            if (isNowMercenary && !wasMercenary) {
                mercBaselinePerPlayer = faction.getMaxNPCsPerPlayer();
                mercBaselineTotal     = faction.getMaxNPCs();
                int reduction = RexcruitsConfig.mercenaryRecruitCapReductionPercent.get();
                // Example: with a baseline of 20 and a 25% reduction, round(20 × 0.75) = 15. A
                // reduction above 100% would go negative, so Math.max clamps the result to 0.
                faction.setMaxNPCsPerPlayer(Math.max(0, Math.round(
                        mercBaselinePerPlayer * (1.0f - reduction / 100.0f))));
                faction.setMaxNPCs(Math.max(0, Math.round(
                        mercBaselineTotal * (1.0f - reduction / 100.0f))));

                // Strip Field/Lumber/Quarry specializations across the faction's claims.
                TerritoryRegistry territoryRegistry = TerritoryRegistry.get(sLevel);
                int stripped = 0;
                // Scans every claim on the server and matches the faction by string ID. Claims
                // with no owner are skipped.
                for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
                    RecruitsFaction claimOwner = claim.getOwnerFaction();
                    if (claimOwner == null
                            || !faction.getStringID().equals(claimOwner.getStringID())) continue;
                    TerritorySpecialization spec =
                            territoryRegistry.getSpecialization(claim.getUUID());
                    if (spec == TerritorySpecialization.FIELD
                            || spec == TerritorySpecialization.LUMBER
                            || spec == TerritorySpecialization.QUARRY) {
                        territoryRegistry.setSpecialization(
                                claim.getUUID(), TerritorySpecialization.NONE);
                        stripped++;
                    }
                }
                // The player is only told when at least one specialization was actually cleared.
                if (stripped > 0) {
                    sender.m_213846_(RexcruitsText.body(
                            "Mercenary doctrine: " + stripped
                            + " Field/Lumber/Quarry specialization(s) cleared. Only Fort, Urban,"
                            + " and Training Field remain allowed."));
                }
            } else if (!isNowMercenary && wasMercenary) {
                // Restore baseline caps and clear them from the new government.
                if (mercBaselinePerPlayer != null) {
                    // A null baseline leaves that cap as it currently is instead of overwriting
                    // it.
                    faction.setMaxNPCsPerPlayer(mercBaselinePerPlayer);
                }
                if (mercBaselineTotal != null) {
                    faction.setMaxNPCs(mercBaselineTotal);
                }
                // Clearing both means the new government record carries no baseline, so a later
                // entry into Mercenary takes a fresh snapshot.
                mercBaselinePerPlayer = null;
                mercBaselineTotal     = null;
            }

            // The socialist redistribution items and the mercantile alternate upkeep item are
            // copied over from the previous government unchanged.
            FactionGovernment government = new FactionGovernment(
                    econ, social, foreign, demStat, baseFactionName,
                    mercBaselinePerPlayer, mercBaselineTotal,
                    previous.socialistRedistributionItems(),
                    previous.mercantileAlternateUpkeepItem());
            // Urban settlement update, done before the registry commit.
            UrbanSettlementManager.onGovernmentChange(sLevel, faction.getStringID());
            // Runs after onGovernmentChange, so that call runs while the registry still holds the
            // previous government.
            registry.set(faction.getStringID(), government);
            // Changing government starts a fresh instability suppression window.
            long suppressUntil = sLevel.m_46467_()
                    + RexcruitsConfig.instabilitySuppressSeconds.get() * 20L;
            // The configured seconds are converted to ticks at 20 per second and added to the
            // level time. For example, 60 seconds adds 1200.
            InstabilityStateRegistry.get(sLevel).crackDown(faction.getStringID(), suppressUntil);
            // Rewrite the team display name to the new government title.
            String title = GovernmentTitle.build(government, baseFactionName);
            // The title is built from the preserved base name, not from the current display name.
            faction.setTeamDisplayName(title);
            // Broadcast the updated faction (new display name + maxNPCs +
            // maxNPCsPerPlayer if mercenary toggled) to every player online.
            FactionEvents.recruitsFactionManager
                    .broadcastFactionsToAll(sLevel);
            // The reply uses the same title string that was written to the team.
            sender.m_213846_(
                    RexcruitsText.body("Your faction's government is now: " + title));
            sLevel.m_5594_(null, sender.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);

            // This is only an extra notice; this handler does nothing else differently for
            // Diplomatic.
            if (foreign == ForeignTrait.DIPLOMATIC) {
                sender.m_213846_(RexcruitsText.body(
                        "Diplomatic: your Faction Heart will auto-bind as the tribute vault on Vassals"
                        + " & Suzerain contracts (when that mod is present)."));
            }

            // Refresh open screen
            OpenGovernmentPacket.sendTo(sender, faction.getStringID(), faction.getTeamDisplayName());
        });
        // Runs on the network thread as soon as the work is queued.
        ctx.setPacketHandled(true);
    }
}
