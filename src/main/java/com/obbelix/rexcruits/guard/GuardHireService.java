/*
 * Handles a player's guard actions at a guardhouse: hiring a guard by replacing a nearby villager
 * with an owned recruit, starting timed tier upgrades, making faction guards glow, and calling
 * guards inside a claim back to the house. Hiring and upgrading both pay through resolveCurrency
 * and consume, and players who pass the creative check pay nothing. The upgrade method only
 * records a completion tick on the house. tickUpgrades walks the known guardhouse positions and
 * lets each loaded house advance its own upgrade. Call cooldowns are kept in a static map keyed by
 * house position and shared by every player who calls that house.
 */
package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.scores.PlayerTeam;

public final class GuardHireService {

    private GuardHireService() {
    }

    /**
     * Returns 1 when a guard was spawned and 0 otherwise. The checks run in a fixed order: module
     * toggle, faction, guard cap, payment, villager search, then entity creation, so a refusal at
     * an earlier step never takes payment.
     */
    public static int hire(ServerPlayer player, BlockPos housePos) {
        if (!ModuleToggles.isGuardUnitsEnabled()) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.guard_units_module_is_disabled"));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        if (fac == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.you_must_be_in_a_faction_to_hire_guards"));
            return 0;
        }
        String fid = fac.getStringID();

        // Cap check
        GuardhouseTracker.recalculate(level);
        int current = GuardManager.countGuardsInFaction(level, fid);
        int cap = GuardhouseTracker.cap(level, fid);
        // With 4 guards and a cap of 4 the hire is refused, so the count can reach the cap but
        // never exceed it through this path.
        if (current >= cap) {
            player.m_213846_(RexcruitsText.body("Guard cap reached (" + current + "/" + cap + "). Upgrade guardhouses or raise config."));
            return 0;
        }

        // Cost (skip in creative)
        int cost = RexcruitsConfig.guardHireCost.get();
        Item currency = resolveCurrency();
        // Payment is taken before the villager search, which is why the empty-search branch below
        // has to give the items back.
        if (!player.m_150110_().f_35937_ && !consume(player, currency, cost)) {
            player.m_213846_(RexcruitsText.body("Need " + cost + " " + currency.m_41466_().getString() + " to hire a guard."));
            return 0;
        }

        // Find nearby unemployed villager
        int radius = 16;
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(housePos).m_82400_(radius);
        List<Villager> villagers = level.m_6443_(Villager.class, box, v ->
                v.m_6084_() && !v.m_6162_()
                        && (v.m_7141_().m_35571_() == VillagerProfession.f_35585_
                        || v.m_7141_().m_35571_() == VillagerProfession.f_35596_));
        // The search box extends 16 blocks in every direction from the house position, and only
        // villagers that pass the profession filter are candidates.
        if (villagers.isEmpty()) {
            if (!player.m_150110_().f_35937_) {
                // refund cost on failure
                player.m_150109_().m_36054_(new ItemStack(currency, cost));
            }
            player.m_213846_(RexcruitsText.body("No unemployed villager within " + radius + " blocks."));
            return 0;
        }

        // Takes the first match the level query returns, which is not necessarily the nearest
        // villager.
        Villager villager = villagers.get(0);
        BlockPos spawnAt = villager.m_20183_();
        // The villager's block position is captured before the villager is removed, so the guard
        // appears where the villager stood.
        villager.m_146870_();

        RecruitEntity recruit = ModEntityTypes.RECRUIT.get().m_20615_(level);
        if (recruit == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.failed_to_create_recruit_entity"));
            return 0;
        }
        // Adds 0.5 to x and z so the recruit stands centred on the block rather than on its
        // corner.
        recruit.m_7678_(spawnAt.m_123341_() + 0.5, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5,
                player.m_146908_(), 0f);
        recruit.setIsOwned(true);
        recruit.setOwnerUUID(Optional.of(player.m_20148_()));
        recruit.setListen(true);
        recruit.initSpawn();

        // Tag as guard
        GuardData.setGuard(recruit, true);
        recruit.m_6593_(RexcruitsLang.t("ui.ud83dudee1_guard").m_130940_(ChatFormatting.GOLD));
        recruit.m_20340_(true);

        // Weaker than a regular recruit: -HP, -Damage, -Speed
        applyWeakerStats(recruit);

        // Join the player's team
        if (player.m_5647_() != null) {
            PlayerTeam team = level.m_6188_().m_83489_(player.m_5647_().m_5758_());
            if (team != null) {
                level.m_6188_().m_6546_(recruit.m_20148_().toString(), team);
            }
        }

        // The group is assigned before the entity is added to the level below.
        assignGuardsGroup(player, level, recruit);

        level.m_7967_(recruit);

        // Reports the count including the new guard, for example 3 existing guards with a cap of 5
        // gives 4/5.
        player.m_213846_(RexcruitsText.body("Hired Guard (" + (current + 1) + "/" + cap + ")."));
        return 1;
    }

    /** Begin a timed upgrade if requirements + cost met. Returns 1 if started. */
    public static int upgrade(ServerPlayer player, BlockPos housePos) {
        if (!ModuleToggles.isGuardUnitsEnabled()) return 0;
        ServerLevel level = player.m_284548_();
        BlockEntity be = level.m_7702_(housePos);
        if (!(be instanceof GuardhouseBlockEntity house)) return 0;
        if (house.getTier() >= 3) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.guardhouse_is_already_max_tier"));
            return 0;
        }
        if (house.isUpgradeInProgress()) {
            // Converts the remaining ticks to whole seconds, rounding down and clamping at zero;
            // for example, 250 ticks left shows 12s.
            long rem = Math.max(0, (house.getUpgradeCompletesAt() - level.m_46467_()) / 20L);
            player.m_213846_(RexcruitsText.body("Upgrade in progress — " + rem + "s remaining."));
            return 0;
        }
        // The structure check runs before payment, so missing blocks cost the player nothing.
        if (!GuardhouseStructureValidator.meetsRequirements(level, housePos, house.getTier() + 1)) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.missing_required_structure_blocks_for_next_tier_"));
            return 0;
        }
        // Because tiers of 3 or more were refused above, nextTier is always 1, 2 or 3 here.
        int nextTier = house.getTier() + 1;
        int cost = costForTier(nextTier);
        Item currency = resolveCurrency();
        if (!player.m_150110_().f_35937_ && !consume(player, currency, cost)) {
            player.m_213846_(RexcruitsText.body("Need " + cost + " " + currency.m_41466_().getString() + " to upgrade."));
            return 0;
        }
        int duration = durationForTier(nextTier);
        // Stores the completion tick rather than a countdown; for example, a 60-second duration
        // completes 1200 ticks after now.
        house.startUpgrade(level.m_46467_() + duration * 20L, nextTier);
        player.m_213846_(RexcruitsText.body("Guardhouse upgrade to tier " + nextTier + " started (" + duration + "s)."));
        return 1;
    }

    /**
     * Maps tiers 0 to 3 to their configured costs; any other tier falls back to the tier-1 cost.
     */
    public static int costForTier(int tier) {
        return switch (tier) {
            case 0 -> RexcruitsConfig.structureTier0Cost.get();
            case 1 -> RexcruitsConfig.structureTier1Cost.get();
            case 2 -> RexcruitsConfig.structureTier2Cost.get();
            case 3 -> RexcruitsConfig.structureTier3Cost.get();
            default -> RexcruitsConfig.structureTier1Cost.get();
        };
    }

    /**
     * Maps tiers 0 to 3 to their configured durations in seconds; any other tier gets 30 seconds.
     */
    public static int durationForTier(int tier) {
        return switch (tier) {
            case 0 -> RexcruitsConfig.structureTier0DurationSeconds.get();
            case 1 -> RexcruitsConfig.structureTier1DurationSeconds.get();
            case 2 -> RexcruitsConfig.structureTier2DurationSeconds.get();
            case 3 -> RexcruitsConfig.structureTier3DurationSeconds.get();
            default -> 30;
        };
    }

    /** Advances in-progress upgrades of the loaded guardhouses in this level. */
    public static void tickUpgrades(ServerLevel level) {
        // Iterates a copy, so changes made to the shared position map during a house tick cannot
        // disturb this loop.
        java.util.Map<BlockPos, ResourceKey<Level>> snap = new java.util.HashMap<>(GuardhousePositions.ALL);
        for (var e : snap.entrySet()) {
            // Skips positions registered for another dimension and positions that are not loaded,
            // so the loop only touches houses already present in this level.
            if (!level.m_46472_().equals(e.getValue()) || !level.m_46749_(e.getKey())) continue;
            BlockEntity be = level.m_7702_(e.getKey());
            if (be instanceof GuardhouseBlockEntity house) {
                house.tickUpgrade(level);
            }
        }
    }

    /** Makes the guards of the player's faction glow for the configured number of seconds. */
    public static void showGuards(ServerPlayer player) {
        RecruitsFaction fac = RecruitsIntegration.getPlayerFaction(player);
        if (fac == null) return;
        ServerLevel level = player.m_284548_();
        // The glow lasts at least 20 ticks; a configured 0 seconds still gives 1s, and 10 seconds
        // gives 200 ticks.
        int ticks = Math.max(20, RexcruitsConfig.guardShowGlowSeconds.get() * 20);
        String fid = fac.getStringID();
        // The box spans the world border horizontally and the whole build height, so every loaded
        // guard in the level is a candidate.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                level.m_6857_().m_61955_(), level.m_141937_(), level.m_6857_().m_61956_(),
                level.m_6857_().m_61957_(), level.m_151558_(), level.m_6857_().m_61958_());
        int n = 0;
        for (com.talhanation.recruits.entities.AbstractRecruitEntity r : level.m_6443_(
                com.talhanation.recruits.entities.AbstractRecruitEntity.class, box,
                e -> GuardData.isGuard(e) && e.m_6084_())) {
            // Counts only guards whose team name equals the faction id, which is the same rule
            // GuardManager uses.
            if (r.m_5647_() != null && fid.equals(r.m_5647_().m_5758_())) {
                r.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19619_, ticks, 0, false, false));
                n++;
            }
        }
        player.m_213846_(RexcruitsText.body("Showing " + n + " guards for " + (ticks / 20) + "s."));
    }

    /**
     * Puts the recruit into the player's group named "Guards" and creates that group if it is
     * missing. When no group manager exists, or any step throws, the recruit is hired into a new
     * group that is never registered with a manager, and a second failure is swallowed.
     */
    public static void assignGuardsGroup(ServerPlayer player, ServerLevel level, RecruitEntity recruit) {
        try {
            com.talhanation.recruits.world.RecruitsGroupsManager gm =
                    com.talhanation.recruits.RecruitEvents.recruitsGroupsManager;
            if (gm == null) {
                RecruitsGroup g = new RecruitsGroup("Guards", player, shieldImageIndex());
                recruit.hire(player, g, true);
                return;
            }
            RecruitsGroup existing = gm.getPlayersGroupByName(player, "Guards");
            if (existing == null) {
                existing = new RecruitsGroup("Guards", player, shieldImageIndex());
                gm.addOrUpdateGroup(level, player, existing);
            }
            recruit.hire(player, existing, true);
            // Membership is recorded after the hire, and the updated groups are then sent to the
            // player.
            gm.addMember(existing.getUUID(), recruit.m_20148_(), level);
            gm.broadCastGroupsToPlayer(player);
        } catch (Throwable t) {
            try {
                RecruitsGroup g = new RecruitsGroup("Guards", player, shieldImageIndex());
                recruit.hire(player, g, true);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Returns the index of the first group image whose path contains "shield", or 0 when there is
     * none or the lookup throws.
     */
    private static int shieldImageIndex() {
        try {
            if (RecruitsGroup.IMAGES != null) {
                for (int i = 0; i < RecruitsGroup.IMAGES.size(); i++) {
                    net.minecraft.resources.ResourceLocation rl = RecruitsGroup.IMAGES.get(i);
                    if (rl != null && rl.m_135815_().contains("shield")) return i;
                }
                return 0;
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    /**
     * Scales maximum health to 75% with a floor of 10, attack damage to 70% with a floor of 1, and
     * movement speed to 90% with no floor. For example, 20 health becomes 15, 12 health becomes
     * 10, and 5 damage becomes 3.5.
     */
    private static void applyWeakerStats(RecruitEntity recruit) {
        try {
            if (recruit.m_21051_(Attributes.f_22276_) != null) {
                double hp = recruit.m_21051_(Attributes.f_22276_).m_22115_();
                recruit.m_21051_(Attributes.f_22276_).m_22100_(Math.max(10.0, hp * 0.75));
                // Sets current health to the new maximum, so the guard starts at full health
                // rather than keeping the old value.
                recruit.m_21153_((float) recruit.m_21051_(Attributes.f_22276_).m_22115_());
            }
            if (recruit.m_21051_(Attributes.f_22281_) != null) {
                double dmg = recruit.m_21051_(Attributes.f_22281_).m_22115_();
                recruit.m_21051_(Attributes.f_22281_).m_22100_(Math.max(1.0, dmg * 0.7));
            }
            if (recruit.m_21051_(Attributes.f_22279_) != null) {
                double spd = recruit.m_21051_(Attributes.f_22279_).m_22115_();
                recruit.m_21051_(Attributes.f_22279_).m_22100_(spd * 0.9);
            }
        } catch (Throwable ignored) {}
    }

    private static Item resolveCurrency() {
        // A null config value is replaced by the emerald registry ID before parsing.
        net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation
                .m_135820_(RexcruitsConfig.claimCurrencyItem.get() != null
                        ? RexcruitsConfig.claimCurrencyItem.get() : "minecraft:emerald");
        Item item = rl != null ? net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7745_(rl) : null;
        // A null from parsing, or air from an unknown registry ID, falls back to the default item.
        return item != null && item != Items.f_41852_ ? item : Items.f_42616_;
    }

    /**
     * Returns true when exactly the requested amount was removed. An amount of zero returns true
     * without taking anything.
     */
    private static boolean consume(ServerPlayer player, Item item, int amount) {
        // Take nothing unless the full amount is available
        int total = 0;
        // The first pass only totals matching items across every slot, so nothing is removed when
        // the player holds too few.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        if (total < amount) return false;
        int left = amount;
        // The second pass drains slots in slot order. For example, stacks of 3 and 5 paying 6
        // empty the first stack and leave 2 in the second.
        for (int i = 0; i < player.m_150109_().m_6643_() && left > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                left -= take;
            }
        }
        return left <= 0;
    }

    // ── Call Guards: send owned or same-team guards in the claim to the house ──

    private static final java.util.Map<BlockPos, Long> LAST_CALL_BY_HOUSE = new java.util.HashMap<>();

    public static void callGuards(ServerPlayer player, BlockPos pos) {
        if (player == null) return;
        ServerLevel level = player.m_284548_();
        if (!(level.m_7702_(pos) instanceof GuardhouseBlockEntity)) return;

        long now = level.m_46467_();
        // The configured cooldown is raised to at least 5 seconds, which is 100 ticks.
        long cooldown = Math.max(5, RexcruitsConfig.guardCallCooldownSeconds.get()) * 20L;
        BlockPos houseKey = pos.m_7949_();
        Long last = LAST_CALL_BY_HOUSE.get(houseKey);
        // The cooldown only applies when the stored tick is not ahead of now; a stored tick later
        // than now lets the call through.
        if (last != null && now >= last && now - last < cooldown) {
            // Rounds the remaining time up to whole seconds; with a 100-tick cooldown and 30 ticks
            // elapsed, (70 + 19) / 20 gives 4s.
            long left = (cooldown - (now - last) + 19) / 20;
            player.m_213846_(RexcruitsText.body("Call Guards on cooldown (" + left + "s)."));
            return;
        }

        RecruitsClaim claim = com.talhanation.recruits.ClaimEvents.recruitsClaimManager
                .getClaim(new net.minecraft.world.level.ChunkPos(pos));
        if (claim == null) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.no_claim_here"));
            return;
        }
        List<net.minecraft.world.level.ChunkPos> chunks = claim.getClaimedChunks();
        if (chunks == null || chunks.isEmpty()) {
            player.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.claim_has_no_chunks"));
            return;
        }

        // Compute bounding AABB of all claimed chunks.
        int minCx = Integer.MAX_VALUE, minCz = Integer.MAX_VALUE;
        int maxCx = Integer.MIN_VALUE, maxCz = Integer.MIN_VALUE;
        for (net.minecraft.world.level.ChunkPos cp : chunks) {
            minCx = Math.min(minCx, cp.f_45578_);
            maxCx = Math.max(maxCx, cp.f_45578_);
            minCz = Math.min(minCz, cp.f_45579_);
            maxCz = Math.max(maxCz, cp.f_45579_);
        }
        // Converts chunk coordinates to block coordinates and adds 16 to reach the far edge;
        // chunks -2 to 1 on x give blocks -32 to 32.
        double minX = minCx * 16, maxX = maxCx * 16 + 16, minZ = minCz * 16, maxZ = maxCz * 16 + 16;
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                minX, level.m_141937_(), minZ, maxX, level.m_151558_(), maxZ);

        List<com.talhanation.recruits.entities.AbstractRecruitEntity> toMove = new java.util.ArrayList<>();
        for (com.talhanation.recruits.entities.AbstractRecruitEntity recruit :
                level.m_45976_(com.talhanation.recruits.entities.AbstractRecruitEntity.class, box)) {
            if (!GuardData.isGuard(recruit)) continue;
            boolean sameTeam = player.m_5647_() != null && recruit.m_5647_() != null
                    && player.m_5647_().m_5758_().equals(recruit.m_5647_().m_5758_());
            boolean owned = false;
            try {
                UUID ou = recruit.getOwnerUUID();
                owned = ou != null && ou.equals(player.m_20148_());
            } catch (Throwable ignored) {}
            // A guard qualifies when it shares the player's team name or is owned by the player,
            // and an owner lookup that throws counts as not owned.
            if (!sameTeam && !owned) continue;
            // Ensure this guard is inside the right claim by UUID.
            RecruitsClaim rc = com.talhanation.recruits.ClaimEvents.recruitsClaimManager
                    .getClaim(new net.minecraft.world.level.ChunkPos(recruit.m_20183_()));
            // The bounding box can cover chunks that belong to no claim or to another claim, so
            // each guard's own chunk must resolve to this claim's UUID.
            if (rc == null || !claim.getUUID().equals(rc.getUUID())) continue;
            toMove.add(recruit);
        }

        if (!toMove.isEmpty()) {
            try {
                // Move order through the Recruits helper.
                com.talhanation.recruits.util.RecruitCommanderUtil.setRecruitsMove(toMove, pos);
            } catch (Throwable t) {
                // Fallback: manual path navigation.
                for (AbstractRecruitEntity recruit : toMove) {
                    recruit.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.15);
                }
            }
            // Guards too far away are teleported to the house.
            for (AbstractRecruitEntity recruit : toMove) {
                double distSq = recruit.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                // Guards more than 48 blocks away, a squared distance above 2304, are teleported
                // to the house in addition to receiving the move order.
                if (distSq > 48 * 48) {
                    recruit.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
                }
            }
        }

        // The cooldown is recorded even when no guards were found, so an empty call still blocks
        // the next one.
        LAST_CALL_BY_HOUSE.put(houseKey, now);
        player.m_213846_(RexcruitsText.body("Called " + toMove.size() + " guards to rally."));
    }
}
