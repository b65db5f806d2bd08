package com.obbelix.rexcruits.rally;

import com.obbelix.rexcruits.ModRegistry;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.guard.GuardData;
import com.obbelix.rexcruits.mercenary.MercenaryData;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Rally point runtime: on Shift + use, teleports the player's owned recruits in the selected
 * groups (excluding guards and mercenaries) around the player for an XP cost and a cooldown,
 * applies a short debuff and plays a Goat Horn sound.
 */
public final class RallyPointService {
    private RallyPointService() {}

    /** Teleport the selected recruits around the player, with cost, cooldown, and sickness; the horn plays at {@code rallyPos}. */
    public static void rally(ServerPlayer player, BlockPos rallyPos) {
        ServerLevel level = player.m_284548_();
        int xp = Math.max(0, RexcruitsConfig.rallyXpLevels.get());
        int cdSec = Math.max(0, RexcruitsConfig.rallyCooldownSeconds.get());
        // At least 1 second, so the effects last at least 20 ticks.
        int sick = Math.max(1, RexcruitsConfig.rallySicknessSeconds.get());

        net.minecraft.nbt.CompoundTag data = player.getPersistentData();
        long now = level.m_46467_();
        // until is the game time at which the last rally's cooldown ends.
        long until = data.m_128454_("rex_rally_cd");
        if (until > now) {
            // Whole seconds are truncated, so 19 ticks remaining shows 0.
            long left = (until - now) / 20L;
            player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.rally_cooldown", left));
            return;
        }
        // Players with the ability flag checked here skip the XP check, and on line 371 are not
        // charged.
        if (!player.m_150110_().f_35937_ && player.f_36078_ < xp) {
            player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.rally_need_xp", xp));
            return;
        }

        java.util.List<AbstractRecruitEntity> troops = collectSelectedGroupRecruits(level, player);
        if (troops.isEmpty()) {
            player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.rally_no_troops"));
            return;
        }
        // XP and cooldown are applied only after troops are found, so a failed attempt costs
        // nothing.
        if (!player.m_150110_().f_35937_) player.m_6749_(-xp);
        // With cdSec 30, the cooldown ends 600 ticks from now.
        data.m_128356_("rex_rally_cd", now + cdSec * 20L);

        int i = 0;
        for (AbstractRecruitEntity r : troops) {
            // Places recruits on a 5×5 grid centred on the player, with offsets from -2 to 2. For
            // i=7, ox=0 and oz=-1. From the 26th recruit on, the positions repeat.
            double ox = ((i % 5) - 2), oz = (((i / 5) % 5) - 2);
            i++;
            // Every recruit uses the player's Y.
            r.m_6021_(player.m_20185_() + ox, player.m_20186_(), player.m_20189_() + oz);
            r.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19612_, sick * 20, 0, false, false));
            r.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.f_19613_, sick * 20, 0, false, false));
        }
        try { // Goat Horn sound; failures are ignored.
            var horn = net.minecraft.sounds.SoundEvents.f_215702_.get(5).m_203334_();
            level.m_5594_(null, rallyPos, horn, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
        } catch (Throwable ignored) {}
        player.m_213846_(com.obbelix.rexcruits.util.RexcruitsText.bodyKey("rexcruits.msg.rally_done", troops.size()));
    }

    /** Living owned recruits inside the world border whose group is in the player's persistent
     *  {@code rex_rally_groups} list, excluding mercenaries and guards. An empty list selects
     *  every grouped recruit; recruits without a group are skipped.
     */
    private static java.util.List<com.talhanation.recruits.entities.AbstractRecruitEntity> collectSelectedGroupRecruits(ServerLevel level, ServerPlayer player) {
        // A malformed UUID string is skipped on its own; the other selections still apply.
        java.util.Set<java.util.UUID> groups = new java.util.HashSet<>();
        try {
            net.minecraft.nbt.ListTag list = player.getPersistentData().m_128437_("rex_rally_groups", 8);
            for (int i = 0; i < list.size(); i++) {
                try { groups.add(java.util.UUID.fromString(list.m_128778_(i))); } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}
        // The box spans the world border horizontally and the full build height, so every matching
        // recruit in the level within the border is found.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                level.m_6857_().m_61955_(), level.m_141937_(),
                level.m_6857_().m_61956_(), level.m_6857_().m_61957_(),
                level.m_151558_(), level.m_6857_().m_61958_());
        java.util.List<com.talhanation.recruits.entities.AbstractRecruitEntity> out = new java.util.ArrayList<>();
        for (var r : level.m_6443_(com.talhanation.recruits.entities.AbstractRecruitEntity.class, box,
                e -> e.m_6084_())) {
            if (GuardData.isGuard(r) || MercenaryData.isMercenary(r)) continue;
            java.util.UUID owner = null;
            try { owner = r.getOwnerUUID(); } catch (Throwable ignored) {}
            // Only recruits whose owner UUID equals the player's are moved.
            if (owner == null || !owner.equals(player.m_20148_())) continue;
            // Resolve the recruit's group id: try getGroup first, fall back to getGroupUUID.
            java.util.UUID g = null;
            try { g = r.getGroup(); } catch (Throwable ignored) {}
            if (g == null) {
                try { g = r.getGroupUUID().orElse(null); } catch (Throwable ignored) {}
            }
            if (g == null) continue;
            // An empty selection matches every recruit that has a group.
            if (groups.isEmpty() || groups.contains(g)) out.add(r);
        }
        return out;
    }

    /**
     * Crafting the rally item copies the first banner in the crafting grid into the result's
     * {@code RallyBanner} tag, along with the banner's block-entity data.
     */

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        ItemStack out = event.getCrafting();
        if (out.m_41619_() || out.m_41720_() != ModRegistry.RALLY_POINT_ITEM.get()) return;
        for (int i = 0; i < event.getInventory().m_6643_(); ++i) {
            ItemStack slot = event.getInventory().m_8020_(i);
            // Only the first banner in the grid is used; the loop stops after it.
            if (slot.m_41720_() instanceof net.minecraft.world.item.BannerItem) {
                net.minecraft.nbt.CompoundTag tag = out.m_41784_();
                // A one-item copy of the banner, with its full tag, is saved under "RallyBanner".
                tag.m_128365_("RallyBanner", slot.m_255036_(1).m_41739_(new net.minecraft.nbt.CompoundTag()));
                // Copy the banner's block-entity data onto the result as well.
                net.minecraft.nbt.CompoundTag be = net.minecraft.world.item.BlockItem.m_186336_(slot);
                if (be != null) net.minecraft.world.item.BlockItem.m_186338_(out,
                        net.minecraft.world.level.block.entity.BlockEntityType.f_58935_, be);
                break;
            }
        }
    }
}
