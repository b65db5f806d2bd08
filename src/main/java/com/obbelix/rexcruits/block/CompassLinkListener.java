/*
 * Handles a sneaking player's right-click with a compass on any part of a Faction Heart. The click
 * is cancelled, and on one branch the compass's tag gets lodestone keys holding the level's
 * dimension id and the heart's anchor coordinates. heartAnchor finds the anchor by undoing the
 * part offsets stored in the clicked block state, using the same arithmetic as
 * FactionHeartBlock.anchorPos.
 */
package com.obbelix.rexcruits.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Links a vanilla compass to the Faction Heart when a sneaking player
 * right-clicks it, by writing lodestone-compass NBT
 * ({@code LodestonePos} + {@code LodestoneDimension}) that points at the
 * heart's anchor block.
 */
public class CompassLinkListener {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Sneaking only; a plain right-click still opens the heart GUI.
        if (!event.getEntity().m_6144_()) return;
        // Any of the 27 parts qualifies, not only the anchor; the anchor is worked out further
        // down.
        if (!(event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof FactionHeartBlock)) return;
        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(Items.f_42522_)) return;

        // On this branch the click is cancelled with SUCCESS and the stack is left untouched; the
        // tag is only written on the other branch.
        if (event.getLevel().m_5776_()) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        BlockPos clickedPos = event.getPos();
        BlockState clickedState = event.getLevel().m_8055_(clickedPos);
        // The block type was already checked above, so the clickedPos fallback only matters if the
        // second lookup is not a heart.
        BlockPos anchor = clickedState.m_60734_() instanceof FactionHeartBlock fhb
                ? heartAnchor(clickedPos, clickedState, fhb)
                : clickedPos;

        CompoundTag tag = stack.m_41784_();
        // LodestoneTracked set to false makes the compass keep the stored target without needing
        // an actual lodestone at that position.
        tag.m_128379_("LodestoneTracked", false);

        // Vanilla lodestone-compass keys.
        tag.m_128359_("LodestoneDimension", event.getLevel().m_46472_().m_135782_().toString());
        CompoundTag posTag = new CompoundTag();
        posTag.m_128405_("X", anchor.m_123341_());
        posTag.m_128405_("Y", anchor.m_123342_());
        posTag.m_128405_("Z", anchor.m_123343_());
        tag.m_128365_("LodestonePos", posTag);

        stack.m_41751_(tag);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
    }

    /**
     * Example: a part with PART_X=2, PART_Y=1, PART_Z=0 gives offsets (1, 1, -1), so the anchor is
     * the clicked position moved by (-1, -1, +1).
     */
    private static BlockPos heartAnchor(BlockPos clicked, BlockState state, FactionHeartBlock block) {
        int px = state.m_61143_(FactionHeartBlock.PART_X) - 1;
        int py = state.m_61143_(FactionHeartBlock.PART_Y);
        int pz = state.m_61143_(FactionHeartBlock.PART_Z) - 1;
        return clicked.m_7918_(-px, -py, -pz);
    }

    private CompassLinkListener() {}
}
