package com.obbelix.rexcruits.item;

import com.obbelix.rexcruits.network.OpenClaimManagerPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Tool for setting the specialization of the claim the player is standing in.
 * Using it, on a block or in the air, has the server send the player the
 * Claim Manager screen.
 */
public class ClaimManagerItem extends Item {

    public ClaimManagerItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        // The client only reports success. The screen is opened only by the server's packet.
        if (ctx.m_43725_().m_5776_()) return InteractionResult.SUCCESS;
        if (ctx.m_43723_() instanceof ServerPlayer sp) {
            OpenClaimManagerPacket.sendTo(sp);
            // A consuming result from useOn keeps the game from also calling use for the same
            // click, so clicking a block sends the screen only once.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            OpenClaimManagerPacket.sendTo(sp);
            // The held stack is returned unchanged on both sides, so the item is never used up.
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }
}
