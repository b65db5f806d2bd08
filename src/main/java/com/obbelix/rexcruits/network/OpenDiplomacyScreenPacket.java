/*
 * Serves a payload-free client request to open the diplomacy screen. On the server thread the
 * sender gets back either an OpenVanillaDiplomacyPacket, when the enhanced diplomacy module is
 * off, or a DiplomacyScreenData snapshot. The snapshot lists every other faction as index-aligned
 * per-row lists, plus the viewer's pact and war summaries, mercenary usage and hegemony settings.
 * build gathers these from the opinion, pact, war and mercenary registries. encode and decode must
 * keep the same field order, and the client-side handle passes the decoded snapshot to
 * DiplomacyScreenOpener.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.diplomacy.DiplomacyOpinionRegistry;
import com.obbelix.rexcruits.diplomacy.DiplomacyPactRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> server request to open the Diplomacy & Relations screen.
 * Server -> client response contains the player's relationships.
 */
public class OpenDiplomacyScreenPacket {

    public static void encode(OpenDiplomacyScreenPacket p, FriendlyByteBuf buf) {
        // no payload
    }

    /**
     * Reads nothing, matching encode, so every request is the same.
     */
    public static OpenDiplomacyScreenPacket decode(FriendlyByteBuf buf) {
        return new OpenDiplomacyScreenPacket();
    }

    /**
     * Runs on the server. When the context has no sender player, nothing is sent back.
     */
    public static void handle(OpenDiplomacyScreenPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Admin toggle: when enhanced diplomacy is off, fall back to Recruits' vanilla diplomacy UI.
            if (!ModuleToggles.isEnhancedDiplomacyEnabled()) {
                RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new OpenVanillaDiplomacyPacket());
                return;
            }
            // The snapshot is built fresh for each request from the registries as they stand at
            // that moment.
            DiplomacyScreenData data = DiplomacyScreenData.build(player);
            RexcruitsNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), data);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Server -> client snapshot of the viewer's faction + every other faction's state toward it. */
    public static class DiplomacyScreenData {
        public final String viewerId;
        public final String viewerName;
        /**
         * ids, names, opinionsOurs, opinionsTheirs, colors, relationFlags and pactMasks are
         * index-aligned: entry i of each list describes the same faction row. encode takes the row
         * count from ids.size() alone.
         */
        public final List<String> ids;
        public final List<String> names;
        public final List<Integer> opinionsOurs;
        public final List<Integer> opinionsTheirs;
        public final List<Integer> colors;
        /**
         * build keeps this at 1 or more. mercUsed counts the viewer faction's hires that are
         * active, or deployed with no raid triggered yet.
         */
        public final int mercCapacity;
        public final int mercUsed;
        public final String allianceSummary;
        public final String warSummary;
        /**
         * Holds one value from 0 to 3 per row, as set in build.
         */
        public final List<Integer> relationFlags;
        public final boolean proportionalVoting;
        public final boolean hegAllowSubjectWars;
        public final boolean hegAllowSubjectRelations;
        public final boolean viewerIsOverlord;

        // Per-row pact mask; bit layout is described in build().
        public final List<Integer> pactMasks;

        public DiplomacyScreenData(String viewerId, String viewerName, List<String> ids, List<String> names,
                                   List<Integer> opinionsOurs, List<Integer> opinionsTheirs, List<Integer> colors,
                                   int mercCapacity, int mercUsed, String allianceSummary,
                                   String warSummary, List<Integer> relationFlags,
                                   boolean proportionalVoting, boolean hegAllowSubjectWars, boolean hegAllowSubjectRelations,
                                   boolean viewerIsOverlord, List<Integer> pactMasks) {
            this.viewerId = viewerId;
            this.viewerName = viewerName;
            this.ids = ids;
            this.names = names;
            this.opinionsOurs = opinionsOurs;
            this.opinionsTheirs = opinionsTheirs;
            this.colors = colors;
            this.mercCapacity = mercCapacity;
            this.mercUsed = mercUsed;
            this.allianceSummary = allianceSummary;
            this.warSummary = warSummary;
            this.relationFlags = relationFlags;
            this.proportionalVoting = proportionalVoting;
            this.hegAllowSubjectWars = hegAllowSubjectWars;
            this.hegAllowSubjectRelations = hegAllowSubjectRelations;
            this.viewerIsOverlord = viewerIsOverlord;
            this.pactMasks = pactMasks;
        }

        /**
         * Rich per-kind human-readable summary for the viewer's active pacts. Groups
         * partners by pact kind (NAP / Ally / Def / Econ), names the viewer's overlord
         * and counts the viewer's subjects.
         */
        private static String richPactSummary(DiplomacyPactRegistry pacts, String myId) {
            StringBuilder sb = new StringBuilder();
            appendPartners(sb, "NAP",      pacts.napPartners(myId));
            appendPartners(sb, "Ally",     pacts.alliancePartners(myId));
            appendPartners(sb, "Def",      pacts.defensePartners(myId));
            appendPartners(sb, "Econ",     pacts.economicPartners(myId));
            // The overlord and subject parts follow the partner groups, each joined by " | ". An
            // ally list of two plus an overlord reads like "Ally: A, B | Subject of C", and
            // nothing at all gives "None Yet".
            String over = pacts.getOverlord(myId);
            if (over != null) {
                if (sb.length() > 0) sb.append(" | ");
                sb.append("Subject of ").append(shortName(over));
            }
            java.util.List<String> subjects = pacts.subjectsOf(myId);
            if (subjects != null && !subjects.isEmpty()) {
                if (sb.length() > 0) sb.append(" | ");
                sb.append("Overlord x").append(subjects.size());
            }
            return sb.length() == 0 ? "None Yet" : sb.toString();
        }
        /**
         * Shows at most three names and then "+k" for the rest. Five partners A to E give "Label:
         * A, B, C +2" and four give "A, B, C +1", while three or fewer are all listed.
         */
        private static void appendPartners(StringBuilder sb, String label, java.util.List<String> partners) {
            if (partners == null || partners.isEmpty()) return;
            if (sb.length() > 0) sb.append(" | ");
            sb.append(label).append(": ");
            for (int i = 0; i < partners.size(); i++) {
                if (i > 0) sb.append(", ");
                sb.append(shortName(partners.get(i)));
                if (i >= 2 && partners.size() > 3) { sb.append(" +").append(partners.size() - 3); break; }
            }
        }
        /**
         * Prefers the faction display name, cut to 14 characters plus ".." when it is longer than
         * 16: a 20-character name becomes 16 characters in all. If the lookup throws or finds no
         * name, the raw id is used instead, cut to 10 characters plus ".." when it is longer than
         * 12.
         */
        private static String shortName(String id) {
            try {
                com.talhanation.recruits.world.RecruitsFaction f = com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(id);
                if (f != null && f.getTeamDisplayName() != null) {
                    String n = f.getTeamDisplayName();
                    return n.length() > 16 ? n.substring(0, 14) + ".." : n;
                }
            } catch (Exception ignored) {}
            return id.length() > 12 ? id.substring(0, 10) + ".." : id;
        }

        /**
         * Runs on the server for one player and leaves the viewer's own faction out of the rows.
         * With no faction, myId is empty, so every row gets zero opinions and flag 0, and the
         * alliance and war summaries keep their defaults.
         */
        public static DiplomacyScreenData build(ServerPlayer player) {
            com.talhanation.recruits.world.RecruitsFaction mine =
                    com.obbelix.rexcruits.integration.RecruitsIntegration.getPlayerFaction(player);
            String myId = mine != null ? mine.getStringID() : "";
            String myName = mine != null ? mine.getTeamDisplayName() : "No Faction";

            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<Integer> ours = new ArrayList<>();
            List<Integer> theirs = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            List<Integer> flags = new ArrayList<>();
            List<Integer> masks = new ArrayList<>();
            DiplomacyOpinionRegistry reg = DiplomacyOpinionRegistry.get(player.m_284548_());
            DiplomacyPactRegistry pacts = DiplomacyPactRegistry.get(player.m_284548_());

            for (com.talhanation.recruits.world.RecruitsFaction f : com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactions()) {
                if (f == null) continue;
                String id = f.getStringID();
                // Skips factions with a null id and the viewer's own faction.
                if (id == null || id.equals(myId)) continue;
                ids.add(id);
                names.add(f.getTeamDisplayName() != null ? f.getTeamDisplayName() : id);
                if (myId.isEmpty()) { ours.add(0); theirs.add(0); }
                else { ours.add(reg.get(myId, id)); theirs.add(reg.get(id, myId)); }
                colors.add(f.getTeamColor());
                // Relation flag, later checks win: 0 none, 1 alliance, 2 they are my subject, 3 they are my overlord.
                int flag = 0;
                if (!myId.isEmpty()) {
                    if (pacts.hasAlliance(myId, id)) flag = 1;
                    // The later checks overwrite the earlier ones. A row that is both an ally and
                    // the viewer's subject ends with flag 2.
                    if (pacts.hasHegemony(myId, id)) flag = 2;
                    if (pacts.hasHegemony(id, myId)) flag = 3;
                }
                flags.add(flag);
                // Rich pact mask: bit0=NAP, 1=Alliance, 2=Defense, 3=Economic,
                // 4=I-overlord-of-them, 5=they-overlord-of-me, 6=coalition member or coalition target.
                int mask = 0;
                if (pacts.hasNap(myId, id))       mask |= 1 << 0;
                if (pacts.hasAlliance(myId, id))  mask |= 1 << 1;
                if (pacts.hasDefense(myId, id))   mask |= 1 << 2;
                if (pacts.hasEconomic(myId, id))  mask |= 1 << 3;
                if (pacts.hasHegemony(myId, id))  mask |= 1 << 4;
                if (pacts.hasHegemony(id, myId))  mask |= 1 << 5;
                // Coalition check: the row is the target or a member of the viewer's coalition.
                DiplomacyPactRegistry.Coalition coal = pacts.findCoalitionOf(myId);
                if (coal != null && id.equals(coal.targetId)) mask |= 1 << 6;
                if (coal != null && coal.members.contains(id)) mask |= 1 << 6;
                masks.add(mask);
            }

            String summary = myId.isEmpty() ? "None Yet" : richPactSummary(pacts, myId);
            // Caps the summary at 90 characters: a longer one keeps 87 characters and gains "...",
            // making exactly 90.
            if (summary.length() > 90) summary = summary.substring(0, 87) + "...";

            String warSum = "None";
            if (!myId.isEmpty()) {
                List<com.obbelix.rexcruits.diplomacy.WarRegistry.War> wars =
                        com.obbelix.rexcruits.diplomacy.WarRegistry.get(player.m_284548_()).involving(myId);
                if (!wars.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (com.obbelix.rexcruits.diplomacy.WarRegistry.War w : wars) {
                        if (sb.length() > 0) sb.append("; ");
                        // The foe is whichever side of the war is not the viewer. The side text is
                        // "vs" when the viewer attacked and "defending vs" otherwise. Each entry
                        // reads like "vs Name (cb name, 3-1)", with underscores in the cb name
                        // turned into spaces and entries joined by "; ".
                        String foe = w.attackerId.equals(myId) ? w.defenderId : w.attackerId;
                        String foeName = foe;
                        try {
                            com.talhanation.recruits.world.RecruitsFaction ff = com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(foe);
                            if (ff != null && ff.getTeamDisplayName() != null) foeName = ff.getTeamDisplayName();
                        } catch (Exception ignored) {}
                        String side = w.attackerId.equals(myId) ? "vs" : "defending vs";
                        sb.append(side).append(" ").append(foeName)
                          .append(" (").append(w.cb.name().replace('_', ' '))
                          .append(", ").append(w.attackerScore).append("-").append(w.defenderScore).append(")");
                    }
                    warSum = sb.toString();
                    // Capped at 60 characters by the same rule: 57 characters plus "...".
                    if (warSum.length() > 60) warSum = warSum.substring(0, 57) + "...";
                }
            }

            // Current mercenary usage (counts deployed/active hires for this faction).
            int mercCap = 1, mercUsed = 0;
            // If the config or the registry throws, the defaults of cap 1 and used 0 stand. The
            // cap is clamped so it never drops below 1 even when the config value is lower.
            try {
                mercCap = Math.max(1, com.obbelix.rexcruits.RexcruitsConfig.mercenaryMaxHiredCompanies.get());
                if (!myId.isEmpty()) {
                    long now = player.m_284548_().m_46467_();
                    for (com.obbelix.rexcruits.mercenary.MercenaryHireRegistry.Hire h
                            : com.obbelix.rexcruits.mercenary.MercenaryHireRegistry.get(player.m_284548_()).forFaction(myId)) {
                        if (h.isActive(now) || (h.isDeployed() && !h.raidTriggered)) mercUsed++;
                    }
                }
            } catch (Throwable ignored) {}

            // These defaults hold with no faction or on any throwable: subject wars off, subject
            // relations on, and not an overlord. prop is still read from config when the viewer
            // has no faction.
            boolean prop = false, allowW = false, allowR = true, isOver = false;
            try {
                prop = com.obbelix.rexcruits.RexcruitsConfig.diplomacyProportionalVoting.get();
                if (!myId.isEmpty()) {
                    allowW = pacts.allowSubjectWars(myId);
                    allowR = pacts.allowSubjectRelations(myId);
                    isOver = !pacts.subjectsOf(myId).isEmpty();
                }
            } catch (Throwable ignored) {}

            return new DiplomacyScreenData(myId, myName, ids, names, ours, theirs, colors, mercCap, mercUsed, summary, warSum, flags,
                    prop, allowW, allowR, isOver, masks);
        }

        /**
         * Wire layout: viewer id and name, then the row count, then each row's id, name, both
         * opinions and color. Next come the two merc numbers and both summaries, then a second
         * pass per row with flag and mask, then four booleans. decode reads in exactly this order.
         * Null viewer strings and summaries are sent as empty strings, and missing flag or mask
         * entries are sent as 0.
         */
        public static void encode(DiplomacyScreenData p, FriendlyByteBuf buf) {
            buf.m_130070_(p.viewerId == null ? "" : p.viewerId);
            buf.m_130070_(p.viewerName == null ? "" : p.viewerName);
            buf.m_130130_(p.ids.size());
            for (int i = 0; i < p.ids.size(); i++) {
                buf.m_130070_(p.ids.get(i));
                buf.m_130070_(p.names.get(i));
                buf.m_130130_(p.opinionsOurs.get(i));
                buf.m_130130_(p.opinionsTheirs.get(i));
                buf.writeInt(p.colors.get(i));
            }
            buf.m_130130_(p.mercCapacity);
            buf.m_130130_(p.mercUsed);
            buf.m_130070_(p.allianceSummary == null ? "" : p.allianceSummary);
            buf.m_130070_(p.warSummary == null ? "" : p.warSummary);
            for (int i = 0; i < p.ids.size(); i++) {
                int f = (p.relationFlags != null && i < p.relationFlags.size()) ? p.relationFlags.get(i) : 0;
                // The flag goes out as a single byte, which holds the values 0 to 3. Colors are
                // written as full ints in the first pass.
                buf.writeByte(f);
                int m = (p.pactMasks != null && i < p.pactMasks.size()) ? p.pactMasks.get(i) : 0;
                buf.m_130130_(m);
            }
            buf.writeBoolean(p.proportionalVoting);
            buf.writeBoolean(p.hegAllowSubjectWars);
            buf.writeBoolean(p.hegAllowSubjectRelations);
            buf.writeBoolean(p.viewerIsOverlord);
        }

        public static DiplomacyScreenData decode(FriendlyByteBuf buf) {
            String vid = buf.m_130277_();
            String vname = buf.m_130277_();
            // The row count n comes first and presizes every per-row list below.
            int n = buf.m_130242_();
            List<String> ids = new ArrayList<>(n);
            List<String> names = new ArrayList<>(n);
            List<Integer> ours = new ArrayList<>(n);
            List<Integer> theirs = new ArrayList<>(n);
            List<Integer> colors = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                ids.add(buf.m_130277_());
                names.add(buf.m_130277_());
                ours.add(buf.m_130242_());
                theirs.add(buf.m_130242_());
                colors.add(buf.readInt());
            }
            int mercCap = buf.m_130242_();
            int mercUsed = buf.m_130242_();
            String alls = buf.m_130277_();
            String wars = buf.m_130277_();
            List<Integer> flags = new ArrayList<>(n);
            List<Integer> masks = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // Reads in step with encode's second per-row pass: a flag byte, then a mask.
                flags.add((int) buf.readByte());
                masks.add(buf.m_130242_());
            }
            // Java evaluates arguments left to right, so the four trailing readBoolean calls land
            // in proportionalVoting, hegAllowSubjectWars, hegAllowSubjectRelations and
            // viewerIsOverlord, the order encode writes them in.
            return new DiplomacyScreenData(vid, vname, ids, names, ours, theirs, colors, mercCap, mercUsed, alls, wars, flags,
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), masks);
        }

        /**
         * On the client, the screen opens on the main thread and only on the client dist. The
         * packet is marked handled at once, before the queued work runs.
         */
        public static void handle(DiplomacyScreenData p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() ->
                    net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                            net.minecraftforge.api.distmarker.Dist.CLIENT,
                            () -> () -> com.obbelix.rexcruits.client.diplomacy.DiplomacyScreenOpener.open(p)));
            ctx.get().setPacketHandled(true);
        }
    }
}
