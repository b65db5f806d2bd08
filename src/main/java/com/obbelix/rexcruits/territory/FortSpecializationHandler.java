package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.talhanation.recruits.SiegeEvent;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FortSpecializationHandler {

    /**
     * The check runs once every 60 server ticks.
     */
    private static final int CHECK_INTERVAL_TICKS = 60;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // The check runs only in the END phase and only when the tick count is a multiple of 60.
        if (event.getServer().m_129921_() % CHECK_INTERVAL_TICKS != 0) return;

        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            if (!(player.m_9236_() instanceof ServerLevel level)) continue;

            TerritoryLookup.Result result = TerritoryLookup.lookup(level, player.m_20183_());
            if (result.specialization != TerritorySpecialization.FORT) continue;

            RecruitsFaction playerFaction = RecruitsIntegration.getPlayerFaction(player);
            // Members of the owning faction are skipped. isFactionMember is false if either
            // faction is null, so players with no faction, and every player in an unowned FORT
            // claim, receive the effect.
            if (TerritoryLookup.isFactionMember(result.owningFaction, playerFaction)) continue;

            int fatigueLevel = RexcruitsConfig.fortFatigueLevel.get();
            // The effect lasts 80 ticks, longer than the 60-tick interval, so it stays applied for
            // as long as the player remains inside. The two false flags mark it as not ambient and
            // not visible.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 80, fatigueLevel, false, false));
        }
    }

    @SubscribeEvent
    public static void onSiegeTick(SiegeEvent.Tick event) {
        RecruitsClaim claim = event.getClaim();

        TerritorySpecialization spec = TerritoryRegistry.get(event.getLevel()).getSpecialization(claim.getUUID());
        if (spec != TerritorySpecialization.FORT) return;

        int slowdownPercent = RexcruitsConfig.fortSiegeSlowdownPercent.get();

        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner != null) {
            double multiplier = GovernmentProductivityModifier.getFortMultiplier(
                    event.getLevel(), owner.getStringID());
            // A 40 percent setting with a multiplier of 1.5 gives 60. The scaled value is clamped
            // to 0..100 before rounding; without an owner the raw configured value is used
            // unclamped.
            slowdownPercent = (int) Math.round(Math.min(100, Math.max(0, slowdownPercent * multiplier)));
        }

        // For damage 10 at 60 percent, the result is round(10 × 0.4) = 4. Math.max keeps the
        // result at zero or above if an ownerless claim's configured percent exceeds 100.
        int reducedDamage = Math.round(event.getDamage() * (1.0f - slowdownPercent / 100.0f));
        event.setDamage(Math.max(0, reducedDamage));
    }

    private FortSpecializationHandler() {}
}
