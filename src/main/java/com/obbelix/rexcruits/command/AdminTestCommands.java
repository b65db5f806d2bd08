/*
 * Builds the Brigadier command tree under the admin literal and sends each leaf to a static
 * handler that edits server-side state directly. That state lives in the recruits faction, claim
 * and diplomacy managers, in the government, instability, prestige, territory, urban settlement
 * and mercenary registries, and in guard data on recruit entities. register() is the only public
 * entry point; every other member is private and is reached through the executes callbacks it
 * installs or the suggestion providers it attaches. Faction edits are saved and then broadcast to
 * all players, while registry edits go through each registry's own get(level) accessor. Handlers
 * return 1 on success and 0 when the source, target or argument can't be used, and several refuse
 * non-player sources because they act on the player's chunk or position.
 */
package com.obbelix.rexcruits.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.obbelix.rexcruits.government.EconomicTrait;
import com.obbelix.rexcruits.government.FactionGovernment;
import com.obbelix.rexcruits.government.ForeignTrait;
import com.obbelix.rexcruits.government.GovernmentRegistry;
import com.obbelix.rexcruits.government.InstabilityStateRegistry;
import com.obbelix.rexcruits.government.PrestigeRegistry;
import com.obbelix.rexcruits.government.PrestigeTier;
import com.obbelix.rexcruits.government.SocialTrait;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.territory.TerritoryRegistry;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;

/**
 * Admin test commands under {@code /admin}: factions, diplomacy, government,
 * instability, inflation, prestige, territory specialisation, urban settlement
 * state, guards, mercenary companies and ready-made scenarios.
 */
public final class AdminTestCommands {

    /**
     * The class has only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private AdminTestCommands() {}

    // Dynamic suggestion providers — evaluated on each request so they always reflect the registries
    private static final SuggestionProvider<CommandSourceStack> MERC_SUGGEST =
            (ctx, b) -> SharedSuggestionProvider.m_82970_(
                    allMercNames(ctx.getSource().m_81372_()), b);

    /**
     * Reads the live faction list from the recruits faction manager on every suggestion request,
     * so factions created or deleted through this same tree show up without registering again. The
     * suggested strings are string ids, which are the keys every faction handler below looks up.
     */
    private static final SuggestionProvider<CommandSourceStack> FACTION_SUGGEST =
            (ctx, b) -> SharedSuggestionProvider.m_82970_(
                    FactionEvents.recruitsFactionManager.getFactions().stream()
                            .map(RecruitsFaction::getStringID).collect(Collectors.toList()), b);

    /**
     * Returns the builder rather than attaching it, so the caller decides where the tree goes.
     * Brigadier tries literal children before argument children, so under gov the literal get
     * selects the read path and any other first word is taken as a faction id for setting traits.
     * Numeric arguments carry their own bounds (bonus 0 to 50, inflation 0 to 500, urban crime and
     * loyalty 0 to 100), so out-of-range input fails while parsing and never reaches the lambdas.
     * Arguments built with string() accept quoted text with spaces, while word() takes one
     * unquoted token.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> register() {
        return Commands.m_82127_("admin")
                .then(Commands.m_82127_("help").executes(c -> {
                    // The help entry prints one translated line and changes nothing. It passes
                    // false with the message, as the other read-only handlers do, while handlers
                    // that change state pass true.
                    c.getSource().m_288197_(
                            () -> RexcruitsLang.t("ui.rexcruits_admin_faction_relation_gov_instability"),
                            false);
                    return 1;
                }))
                .then(Commands.m_82127_("claiminfo").executes(AdminTestCommands::claimInfo))
                // Faction lifecycle
                .then(Commands.m_82127_("faction")
                        .then(Commands.m_82127_("list").executes(AdminTestCommands::listFactions))
                        .then(Commands.m_82127_("create")
                                .then(Commands.m_82129_("name", StringArgumentType.string())
                                        .executes(ctx -> createFaction(ctx, StringArgumentType.getString(ctx, "name")))))
                        .then(Commands.m_82127_("delete")
                                .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                        .executes(ctx -> deleteFaction(ctx, StringArgumentType.getString(ctx, "faction")))))
                        .then(Commands.m_82127_("join")
                                .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                        .executes(ctx -> joinFaction(ctx, StringArgumentType.getString(ctx, "faction")))))
                        .then(Commands.m_82127_("setleader")
                                .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                        .executes(ctx -> setLeader(ctx, StringArgumentType.getString(ctx, "faction"))))))

                // Diplomacy
                .then(Commands.m_82127_("relation")
                        .then(Commands.m_82129_("a", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                .then(Commands.m_82129_("b", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                        .then(Commands.m_82129_("status", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(new String[]{"ally", "neutral", "enemy"}, b))
                                                .executes(ctx -> setRelation(ctx,
                                                        StringArgumentType.getString(ctx, "a"),
                                                        StringArgumentType.getString(ctx, "b"),
                                                        StringArgumentType.getString(ctx, "status")))))))

                // Government
                .then(Commands.m_82127_("gov")
                        .then(Commands.m_82127_("get")
                                .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                        .executes(ctx -> getGov(ctx, StringArgumentType.getString(ctx, "faction")))))
                        .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                .then(Commands.m_82129_("econ", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(enumNames(EconomicTrait.class), b))
                                        .then(Commands.m_82129_("social", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(enumNames(SocialTrait.class), b))
                                                .then(Commands.m_82129_("foreign", StringArgumentType.word())
                                                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(enumNames(ForeignTrait.class), b))
                                                        .executes(ctx -> setGov(ctx,
                                                                StringArgumentType.getString(ctx, "faction"),
                                                                StringArgumentType.getString(ctx, "econ"),
                                                                StringArgumentType.getString(ctx, "social"),
                                                                StringArgumentType.getString(ctx, "foreign"))))))))

                // Assassination bonus
                .then(Commands.m_82127_("instability")
                        .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                .then(Commands.m_82129_("bonus", IntegerArgumentType.integer(0, 50))
                                        .executes(ctx -> {
                                            // The faction string is used as typed. Unlike delete,
                                            // join or setleader, nothing checks it against the
                                            // faction manager, so the bonus is stored under
                                            // whatever id was entered.
                                            InstabilityStateRegistry.get(ctx.getSource().m_81372_()).setAssassinationBonus(
                                                    StringArgumentType.getString(ctx, "faction"),
                                                    IntegerArgumentType.getInteger(ctx, "bonus"));
                                            ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.ok"), true);
                                            return 1;
                                        }))))

                // Inflation
                .then(Commands.m_82127_("inflation")
                        .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                .then(Commands.m_82129_("percent", IntegerArgumentType.integer(0, 500))
                                        .executes(ctx -> {
                                            // Follows the same pattern as the instability bonus:
                                            // the percent, already held to 0..500 by the argument
                                            // type, is stored for the given id with no existence
                                            // check.
                                            InstabilityStateRegistry.get(ctx.getSource().m_81372_()).setInflationPercent(
                                                    StringArgumentType.getString(ctx, "faction"),
                                                    IntegerArgumentType.getInteger(ctx, "percent"));
                                            ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.ok"), true);
                                            return 1;
                                        }))))

                // Prestige
                .then(Commands.m_82127_("prestige")
                        .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                .then(Commands.m_82129_("tier", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(enumNames(PrestigeTier.class), b))
                                        .executes(ctx -> setPrestige(ctx,
                                                StringArgumentType.getString(ctx, "faction"),
                                                StringArgumentType.getString(ctx, "tier"))))))

                // Territory specialisation (player must stand in a claim)
                .then(Commands.m_82127_("specialize")
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .executes(ctx -> specializeHere(ctx,
                                        StringArgumentType.getString(ctx, "type")))))
                
                // Urban settlement state of the claim the player stands in
                .then(Commands.m_82127_("urban")
                        .then(Commands.m_82127_("crime")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, 100))
                                        .executes(ctx -> urbanSet(ctx, "crime", IntegerArgumentType.getInteger(ctx, "value")))))
                        .then(Commands.m_82127_("loyalty")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, 100))
                                        .executes(ctx -> urbanSet(ctx, "loyalty", IntegerArgumentType.getInteger(ctx, "value")))))
                        .then(Commands.m_82127_("tier")
                                .then(Commands.m_82129_("tier", StringArgumentType.word())
                                        .executes(ctx -> urbanTier(ctx, StringArgumentType.getString(ctx, "tier"))))))

                // Mark a nearby recruit as guard (immediate guard state)
                .then(Commands.m_82127_("markguard")
                        .executes(AdminTestCommands::markNearestGuard))

                // Enable / disable mercenary companies
                .then(Commands.m_82127_("mercenaries")
                        .then(Commands.m_82127_("enable")
                                .then(Commands.m_82129_("name", StringArgumentType.string()).suggests(MERC_SUGGEST)
                                        .executes(ctx -> setMercPreset(ctx, StringArgumentType.getString(ctx, "name"), false))))
                        .then(Commands.m_82127_("disable")
                                .then(Commands.m_82129_("name", StringArgumentType.string()).suggests(MERC_SUGGEST)
                                        .executes(ctx -> setMercPreset(ctx, StringArgumentType.getString(ctx, "name"), true))))
                        .then(Commands.m_82127_("list").executes(AdminTestCommands::listMercPresets)))

                // Convenience scenarios
                .then(Commands.m_82127_("scenario")
                        .then(Commands.m_82127_("two_enemies")
                                .executes(ctx -> scenarioTwo(ctx, "enemy")))
                        .then(Commands.m_82127_("two_allies")
                                .executes(ctx -> scenarioTwo(ctx, "ally")))
                        .then(Commands.m_82127_("isolationist")
                                .then(Commands.m_82129_("faction", StringArgumentType.string()).suggests(FACTION_SUGGEST)
                                        .executes(ctx -> setGov(ctx,
                                                StringArgumentType.getString(ctx, "faction"),
                                                "PLUTOCRATIC", "MONARCHY", "ISOLATIONIST")))));
    }

    /** All company names: built-in presets + admin registry + player companies. */
    private static java.util.List<String> allMercNames(net.minecraft.server.level.ServerLevel level) {
        // Collects suggestion strings in three passes: built-in presets, then the admin preset
        // registry, then player companies. Each entry adds both its id and its name, so a company
        // can be typed either way, and the list may hold duplicates when one entry's id equals
        // another's name.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.obbelix.rexcruits.mercenary.MercenaryPreset p : com.obbelix.rexcruits.mercenary.MercenaryPreset.values()) {
            names.add(p.id);
            names.add(p.displayName);
        }
        // Each registry pass sits in its own catch of Throwable, so if one registry can't be read,
        // the built-in names and the other pass still reach the suggestion list. Null entries, and
        // null or empty names, are skipped.
        try {
            for (com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset ap :
                    com.obbelix.rexcruits.mercenary.AdminPresetRegistry.get(level).all()) {
                if (ap == null) continue;
                names.add(ap.id);
                if (ap.name != null && !ap.name.isEmpty()) names.add(ap.name);
            }
        } catch (Throwable ignored) {}
        try {
            for (com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.Company pc :
                    com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.get(level).all()) {
                if (pc == null) continue;
                names.add(pc.id);
                if (pc.name != null && !pc.name.isEmpty()) names.add(pc.name);
            }
        } catch (Throwable ignored) {}
        return names;
    }

    /** Resolve a typed id or display name to a canonical company id, or null. */
    private static String resolveMercId(net.minecraft.server.level.ServerLevel level, String raw) {
        // The lookup order settles ties: a built-in preset wins over an admin preset, which wins
        // over a player company, because each loop returns on its first match. Every comparison
        // ignores case.
        if (raw == null) return null;
        // Trimming lets input with stray surrounding spaces still match an id or name.
        String s = raw.trim();
        // built-in id / displayName (exact, case-insensitive)
        for (com.obbelix.rexcruits.mercenary.MercenaryPreset p : com.obbelix.rexcruits.mercenary.MercenaryPreset.values()) {
            // The third test turns spaces into underscores, so a display-style input matches an
            // underscore id. For example, "Iron Wolves" becomes "Iron_Wolves", which equals an id
            // "iron_wolves" ignoring case even if the display name is spelled differently. Only
            // built-in presets get this conversion.
            if (p.id.equalsIgnoreCase(s) || p.displayName.equalsIgnoreCase(s) ||
                    p.id.equalsIgnoreCase(s.replace(' ', '_'))) return p.id;
        }
        // admin registry id / name
        try {
            // Entries aren't null-checked in this loop. Any exception while scanning ends this
            // registry's pass through the catch, and the search goes on to player companies.
            for (com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset ap :
                    com.obbelix.rexcruits.mercenary.AdminPresetRegistry.get(level).all()) {
                if (ap.id.equalsIgnoreCase(s) || (ap.name != null && ap.name.equalsIgnoreCase(s))) return ap.id;
            }
        } catch (Throwable ignored) {}
        // player company id / name
        try {
            for (com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.Company pc :
                    com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.get(level).all()) {
                if (pc.id.equalsIgnoreCase(s) || (pc.name != null && pc.name.equalsIgnoreCase(s))) return pc.id;
            }
        } catch (Throwable ignored) {}
        // A null result means no registry matched, and setMercPreset then reports the typed name
        // as unknown without touching the disable registry.
        return null;
    }

    /**
     * disable is true for the disable subcommand and false for enable. The flag is stored under
     * the canonical id from resolveMercId, so enabling by display name and disabling by id touch
     * the same entry. The message echoes both the typed name and that id.
     */
    private static int setMercPreset(CommandContext<CommandSourceStack> ctx, String name, boolean disable) {
        net.minecraft.server.level.ServerLevel level = ctx.getSource().m_81372_();
        String id = resolveMercId(level, name);
        if (id == null) {
            ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_("Unknown company: " + name));
            return 0;
        }
        com.obbelix.rexcruits.mercenary.MercenaryDisableRegistry.get(level).setDisabled(id, disable);
        ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                (disable ? "Disabled " : "Enabled ") + name + " (" + id + ")"), true);
        return 1;
    }

    /**
     * Builds one line that lists every company followed by [ON] or [OFF], read from the disable
     * registry. Built-ins show their display name, and registry companies show their name, or
     * their id when the name is null. An exception in a registry pass drops the rest of that pass
     * but keeps whatever was already appended.
     */
    private static int listMercPresets(CommandContext<CommandSourceStack> ctx) {
        net.minecraft.server.level.ServerLevel level = ctx.getSource().m_81372_();
        com.obbelix.rexcruits.mercenary.MercenaryDisableRegistry reg =
                com.obbelix.rexcruits.mercenary.MercenaryDisableRegistry.get(level);
        StringBuilder sb = new StringBuilder("Merc companies: ");
        for (com.obbelix.rexcruits.mercenary.MercenaryPreset p :
                com.obbelix.rexcruits.mercenary.MercenaryPreset.values()) {
            sb.append(p.displayName).append(reg.isDisabled(p.id) ? " [OFF] " : " [ON] ");
        }
        try {
            for (com.obbelix.rexcruits.mercenary.AdminPresetRegistry.Preset ap :
                    com.obbelix.rexcruits.mercenary.AdminPresetRegistry.get(level).all()) {
                sb.append(ap.name == null ? ap.id : ap.name).append(reg.isDisabled(ap.id) ? " [OFF] " : " [ON] ");
            }
        } catch (Throwable ignored) {}
        try {
            for (com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.Company pc :
                    com.obbelix.rexcruits.mercenary.PlayerCompanyRegistry.get(level).all()) {
                sb.append(pc.name == null ? pc.id : pc.name).append(reg.isDisabled(pc.id) ? " [OFF] " : " [ON] ");
            }
        } catch (Throwable ignored) {}
        ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(sb.toString()), false);
        return 1;
    }

    // ---- helpers ------------------------------------------------------

    private static String[] enumNames(Class<? extends Enum<?>> type) {
        // Yields the constant names exactly as declared, which the suggestion lambdas offer for
        // trait and prestige arguments. The setters upper-case input before valueOf, so lower-case
        // typing of these names also parses.
        return java.util.Arrays.stream(type.getEnumConstants()).map(Enum::name).toArray(String[]::new);
    }

    /**
     * Looks up the claim for the chunk that contains the player's block position. specializeHere,
     * urbanSet and urbanTier each treat a null result as "no claim here" and return 0.
     */
    private static RecruitsClaim claimAt(ServerPlayer player) {
        return ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(player.m_20183_()));
    }

    // ---- handlers -----------------------------------------------------

    private static int listFactions(CommandContext<CommandSourceStack> ctx) {
        // Lists only string ids, one per line, which are the values the other faction arguments
        // expect.
        StringBuilder sb = new StringBuilder("Factions:\n");
        for (RecruitsFaction f : FactionEvents.recruitsFactionManager.getFactions()) {
            sb.append(" - ").append(f.getStringID()).append("\n");
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(sb.toString()), false);
        return 1;
    }

    /**
     * Creates a faction whose id is the lower-cased name stripped to {@code [a-z0-9_]}.
     * If the command is run by a player, that player is the leader; otherwise a
     * dummy leader with a random UUID is used.
     */
    private static int createFaction(CommandContext<CommandSourceStack> ctx, String rawName) {
        ServerLevel level = ctx.getSource().m_81372_();
        // Derives the id by lower-casing with the root locale and deleting every character outside
        // a-z, 0-9 and underscore. For example, "My Kingdom 2!" becomes "mykingdom2". The raw name
        // goes to addTeam unchanged as the second argument.
        String id = rawName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "");
        // Rejects names that strip to nothing, such as "!!!", and ids already taken, so this
        // command never overwrites an existing faction.
        if (id.isEmpty() || FactionEvents.recruitsFactionManager.getFactionByStringID(id) != null) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.invalid_or_in_use_id"));
            return 0;
        }
        // These defaults apply to a console or command-block source. A player source replaces both
        // with its own UUID and profile name.
        UUID leaderId = UUID.randomUUID();
        String leaderName = "DummyLeader";
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player != null) { leaderId = player.m_20148_(); leaderName = player.m_36316_().getName(); }
        // The item stack, the byte 0 and gray formatting are fixed starting values passed for
        // every faction made here.
        FactionEvents.recruitsFactionManager.addTeam(id, rawName, leaderId, leaderName,
                new ItemStack(Items.f_42660_).m_41739_(new CompoundTag()),
                (byte) 0, ChatFormatting.GRAY);
        // Saving comes before broadcasting, so clients hear of the faction only after it is
        // written. The delete, join and setleader handlers follow the same save-then-broadcast
        // order.
        FactionEvents.recruitsFactionManager.save(level);
        FactionEvents.recruitsFactionManager.broadcastFactionsToAll(level);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Created " + id), true);
        return 1;
    }

    /** Removes the faction from the faction manager, saves and broadcasts the change. */
    private static int deleteFaction(CommandContext<CommandSourceStack> ctx, String id) {
        // Existence is checked first, so an unknown id reports ui.unknown and skips removal, save
        // and broadcast.
        if (FactionEvents.recruitsFactionManager.getFactionByStringID(id) == null) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.unknown")); return 0;
        }
        FactionEvents.recruitsFactionManager.removeTeam(id);
        FactionEvents.recruitsFactionManager.save(ctx.getSource().m_81372_());
        FactionEvents.recruitsFactionManager.broadcastFactionsToAll(ctx.getSource().m_81372_());
        ctx.getSource().m_288197_(() -> Component.m_237113_("Deleted " + id), true);
        return 1;
    }

    /**
     * Returns 0 with no message for a non-player source or an unknown id. Otherwise it adds the
     * player as a member, calls addPlayer with 1, then saves and broadcasts.
     */
    private static int joinFaction(CommandContext<CommandSourceStack> ctx, String id) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(id);
        if (f == null) return 0;
        f.addMember(player.m_20148_(), player.m_36316_().getName());
        f.addPlayer(1);
        FactionEvents.recruitsFactionManager.save(ctx.getSource().m_81372_());
        FactionEvents.recruitsFactionManager.broadcastFactionsToAll(ctx.getSource().m_81372_());
        ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.joined"), true);
        return 1;
    }

    /**
     * Makes the running player leader by setting both the leader id and the leader name, and also
     * adds them as a member. It returns 0 silently for non-player sources or unknown ids.
     */
    private static int setLeader(CommandContext<CommandSourceStack> ctx, String id) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        RecruitsFaction f = FactionEvents.recruitsFactionManager.getFactionByStringID(id);
        if (f == null) return 0;
        f.setTeamLeaderID(player.m_20148_());
        f.setTeamLeaderName(player.m_36316_().getName());
        f.addMember(player.m_20148_(), player.m_36316_().getName());
        FactionEvents.recruitsFactionManager.save(ctx.getSource().m_81372_());
        FactionEvents.recruitsFactionManager.broadcastFactionsToAll(ctx.getSource().m_81372_());
        ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.leader_set"), true);
        return 1;
    }

    private static int setRelation(CommandContext<CommandSourceStack> ctx, String a, String b, String statusRaw) {
        RecruitsDiplomacyManager.DiplomacyStatus status;
        // Matching ignores case, and only ally and enemy are recognised. Any other word, whether
        // the suggested neutral or a typo such as allied, becomes NEUTRAL. The ids a and b go to
        // the diplomacy manager as typed.
        switch (statusRaw.toLowerCase(Locale.ROOT)) {
            case "ally"    -> status = RecruitsDiplomacyManager.DiplomacyStatus.ALLY;
            case "enemy"   -> status = RecruitsDiplomacyManager.DiplomacyStatus.ENEMY;
            default         -> status = RecruitsDiplomacyManager.DiplomacyStatus.NEUTRAL;
        }
        FactionEvents.recruitsDiplomacyManager.setRelation(a, b, status,
                ctx.getSource().m_81372_());
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                a + " <-> " + b + " = " + status), true);
        return 1;
    }

    /**
     * Prints the three traits of the government stored for the id, in the order
     * economic/social/foreign.
     */
    private static int getGov(CommandContext<CommandSourceStack> ctx, String id) {
        FactionGovernment g = GovernmentRegistry.get(ctx.getSource().m_81372_()).get(id);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                g.economicTrait() + "/" + g.socialTrait() + "/" + g.foreignTrait()), false);
        return 1;
    }

    private static int setGov(CommandContext<CommandSourceStack> ctx,
                               String id, String econ, String social, String foreign) {
        // All three names are parsed before anything is written. One bad trait name makes valueOf
        // throw, the catch reports ui.bad_trait, and the registry is left as it was.
        try {
            EconomicTrait e = EconomicTrait.valueOf(econ.toUpperCase(Locale.ROOT));
            SocialTrait   s = SocialTrait.valueOf(social.toUpperCase(Locale.ROOT));
            ForeignTrait  f = ForeignTrait.valueOf(foreign.toUpperCase(Locale.ROOT));
            // The new record copies every non-trait field from the current government, so only the
            // three traits change. The isolationist scenario, for instance, replaces the traits
            // but keeps the democracy bonus stat, base name, mercenary baselines, redistribution
            // items and alternate upkeep item.
            FactionGovernment prev = GovernmentRegistry.get(ctx.getSource().m_81372_()).get(id);
            GovernmentRegistry.get(ctx.getSource().m_81372_()).set(id,
                    new FactionGovernment(e, s, f, prev.democracyBonusStat(), prev.baseFactionName(),
                            prev.mercenaryBaselineMaxNPCsPerPlayer(), prev.mercenaryBaselineMaxNPCs(),
                            prev.socialistRedistributionItems(), prev.mercantileAlternateUpkeepItem()));
            ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.gov_set"), true);
            return 1;
        } catch (Exception ex) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.bad_trait"));
            return 0;
        }
    }

    private static int setPrestige(CommandContext<CommandSourceStack> ctx, String id, String tierName) {
        try {
            // The tier name is upper-cased before valueOf. An unknown name throws, the catch
            // reports ui.bad_tier, and setTier isn't reached.
            PrestigeRegistry.get(ctx.getSource().m_81372_())
                    .setTier(id, PrestigeTier.valueOf(tierName.toUpperCase(Locale.ROOT)));
            ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.prestige_set"), true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.bad_tier"));
            return 0;
        }
    }

    private static int specializeHere(CommandContext<CommandSourceStack> ctx, String type) {
        ServerPlayer player = ctx.getSource().m_230896_();
        // A player is required because the target claim comes from the player's chunk.
        if (player == null) return 0;
        try {
            // The type is parsed before the claim lookup, so an invalid type reports ui.bad_type
            // even where no claim exists. The specialization is stored against the claim UUID
            // rather than the chunk.
            TerritorySpecialization spec = TerritorySpecialization.valueOf(type.toUpperCase(Locale.ROOT));
            RecruitsClaim claim = claimAt(player);
            if (claim == null) {
                ctx.getSource().m_81352_(RexcruitsLang.t("ui.no_claim"));
                return 0;
            }
            TerritoryRegistry.get(ctx.getSource().m_81372_())
                    .setSpecialization(claim.getUUID(), spec);
            ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.spec_set"), true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.bad_type"));
            return 0;
        }
    }

    /**
     * Any field other than crime writes loyalty, and register only passes crime or loyalty. The
     * value arrives already held to 0..100. Non-player sources and chunks with no claim return 0
     * with no message.
     */
    private static int urbanSet(CommandContext<CommandSourceStack> ctx, String field, int value) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        RecruitsClaim claim = claimAt(player);
        if (claim == null) return 0;
        // The state object for the claim is fetched through getOrCreate and changed in place.
        // markDirty is then called on the registry after the field is written.
        com.obbelix.rexcruits.urban.UrbanSettlementState state =
                com.obbelix.rexcruits.urban.UrbanSettlementRegistry.get(ctx.getSource().m_81372_()).getOrCreate(claim.getUUID());
        if ("crime".equals(field)) state.crime = value;
        else state.loyalty = value;
        com.obbelix.rexcruits.urban.UrbanSettlementRegistry.get(ctx.getSource().m_81372_()).markDirty();
        ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(field + "=" + value), true);
        return 1;
    }

    /**
     * An unknown tier name makes valueOf throw before the assignment, so the tier keeps its old
     * value and ui.bad_tier is reported. The player and claim checks before the try return 0
     * silently.
     */
    private static int urbanTier(CommandContext<CommandSourceStack> ctx, String tierName) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        RecruitsClaim claim = claimAt(player);
        if (claim == null) return 0;
        try {
            com.obbelix.rexcruits.urban.UrbanSettlementState state =
                    com.obbelix.rexcruits.urban.UrbanSettlementRegistry.get(ctx.getSource().m_81372_()).getOrCreate(claim.getUUID());
            state.tier = com.obbelix.rexcruits.urban.UrbanSettlementTier.valueOf(tierName.toUpperCase(Locale.ROOT));
            com.obbelix.rexcruits.urban.UrbanSettlementRegistry.get(ctx.getSource().m_81372_()).markDirty();
            ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.tier_set"), true);
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.bad_tier"));
            return 0;
        }
    }

    private static int markNearestGuard(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        if (player == null) return 0;
        // Candidates are recruits returned by the level query around the player, with 8.0 as the
        // extent and the entity predicate as the filter. If none qualify, the command stops with
        // ui.no_recruit_nearby.
        List<AbstractRecruitEntity> list = ctx.getSource().m_81372_().m_6443_(AbstractRecruitEntity.class,
                player.m_20191_().m_82400_(8.0), e -> e.m_6084_());
        if (list.isEmpty()) {
            ctx.getSource().m_81352_(RexcruitsLang.t("ui.no_recruit_nearby"));
            return 0;
        }
        // Picks the candidate with the smallest distance value to the player, and ties go to the
        // first one the stream meets. get() can't fail here because the list was just checked to
        // be non-empty.
        AbstractRecruitEntity recruit = list.stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(player))).get();
        // The guard flag is written through GuardData first, and only then does the recruit
        // receive the gold ui.guard text.
        GuardData.setGuard(recruit, true);
        recruit.m_6593_(RexcruitsLang.t("ui.guard").m_130940_(ChatFormatting.GOLD));
        recruit.m_20340_(true);
        // Put the recruit into the player's guards group.
        if (recruit instanceof RecruitEntity re) {
            // Group assignment only runs for RecruitEntity instances. Other AbstractRecruitEntity
            // subclasses are still marked as guards but skip assignGuardsGroup.
            com.obbelix.rexcruits.guard.GuardHireService.assignGuardsGroup(player, player.m_284548_(), re);
        }
        ctx.getSource().m_288197_(() -> RexcruitsLang.t("ui.marked_nearest_recruit_as_guard_nameplate_guards"), true);
        return 1;
    }

    /** Convenience: creates two fake factions with the given status between them. */
    private static int scenarioTwo(CommandContext<CommandSourceStack> ctx, String relation) {
        // createFaction lower-cases and strips the names, so DummyAlpha and DummyBeta become the
        // ids dummyalpha and dummybeta used on the next line. If either faction already exists,
        // that createFaction call reports ui.invalid_or_in_use_id, the relation is still set
        // between the ids, and the method returns 1 either way.
        createFaction(ctx, "DummyAlpha");
        createFaction(ctx, "DummyBeta");
        setRelation(ctx, "dummyalpha", "dummybeta", relation);
        return 1;
    }

    /**
     * Prints debug values for the current player chunk:
     *   player.getTeam()        → the player's scoreboard team name
     *   getPlayerFaction()      → the player's faction id
     *   getClaim(chunk)         → whether a recruits claim exists there
     *   getFactionOwningChunk() → the faction owning that chunk
     *   MATCH                   → whether both factions are the same
     */
    private static int claimInfo(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = ctx.getSource().m_230896_();
        // Player-only, because every value shown comes from the player's position, team and
        // faction.
        if (player == null) { ctx.getSource().m_81352_(RexcruitsLang.t("ui.player_only")); return 0; }
        ServerLevel level  = player.m_284548_();
        net.minecraft.core.BlockPos pos = player.m_20183_();
        ChunkPos chunkPos  = new ChunkPos(pos);

        // The two faction lookups go through RecruitsIntegration, while the claim lookup goes
        // straight to the claim manager. The output can therefore show a claim found with no
        // owning faction, or the reverse, when the two paths disagree.
        RecruitsFaction playerFac = RecruitsIntegration.getPlayerFaction(player);
        RecruitsClaim   claim     = ClaimEvents.recruitsClaimManager.getClaim(chunkPos);
        RecruitsFaction claimFac  = RecruitsIntegration.getFactionOwningChunk(level, chunkPos);

        // MATCH compares string ids and is false whenever either faction is null. It is true only
        // when the player's faction and the chunk's owning faction both exist and share an id.
        ctx.getSource().m_288197_(() -> Component.m_237113_("pos=" + pos + " chunk=" + chunkPos +
                        "\nplayer.getTeam()=" + (player.m_5647_()!=null ? player.m_5647_().m_5758_() : "null") +
                        "\ngetPlayerFaction()=" + (playerFac!=null ? playerFac.getStringID() : "null") +
                        "\ngetClaim(chunk)=" + (claim!=null ? "found" : "null") +
                        "\ngetFactionOwningChunk()=" + (claimFac!=null ? claimFac.getStringID() : "null") +
                        "\nMATCH=" + (playerFac!=null && claimFac!=null && playerFac.getStringID().equals(claimFac.getStringID()))),
                false);
        return 1;
    }
}
