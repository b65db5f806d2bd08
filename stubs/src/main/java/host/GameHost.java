// The game stand-in: starts the mod as Forge and the integrated server do, and takes players'
// actions from console lines, printing what the players would see.
package host;

import com.mojang.authlib.GameProfile;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.LocalClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public final class GameHost {
    public final MinecraftServer server;
    public final ServerLevel level;
    public final Commands commands = new Commands();
    /** The item tints the mods registered at client start-up. */
    public final RegisterColorHandlersEvent.Item itemColors = new RegisterColorHandlersEvent.Item();
    private final List<ModContainer> mods;
    private final Consumer<String> out;
    private final Level clientLevel;
    /** The client's copies of the block entities it has read: position → {server's, client's}. */
    private final Map<BlockPos, BlockEntity[]> clientBlockEntities = new java.util.HashMap<>();

    /**
     * Starts the game in gameDir (config and world live there). optionalMods names which of the
     * optional mods (workers, vassalsuzerain) are present.
     */
    public GameHost(Path gameDir, List<String> optionalMods, Consumer<String> out) throws Exception {
        this.out = out;
        LocalClient.setSink(out);
        Player.messageListener = (p, text) -> out.accept("[to " + p.m_36316_().getName() + "] " + text);
        for (String id : new String[] {"minecraft", "forge", "recruits", "ranksandtitles"}) ModList.get().setLoaded(id, true);
        for (String id : optionalMods) ModList.get().setLoaded(id, true);
        if (optionalMods.contains("workers")) com.talhanation.workers.init.ModEntityTypes.init();

        Map<String, Class<?>> builtIn = new LinkedHashMap<>();
        builtIn.put("recruits", com.talhanation.recruits.Main.class);
        mods = ModLoader.loadMods(gameDir, builtIn);
        for (ModContainer mod : mods) Mixins.load(mod.getModId() + ".mixins.json");
        ModLoader.postMod(mods, new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postMod(mods, itemColors);

        server = new MinecraftServer(gameDir.resolve("world"));
        level = server.m_129783_();
        level.load();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        // Unlike the game's client, which keeps its own copy of the world, this client level reads
        // block states straight from the server level, so block changes show at once with no
        // update packets; only block entities get separate client copies.
        clientLevel = new Level(Level.f_46428_, true) {
            @Override
            public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }

            @Override
            public BlockEntity m_7702_(BlockPos pos) { return clientBlockEntity(pos); }
        };
        LocalClient.setBlockEntityDataHandler(packet -> {
            BlockEntity[] known = clientBlockEntities.get(packet.getPos());
            if (known != null && known[0] == level.m_7702_(packet.getPos())) known[1].onDataPacket(null, packet);
        });
    }

    /**
     * The client's own block entity at pos: made when its chunk reaches the client (a new one of the
     * server's type, loaded from the server's update tag), then kept by the update packets.
     */
    private BlockEntity clientBlockEntity(BlockPos pos) {
        BlockEntity server = level.m_7702_(pos);
        if (server == null) {
            clientBlockEntities.remove(pos);
            return null;
        }
        BlockEntity[] known = clientBlockEntities.get(pos);
        if (known == null || known[0] != server) {
            BlockEntity copy = server.m_58903_().m_155264_(pos, server.m_58900_());
            copy.m_142339_(clientLevel);
            copy.handleUpdateTag(server.m_5995_());
            clientBlockEntities.put(pos, known = new BlockEntity[] {server, copy});
        }
        known[1].m_155250_(server.m_58900_());
        return known[1];
    }

    public static void main(String[] args) throws Exception {
        List<String> optional = new ArrayList<>();
        for (String a : args) if (a.startsWith("--with=")) optional.addAll(List.of(a.substring(7).split(",")));
        PrintStream stdout = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        GameHost host = new GameHost(Path.of(System.getProperty("rexcruits.gameDir", "run")), optional, stdout::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) host.execute(line);
        host.server.save();
    }

    /** Runs one console line. */
    public void execute(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] a = line.split(" +");
        try {
            run(a, line);
        } catch (RuntimeException e) {
            out.accept("[error] " + e);
        }
        syncMenus();
    }

    private void run(String[] a, String line) {
        if (a.length > 1 && a[1].startsWith("/")) {
            commands.performPrefixedCommand(new CommandSourceStack(player(a[0])), line.substring(line.indexOf('/')));
            return;
        }
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "op" -> server.m_6846_().m_5749_(player(a[1]).m_36316_());
            case "tp" -> player(a[1]).m_6021_(d(a[2]), d(a[3]), d(a[4]));
            case "give" -> player(a[1]).m_150109_().m_36054_(stack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
            case "hold" -> {
                ServerPlayer p = player(a[1]);
                p.m_150109_().m_6836_(p.m_150109_().f_35977_, stack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1));
            }
            case "place" -> place(player(a[1]), pos(a, 2));
            case "use" -> use(player(a[1]), pos(a, 2), a.length > 5 && a[5].equals("sneak"));
            case "useitem" -> {
                ServerPlayer p = player(a[1]);
                p.m_20260_(a.length > 2 && a[2].equals("sneak"));
                useItem(p);
                p.m_20260_(false);
            }
            case "break" -> breakBlock(player(a[1]), pos(a, 2));
            case "mine" -> mine(player(a[1]), pos(a, 2));
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "screen" -> screen().forEach(out);
            case "click" -> {
                Screen s = Minecraft.m_91087_().f_91080_;
                if (s == null || !s.clickLabel(line.substring(6))) out.accept("[error] no button " + line.substring(6));
            }
            case "type" -> {
                Screen s = Minecraft.m_91087_().f_91080_;
                String text = a.length > 2 ? line.substring(line.indexOf(a[2], 5 + a[1].length())) : "";
                if (s == null || !s.typeInto(Integer.parseInt(a[1]), text)) out.accept("[error] no edit box " + a[1]);
            }
            case "slot" -> {
                ServerPlayer p = LocalClient.get();
                if (p.f_36096_ == null) out.accept("[error] no menu open");
                else p.f_36096_.clicked(Integer.parseInt(a[1]), 0, a.length > 2 ? ClickType.QUICK_MOVE : ClickType.PICKUP, p);
            }
            case "close" -> close();
            case "hud" -> Minecraft.m_91087_().renderHud().forEach(out);
            case "look" -> look(pos(a, 1));
            case "faction" -> faction(a);
            // Recruits' faction-menu key on the local client: opens its FactionMainScreen.
            case "factionmenu" -> Minecraft.m_91087_().m_91152_(new com.talhanation.recruits.client.gui.faction.FactionMainScreen());
            // The console now plays NAME's client (another player at their own computer): screens and
            // client packets are theirs; the server resends them the faction list, as on joining.
            case "client" -> {
                ServerPlayer p = player(a[1]);
                close();
                Minecraft.m_91087_().m_91152_(null);
                LocalClient.set(p);
                Minecraft.m_91087_().f_91074_ = p;
                com.talhanation.recruits.FactionEvents.recruitsFactionManager.broadcastFactionsToPlayer(p);
            }
            case "claim" -> {
                ServerPlayer p = player(a[1]);
                if (com.talhanation.recruits.ClaimEvents.recruitsClaimManager.claimChunk(level, p, new ChunkPos(p.m_20183_())) == null) {
                    out.accept("[error] cannot claim here");
                }
            }
            case "unclaim" -> com.talhanation.recruits.ClaimEvents.recruitsClaimManager.unclaimChunk(level, new ChunkPos(player(a[1]).m_20183_()));
            case "relation" -> com.talhanation.recruits.FactionEvents.recruitsDiplomacyManager.changeRelation(level, a[1], a[2],
                    com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus.valueOf(a[3].toUpperCase()));
            case "role" -> {
                ServerPlayer p = player(a[1]);
                com.knightmare.ranksandtitles.data.FactionRoleSavedData.get(level).setRole(p.m_5647_().m_5758_(),
                        p.m_20148_().toString(), a[2].equals("none") ? null : com.knightmare.ranksandtitles.faction.FactionRole.valueOf(a[2].toUpperCase()));
            }
            case "siege" -> siege(a);
            case "vassal" -> com.knightmare.vassalsuzerain.data.FeudalSavedData.get(level).setSuzerain(a[1], a[2]);
            case "hire" -> {
                var recruit = com.talhanation.recruits.RecruitEvents.recruitsGroupsManager.hireRecruit(level, player(a[1]), a[2], a[3]);
                out.accept(recruit == null ? "[error] cannot hire" : "hired " + a[2] + " " + recruit.m_20148_());
            }
            case "explode" -> level.explode(null, d(a[1]), d(a[2]), d(a[3]), Float.parseFloat(a[4]));
            case "kill" -> {
                LivingEntity victim = (LivingEntity) entity(a[1]);
                Entity killer = a.length > 2 ? entity(a[2]) : null;
                victim.m_6469_(killer instanceof Player p ? level.m_269111_().m_269075_(p)
                        : killer instanceof LivingEntity l ? level.m_269111_().m_269333_(l) : level.m_269111_().m_269264_(), Float.MAX_VALUE);
            }
            case "hurt" -> {
                Entity attacker = entity(a[2]);
                ((LivingEntity) entity(a[1])).m_6469_(attacker instanceof Player p ? level.m_269111_().m_269075_(p)
                        : level.m_269111_().m_269333_((LivingEntity) attacker), Float.parseFloat(a[3]));
            }
            case "trade" -> trade(player(a[1]), (net.minecraft.world.entity.npc.AbstractVillager) entity(a[2]),
                    stack(a[3], Integer.parseInt(a[4])), stack(a[5], a.length > 6 ? Integer.parseInt(a[6]) : 1));
            case "spawn" -> {
                ResourceLocation id = new ResourceLocation(a[1]);
                if (!BuiltInRegistries.f_256780_.m_7804_(id)) throw new IllegalArgumentException("unknown entity type ID " + a[1]);
                EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(id);
                Entity e = type.m_20615_(level);
                e.m_6021_(d(a[2]), d(a[3]), d(a[4]));
                level.m_7967_(e);
                out.accept("spawned " + a[1] + " " + e.m_20148_());
            }
            case "craft" -> {
                ServerPlayer p = player(a[1]);
                ItemStack item = stack(a[2], 1);
                SimpleContainer grid = new SimpleContainer(9);
                for (int i = 3; i < a.length && i < 12; i++) grid.m_6836_(i - 3, stack(a[i], 1));
                // Only a grid that a data pack's recipe for the item accepts crafts it.
                ItemStack result = Recipes.craft(item.m_41720_(), grid);
                if (result.m_41619_()) {
                    out.accept("[error] no recipe for " + a[2] + " matches the grid");
                    return;
                }
                // Unlike crafting in the game, the grid is made from the typed IDs rather than
                // taken from the player's inventory, so the result costs the player no
                // ingredients.
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(p, result, grid));
                p.m_150109_().m_36054_(result);
            }
            case "grow" -> {
                BlockPos pos = pos(a, 1);
                level.m_8055_(pos).m_222972_(level, pos, level.f_46441_);
            }
            case "equip" -> ((LivingEntity) entity(a[1])).m_8061_(
                    net.minecraft.world.entity.EquipmentSlot.valueOf(a[2].toUpperCase()), stack(a[3], 1));
            case "interact" -> interact(player(a[1]), entity(a[2]));
            // NAME disconnects; their data is kept (join NAME brings them back with it).
            case "quit" -> server.m_6846_().removePlayer(player(a[1]));
            case "save" -> server.save();
            // A config file edited on disk is picked up, as Forge's config file watcher does.
            case "reloadconfig" -> mods.forEach(ModContainer::reloadConfigs);
            case "xp" -> player(a[1]).m_6749_(Integer.parseInt(a[2]));
            case "status" -> status(entity(a[1]));
            default -> out.accept("[error] unknown verb " + a[0]);
        }
    }

    private void join(String name) {
        if (server.m_6846_().m_11255_(name) != null) {
            out.accept("[error] " + name + " is already online");
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, level, new GameProfile(id, name));
        // The first player is the local client's; so is the local player coming back.
        if (LocalClient.get() == null || LocalClient.get().m_20148_().equals(id)) {
            LocalClient.set(p);
            // The client's player is the server's own ServerPlayer, not a separate client copy as
            // in the game, so client code reads and changes that player's server-side state
            // directly.
            Minecraft.m_91087_().f_91074_ = p;
            Minecraft.m_91087_().f_91073_ = clientLevel;
        }
        server.m_6846_().addPlayer(p);
    }

    private void faction(String[] a) {
        var factions = com.talhanation.recruits.FactionEvents.recruitsFactionManager;
        switch (a[1]) {
            case "create" -> {
                // "faction create NAME ID [DISPLAY NAME…]": the display name may have spaces (defaults to the id)
                String display = a.length > 4 ? String.join(" ", java.util.Arrays.copyOfRange(a, 4, a.length)) : a[3];
                if (factions.createFaction(level, player(a[2]), a[3], display, ChatFormatting.WHITE) == null) out.accept("[error] cannot create faction " + a[3]);
            }
            case "join" -> {
                if (!factions.joinFaction(level, player(a[2]), a[3])) out.accept("[error] cannot join faction " + a[3]);
            }
            case "leave" -> factions.leaveFaction(level, player(a[2]));
            default -> out.accept("[error] faction create|join|leave");
        }
    }

    private void siege(String[] a) {
        var claims = com.talhanation.recruits.ClaimEvents.recruitsClaimManager;
        var claim = claims.getClaim(new ChunkPos(player(a[2]).m_20183_()));
        if (claim == null) {
            out.accept("[error] no claim there");
        } else if (a[1].equals("start")) {
            List<com.talhanation.recruits.world.RecruitsFaction> attackers = new ArrayList<>();
            for (int i = 3; i < a.length; i++) attackers.add(com.talhanation.recruits.FactionEvents.recruitsFactionManager.getFactionByStringID(a[i]));
            claims.startSiege(level, claim, attackers);
        } else {
            claims.endSiege(level, claim);
        }
    }

    private UseOnContext hit(ServerPlayer p, BlockPos pos) {
        return new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private void place(ServerPlayer p, BlockPos pos) {
        ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
        BlockState before = level.m_8055_(pos);
        ItemStack copy = held.m_41777_();
        held.m_41661_(hit(p, pos));
        BlockState after = level.m_8055_(pos);
        // Forge posts this during the placement and on cancel reverts every block the placement
        // set, such as both halves of a door; here it is posted afterwards, only if the target
        // position changed, and a cancel restores just that position and the held stack copied
        // before the use.
        if (after != before && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, after, p))) {
            level.m_46597_(pos, before);
            p.m_150109_().m_6836_(p.m_150109_().f_35977_, copy);
        }
    }

    private void use(ServerPlayer p, BlockPos pos, boolean sneak) {
        p.m_20260_(sneak);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos, Direction.UP);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
            // Only the main hand counts for the sneak skip, while the game also skips when only
            // the off hand holds an item; getUseItem is never read, so a DENY there still lets the
            // item run, unlike Forge.
            boolean skipBlock = event.getUseBlock() == net.minecraftforge.eventbus.api.Event.Result.DENY
                    || event.getUseBlock() != net.minecraftforge.eventbus.api.Event.Result.ALLOW && sneak && !p.m_21120_(InteractionHand.MAIN_HAND).m_41619_();
            InteractionResult result = skipBlock ? InteractionResult.PASS : level.m_8055_(pos).m_60664_(level, p, InteractionHand.MAIN_HAND, hit);
            if (!result.m_19077_()) p.m_21120_(InteractionHand.MAIN_HAND).m_41661_(hit(p, pos));
        }
        p.m_20260_(false);
    }

    private void useItem(ServerPlayer p) {
        // The client-side use acts on the same ItemStack the server-side use then gets, whereas
        // the game's client and server each hold their own stack; unlike the game's server, no
        // RightClickItem event is posted and no item cooldown is checked.
        if (p == LocalClient.get()) p.m_21120_(InteractionHand.MAIN_HAND).m_41682_(clientLevel, p, InteractionHand.MAIN_HAND);
        var result = p.m_21120_(InteractionHand.MAIN_HAND).m_41682_(level, p, InteractionHand.MAIN_HAND);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, result.m_19095_());
    }

    /** Holds attack on the block: the world runs the ticks its destroy progress needs, then it breaks. */
    private void mine(ServerPlayer p, BlockPos pos) {
        float progress = level.m_8055_(pos).m_60625_(p, level, pos);
        if (progress <= 0.0F) {
            out.accept(p.m_36316_().getName() + " cannot mine " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
            return;
        }
        // Progress is read once, while the game recomputes it each tick, so gear or effects
        // changed during these ticks don't alter the count; for example 0.05 per tick gives
        // ceil(20 - 0.0001) = 20 ticks.
        int ticks = (int) Math.ceil(1.0 / progress - 1.0E-4);
        out.accept(p.m_36316_().getName() + " mines for " + ticks + " ticks");
        tick(ticks);
        breakBlock(p, pos);
    }

    private void breakBlock(ServerPlayer p, BlockPos pos) {
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), p))) {
            level.playerDestroyBlock(p, pos);
        }
    }

    /** A villager trade taken from the merchant screen: the cost is paid, the result taken, the event posted. */
    private void trade(ServerPlayer p, net.minecraft.world.entity.npc.AbstractVillager villager, ItemStack cost, ItemStack result) {
        // The cost comes from the player's main inventory slots rather than the merchant menu's
        // payment slots, and the villager is never told of the trade, so its offer's use count and
        // its XP stay as they were, unlike the game.
        int left = cost.m_41613_();
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (left > 0 && s.m_150930_(cost.m_41720_())) {
                int take = Math.min(left, s.m_41613_());
                s.m_41774_(take);
                left -= take;
            }
        }
        if (left > 0) {
            out.accept("[error] not enough " + BuiltInRegistries.f_257033_.m_7981_(cost.m_41720_()));
            return;
        }
        p.m_150109_().m_36054_(result.m_41777_());
        // The event gets a newly built offer with fixed max uses, XP and price multiplier, not the
        // villager's own offer as in the game.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.TradeWithVillagerEvent(p,
                new net.minecraft.world.item.trading.MerchantOffer(cost, ItemStack.f_41583_, result, 12, 1, 0.05f), villager));
    }

    private void interact(ServerPlayer p, Entity target) {
        var specific = new PlayerInteractEvent.EntityInteractSpecific(p, InteractionHand.MAIN_HAND, target);
        // As the client does: the plain interaction follows unless the specific one consumed the click.
        if (MinecraftForge.EVENT_BUS.post(specific) && specific.getCancellationResult().m_19077_()) return;
        // Only the two events run: the entity's own interaction, which the game performs after an
        // uncanceled EntityInteract, never follows here.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target));
    }

    /** Advances the server n ticks, as the integrated server's loop does. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.incrementTickCount();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            syncMenus();
            // The client ticks once after each server tick on the same thread, in lock step,
            // whereas the game runs client and server on separate threads and clocks.
            Minecraft.m_91087_().clientTick();
        }
    }

    private void syncMenus() {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.f_36096_ == null) continue;
            if (!p.f_36096_.m_6875_(p)) {
                close(p);
                continue;
            }
            // Twice: slots sync before data, so slots that a data change (a page) moves settle on the second pass.
            p.f_36096_.m_38946_();
            p.f_36096_.m_38946_();
        }
    }

    private void close() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
        close(LocalClient.get());
    }

    private void close(ServerPlayer p) {
        if (p != null && p.f_36096_ != null) {
            p.m_6915_();
            if (p == LocalClient.get()) Minecraft.m_91087_().m_91152_(null);
        }
    }

    /** The local client looks at a block: its block entity renderer draws one frame; what it drew is printed. */
    private void look(BlockPos pos) {
        BlockEntity be = clientLevel.m_7702_(pos);
        var renderer = be == null ? null : Minecraft.m_91087_().m_167982_().m_112265_(be);
        if (renderer == null) {
            out.accept("look: " + BuiltInRegistries.f_256975_.m_7981_(level.m_8055_(pos).m_60734_()) + " (no block entity renderer)");
            return;
        }
        var items = Minecraft.m_91087_().m_91291_().drawn;
        items.clear();
        renderer.m_6922_(be, 0f, new com.mojang.blaze3d.vertex.PoseStack(), null, 0xF000F0, 0);
        StringBuilder line = new StringBuilder("look: " + renderer.getClass().getSimpleName());
        for (ItemStack s : items) line.append(" drew ").append(BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()));
        out.accept(line.toString());
    }

    /** What the HUD and inventory screen show of a player, or an entity's own: health, XP, effects, gear, inventory. */
    private void status(Entity e) {
        StringBuilder line = new StringBuilder("status " + e.m_7755_().getString());
        if (e instanceof LivingEntity l) {
            line.append(": health ").append(l.m_21223_()).append("/").append(l.m_21233_());
            if (e instanceof Player p) line.append(", XP level ").append(p.f_36078_);
            if (e instanceof com.talhanation.recruits.entities.AbstractRecruitEntity r) line.append(", XP ").append(r.getXp());
            for (var effect : l.m_21220_()) {
                line.append(", effect ").append(BuiltInRegistries.f_256974_.m_7981_(effect.m_19544_()))
                        .append(" ").append(effect.m_19564_() + 1).append(" (").append(effect.m_19557_()).append(" ticks)");
            }
            for (var slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                if (!l.m_6844_(slot).m_41619_()) line.append(", ").append(slot.name().toLowerCase()).append(" ").append(describe(l.m_6844_(slot)));
            }
        }
        net.minecraft.world.Container inv = e instanceof Player p ? p.m_150109_()
                : e instanceof com.talhanation.recruits.entities.AbstractRecruitEntity r ? r.getInventory() : null;
        for (int i = 0; inv != null && i < inv.m_6643_(); i++) {
            if (!inv.m_8020_(i).m_41619_()) line.append(", slot ").append(i).append(" ").append(describe(inv.m_8020_(i)));
        }
        out.accept(line.toString());
    }

    private static String describe(ItemStack s) {
        return BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()) + " x" + s.m_41613_();
    }

    /** The local player's open screen, as one frame would show it. */
    public List<String> screen() {
        Screen s = Minecraft.m_91087_().f_91080_;
        return s == null ? List.of("(no screen)") : s.describe();
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Entity entity(String nameOrUuid) {
        ServerPlayer p = server.m_6846_().m_11255_(nameOrUuid);
        if (p != null) return p;
        Entity e = level.m_8791_(UUID.fromString(nameOrUuid));
        if (e == null) throw new IllegalArgumentException("no entity " + nameOrUuid);
        return e;
    }

    private static ItemStack stack(String id, int count) {
        ResourceLocation rl = new ResourceLocation(id);
        if (!BuiltInRegistries.f_257033_.m_7804_(rl)) throw new IllegalArgumentException("unknown item ID " + id);
        return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(rl), count);
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private static double d(String s) { return Double.parseDouble(s); }
}
