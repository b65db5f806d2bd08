/*
 * Applies combat perks for factions whose government has the BELLIGERENT foreign trait.
 * onLivingHurt raises the damage a member player deals to players or recruits of a faction marked
 * ENEMY in the Recruits diplomacy manager. onLivingDeath pays a currency bounty into the attacker
 * faction's heart inventory when such a member kills an enemy player's recruit. Both use isEnemy
 * for the relation test and dereference the government from GovernmentRegistry without a null
 * check.
 */
package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.block.FactionHeartBlockEntity;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;

/**
 * BELLIGERENT foreign-trait combat effects.
 */
public class BelligerentCombatHandler {

    @SubscribeEvent
    public static void onLivingHurt(final LivingHurtEvent event) {
        final Entity source = event.getSource().m_7639_();
        if (!(source instanceof ServerPlayer attacker)) return;
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        final RecruitsFaction attackerFaction = RecruitsIntegration.getPlayerFaction(attacker);
        if (attackerFaction == null) return;

        // The result is used directly, so the registry is expected to return a government for
        // every faction ID.
        final FactionGovernment gov =
                com.obbelix.rexcruits.government.GovernmentRegistry.get(level).get(attackerFaction.getStringID());
        if (gov.foreignTrait() != ForeignTrait.BELLIGERENT) return;

        // Targets without a faction, such as mobs, unaffiliated players or recruits whose owner is
        // not a ServerPlayer, get no bonus.
        final RecruitsFaction targetFaction = getTargetFaction(event.getEntity());
        if (targetFaction == null) return;
        if (!isEnemy(attackerFaction, targetFaction)) return;

        // Config percent plus the tier extra from GovernmentProductivityModifier; with 20 + 5 =
        // 25, an 8.0 hit becomes 8.0 + 8.0 * 0.25 = 10.0.
        float bonusPercent = RexcruitsConfig.belligerentCombatBonusPercent.get();
        bonusPercent += GovernmentProductivityModifier.getTierBonusExtraPercent(level, attackerFaction.getStringID());
        final float bonus = event.getAmount() * (bonusPercent / 100f);
        event.setAmount(event.getAmount() + bonus);
    }

    @SubscribeEvent
    public static void onLivingDeath(final LivingDeathEvent event) {
        // Only recruit deaths pay a bounty; killing enemy players pays nothing here.
        if (!(event.getEntity() instanceof AbstractRecruitEntity recruit)) return;

        final Entity attackerEntity = event.getSource().m_7639_();
        if (!(attackerEntity instanceof ServerPlayer attacker)) return;
        if (!(attacker.m_9236_() instanceof ServerLevel level)) return;

        final RecruitsFaction attackerFaction = RecruitsIntegration.getPlayerFaction(attacker);
        if (attackerFaction == null) return;

        final FactionGovernment gov =
                com.obbelix.rexcruits.government.GovernmentRegistry.get(level).get(attackerFaction.getStringID());
        if (gov.foreignTrait() != ForeignTrait.BELLIGERENT) return;

        // A recruit's faction is its owner's, so recruits whose owner is not a ServerPlayer pay
        // nothing.
        final Player recruitOwner = recruit.getOwner();
        if (!(recruitOwner instanceof ServerPlayer ownerPlayer)) return;

        final RecruitsFaction recruitFaction = RecruitsIntegration.getPlayerFaction(ownerPlayer);
        if (recruitFaction == null) return;
        if (!isEnemy(attackerFaction, recruitFaction)) return;

        // A zero or negative configured bounty turns the payout off.
        final int bounty = RexcruitsConfig.belligerentEnemyKillBounty.get();
        if (bounty <= 0) return;

        // Payout needs the attacker faction's heart to be registered and its block entity present
        // at the recorded position; otherwise the bounty is skipped.
        final FactionHeartRegistry registry = FactionHeartRegistry.get(level);
        final BlockPos heartPos = registry.getHeartPos(attackerFaction.getStringID());
        if (heartPos == null) return;
        if (!(level.m_7702_(heartPos) instanceof FactionHeartBlockEntity heartBE)) return;

        // The currency item ID is read from config and parsed on every payout.
        final ResourceLocation currencyId =
                new ResourceLocation(RexcruitsConfig.claimCurrencyItem.get());
        final Item currencyItem =
                BuiltInRegistries.f_257033_.m_7745_(currencyId);
        ItemStack stack = new ItemStack(currencyItem, bounty);
        final ItemStackHandler inv = heartBE.getInventory();
        // insertItem returns the remainder, so the stack is offered slot by slot until it is
        // empty; with bounty 10, 4 free in slot 0 and room in slot 1, 4 then 6 go in, and anything
        // left after the last slot is discarded.
        for (int i = 0; i < inv.getSlots() && !stack.m_41619_(); i++) {
            stack = inv.insertItem(i, stack, false);
        }
    }


    /**
     * Players map to their own faction and recruits to their owner's; anything else has none.
     */
    private static RecruitsFaction getTargetFaction(final LivingEntity target) {
        if (target instanceof ServerPlayer sp) {
            return RecruitsIntegration.getPlayerFaction(sp);
        }
        if (target instanceof AbstractRecruitEntity recruit) {
            if (recruit.getOwner() instanceof ServerPlayer owner) {
                return RecruitsIntegration.getPlayerFaction(owner);
            }
        }
        return null;
    }

    /**
     * Same-faction pairs are never enemies and skip the diplomacy lookup; only ENEMY counts, so
     * any other relation gives no perk.
     */
    private static boolean isEnemy(final RecruitsFaction a, final RecruitsFaction b) {
        if (a.getStringID().equals(b.getStringID())) return false;
        final var rel = FactionEvents.recruitsDiplomacyManager
                .getRelation(a.getStringID(), b.getStringID());
        return rel == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY;
    }

    private BelligerentCombatHandler() {}
}
