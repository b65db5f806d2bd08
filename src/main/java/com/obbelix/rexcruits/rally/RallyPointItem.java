package com.obbelix.rexcruits.rally;

import com.obbelix.rexcruits.client.RallyPointItemClient;

import java.util.function.Consumer;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Item for the rally point block, crafted with a banner (see RallyPointService). In hand and in
 * slots it is drawn as a banner by {@link RallyPointItemClient}.
 */
public class RallyPointItem extends BlockItem {

    public RallyPointItem(Block block, Properties props) {
        super(block, props);
    }

    /** Called on the client only, so the client renderer class is never loaded on a server. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        RallyPointItemClient.bind(consumer);
    }
}
