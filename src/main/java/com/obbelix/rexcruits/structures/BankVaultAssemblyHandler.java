/*
 * Assembles a Bank Vault from a sneaking right-click on the vault metal block. onRightClickBlock
 * tries every 3x3x3 cube that could contain the clicked block, and tryAssemble checks each one. A
 * cube passes if it is complete, sits in a claimed URBAN territory, and belongs to a faction
 * without a vault. The first cube that passes is replaced by one vault block, which is registered
 * to the faction.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.territory.TerritoryLookup;
import com.obbelix.rexcruits.territory.TerritorySpecialization;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Finds and assembles a 3x3x3 cube of vault metal blocks into a Bank Vault.
 * The player right-clicks any block in the cube while sneaking.
 *
 * Requires:
 * - All 27 blocks in the cube are the vault metal block
 * - The block is inside a claim owned by a faction
 * - The territory's specialization is URBAN
 * - The faction doesn't already have a vault
 */
public class BankVaultAssemblyHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getEntity().m_6144_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // This cheap check rejects unrelated clicks before the 27-anchor search begins.
        if (!level.m_8055_(event.getPos()).m_60713_(Blocks.f_50074_)) return;

        BlockPos clicked = event.getPos();
        Direction frontFace = event.getFace();

        // Try all 27 possible anchor positions (3x3x3 cube grid)
        for (int dx = -1; dx <= 1; dx++) {
            // The anchor is the bottom-centre block of the cube, with x and z from -1 to 1 and y
            // from 0 to 2. Subtracting each offset from the clicked position lists every cube
            // containing that block. For example, a click on the top north-west corner (offset
            // -1,2,-1) is matched when the anchor is clicked+(1,-2,1).
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos candidateAnchor = clicked.m_7918_(-dx, -dy, -dz);
                    // The search stops at the first success, so the same blocks can never be
                    // assembled twice in one click.
                    if (tryAssemble(level, candidateAnchor, frontFace, event)) {
                        return;
                    }
                }
            }
        }
    }

    private static boolean tryAssemble(ServerLevel level, BlockPos anchor, Direction frontFace,
                                        PlayerInteractEvent.RightClickBlock event) {
        // Check all 27 blocks are the vault metal block
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (!level.m_8055_(anchor.m_7918_(dx, dy, dz)).m_60713_(Blocks.f_50074_)) {
                        return false;
                    }
                }
            }
        }

        // Only the anchor's chunk decides the claim, so a cube that crosses a chunk border is
        // judged by its bottom-centre block.
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(anchor));
        if (claim == null) return false;

        TerritoryLookup.Result lookup = TerritoryLookup.lookup(level, anchor);
        if (lookup.specialization != TerritorySpecialization.URBAN) return false;

        RecruitsFaction owner = claim.getOwnerFaction();
        if (owner == null) return false;

        // A false return lets the caller keep trying other anchors, so this message can appear
        // more than once per click.
        if (BankVaultRegistry.get(level).hasVault(owner.getStringID())) {
            if (event.getEntity() instanceof ServerPlayer sp) {
                sp.m_213846_(RexcruitsText.body("Your faction already has a Bank Vault."));
            }
            return false;
        }

        // Remove the cube, place the vault block
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = 0; dy <= 2; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // The blocks are removed, not broken, so they drop nothing and the metal is
                    // used up by the assembly.
                    level.m_7471_(anchor.m_7918_(dx, dy, dz), false);
                }
            }
        }

        BankVaultBlock.placeAssembled(level, anchor, frontFace);
        // Registering here is what makes later hasVault checks refuse a second vault for this
        // faction.
        BankVaultRegistry.get(level).register(owner.getStringID(), anchor);

        level.m_5594_(null, anchor, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0f, 0.8f);
        level.m_8767_(ParticleTypes.f_123748_,
                anchor.m_123341_() + 0.5, anchor.m_123342_() + 1.5, anchor.m_123343_() + 0.5,
                30, 1.0, 1.0, 1.0, 0.02);

        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.bank_vault_assembled"));
            // Members who are offline resolve to null and are skipped. The clicker is excluded
            // because they already received the keyed message.
            for (RecruitsPlayerInfo memberInfo : owner.getMembers()) {
                ServerPlayer m = level.m_7654_().m_6846_().m_11259_(memberInfo.getUUID());
                if (m != null && m != sp) {
                    m.m_213846_(RexcruitsText.body(
                            sp.m_36316_().getName() + " assembled a Bank Vault!"));
                }
            }
        }

        return true;
    }

    private BankVaultAssemblyHandler() {}
}
