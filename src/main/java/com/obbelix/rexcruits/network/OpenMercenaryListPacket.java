/*
 * Lets a client ask the server for the mercenary-company list and get it back as a screen. The
 * client sends the empty OpenMercenaryListPacket. Its handler, on the server's work queue, checks
 * the module toggle, builds a MercenaryListData snapshot for the sender from config, world
 * registries and the recruits integration, and sends it to that player alone. MercenaryListData's
 * encode and decode walk the same fields in the same order, and its client handler passes the
 * decoded snapshot to MercenaryListScreenOpener. Each snapshot is a set of parallel lists, so
 * entry i of every company list describes the same company.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.client.mercenary.MercenaryListScreenOpener;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.mercenary.MercenaryHireRegistry;
import com.obbelix.rexcruits.mercenary.MercenaryPreset;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsGroup;
import com.talhanation.recruits.world.RecruitsGroupsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Carries no fields, because its arrival is the whole request: encode writes nothing and decode
 * returns a fresh instance.
 */
public final class OpenMercenaryListPacket {
    public static void encode(OpenMercenaryListPacket p, FriendlyByteBuf buf) {}

    public static OpenMercenaryListPacket decode(FriendlyByteBuf buf) {
        return new OpenMercenaryListPacket();
    }

    /**
     * Runs the lookup inside enqueueWork so that registries are read on the main thread rather
     * than the network thread. The packet is marked handled without waiting for the queued work to
     * run.
     */
    public static void handle(OpenMercenaryListPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means the packet did not come from a server-side player, so there is
            // nobody to answer.
            if (player == null) return;
            // When the module is off, the player is given the translated disabled text, and no
            // list is built or sent.
            if (!ModuleToggles.isMercenaryCompaniesEnabled()) {
                player.m_213846_(RexcruitsLang.t("ui.mercenary_companies_are_disabled"));
                return;
            }
            MercenaryListData data = MercenaryListData.build(player);
            // The reply goes to the requesting player only.
            RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), data);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Snapshot sent from server to client. The company lists, ids through playerOwned, are
     * parallel: build appends one element to each of them per company, and encode reads index i
     * from every list. Adding a company field therefore means appending it in all three loops of
     * build, writing it in encode and reading it at the same spot in decode. Groups and hires form
     * two more parallel sets, each with its own count.
     */
    public static class MercenaryListData {
        public final List<String> ids = new ArrayList<>();
        public final List<String> names = new ArrayList<>();
        public final List<String> captains = new ArrayList<>();
        public final List<String> lores = new ArrayList<>();
        public final List<Integer> totals = new ArrayList<>();
        public final List<Integer> upfronts = new ArrayList<>();
        public final List<Integer> balances = new ArrayList<>();
        public final List<Integer> troops = new ArrayList<>();
        public final List<Boolean> deployed = new ArrayList<>();
        public final List<Integer> wins = new ArrayList<>();
        public final List<Integer> losses = new ArrayList<>();
        /** Whether the entry is a player-created company owned by the viewer. */
        public final List<Boolean> playerOwned = new ArrayList<>();

        public final List<String> groupIds = new ArrayList<>();
        public final List<String> groupNames = new ArrayList<>();
        public final List<Integer> groupCounts = new ArrayList<>();

        public final List<String> hireIds = new ArrayList<>();
        public final List<String> hirePresetIds = new ArrayList<>();
        public final List<String> hireNames = new ArrayList<>();
        public final List<Integer> hireBalanceOwed = new ArrayList<>();
        public final List<Boolean> hireBalancePaid = new ArrayList<>();
        public final List<Integer> hireSecondsLeft = new ArrayList<>();
        public final List<Boolean> hireInTransit = new ArrayList<>();

        /**
         * termSeconds, extendInterestPercent and currencyLabel are copied from config when build
         * runs and are passed to the client unchanged.
         */
        public final int termSeconds;
        public final int extendInterestPercent;
        public final String currencyLabel;
        /**
         * Not final, because build and decode set it after construction; build takes it from the
         * player's m_20310_(2) check.
         */
        public boolean isOp;

        public MercenaryListData(int termSeconds, int extendInterestPercent, String currencyLabel) {
            this.termSeconds = termSeconds;
            this.extendInterestPercent = extendInterestPercent;
            this.currencyLabel = currencyLabel;
        }

        /**
         * Gathers companies in three passes (built-in presets, then admin presets, then player
         * companies), so the client receives them in that order. Any id that the disable registry
         * reports as disabled is left out of every pass. Deployment and the hire countdowns are
         * all judged against one now value read at the start, so every entry uses the same moment.
         */
        public static MercenaryListData build(ServerPlayer player) {
            String cur = RexcruitsConfig.diplomacyCurrencyItem.get();
            int term = RexcruitsConfig.mercenaryDefaultTermSeconds.get();
            int interest = RexcruitsConfig.mercenaryExtendInterestPercent.get();
            MercenaryListData d = new MercenaryListData(term, interest, cur);
            d.isOp = player.m_20310_(2);
            long now = player.m_284548_().m_46467_();
            MercenaryHireRegistry reg = MercenaryHireRegistry.get(player.m_284548_());
            com.obbelix.rexcruits.mercenary.MercenaryDisableRegistry disabled =
                com.obbelix.rexcruits.mercenary.MercenaryDisableRegistry.get(player.m_284548_());

            for (MercenaryPreset preset : MercenaryPreset.values()) {
                if (disabled.isDisabled(preset.id)) continue;
                d.ids.add(preset.id);
                d.names.add(preset.displayName);
                d.captains.add(preset.captainName);
                d.lores.add(preset.lore);
                // Built-in presets supply their own total, upfront and balance costs, unlike the
                // other two passes, which split the cost themselves.
                d.totals.add(preset.configuredCost());
                d.upfronts.add(preset.upfrontCost());
                d.balances.add(preset.balanceCost());
                d.troops.add(preset.troopCount());
                d.deployed.add(reg.isPresetDeployed(preset.id, now));
                com.obbelix.rexcruits.mercenary.MercenaryRecordRegistry rec =
                    com.obbelix.rexcruits.mercenary.MercenaryRecordRegistry.get(player.m_284548_());
                d.wins.add(rec.wins(preset.id));
                d.losses.add(rec.losses(preset.id));
                d.playerOwned.add(false);
            }

            for (com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset ap :
                    com.obbelix.rexcruits.mercenary.AdminPresetRegistry.get(player.m_284548_()).all()) {
                if (disabled.isDisabled(ap.id)) continue;
                d.ids.add(ap.id);
                d.names.add(ap.name);
                // A null or empty captain name falls back to the literal "Captain".
                d.captains.add(ap.captainName != null && !ap.captainName.isEmpty() ? ap.captainName : "Captain");
                // Admin presets carry no lore, so one is composed from the group name and level,
                // with the prefix added only when it is non-empty.
                d.lores.add("Admin preset. Group: " + ap.groupName + "  Level " + ap.level
                    + (ap.prefix == null || ap.prefix.isEmpty() ? "" : "  Prefix " + ap.prefix));
                d.totals.add(ap.cost);
                // Upfront is the integer half and balance is the remainder, so the two always add
                // back to the cost: a cost of 7 gives 3 upfront and 4 balance.
                d.upfronts.add(ap.cost / 2);
                d.balances.add(ap.cost - (ap.cost / 2));
                d.troops.add(ap.troopCount);
                d.deployed.add(reg.isPresetDeployed(ap.id, now));
                d.wins.add(com.obbelix.rexcruits.mercenary.MercenaryRecordRegistry.get(player.m_284548_()).wins(ap.id));
                d.losses.add(com.obbelix.rexcruits.mercenary.MercenaryRecordRegistry.get(player.m_284548_()).losses(ap.id));
                d.playerOwned.add(false);
            }

            // Player-created companies are listed for every player; playerOwned marks the viewer's own.
            com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry preg =
                com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.get(player.m_284548_());
            com.obbelix.rexcruits.mercenary.MercenaryRecordRegistry recs =
                com.obbelix.rexcruits.mercenary.MercenaryRecordRegistry.get(player.m_284548_());
            for (com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.Company co : preg.all()) {
                if (disabled.isDisabled(co.id)) continue;
                d.ids.add(co.id);
                d.names.add(co.name);
                d.captains.add(co.creatorName);
                // A null or empty description becomes "Player company.". The stored-troop count is
                // appended in either case, and the same member count is reported as the troop
                // count.
                d.lores.add((co.description == null || co.description.isEmpty()
                    ? "Player company." : co.description) + " | Troops stored: " + co.members.size());
                d.totals.add(co.cost);
                d.upfronts.add(co.cost / 2);
                d.balances.add(co.cost - (co.cost / 2));
                d.troops.add(co.members.size());
                d.deployed.add(reg.isPresetDeployed(co.id, now));
                d.wins.add(recs.wins(co.id));
                d.losses.add(recs.losses(co.id));
                // This is the only pass where playerOwned can be true: the company's creator UUID
                // must equal the viewer's m_20148_() value.
                d.playerOwned.add(co.creator.equals(player.m_20148_()));
            }

            // The group listing depends on the recruits mod's static manager. A null manager, or
            // any Throwable during the walk, ends the group section quietly, and the companies
            // already gathered are still sent.
            try {
                RecruitsGroupsManager gm = RecruitEvents.recruitsGroupsManager;
                if (gm != null) {
                    for (RecruitsGroup g : gm.getPlayerGroups(player)) {
                        // Null and disabled groups are skipped, as is any group named Guards in
                        // any letter case. A null name counts as empty, and an empty name is shown
                        // as "Group".
                        if (g == null || g.isDisabled()) continue;
                        String n = g.getName() == null ? "" : g.getName();
                        if (n.equalsIgnoreCase("Guards")) continue;
                        d.groupIds.add(g.getUUID().toString());
                        d.groupNames.add(n.isEmpty() ? "Group" : n);
                        d.groupCounts.add(g.getCount());
                    }
                }
            } catch (Throwable ignored) {
            }

            // Hires are listed only when the player's faction is found; without one, the hire
            // lists stay empty.
            RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
            if (fac != null) {
                for (MercenaryHireRegistry.Hire h : reg.forFaction(fac.getStringID())) {
                    // Hires whose raidTriggered flag is set are left out of the list.
                    if (h.raidTriggered) continue;
                    MercenaryPreset p = MercenaryPreset.byId(h.presetId);
                    d.hireIds.add(h.id);
                    d.hirePresetIds.add(h.presetId);
                    // The label falls back from built-in preset to player company to admin preset.
                    // When none of these knows the id, it stays the raw presetId.
                    String hireLabel = h.presetId;
                    if (p != null) hireLabel = p.displayName;
                    else {
                        com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.Company pc =
                            com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.get(player.m_284548_()).byId(h.presetId);
                        if (pc != null) hireLabel = pc.name;
                        else {
                            com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset apx =
                                com.obbelix.rexcruits.mercenary.AdminPresetRegistry.get(player.m_284548_()).byId(h.presetId);
                            if (apx != null) hireLabel = apx.name;
                        }
                    }
                    d.hireNames.add(hireLabel);
                    d.hireBalanceOwed.add(h.balanceOwed);
                    d.hireBalancePaid.add(h.balancePaid);
                    // While a hire is in transit, the countdown targets arrivalGameTime; otherwise
                    // it targets endGameTime. The tick difference is divided by 20 and floored at
                    // 0, so an arrival 1230 ticks away shows 61 seconds, and an end time already
                    // past shows 0.
                    boolean transit = h.isInTransit(now);
                    d.hireInTransit.add(transit);
                    int secs = transit
                            ? (int) Math.max(0, (h.arrivalGameTime - now) / 20L)
                            : (int) Math.max(0, (h.endGameTime - now) / 20L);
                    d.hireSecondsLeft.add(secs);
                }
            }
            return d;
        }

        /**
         * Writes the fixed header, then each of the three sections as a count followed by its
         * entries. wins, losses and playerOwned are read only when their list is long enough, with
         * 0 or false written otherwise; the other lists are read at every index below ids.size().
         */
        public static void encode(MercenaryListData p, FriendlyByteBuf buf) {
            buf.m_130130_(p.termSeconds);
            buf.m_130130_(p.extendInterestPercent);
            buf.m_130070_(p.currencyLabel);
            buf.writeBoolean(p.isOp);
            buf.m_130130_(p.ids.size());
            for (int i = 0; i < p.ids.size(); i++) {
                buf.m_130070_(p.ids.get(i));
                buf.m_130070_(p.names.get(i));
                buf.m_130070_(p.captains.get(i));
                buf.m_130070_(p.lores.get(i));
                buf.m_130130_(p.totals.get(i));
                buf.m_130130_(p.upfronts.get(i));
                buf.m_130130_(p.balances.get(i));
                buf.m_130130_(p.troops.get(i));
                buf.writeBoolean(p.deployed.get(i));
                buf.m_130130_(i < p.wins.size() ? p.wins.get(i) : 0);
                buf.m_130130_(i < p.losses.size() ? p.losses.get(i) : 0);
                buf.writeBoolean(i < p.playerOwned.size() && p.playerOwned.get(i));
            }
            buf.m_130130_(p.groupIds.size());
            for (int i = 0; i < p.groupIds.size(); i++) {
                buf.m_130070_(p.groupIds.get(i));
                buf.m_130070_(p.groupNames.get(i));
                buf.m_130130_(p.groupCounts.get(i));
            }
            buf.m_130130_(p.hireIds.size());
            for (int i = 0; i < p.hireIds.size(); i++) {
                buf.m_130070_(p.hireIds.get(i));
                buf.m_130070_(p.hirePresetIds.get(i));
                buf.m_130070_(p.hireNames.get(i));
                buf.m_130130_(p.hireBalanceOwed.get(i));
                buf.writeBoolean(p.hireBalancePaid.get(i));
                buf.m_130130_(p.hireSecondsLeft.get(i));
                buf.writeBoolean(p.hireInTransit.get(i));
            }
        }

        /**
         * Must read exactly what encode wrote, in the same order. The constructor's three
         * arguments are evaluated left to right, which matches the header's order of term,
         * interest and currency.
         */
        public static MercenaryListData decode(FriendlyByteBuf buf) {
            MercenaryListData d = new MercenaryListData(buf.m_130242_(), buf.m_130242_(), buf.m_130277_());
            d.isOp = buf.readBoolean();
            int n = buf.m_130242_();
            for (int i = 0; i < n; i++) {
                d.ids.add(buf.m_130277_());
                d.names.add(buf.m_130277_());
                d.captains.add(buf.m_130277_());
                d.lores.add(buf.m_130277_());
                d.totals.add(buf.m_130242_());
                d.upfronts.add(buf.m_130242_());
                d.balances.add(buf.m_130242_());
                d.troops.add(buf.m_130242_());
                d.deployed.add(buf.readBoolean());
                d.wins.add(buf.m_130242_());
                d.losses.add(buf.m_130242_());
                d.playerOwned.add(buf.readBoolean());
            }
            int g = buf.m_130242_();
            for (int i = 0; i < g; i++) {
                d.groupIds.add(buf.m_130277_());
                d.groupNames.add(buf.m_130277_());
                d.groupCounts.add(buf.m_130242_());
            }
            int h = buf.m_130242_();
            for (int i = 0; i < h; i++) {
                d.hireIds.add(buf.m_130277_());
                d.hirePresetIds.add(buf.m_130277_());
                d.hireNames.add(buf.m_130277_());
                d.hireBalanceOwed.add(buf.m_130242_());
                d.hireBalancePaid.add(buf.readBoolean());
                d.hireSecondsLeft.add(buf.m_130242_());
                d.hireInTransit.add(buf.readBoolean());
            }
            return d;
        }

        /**
         * DistExecutor runs the opener only on the client, so the client-only screen class is not
         * reached on a dedicated server.
         */
        public static void handle(MercenaryListData p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> MercenaryListScreenOpener.open(p)
            ));
            ctx.get().setPacketHandled(true);
        }
    }
}
