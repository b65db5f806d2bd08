package com.obbelix.rexcruits.item;

import com.obbelix.rexcruits.client.RexcruitsGuidebookScreenOpener;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The Rexcruits guidebook. Using it opens the guidebook screen; the pages are client-side, so the
 * server has nothing to do.
 */
public class RexcruitsGuidebookItem extends Item {

    public RexcruitsGuidebookItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // DistExecutor keeps the client-only screen class from loading on a dedicated server.
        if (level.m_5776_()) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> RexcruitsGuidebookScreenOpener.open());
        }
        // The book is never used up.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
