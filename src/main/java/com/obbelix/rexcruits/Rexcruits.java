/*
 * Wires the mod into Forge at load time. The constructor attaches registries and setup listeners
 * to the mod event bus, registers the common config, and subscribes the game-event handlers to the
 * global Forge bus. Setup then splits by side: common setup registers networking everywhere, while
 * client setup, renderer and item-color listeners are attached only on the client, where menu
 * types are paired with their screens. Commands are added whenever the server builds its
 * dispatcher, including three defined inline: an operator-only assassination, a guidebook handout,
 * and a faction election vote that checks membership and eligibility before handing the vote to
 * ElectionRegistry.
 */
package com.obbelix.rexcruits;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.obbelix.rexcruits.block.CompassLinkListener;
import com.obbelix.rexcruits.block.FactionHeartInteractionOverride;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.block.TaxChestGlowEmitter;
import com.obbelix.rexcruits.client.BankVaultScreen;
import com.obbelix.rexcruits.client.DistrictStructureScreen;
import com.obbelix.rexcruits.client.FactionHeartScreen;
import com.obbelix.rexcruits.client.GuardhouseScreen;
import com.obbelix.rexcruits.client.MercantileCargoScreen;
import com.obbelix.rexcruits.client.ModItemColors;
import com.obbelix.rexcruits.client.ModRenderers;
import com.obbelix.rexcruits.client.PersonalVaultScreen;
import com.obbelix.rexcruits.client.RallyPointScreen;
import com.obbelix.rexcruits.client.SocialistRedistributionScreen;
import com.obbelix.rexcruits.client.TaxRatesScreen;
import com.obbelix.rexcruits.client.TrackingCompassFuelScreen;
import com.obbelix.rexcruits.client.WarehouseScreen;
import com.obbelix.rexcruits.economy.BankruptcyProtectionOverride;
import com.obbelix.rexcruits.economy.FactionTotalCapEnforcer;
import com.obbelix.rexcruits.economy.TaxManager;
import com.obbelix.rexcruits.economy.UpkeepManager;
import com.obbelix.rexcruits.fortifications.FortificationExplosionHandler;
import com.obbelix.rexcruits.government.AssassinationHandler;
import com.obbelix.rexcruits.government.BelligerentCombatHandler;
import com.obbelix.rexcruits.government.CropFailureHandler;
import com.obbelix.rexcruits.government.DiplomaticVaultBinder;
import com.obbelix.rexcruits.government.ElectionManager;
import com.obbelix.rexcruits.government.InstabilityEventManager;
import com.obbelix.rexcruits.government.IsolationistVassalEnforcer;
import com.obbelix.rexcruits.government.MercantileTradeManager;
import com.obbelix.rexcruits.government.MercenaryTrainingHandler;
import com.obbelix.rexcruits.government.PlutocraticTradeHandler;
import com.obbelix.rexcruits.government.SocialTraitBonusHandler;
import com.obbelix.rexcruits.guard.GuardBehaviorHandler;
import com.obbelix.rexcruits.guard.GuardTickHandler;
import com.obbelix.rexcruits.guard.GuardhousePlaceHandler;
import com.obbelix.rexcruits.guidebook.GuidebookFirstJoinHandler;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.item.TrackingCompassManager;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.rally.RallyPointService;
import com.obbelix.rexcruits.recruit.RandomRecruitNames;
import com.obbelix.rexcruits.structures.BankVaultAssemblyHandler;
import com.obbelix.rexcruits.structures.StructureAssemblyHandler;
import com.obbelix.rexcruits.structures.StructureTickHandler;
import com.obbelix.rexcruits.structures.WarehouseAssemblyHandler;
import com.obbelix.rexcruits.territory.ClaimNamingHandler;
import com.obbelix.rexcruits.territory.FieldSpecializationHandler;
import com.obbelix.rexcruits.territory.FortSpecializationHandler;
import com.obbelix.rexcruits.territory.LumberSpecializationHandler;
import com.obbelix.rexcruits.territory.QuarrySpecializationHandler;
import com.obbelix.rexcruits.territory.SpecializedClaimCapEnforcer;
import com.obbelix.rexcruits.territory.TrainingFieldSpecializationHandler;
import com.obbelix.rexcruits.urban.UrbanSettlementEvents;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forge finds this annotation during mod loading and constructs the class once; all hooking-up
 * happens in the constructor, as no other entry point is declared here.
 */
@Mod(Rexcruits.MOD_ID)
public class Rexcruits {

    public static final String MOD_ID = "rexcruits";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public Rexcruits() {
        // The mod bus carries loading-time events such as registration, setup and client render
        // hooks; game-time events go to MinecraftForge.EVENT_BUS further down, and a listener
        // added to the wrong bus never fires.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Done during construction, which Forge runs before it fires registry events, so whatever
        // these helpers attach to the mod bus is in place in time.
        ModRegistry.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        com.obbelix.rexcruits.fortifications.FortificationBlocks.BLOCKS.register(modEventBus);
        com.obbelix.rexcruits.fortifications.FortificationBlocks.ITEMS.register(modEventBus);

        // networking is not side-specific
        modEventBus.addListener(this::commonSetup);

        // client-only listeners
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // The nested supplier means these method references, and the client-only screen,
            // renderer and color classes they reach, are only touched on the client; on a
            // dedicated server the lambda never runs.
            modEventBus.addListener(this::clientSetup);
            modEventBus.addListener(this::registerRenderers);
            modEventBus.addListener(this::registerItemColors);
        });

        // common config — per-module on/off toggles (consulted via ModuleToggles)
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RexcruitsConfig.SPEC);

        // Passing a Class subscribes that class's static event-handler methods, unlike the
        // instances passed near the end of the constructor. No ModuleToggles check happens here:
        // every handler is subscribed whichever modules are enabled, so any gating has to happen
        // inside the handlers themselves.
        MinecraftForge.EVENT_BUS.register(UrbanSettlementManager.class);
        MinecraftForge.EVENT_BUS.register(UrbanSettlementEvents.class);
        MinecraftForge.EVENT_BUS.register(FactionHeartRegistry.class);
        MinecraftForge.EVENT_BUS.register(FactionHeartInteractionOverride.class);
        MinecraftForge.EVENT_BUS.register(CompassLinkListener.class);
        MinecraftForge.EVENT_BUS.register(TaxChestGlowEmitter.class);
        MinecraftForge.EVENT_BUS.register(UpkeepManager.class);
        MinecraftForge.EVENT_BUS.register(BankruptcyProtectionOverride.class);
        MinecraftForge.EVENT_BUS.register(TaxManager.class);
        MinecraftForge.EVENT_BUS.register(FactionTotalCapEnforcer.class);
        MinecraftForge.EVENT_BUS.register(SpecializedClaimCapEnforcer.class);
        MinecraftForge.EVENT_BUS.register(TrackingCompassManager.class);
        MinecraftForge.EVENT_BUS.register(FieldSpecializationHandler.class);
        MinecraftForge.EVENT_BUS.register(LumberSpecializationHandler.class);
        MinecraftForge.EVENT_BUS.register(QuarrySpecializationHandler.class);
        MinecraftForge.EVENT_BUS.register(FortSpecializationHandler.class);
        MinecraftForge.EVENT_BUS.register(TrainingFieldSpecializationHandler.class);
        MinecraftForge.EVENT_BUS.register(GuidebookFirstJoinHandler.class);

        MinecraftForge.EVENT_BUS.register(IsolationistVassalEnforcer.class);
        MinecraftForge.EVENT_BUS.register(BelligerentCombatHandler.class);

        MinecraftForge.EVENT_BUS.register(MercenaryTrainingHandler.class);

        // government social traits
        MinecraftForge.EVENT_BUS.register(SocialTraitBonusHandler.class);
        MinecraftForge.EVENT_BUS.register(ElectionManager.class);
        MinecraftForge.EVENT_BUS.register(InstabilityEventManager.class);
        MinecraftForge.EVENT_BUS.register(MercantileTradeManager.class);
        MinecraftForge.EVENT_BUS.register(PlutocraticTradeHandler.class);

        MinecraftForge.EVENT_BUS.register(DiplomaticVaultBinder.class);

        MinecraftForge.EVENT_BUS.register(CropFailureHandler.class);
        MinecraftForge.EVENT_BUS.register(AssassinationHandler.class);
        MinecraftForge.EVENT_BUS.register(FortificationExplosionHandler.class);
        MinecraftForge.EVENT_BUS.register(com.obbelix.rexcruits.fortifications.FortificationClaimExplosionOverride.class);
        MinecraftForge.EVENT_BUS.register(RallyPointService.class);
        MinecraftForge.EVENT_BUS.register(RandomRecruitNames.class);
        MinecraftForge.EVENT_BUS.register(com.obbelix.rexcruits.fortifications.FortificationDamageTracker.class);
        MinecraftForge.EVENT_BUS.register(com.obbelix.rexcruits.fortifications.FortificationBreakSpeedHandler.class);
        MinecraftForge.EVENT_BUS.register(GuardhousePlaceHandler.class);
        MinecraftForge.EVENT_BUS.register(GuardBehaviorHandler.class);
        MinecraftForge.EVENT_BUS.register(GuardTickHandler.class);
        MinecraftForge.EVENT_BUS.register(ClaimNamingHandler.class);
        MinecraftForge.EVENT_BUS.register(StructureAssemblyHandler.class);
        MinecraftForge.EVENT_BUS.register(BankVaultAssemblyHandler.class);
        MinecraftForge.EVENT_BUS.register(WarehouseAssemblyHandler.class);
        MinecraftForge.EVENT_BUS.register(StructureTickHandler.class);

        // commands
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);

        // These four handlers are registered as fresh objects, so Forge binds their non-static
        // handler methods and the bus holds that single instance; MercenaryLockHandler between
        // them is registered by class like the earlier ones.
        MinecraftForge.EVENT_BUS.register(new com.obbelix.rexcruits.diplomacy.WarScoreHandler());
        MinecraftForge.EVENT_BUS.register(new com.obbelix.rexcruits.diplomacy.DiplomacyTickHandler());
        MinecraftForge.EVENT_BUS.register(new com.obbelix.rexcruits.mercenary.MercenaryTickHandler());
        MinecraftForge.EVENT_BUS.register(com.obbelix.rexcruits.mercenary.MercenaryLockHandler.class);
        MinecraftForge.EVENT_BUS.register(new com.obbelix.rexcruits.diplomacy.SiegePermissionHandler());
    }

    /**
     * Forge fires RegisterCommandsEvent on the game bus each time the server builds its command
     * dispatcher, so every registration below is redone then; the three external command classes
     * register first, then the three literals built inline here.
     */
    private void registerCommands(RegisterCommandsEvent event) {
        com.obbelix.rexcruits.command.RexcruitsCommand.register(event.getDispatcher());
        com.obbelix.rexcruits.command.InviteCommands.register(event.getDispatcher());
        com.obbelix.rexcruits.command.WarAdminCommands.register(event.getDispatcher());
        // /assassinate <player> — operator-only (permission level 2) assassination trigger
        event.getDispatcher().register(
                Commands.m_82127_("assassinate")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> {
                                    // The argument name must match the one declared with the
                                    // argument just above, or resolution fails.
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    // The executor stays null unless the source entity is a
                                    // ServerPlayer, so a source with no entity or a non-player
                                    // entity still triggers the assassination, with a null
                                    // executor passed to the handler.
                                    ServerPlayer executor = null;
                                    net.minecraft.world.entity.Entity sourceEntity = ctx.getSource().m_81373_();
                                    if (sourceEntity instanceof ServerPlayer p) executor = p;
                                    AssassinationHandler.executeCommandAssassination(target, executor);
                                    // The success text is built lazily by the supplier and names
                                    // the target by profile name, so targeting a player whose
                                    // profile name is Alex yields "Assassinated Alex.".
                                    ctx.getSource().m_288197_(
                                            () -> com.obbelix.rexcruits.util.RexcruitsText.body(
                                                    "Assassinated " + target.m_36316_().getName() + "."),
                                            true);
                                    // Brigadier reports this value as the command result; 1 marks
                                    // one successful execution.
                                    return 1;
                                })));
        // /rexcruitsguide — give the caller a copy of the guidebook
        event.getDispatcher().register(LiteralArgumentBuilder.<CommandSourceStack>literal("rexcruitsguide")
                .executes(ctx -> {
                    // No requires clause is attached, so any source may run this; the guidebook
                    // goes to the player resolved from the source.
                    ServerPlayer player = ctx.getSource().m_81375_();
                    GuidebookFirstJoinHandler.giveGuidebook(player);
                    ctx.getSource().m_288197_(
                            () -> com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.here_s_a_copy_of_the_rexcruits_guide"),
                            false);
                    return 1;
                }));
        // /rexcruitsvote <player> — cast an election vote. Gated by ElectionManager.isEligibleToVote;
        // the vote target must be a member of the caller's own faction.
        event.getDispatcher().register(LiteralArgumentBuilder.<CommandSourceStack>literal("rexcruitsvote")
                .then(Commands.m_82129_("candidate", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            // Each check below ends the command with 0 and a failure message,
                            // except the level check, which returns 0 without telling the caller
                            // anything.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            // A caller outside any faction is stopped here, before any registry
                            // lookup.
                            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
                            if (faction == null) {
                                ctx.getSource().m_81352_(
                                        com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.you_aren_t_in_a_faction"));
                                return 0;
                            }
                            net.minecraft.world.level.Level playerLevel = player.m_9236_();
                            // The pattern both rejects a level that isn't a ServerLevel and binds
                            // level, which GovernmentRegistry and ElectionRegistry both need.
                            if (!(playerLevel instanceof net.minecraft.server.level.ServerLevel level)) return 0;
                            com.obbelix.rexcruits.government.FactionGovernment gov =
                                    com.obbelix.rexcruits.government.GovernmentRegistry.get(level).get(faction.getStringID());
                            // Eligibility is decided by ElectionManager from the player, faction
                            // and government before the candidate is even resolved. When it fails,
                            // the message depends on the trait: a REPUBLIC faction is told only
                            // claim-owners vote, while any other trait is told no election is
                            // running.
                            if (!com.obbelix.rexcruits.government.ElectionManager.isEligibleToVote(player, faction, gov)) {
                                ctx.getSource().m_81352_(com.obbelix.rexcruits.util.RexcruitsText.body(
                                        gov.socialTrait() == com.obbelix.rexcruits.government.SocialTrait.REPUBLIC
                                                ? "Only claim-owners can vote in a Republic."
                                                : "Your faction isn't currently holding elections."));
                                return 0;
                            }
                            // Resolved only once the caller has passed the eligibility check.
                            ServerPlayer candidate = EntityArgument.m_91474_(ctx, "candidate");
                            RecruitsFaction candidateFaction = RecruitsIntegration.getPlayerFaction(candidate);
                            // Factions are compared by string ID, so a candidate with no faction
                            // or in a different faction is refused; a caller naming themselves
                            // belongs to the same faction and passes this check.
                            if (candidateFaction == null
                                    || !faction.getStringID().equals(candidateFaction.getStringID())) {
                                ctx.getSource().m_81352_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.you_can_only_vote_for_a_member_of_your_own_facti"));
                                return 0;
                            }
                            // The vote is recorded under the faction ID with the voter's UUID and
                            // the candidate's UUID; what a second vote from the same voter does is
                            // decided inside ElectionRegistry.
                            com.obbelix.rexcruits.government.ElectionRegistry.get(level)
                                    .castVote(faction.getStringID(), player.m_20148_(), candidate.m_20148_());
                            // The confirmation uses the candidate's display name as a plain
                            // string.
                            ctx.getSource().m_288197_(() -> com.obbelix.rexcruits.util.RexcruitsText.body(
                                    "Vote cast for " + candidate.m_7755_().getString() + "."), false);
                            return 1;
                        })));
    }

    /**
     * Common setup runs on both physical sides, so the network channel and its packets are set up
     * for client and server alike.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        RexcruitsNetwork.register();
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // Setup events may be dispatched off the main thread, so enqueueWork defers the screen
        // bindings to it. This runs after registration, so each ModMenuTypes get() finds its menu
        // type; the calls below pair each menu type with the constructor of its screen.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenuTypes.GUARDHOUSE_MENU.get(), GuardhouseScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.FACTION_HEART_MENU.get(), FactionHeartScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.TAX_RATES_MENU.get(), TaxRatesScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.TRACKING_COMPASS_FUEL_MENU.get(), TrackingCompassFuelScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.SOCIALIST_REDISTRIBUTION_MENU.get(), SocialistRedistributionScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.MERCANTILE_CARGO_MENU.get(), MercantileCargoScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.DISTRICT_STRUCTURE_MENU.get(), DistrictStructureScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.BANK_VAULT_MENU.get(), BankVaultScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.WAREHOUSE_MENU.get(), WarehouseScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.PERSONAL_VAULT_MENU.get(), PersonalVaultScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.RALLY_POINT_MENU.get(), RallyPointScreen::new);
        });
    }

    /**
     * Delegates renderer registration to ModRenderers; the listener is only added on the client,
     * so server code never reaches it.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ModRenderers.register(event);
    }

    /**
     * Item color handlers likewise go through ModItemColors and are wired only on the client.
     */
    private void registerItemColors(RegisterColorHandlersEvent.Item event) {
        ModItemColors.register(event);
    }
}
