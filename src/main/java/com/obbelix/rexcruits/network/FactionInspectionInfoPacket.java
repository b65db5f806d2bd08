/*
 * Carries the faction inspection screen's data in both directions. A request with no lines goes
 * from client to server, and the server answers the sender with a response of display lines. The
 * server handler looks up the sender's faction and either replies "No faction." or sends the
 * result of buildLines. buildLines gathers troop counts, prestige, claims and specializations,
 * government traits, tax items and up to twelve live effects into one flat list of strings. On the
 * client the lines go to RexFactionInspectionScreen.applyInfoLines; both directions share handle,
 * which branches on the reception side.
 */
package com.obbelix.rexcruits.network;

import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.client.RexFactionInspectionScreen;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.GovernmentEffectsReporter;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Request/response packet for the faction inspection screen.
 * - Request is empty.
 * - Response contains short single-line strings.
 */
public class FactionInspectionInfoPacket {

    /**
     * Tells decode which constructor to rebuild with; a request always ends up with an empty list.
     */
    public final boolean isResponse;
    public final List<String> lines;

    public FactionInspectionInfoPacket() {
        this.isResponse = false;
        this.lines = List.of();
    }

    public FactionInspectionInfoPacket(List<String> lines) {
        this.isResponse = true;
        // A null list becomes empty so encode can call size() without a check.
        this.lines = lines != null ? lines : List.of();
    }

    public static void encode(FactionInspectionInfoPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.isResponse);
        // The line count goes first so decode knows how many strings follow; null entries are
        // written as empty strings, with the same 256 limit that decode reads with.
        buf.m_130130_(packet.lines.size());
        for (String line : packet.lines) {
            buf.m_130072_(line == null ? "" : line, 256);
        }
    }

    public static FactionInspectionInfoPacket decode(FriendlyByteBuf buf) {
        boolean response = buf.readBoolean();
        int n = buf.m_130242_();
        // Capacity is clamped to the bytes still readable, so a count of 1000 with 40 bytes left
        // presizes only 40 slots; the loop still tries to read all n strings.
        List<String> lines = new ArrayList<>(Math.max(0, Math.min(n, buf.readableBytes())));
        for (int i = 0; i < n; i++) lines.add(buf.m_130136_(256));
        return response ? new FactionInspectionInfoPacket(lines) : new FactionInspectionInfoPacket();
    }

    public static void handle(FactionInspectionInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // Packets arriving at the server are treated as requests, and anything received on the
            // client as a response.
            if (ctx.getDirection().getReceptionSide().isServer()) {
                ServerPlayer player = ctx.getSender();
                if (player == null) return;

                Level playerLevel = player.m_9236_();
                if (!(playerLevel instanceof ServerLevel level)) return;

                var faction = RecruitsIntegration.getPlayerFaction(player);
                if (faction == null) {
                    RexcruitsNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            new FactionInspectionInfoPacket(List.of("No faction."))
                    );
                    return;
                }

                RexcruitsNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new FactionInspectionInfoPacket(buildLines(level, faction))
                );
            } else {
                // Runs only on the client distribution, so the screen class is referenced only
                // there.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        RexFactionInspectionScreen.applyInfoLines(packet.lines)
                );
            }
        });
        // Marked handled right away; the queued work runs later on the main thread.
        ctx.setPacketHandled(true);
    }

    /**
     * Builds the display lines in a fixed section order, separating sections with empty strings;
     * with no government record for the faction it stops after the Live effects heading.
     */
    private static List<String> buildLines(ServerLevel level, RecruitsFaction faction) {
        List<String> lines = new ArrayList<>();
        String id = faction.getStringID();

        // --- Troops (exclude guards) ---
        int guards = 0;
        int totalRecruits = 0;

        // When this lookup is null the scan is skipped and both counts stay at zero.
        if (level.m_7654_() != null) {
            for (ServerLevel lvl : level.m_7654_().m_129785_()) {
                // A box is built for each level from that level's own values, and every level's
                // matches add to the same two counters.
                AABB box = new AABB(
                        lvl.m_6857_().m_61955_(),
                        lvl.m_141937_(),
                        lvl.m_6857_().m_61956_(),
                        lvl.m_6857_().m_61957_(),
                        lvl.m_151558_(),
                        lvl.m_6857_().m_61958_()
                );

                // Counts only entities that pass m_6084_ and whose non-null m_5647_() reports the
                // faction's string id.
                List<AbstractRecruitEntity> recs = lvl.m_6443_(
                        AbstractRecruitEntity.class,
                        box,
                        e -> e.m_6084_()
                                && e.m_5647_() != null
                                && id.equals(e.m_5647_().m_5758_())
                );

                for (AbstractRecruitEntity r : recs) {
                    totalRecruits++;
                    if (GuardData.isGuard(r)) guards++;
                }
            }
        }
        // Guards are counted inside the recruit total, so 10 recruits with 3 guards gives 7
        // troops; the max keeps the floor at zero.
        int troops = Math.max(0, totalRecruits - guards);
        lines.add("Troops (excl. guards): " + troops);

        int maxNpcs = faction.getMaxNPCs();
        lines.add("Guards (faction-wide): " + guards);
        lines.add("TroopsMax: " + maxNpcs);
        lines.add(""); // blank

        // --- Prestige with social display name ---
        FactionGovernment gov = GovernmentRegistry.get(level).get(id);
        var tier = com.obbelix.rexcruits.government.PrestigeRegistry.get(level).getTier(id);
        // The tier's display name depends on the social trait; null is passed when there is no
        // government record.
        String prestigeName = tier.getDisplayName(gov != null ? gov.socialTrait() : null);
        lines.add("Prestige: " + prestigeName);
        lines.add(""); // blank

        // --- Claims + specs ---
        int claimed = 0;
        java.util.Map<com.obbelix.rexcruits.territory.TerritorySpecialization, Integer> specs = new java.util.EnumMap<>(com.obbelix.rexcruits.territory.TerritorySpecialization.class);
        var territories = com.obbelix.rexcruits.territory.TerritoryRegistry.get(level);

        // Each claim owned by this faction adds its chunk count to claimed, and each non-NONE
        // specialization counts once per claim, so two claims with the same specialization show as
        // x2.
        for (var claim : com.talhanation.recruits.ClaimEvents.recruitsClaimManager.getAllClaims()) {
            if (claim == null || claim.getOwnerFaction() == null) continue;
            if (!id.equals(claim.getOwnerFaction().getStringID())) continue;

            claimed += claim.getClaimedChunks() != null ? claim.getClaimedChunks().size() : 0;

            var spec = territories.getSpecialization(claim.getUUID());
            if (spec != null && spec != com.obbelix.rexcruits.territory.TerritorySpecialization.NONE) {
                specs.merge(spec, 1, Integer::sum);
            }
        }

        // Max chunks: claimed / cap
        int maxChunks = com.obbelix.rexcruits.economy.TotalChunkCapCalculator.compute(level, id);
        lines.add("Max chunks:");
        lines.add("  " + claimed + " / " + maxChunks);
        lines.add(""); // blank

        lines.add("Specializations:");
        if (specs.isEmpty()) {
            lines.add("  None");
        } else {
            for (var e : specs.entrySet()) {
                lines.add("  " + e.getKey().getDisplayName() + " x" + e.getValue());
            }
        }
        lines.add(""); // blank

        // --- Government traits ---
        lines.add("Government:");
        // A record that exists but is not complete shows as Incomplete here and under Taxes, yet
        // still reaches the live effects section.
        if (gov == null || !gov.isComplete()) {
            lines.add("  Incomplete");
        } else {
            lines.add("  Econ: " + gov.economicTrait().name());
            lines.add("  Social: " + gov.socialTrait().name());
            lines.add("  Foreign: " + gov.foreignTrait().name());
        }

        lines.add(""); // blank

        // --- Tax items (from registry) ---
        lines.add("Taxes:");
        if (gov == null || !gov.isComplete()) {
            lines.add("  No government");
        } else {
            // Printed for every complete government, whether or not tax items are set.
            lines.add("  Cycle active");

            java.util.List<String> taxReqs = FactionHeartRegistry.get(level).getTaxRequirements(id);
            if (taxReqs == null || taxReqs.isEmpty()) {
                lines.add("  (no tax items set)");
            } else {
                for (String req : taxReqs) {
                    String pretty = req;
                    try {
                        // Splits at the last colon into id and count, so "minecraft:iron_ingot:16"
                        // becomes "16x iron ingot"; the namespace is cut at the first colon and
                        // underscores become spaces.
                        int lastColon = req.lastIndexOf(':');
                        // With no colon, or only a leading one, the raw entry is shown unchanged;
                        // an exception also leaves pretty as the raw text.
                        if (lastColon > 0) {
                            String idPart = req.substring(0, lastColon);
                            String countPart = req.substring(lastColon + 1);

                            String name = idPart;
                            if (name.contains(":")) name = name.substring(name.indexOf(':') + 1);
                            name = name.replace('_', ' ');

                            pretty = countPart + "x " + name;
                        }
                    } catch (Throwable ignored) {}
                    lines.add("  • " + pretty);
                }
            }
        }

        lines.add(""); // blank

        // --- Live effects ---
        lines.add("Live effects:");
        if (gov == null) {
            lines.add("  —");
            return lines;
        }

        java.util.List<GovernmentEffectsReporter.Line> effects =
                GovernmentEffectsReporter.build(level, id, gov);

        int shown = 0;
        for (GovernmentEffectsReporter.Line e : effects) {
            // At most 12 effects are shown; the ellipsis appears only when a 13th exists, because
            // the check runs at the start of each iteration.
            if (shown >= 12) { lines.add("  …"); break; }

            String t = e.text();
            // keep lines short enough for the screen
            if (t.length() > 28) t = t.substring(0, 27) + "…";

            lines.add("  " + t);
            shown++;
        }

        return lines;
    }
}
