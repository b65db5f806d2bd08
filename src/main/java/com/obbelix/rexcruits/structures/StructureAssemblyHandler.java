/*
 * Listens for sneaking right-clicks on the server and turns a vertical three-block stack into one
 * building-core block. onRightClickBlock accepts a click on any of the three layers and tries the
 * clicked position, then one below, then two below as the bottom, stopping at the first success.
 * tryAssemble checks the stack's blocks, then requires a claim, a district specialization matching
 * the top block's type, and no core already registered in that claim. Only then does it remove the
 * three blocks, place and register the core, and notify the player and online faction members.
 */
package com.obbelix.rexcruits.structures;

import com.obbelix.rexcruits.integration.RecruitsIntegration;
import com.obbelix.rexcruits.territory.TerritoryLookup;
import com.obbelix.rexcruits.util.RexcruitsText;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsPlayerInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Detects the 3-block vertical pattern when a sneaking player right-clicks one of its
 * blocks and assembles it into a single DistrictStructure block. The pattern:
 *   Y    : redstone block  (bottom)
 *   Y+1  : observer        (middle)
 *   Y+2  : top block matching a known building type
 *
 * The pattern must be inside a claimed district of the building's specialization, and
 * each claim may hold only one building core.
 */
public class StructureAssemblyHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only sneaking players trigger assembly; other right-clicks pass through untouched.
        if (!event.getEntity().m_6144_()) return;

        // Client-side events stop here, so all checks, block changes and messages happen on the
        // server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockState clickedState = level.m_8055_(event.getPos());

        boolean isRedstoneBlock = clickedState.m_60713_(Blocks.f_50330_);

        boolean isObserver = clickedState.m_60713_(Blocks.f_50455_);

        BuildingType clickedTopBuilding = topBlockMatch(clickedState);

        // Only clicks on one of the three pattern block kinds go on to the positional checks.
        if (!isRedstoneBlock && !isObserver && clickedTopBuilding == null) return;

        BlockPos pos = event.getPos();

        // A clicked middle block first fails as a bottom, then succeeds one below; a clicked top
        // block succeeds on the two-below try.
        if (tryAssemble(level, pos, event)) return;
        if (tryAssemble(level, pos.m_7495_(), event)) return;
        tryAssemble(level, pos.m_6625_(2), event);
    }

    private static boolean tryAssemble(ServerLevel level, BlockPos bottomPos,
                                       PlayerInteractEvent.RightClickBlock event) {

        if (!level.m_8055_(bottomPos).m_60713_(Blocks.f_50330_)) return false;

        BlockPos middlePos = bottomPos.m_7494_();
        BlockPos topPos    = bottomPos.m_6630_(2);
        if (!level.m_8055_(middlePos).m_60713_(Blocks.f_50455_)) return false;
        BuildingType type = topBlockMatch(level.m_8055_(topPos));
        if (type == null) return false;

        // The claim comes from the bottom block's chunk, so that chunk decides the stack's claim.
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(bottomPos));
        if (claim == null) {
            fail(event, "Building cores must be assembled inside a claimed district.");
            return false;
        }

        // The assembly location itself must be inside a district of the matching
        // specialization.
        TerritoryLookup.Result lookup = TerritoryLookup.lookup(level, bottomPos);
        if (lookup.specialization != type.getDistrict()) {
            fail(event, type.getInspectorName() + " must be assembled in a "
                    + type.getDistrict().getDisplayName() + " district.");
            return false;
        }
        // The one-core-per-claim rule is checked through the registry keyed by claim UUID, before
        // any block is removed.
        if (DistrictStructureRegistry.get(level).hasStructure(claim.getUUID())) {
            fail(event, "This claim already has a building core. One per claim.");
            return false;
        }

        // The blocks are removed first so the bottom position is free for the core.
        level.m_7471_(bottomPos, false);
        level.m_7471_(middlePos, false);
        level.m_7471_(topPos, false);

        // Place the assembled DistrictStructure block at the BOTTOM position
        DistrictStructureBlock.placeAssembled(level, bottomPos, type);
        // Registering here is what makes any later assembly in this claim fail the check above.
        DistrictStructureRegistry.get(level).register(claim.getUUID(), bottomPos);
        level.m_5594_(null, bottomPos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.2F);
        // Particles are centred on the block and raised 1.5 blocks above the bottom.
        level.m_8767_(ParticleTypes.f_123748_,
                bottomPos.m_123341_() + 0.5, bottomPos.m_123342_() + 1.5,
                bottomPos.m_123343_() + 0.5, 20, 0.5, 0.8, 0.5, 0.02);
        // Messages go only to server players: the assembler gets a short confirmation and other
        // online faction members get a broadcast naming the player.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            RecruitsFaction faction = RecruitsIntegration.getPlayerFaction(serverPlayer);
            String message = type.getInspectorName() + " assembled!";

            serverPlayer.m_213846_(RexcruitsText.body(message));

            if (faction != null) {
                for (RecruitsPlayerInfo memberInfo : faction.getMembers()) {
                    // Offline members resolve to null and are skipped, as is the assembler.
                    ServerPlayer onlineMember = level.m_7654_().m_6846_().m_11259_(memberInfo.getUUID());

                    if (onlineMember != null && onlineMember != serverPlayer) {
                        // Faction-wide broadcast
                        onlineMember.m_213846_(RexcruitsText.body(
                                serverPlayer.m_36316_().getName() + " assembled a " + type.getInspectorName() + "!"
                        ));
                    }
                }
            }
        }
        return true;
    }

    private static void fail(PlayerInteractEvent.RightClickBlock event, String msg) {
        // Entities that are not server players get no feedback; the attempt just returns false.
        if (event.getEntity() instanceof ServerPlayer p) {
            p.m_213846_(RexcruitsText.body(msg));
        }
    }

    private static BuildingType topBlockMatch(BlockState state) {
        // The first matching rule wins, so a block that passes the stone check is reported as
        // SMELTERY even if a later single-block check would also match it.
        if (state.m_60713_(Blocks.f_50335_)) return BuildingType.MILL;
        if (isProcessorTop(state)) return BuildingType.SMELTERY;
        if (state.m_60713_(Blocks.f_50625_)) return BuildingType.ARMORY;
        if (state.m_60713_(Blocks.f_50622_)) return BuildingType.BARRACKS;
        if (state.m_60713_(Blocks.f_50624_)) return BuildingType.TOWN_HALL;
        // Matched last so the specific blocks above always win; any log matches by tag.
        if (isLog(state)) return BuildingType.SAWMILL;
        return null;
    }

    /** Any stone-family block accepted as the smeltery's top: the stone and cobblestone
     *  tags, two further block tags, and a fixed list of stone-like blocks. */
    private static boolean isProcessorTop(BlockState state) {
        // Tags are tried before the fixed list, and any single match accepts the block.
        if (state.m_204336_(Tags.Blocks.STONE)) return true;
        if (state.m_204336_(Tags.Blocks.COBBLESTONE)) return true;
        if (state.m_204336_(BlockTags.f_13061_)) return true;
        if (state.m_204336_(BlockTags.f_13062_)) return true;
        return state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_50079_) || state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50470_) || state.m_60713_(Blocks.f_50222_) || state.m_60713_(Blocks.f_50223_) || state.m_60713_(Blocks.f_50224_) || state.m_60713_(Blocks.f_50225_) || state.m_60713_(Blocks.f_50334_) || state.m_60713_(Blocks.f_50387_) || state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_50175_) || state.m_60713_(Blocks.f_50228_) || state.m_60713_(Blocks.f_50281_) || state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_152551_) || state.m_60713_(Blocks.f_152555_) || state.m_60713_(Blocks.f_152589_) || state.m_60713_(Blocks.f_152559_) || state.m_60713_(Blocks.f_50730_) || state.m_60713_(Blocks.f_50734_) || state.m_60713_(Blocks.f_50735_) || state.m_60713_(Blocks.f_50134_) || state.m_60713_(Blocks.f_50137_) || state.m_60713_(Blocks.f_152597_) || state.m_60713_(Blocks.f_152496_) || state.m_60713_(Blocks.f_152497_) || state.m_60713_(Blocks.f_152537_);
    }

    /** Any log, matched by block tag, as the sawmill's "wood". */
    private static boolean isLog(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_);
    }

    private StructureAssemblyHandler() {}
}
