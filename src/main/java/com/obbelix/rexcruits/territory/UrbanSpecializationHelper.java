package com.obbelix.rexcruits.territory;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.government.GovernmentProductivityModifier;
import com.obbelix.rexcruits.urban.UrbanSettlementManager;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.phys.AABB;

/**
 * Static helper that counts how many tax units a faction's Urban territories produce,
 * by counting the villagers standing in them.
 *
 * <p>Every villager with a profession other than NONE counts. Villagers whose profession
 * is registered in the {@code workers} namespace use the workers rate, all others the
 * vanilla rate.</p>
 */
public final class UrbanSpecializationHelper {
    private UrbanSpecializationHelper() {
    }

    /**
     * Counts the tax units produced by villagers inside the given faction's Urban territories.
     *
     * <p>Each villager's base rate is raised by its settlement's tax bonus percentage before
     * summing; the total is then multiplied by the faction's government productivity modifier.</p>
     */
    public static int countTaxUnits(ServerLevel level, String factionId) {
        int total = 0;
        // The box spans y -64 to 320, so villagers outside that height range are not counted.
        List<Villager> villagers = level.m_45976_(Villager.class,
                new AABB(-3.0E7, -64.0, -3.0E7, 3.0E7, 320.0, 3.0E7));
        for (Villager villager : villagers) {
            TerritoryLookup.Result result = TerritoryLookup.lookup(level, villager.m_20183_());
            if (result.specialization != TerritorySpecialization.URBAN) {
                continue;
            }
            // Checks both that the territory is Urban and that it belongs to this faction; Urban
            // land of other factions is skipped.
            if (result.owningFaction == null || !factionId.equals(result.owningFaction.getStringID())) {
                continue;
            }

            var profession = villager.m_7141_().m_35571_();
            if (profession == VillagerProfession.f_35585_) {
                continue;
            }

            ResourceLocation key = BuiltInRegistries.f_256735_.m_7981_(profession);
            // A profession with no registry key falls back to the vanilla rate.
            boolean isWorkersVillager = key != null && "workers".equals(key.m_135827_());

            int base = isWorkersVillager ? RexcruitsConfig.urbanTaxPerWorkersVillager.get()
                    : RexcruitsConfig.urbanTaxPerVanillaVillager.get();
            // Without a claim id the settlement bonus is 0 and the base rate applies unchanged.
            int tierBonus = result.claimId != null
                    ? UrbanSettlementManager.taxBonusPercentForClaim(level, result.claimId) : 0;
            // Rounded per villager. Example: base 3 with a 50% bonus gives round(4.5) = 5. The max
            // keeps a large negative bonus from subtracting.
            total += Math.max(0, (int) Math.round(base * (100 + tierBonus) / 100.0));
        }
        double multiplier = GovernmentProductivityModifier
                .getMultiplier(level, factionId);
        // The government multiplier applies to the summed total. Example: 10 units × 1.5 = 15.
        return (int) Math.round(total * multiplier);
    }
}
