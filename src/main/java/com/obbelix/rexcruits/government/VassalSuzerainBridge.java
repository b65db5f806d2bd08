package com.obbelix.rexcruits.government;

import com.knightmare.vassalsuzerain.data.FeudalSavedData;
import com.knightmare.vassalsuzerain.data.TributeChestBinding;
import com.knightmare.vassalsuzerain.data.TributeContract;
import com.obbelix.rexcruits.block.FactionHeartRegistry;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Bridge to vassalsuzerain's feudal data so rexcruits can
 * respect the relationship model (isolationism → no vassals).
 */
final class VassalSuzerainBridge {

    private VassalSuzerainBridge() {}

    /**
     * Dissolves every direct-vassal relationship owned by the faction and
     * notifies the faction's online members if any were severed.
     */
    static void severOwnedVassals(ServerLevel level, RecruitsFaction faction) {
        FeudalSavedData data = FeudalSavedData.get(level);
        String factionId = faction.getStringID();
        boolean severedAny = false;
        // Iterates a copy so that clearSuzerain can change the direct-vassal list without
        // disturbing this loop.
        for (String vassalId : List.copyOf(data.getDirectVassals(factionId))) {
            data.clearSuzerain(vassalId);
            severedAny = true;
        }
        // Members are messaged only when at least one relationship was cleared. A faction with no
        // vassals sends nothing.
        if (severedAny) {
            for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
                // Teamless players are skipped. Membership means the team name equals the
                // faction's string ID.
                if (player.m_5647_() != null
                        && factionId.equals(player.m_5647_().m_5758_())) {
                    player.m_213846_(RexcruitsText.body("Isolationist factions cannot hold vassals — those relationships have been severed."));
                }
            }
        }
    }

    /**
     * Binds the tribute vaults of every contract involving the faction to the
     * faction's heart block. Returns the number of tribute contracts that were
     * updated.
     *
     * If the faction has no heart, this returns 0.
     */
    static int autoBindHeartVaults(ServerLevel level, String factionId) {
        BlockPos heartPos = FactionHeartRegistry.get(level).getHeartPos(factionId);
        // Without a heart, no contract is touched.
        if (heartPos == null) return 0;
        ResourceLocation dim = level.m_46472_().m_135782_();
        TributeChestBinding binding =
                new TributeChestBinding(dim, heartPos.m_7949_());

        FeudalSavedData data =
                FeudalSavedData.get(level);
        int updated = 0;
        for (TributeContract contract
                : List.copyOf(data.getTributeContracts())) {
            boolean changed = false;
            if (factionId.equals(contract.getSuzerainFactionId())) {
                TributeChestBinding current = contract.getSuzerainVault();
                // Rebinds only when the vault is unbound or sits at another position or dimension.
                // A contract already on the heart is left alone and not counted.
                if (current == null || !heartPos.equals(current.pos())
                        || !dim.equals(current.dimensionId())) {
                    contract.setSuzerainVault(binding);
                    changed = true;
                }
            }
            // Checked independently of the suzerain side. A contract naming the faction on both
            // sides gets both vaults rebound but counts once.
            if (factionId.equals(contract.getVassalFactionId())) {
                TributeChestBinding current = contract.getVassalVault();
                if (current == null || !heartPos.equals(current.pos())
                        || !dim.equals(current.dimensionId())) {
                    contract.setVassalVault(binding);
                    changed = true;
                }
            }
            if (changed) {
                data.setTributeContract(contract);
                updated++;
            }
        }
        return updated;
    }
}
