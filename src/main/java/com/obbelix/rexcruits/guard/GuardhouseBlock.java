/*
 * Guardhouse block that gives each placed block a GuardhouseBlockEntity and handles player
 * interaction in three steps: it refuses when the guard units module is off, trades a held book
 * for a generated info book, or else opens GuardhouseMenu for this position. The info book reads
 * the house's tier from its block entity and pulls the rest from RexcruitsConfig and
 * GuardhouseStructureValidator. When the block is swapped for a different block, the faction guard
 * cap bonuses in GuardhouseTracker are rebuilt for that level.
 */
package com.obbelix.rexcruits.guard;

import com.obbelix.rexcruits.ModuleToggles;
import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.util.RexcruitsLang;
import com.obbelix.rexcruits.util.RexcruitsText;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/** Guardhouse block. Right-click (while guard units enabled) opens the GuardhouseMenu. */
public class GuardhouseBlock extends BaseEntityBlock {

    public GuardhouseBlock(BlockBehaviour.Properties props) { super(props); }

    /**
     * Returning MODEL makes the block draw its model, since BaseEntityBlock does not render one by
     * default.
     */
    @Override
    public RenderShape m_7514_(net.minecraft.world.level.block.state.BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * A fresh GuardhouseBlockEntity starts at tier 0 and registers its own position in
     * GuardhousePositions when it loads.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        return new GuardhouseBlockEntity(pos, state);
    }

    /**
     * The checks run in a fixed order: module toggle first, then the book trade, then the menu. A
     * book in hand therefore never opens the menu.
     */
    @Override
    public InteractionResult m_6227_(net.minecraft.world.level.block.state.BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        if (!ModuleToggles.isGuardUnitsEnabled()) {
            // The message is sent only for a ServerPlayer while level.f_46443_ is false.
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                sp.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.guard_units_module_is_disabled"));
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Right-click with a book writes an informational written book.
        ItemStack held = player.m_21120_(hand);
        // The book trade needs a ServerPlayer, level.f_46443_ false and a held stack matching
        // Items.f_42614_.
        if (!level.f_46443_ && held.m_150930_(Items.f_42614_) && player instanceof ServerPlayer sp) {
            ItemStack written = makeInfoBook(level, pos);
            // One item is taken from the held stack unless the player's f_35937_ ability flag is
            // set.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            // When m_36054_ cannot add the book to the inventory, the book is passed to m_36176_
            // instead.
            if (!player.m_150109_().m_36054_(written)) player.m_36176_(written, false);
            sp.m_213846_(RexcruitsText.bodyKey("rexcruits.msg.guardhouse_info_written"));
            // Returning SUCCESS here ends the interaction, so the menu below does not open in the
            // same call.
            return InteractionResult.SUCCESS;
        }
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // The block position is written into the open-screen buffer, and the server-side
            // GuardhouseMenu is built from the same pos.
            NetworkHooks.openScreen(sp, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return RexcruitsLang.t("ui.guardhouse");
                }
                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    return new GuardhouseMenu(id, inv, pos);
                }
            }, buf -> buf.m_130064_(pos));
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Readable describing this house: current tier, hire cost, bonuses, structural needs. */
    private static ItemStack makeInfoBook(Level level, BlockPos pos) {
        // The book carries title, author and a pages list in its tag. A missing or foreign block
        // entity leaves the tier at 0.
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Guardhouse Info");
        tag.m_128359_("author", "Rexcruits");
        ListTag pages = new ListTag();
        int tier = 0;
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof GuardhouseBlockEntity house) tier = house.getTier();
        // The requirements shown are for tier + 1. A tier-1 house reads "Guardhouse Tier 1/3" and
        // lists the tier-2 recipe. At tier 3 the lookup asks for tier 4, which the validator
        // clamps to the tier-3 kit.
        String page1 = "Guardhouse Tier " + tier + "/3\n\n"
                + "Hire cost: " + RexcruitsConfig.guardHireCost.get() + "\n"
                + "Cap base: " + RexcruitsConfig.guardCapBase.get() + "\n"
                + "Cap per tier: " + RexcruitsConfig.guardCapPerGuardhouseTier.get() + "\n"
                + "Crime -/death +: " + RexcruitsConfig.guardCrimeReducePerGuard.get()
                + " / " + RexcruitsConfig.guardDeathCrimeSpike.get() + "\n\n"
                + "Upgrade needs structure blocks in radius " + RexcruitsConfig.guardhouseStructureRadius.get() + ":\n"
                + GuardhouseStructureValidator.describeRequirements(tier + 1);
        // The comma-separated armor id list is turned into one id per line.
        String page2 = "Allowed armor:\n"
                + RexcruitsConfig.guardAllowedArmorIds.get().replace(",", "\n") + "\n\n"
                + "Guards are weaker than standard recruits, count extra toward urban development, and stay in urban claims.";
        // Each page is stored as the JSON text of a literal Component, wrapped in a StringTag.
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page1))));
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page2))));
        tag.m_128365_("pages", pages);
        return book;
    }

    @Override
    public void m_6810_(net.minecraft.world.level.block.state.BlockState oldState, Level level, BlockPos pos,
                         net.minecraft.world.level.block.state.BlockState newState, boolean isMoving) {
        // Recalculation runs only when the block type changes and only in a ServerLevel with
        // f_46443_ false. A state change that keeps the same block skips it.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_ && level instanceof ServerLevel sl) {
            GuardhouseTracker.recalculate(sl);
        }
        super.m_6810_(oldState, level, pos, newState, isMoving);
    }
}
