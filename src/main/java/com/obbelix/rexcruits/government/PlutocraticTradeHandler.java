package com.obbelix.rexcruits.government;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.entity.player.TradeWithVillagerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * PLUTOCRATIC economic trait: members trading with a villager or wandering trader while standing
 * in their own faction's territory pay less. The discount is given back from the price just paid.
 */
public class PlutocraticTradeHandler {

    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(player);
        if (faction == null) return;
        String factionId = faction.getStringID();
        if (GovernmentRegistry.get(level).get(factionId).economicTrait() != EconomicTrait.PLUTOCRATIC) return;
        RecruitsFaction owner = RecruitsIntegration.getFactionOwningChunk(level, new ChunkPos(player.m_20183_()));
        if (owner == null || !factionId.equals(owner.getStringID())) return;

        // Each Prestige tier adds its bonus; the total stays within the config's own 90% ceiling.
        int percent = Math.min(90, RexcruitsConfig.plutocraticTradeDiscountPercent.get()
                + GovernmentProductivityModifier.getTierBonusExtraPercent(level, factionId));
        MerchantOffer offer = event.getMerchantOffer();
        refund(level, player, offer.m_45352_(), percent);
        refund(level, player, offer.m_45364_(), percent);
    }

    /**
     * Gives back percent of the paid stack. The fraction of an item is given with that chance, so
     * cheap trades get the discount on average: 20% of 3 emeralds gives 1 back 60% of the time.
     */
    private static void refund(ServerLevel level, ServerPlayer player, ItemStack paid, int percent) {
        if (paid.m_41619_() || percent <= 0) return;
        int hundredths = paid.m_41613_() * percent;
        int count = hundredths / 100 + (level.f_46441_.m_188503_(100) < hundredths % 100 ? 1 : 0);
        if (count <= 0) return;
        ItemStack back = paid.m_41777_();
        back.m_41764_(count);
        if (!player.m_150109_().m_36054_(back)) player.m_36176_(back, false);
    }

    private PlutocraticTradeHandler() {
    }
}
