package com.obbelix.rexcruits.diplomacy;

import com.obbelix.rexcruits.ModuleToggles;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * During a siege (Recruits' claim is under attack), opens block breaking,
 * placement and interaction inside the besieged claim.
 *
 * Implementation strategy: every 40 ticks scan claims under siege; if a
 * faction at war with the owner is among the attacking parties, set the
 * claim flags to allow block interaction. Once no such siege holds the claim, its own
 * flags are put back.
 *
 * Wars whose casus belli transfers territory (CONQUER_CLAIM or COALITION)
 * are skipped.
 */
public final class SiegePermissionHandler {

    /**
     * Counts server ticks per handler instance to throttle the scan.
     */
    private int tick;

    /** The flags (breaking, placement, interaction) of each claim opened here, by claim id. */
    private final Map<UUID, boolean[]> opened = new HashMap<>();

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only on END counts one step per server tick rather than two.
        if (event.phase != TickEvent.Phase.END) return;
        if (!ModuleToggles.isEnhancedDiplomacyEnabled()) return;
        // Scans every 40 ticks, two seconds at 20 ticks per second.
        if (++tick % 40 != 0) return;

        ServerLevel level = event.getServer().m_129783_();
        WarRegistry wars = WarRegistry.get(level);
        if (wars.all().isEmpty() && opened.isEmpty()) return;

        // Any error ends this scan silently; the next one runs 40 ticks later.
        try {
            Set<UUID> open = new HashSet<>();
            for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
                if (claim == null || !claim.isUnderSiege) continue;
                RecruitsFaction owner = claim.getOwnerFaction();
                if (owner == null) continue;
                String ownerId = owner.getStringID();

                // Wars whose CB allows territory transfer do not grant siege perms.
                for (WarRegistry.War war : wars.involving(ownerId)) {
                    if (allowsTerritoryTransfer(war.cb)) continue;
                    String enemy = war.attackerId.equals(ownerId) ? war.defenderId : war.attackerId;
                    // Is the enemy actually physically attacking now?
                    boolean enemySieging = false;
                    if (claim.attackingParties != null) {
                        for (RecruitsFaction p : claim.attackingParties) {
                            if (p != null && enemy.equals(p.getStringID())) { enemySieging = true; break; }
                        }
                    }
                    if (!enemySieging) continue;

                    // Reflect siege permission by toggling the claim's main block flags.
                    opened.computeIfAbsent(claim.getUUID(), id -> new boolean[] {claim.isBlockBreakingAllowed(),
                            claim.isBlockPlacementAllowed(), claim.isBlockInteractionAllowed()});
                    open.add(claim.getUUID());
                    claim.setBlockBreakingAllowed(true);
                    claim.setBlockPlacementAllowed(true);
                    claim.setBlockInteractionAllowed(true);
                }
            }
            opened.entrySet().removeIf(e -> {
                if (open.contains(e.getKey())) return false;
                RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(e.getKey());
                if (claim != null) {
                    claim.setBlockBreakingAllowed(e.getValue()[0]);
                    claim.setBlockPlacementAllowed(e.getValue()[1]);
                    claim.setBlockInteractionAllowed(e.getValue()[2]);
                }
                return true;
            });
        } catch (Throwable ignored) {}
    }

    private static boolean allowsTerritoryTransfer(WarRegistry.CasusBelli cb) {
        return cb == WarRegistry.CasusBelli.CONQUER_CLAIM
                || cb == WarRegistry.CasusBelli.COALITION;
    }
}
