/*
 * Client screen for a district structure block. It draws a tall panel that shows the structure's
 * tier, its inspection status, a production progress bar, the villagers it needs, its material
 * discount and the item kits it consumes and yields, with four slot grids below. On every frame,
 * m_88315_ reads 18 integers from the menu's container data and turns them into text, bar fill and
 * button labels. Config values and the production handler classes supply the costs, intervals and
 * item lists. The buttons added in m_7856_ change nothing locally: each one only sends a packet
 * carrying the block entity's m_58899_ value, so the screen shows a result only after the synced
 * data changes.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.network.CycleStructureSelectPacket;
import com.obbelix.rexcruits.network.RequestStructureUpgradePacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.ToggleStructureProductionPacket;
import com.obbelix.rexcruits.structures.ArmoryProductionHandler;
import com.obbelix.rexcruits.structures.BarracksProductionHandler;
import com.obbelix.rexcruits.structures.BuildingType;
import com.obbelix.rexcruits.structures.DistrictStructureBlockEntity;
import com.obbelix.rexcruits.structures.DistrictStructureMenu;
import com.obbelix.rexcruits.structures.MillProductionHandler;
import com.obbelix.rexcruits.structures.ProcessorProductionHandler;
import com.obbelix.rexcruits.structures.SawmillProductionHandler;
import com.obbelix.rexcruits.structures.StructureMaterialCosts;
import com.obbelix.rexcruits.structures.StructureProgressionManager;
import com.obbelix.rexcruits.structures.StructureTier;
import com.obbelix.rexcruits.structures.TownHallProductionHandler;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class DistrictStructureScreen extends AbstractContainerScreen<DistrictStructureMenu> {
    /**
     * Vertical offsets of the text rows, measured from the panel top f_97736_. The need lines
     * start at 68 and are 10 apart, so three of them end at 98, just above the discount row at
     * 102. villagerNeedLines returns at most three lines (the armory case), so the rows never
     * overlap.
     */
    private static final int Y_TIER = 16;
    private static final int Y_STATUS = 26;
    private static final int Y_BAR = 37;
    private static final int Y_BAR_LABEL = 47;
    private static final int Y_NEED = 58;
    private static final int Y_NEED_LINES = 68;
    private static final int NEED_LINE_H = 10;
    private static final int MAX_NEED_LINES = 3;

    private static final int Y_DISCOUNT = 102;
    private static final int Y_REQUIRES = 114;
    private static final int Y_PRODUCES = 132;

    /**
     * The crop or material selector row sits between the Produces row (132) and the action buttons
     * (174), which leaves room for 18-pixel-high buttons.
     */
    private static final int Y_CROP_BTNS = 152;
    private static final int Y_ACTION_BTNS = 174;

    private Button upgradeButton;
    private Button toggleButton;

    /**
     * The code uses f_97726_ (176) and f_97727_ (428) as the panel's width and height, for example
     * in the background fill and in the progress bar width f_97726_ - 16. f_97729_ is the y
     * position of the text drawn first in m_280003_.
     */
    public DistrictStructureScreen(DistrictStructureMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 428;
        this.f_97731_ = 336;
        this.f_97729_ = 6;
    }

    @Override
    protected void m_7856_() {
        // The super call runs before the buttons are built because their positions use the panel
        // origin f_97735_/f_97736_, read just below. The action buttons share one row, and the
        // toggle button starts 104 pixels in, which leaves a 4-pixel gap after the 100-wide
        // upgrade button.
        super.m_7856_();

        int bx = f_97735_ + 8;
        int actionY = f_97736_ + Y_ACTION_BTNS;

        // The lambda fetches the block entity when the button is clicked, not when it is built,
        // and sends only its m_58899_ value. The label set here is replaced on every frame in
        // m_88315_.
        upgradeButton = Button.m_253074_(RexcruitsLang.t("ui.begin_inspection"), btn -> {
            DistrictStructureBlockEntity be = this.m_6262_().getBlockEntity();
            RexcruitsNetwork.CHANNEL.sendToServer(
                    new RequestStructureUpgradePacket(be.m_58899_()));
        }).m_252987_(bx, actionY, 100, 18).m_253136_();
        m_142416_(upgradeButton);

        toggleButton = Button.m_253074_(RexcruitsLang.t("ui.prod_on"), btn -> {
            DistrictStructureBlockEntity be = this.m_6262_().getBlockEntity();
            RexcruitsNetwork.CHANNEL.sendToServer(
                    new ToggleStructureProductionPacket(be.m_58899_()));
        }).m_252987_(bx + 104, actionY, 56, 18).m_253136_();
        m_142416_(toggleButton);

        // Only MILL, SMELTERY and SAWMILL get selector buttons, and each one sends a fixed index:
        // 0 and 1 for the two mill crop buttons, 2 for smeltery and 3 for sawmill. Any other
        // building type gets no selector row.
        BuildingType btype = this.m_6262_().getBlockEntity().getBuildingType();
        int selY = f_97736_ + Y_CROP_BTNS;
        if (btype == BuildingType.MILL) {
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.crop_1"), b -> {
                DistrictStructureBlockEntity be = this.m_6262_().getBlockEntity();
                RexcruitsNetwork.CHANNEL.sendToServer(new CycleStructureSelectPacket(be.m_58899_(), 0));
            }).m_252987_(bx, selY, 48, 18).m_253136_());
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.crop_2"), b -> {
                DistrictStructureBlockEntity be = this.m_6262_().getBlockEntity();
                RexcruitsNetwork.CHANNEL.sendToServer(new CycleStructureSelectPacket(be.m_58899_(), 1));
            }).m_252987_(bx + 52, selY, 48, 18).m_253136_());
        } else if (btype == BuildingType.SMELTERY) {
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.stone"), b -> {
                DistrictStructureBlockEntity be = this.m_6262_().getBlockEntity();
                RexcruitsNetwork.CHANNEL.sendToServer(new CycleStructureSelectPacket(be.m_58899_(), 2));
            }).m_252987_(bx, selY, 56, 18).m_253136_());
        } else if (btype == BuildingType.SAWMILL) {
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.wood"), b -> {
                DistrictStructureBlockEntity be = this.m_6262_().getBlockEntity();
                RexcruitsNetwork.CHANNEL.sendToServer(new CycleStructureSelectPacket(be.m_58899_(), 3));
            }).m_252987_(bx, selY, 56, 18).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters. m_280273_ comes first, then the super call draws the container,
        // then m_280072_, and all the status text below is drawn last so it sits on top of what
        // super drew.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);

        // Values synced from the block entity through the menu's container data
        ContainerData data = m_6262_().getData();
        // These indices have to match the order in which the menu's container data is filled. If
        // one index shifts, every value after it gets the wrong label. Flags are sent as ints, and
        // any nonzero value means true.
        int rawTierLevel = data.m_6413_(0);
        boolean upgrading = data.m_6413_(1) != 0;
        int remainingSeconds = data.m_6413_(2);
        boolean paused = data.m_6413_(3) != 0;
        int productionProgressTicks = data.m_6413_(4);
        boolean enabled = data.m_6413_(5) != 0;
        boolean redstoneStopped = data.m_6413_(6) != 0;
        int toolsmith = data.m_6413_(7);
        int weaponsmith = data.m_6413_(8);
        int armorer = data.m_6413_(9);
        int fletcher = data.m_6413_(10);
        int ranged = data.m_6413_(11);
        int farmer = data.m_6413_(12);
        int workersFarmer = data.m_6413_(13);
        int miner = data.m_6413_(14);
        int lumberjack = data.m_6413_(15);
        int librarian = data.m_6413_(16);
        int cartographer = data.m_6413_(17);

        int cx = f_97735_ + f_97726_ / 2;
        int left = f_97735_ + 8;
        int top = f_97736_;

        // A negative tier level means the structure is assembled but has not reached Tier 0. The
        // label is red while paused and gold otherwise.
        String tierWord = rawTierLevel < 0 ? "Assembled (not yet Tier 0)" : "Tier " + rawTierLevel;
        int tierColor = paused ? 0xFFFF5555 : 0xFFFFD700;
        graphics.m_280137_(f_96547_, "Current: " + tierWord + (paused ? " (paused)" : ""),
                cx, top + Y_TIER, tierColor);

        // The status line has three cases, checked in this order: max tier, inspection in
        // progress, and otherwise the next tier's cost and duration. With rawTierLevel -1, the
        // next tier is Tier 0, so the line shows the cost for reaching Tier 0.
        boolean atMax = rawTierLevel >= StructureTier.TIER_3.getLevel();
        String statusText;
        if (atMax) {
            statusText = "Maximum tier reached";
        } else if (upgrading) {
            statusText = "Inspecting \u2014 " + remainingSeconds + "s remaining";
        } else {
            int nextTierNum = rawTierLevel + 1;
            int cost = StructureProgressionManager.getCostForTier(StructureTier.fromLevel(nextTierNum));
            int duration = StructureProgressionManager.getDurationSecondsForTier(StructureTier.fromLevel(nextTierNum));
            statusText = "Next: " + cost + "x " + RexcruitsConfig.structureCurrencyItem.get() + ", "
                    + duration + "s";
        }
        graphics.m_280137_(f_96547_, statusText, cx, top + Y_STATUS, 0xFFAAAAAA);

        BuildingType buildingType = m_6262_().getBlockEntity().getBuildingType();
        // canProduce needs a non-negative tier and a positive interval. Building types that
        // getProductionIntervalTicks does not handle return 0, so they never count as producing.
        // activelyCrafting also needs production enabled, not paused and not stopped by redstone.
        int intervalTicks = getProductionIntervalTicks(buildingType);
        boolean canProduce = rawTierLevel >= 0 && intervalTicks > 0;
        boolean activelyCrafting = canProduce && enabled && !paused && !redstoneStopped;

        int barX = left;
        int barY = top + Y_BAR;
        int barW = f_97726_ - 16;
        int barH = 8;
        // The first fill is 1 pixel larger on each side, so it shows as a border around the dark
        // bar track drawn next.
        graphics.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF373737);
        graphics.m_280509_(barX, barY, barX + barW, barY + barH, 0xFF2A2A2A);

        if (activelyCrafting && intervalTicks > 0) {
            // The fraction is clamped to 0..1, so progress beyond the interval cannot overflow the
            // bar. Example: with barW 160 (176 - 16), progress 150 and interval 200, the fraction
            // is 0.75, the green fill is 120 pixels wide, and a lighter 2-pixel highlight covers
            // pixels 118 to 120 at the leading edge.
            float fraction = Math.min(1.0F, Math.max(0.0F, (float) productionProgressTicks / (float) intervalTicks));
            int fill = Math.max(0, Math.round(barW * fraction));
            if (fill > 0) {
                graphics.m_280509_(barX, barY, barX + fill, barY + barH, 0xFF4CAF50);
                graphics.m_280509_(barX + Math.max(0, fill - 2), barY, barX + fill, barY + barH, 0xFF81C784);
            }
        }

        String barLabel;
        // The label conditions are tested in priority order. "Not producing yet" wins over Off,
        // Off wins over redstone, and redstone wins over paused, so only the first reason that
        // applies is shown.
        if (!canProduce) {
            barLabel = "Not producing yet \u2014 reach Tier 0 first";
        } else if (!enabled) {
            barLabel = "Production OFF";
        } else if (redstoneStopped) {
            barLabel = "Stopped by redstone";
        } else if (paused) {
            barLabel = "Paused \u2014 missing villagers";
        } else {
            // Adding 19 before dividing by 20 rounds up to whole seconds. Example: interval 200
            // and progress 150 leave 50 ticks, (50 + 19) / 20 = 3 seconds, and the label reads
            // "Crafting 75%  (3s)". The percentage is capped at 100.
            int secsLeft = Math.max(0, (intervalTicks - productionProgressTicks + 19) / 20);
            int pct = intervalTicks <= 0 ? 0 : Math.min(100, (productionProgressTicks * 100) / intervalTicks);
            barLabel = "Crafting " + pct + "%  (" + secsLeft + "s)";
        }
        graphics.m_280137_(f_96547_, barLabel, cx, top + Y_BAR_LABEL, 0xFF66CCFF);

        // A negative tier is clamped to Tier 0, so the need, requires and produces rows preview
        // Tier 0's requirements before the structure gets there.
        StructureTier previewTier = StructureTier.fromLevel(Math.max(0, rawTierLevel));
        int needColor = paused ? 0xFFFF8888 : 0xFFAAFFAA;
        graphics.m_280056_(f_96547_, "Need:", left, top + Y_NEED, needColor, false);
        // villagerNeedLines takes five counts by position. MILL passes farmer and workersFarmer,
        // TOWN_HALL passes librarian and cartographer, and SMELTERY and SAWMILL pass a single
        // count. Armory, barracks and any other type fall to the default, which passes the five
        // smith and ranged counts.
        List<String> needLines = switch (buildingType) {
            case MILL -> villagerNeedLines(buildingType, previewTier, farmer, workersFarmer, 0, 0, 0);
            case SMELTERY -> villagerNeedLines(buildingType, previewTier, miner, 0, 0, 0, 0);
            case SAWMILL -> villagerNeedLines(buildingType, previewTier, lumberjack, 0, 0, 0, 0);
            case TOWN_HALL -> villagerNeedLines(buildingType, previewTier, librarian, cartographer, 0, 0, 0);
            default -> villagerNeedLines(buildingType, previewTier, toolsmith, weaponsmith, armorer, fletcher, ranged);
        };
        int ny = top + Y_NEED_LINES;
        for (String line : needLines) {
            graphics.m_280056_(f_96547_, line, left, ny, needColor, false);
            ny += NEED_LINE_H;
        }

        int discount = getMaterialDiscountPercent(buildingType);
        graphics.m_280056_(f_96547_, "Material Discount: " + discount + "%", left, top + Y_DISCOUNT, 0xFFB0E0FF, false);

        graphics.m_280056_(f_96547_, "Requires:", left, top + Y_REQUIRES, 0xFFDDDDDD, false);
        List<ItemStack> requires = getKitMaterials(buildingType, previewTier);
        // Item icons start 52 pixels to the right of the row label and step 18 pixels each. They
        // are drawn 2 pixels above the text line. Each stack is passed to m_280480_ and then to
        // m_280370_ at the same spot.
        int ix = left + 52;
        for (ItemStack stack : requires) {
            graphics.m_280480_(stack, ix, top + Y_REQUIRES - 2);
            graphics.m_280370_(f_96547_, stack, ix, top + Y_REQUIRES - 2);
            ix += 18;
        }

        graphics.m_280056_(f_96547_, "Produces:", left, top + Y_PRODUCES, 0xFFDDDDDD, false);
        List<ItemStack> produces = getKitOutputs(buildingType, previewTier);
        ix = left + 52;
        for (ItemStack stack : produces) {
            graphics.m_280480_(stack, ix, top + Y_PRODUCES - 2);
            graphics.m_280370_(f_96547_, stack, ix, top + Y_PRODUCES - 2);
            ix += 18;
        }

        // Button state comes from the synced data on every frame. f_93623_ is set false while an
        // inspection runs or at max tier, and true otherwise. The toggle label follows the enabled
        // flag.
        if (upgradeButton != null) {
            upgradeButton.m_93666_(Component.m_237113_(upgrading ? "Inspecting..." : atMax ? "Max Tier" : "Begin Inspection"));
            upgradeButton.f_93623_ = !upgrading && !atMax;
        }
        if (toggleButton != null) {
            toggleButton.m_93666_(Component.m_237113_(enabled ? "Prod: ON" : "Prod: OFF"));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        // The background is an outer fill with a 1-pixel inset fill on top of it, which leaves a
        // light border. The four grids start 1 pixel above their row offsets (210, 298, 346 and
        // 404) so that each 18-pixel cell frames a 16-pixel slot area. The grids are 9x4, 9x2, 9x3
        // and 9x1.
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        graphics.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, 0xFF8B8B8B);

        drawSlotGrid(graphics, x + 7, y + 210 - 1, 9, 4);
        drawSlotGrid(graphics, x + 7, y + 298 - 1, 9, 2);
        drawSlotGrid(graphics, x + 7, y + 346 - 1, 9, 3);
        drawSlotGrid(graphics, x + 7, y + 404 - 1, 9, 1);
    }

    /**
     * Each 18x18 cell gets three fills. A dark frame covers 0–18, a light fill covers 1–17, and a
     * mid fill covers 1–16. That leaves a 1-pixel light strip on the right and bottom edges.
     * Example: the first cell at (7, 209) spans x 7 to 25.
     */
    private void drawSlotGrid(GuiGraphics graphics, int originX, int originY, int cols, int rows) {
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int sx = originX + col * 18;
                int sy = originY + row * 18;
                graphics.m_280509_(sx, sy, sx + 18, sy + 18, 0xFF373737);
                graphics.m_280509_(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF8B8B8B);
                graphics.m_280509_(sx + 1, sy + 1, sx + 16, sy + 16, 0xFF555555);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // These coordinates are relative to the panel, unlike the absolute ones in m_88315_. The
        // "Materials" label at y 200 sits just above the grid drawn at y 209 in m_7286_, and
        // "Products" at 288 sits above the grid at 297.
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280056_(this.f_96547_, "Materials", 8, 200, 0x404040, false);
        graphics.m_280056_(this.f_96547_, "Products", 8, 288, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, 8, 336, 0x404040, false);
    }

    private List<String> villagerNeedLines(BuildingType type, StructureTier tier, int ts, int ws, int ar, int fl, int rg) {
        // The required count per role is the tier level plus one, and at least 1. Tier 0 needs 1
        // of each role and Tier 3 needs 4. Each line shows the current count over this
        // requirement.
        int n = Math.max(1, tier.getLevel() + 1);
        List<String> lines = new ArrayList<>();
        if (type == BuildingType.ARMORY) {
            lines.add("  Toolsmith " + ts + "/" + n);
            lines.add("  Weaponsmith " + ws + "/" + n);
            lines.add("  Armorer " + ar + "/" + n);
        } else if (type == BuildingType.BARRACKS) {
            lines.add("  Fletcher " + fl + "/" + n);
            lines.add("  Bowman/Crossbow " + rg + "/" + n);
        } else if (type == BuildingType.MILL) {
            lines.add("  Farmer " + ts + "/" + n);
            lines.add("  Workers Farmer " + ws + "/" + n);
            lines.add("  Hoe required in Materials");
        } else if (type == BuildingType.SMELTERY) {
            // The smeltery needs twice as many miners: 2 at Tier 0 and 4 at Tier 1.
            int needMiners = Math.max(1, tier.getLevel() + 1) * 2;
            lines.add("  Miner " + ts + "/" + needMiners + " (incl. Mason)");
            lines.add("  Pickaxe required in Materials");
        } else if (type == BuildingType.SAWMILL) {
            lines.add("  Lumberjack " + ts + "/" + n);
            lines.add("  Axe + logs in Materials");
        } else if (type == BuildingType.TOWN_HALL) {
            lines.add("  Librarian " + ts + "/" + n);
            lines.add("  Cartographer " + ws + "/" + n);
        } else {
            lines.add("  (see guidebook)");
        }
        return lines;
    }

    /**
     * Each handled building type reads its own config value, and SMELTERY uses the processor
     * setting. Any other type shows 0%.
     */
    private int getMaterialDiscountPercent(BuildingType buildingType) {
        if (buildingType == BuildingType.ARMORY) {
            return RexcruitsConfig.armoryDiscountPercent.get();
        }
        if (buildingType == BuildingType.BARRACKS) {
            return RexcruitsConfig.barracksDiscountPercent.get();
        }
        if (buildingType == BuildingType.MILL) {
            return RexcruitsConfig.millDiscountPercent.get();
        }
        if (buildingType == BuildingType.SMELTERY) {
            return RexcruitsConfig.processorDiscountPercent.get();
        }
        if (buildingType == BuildingType.SAWMILL) {
            return RexcruitsConfig.sawmillDiscountPercent.get();
        }
        if (buildingType == BuildingType.TOWN_HALL) {
            return RexcruitsConfig.townHallDiscountPercent.get();
        }
        return 0;
    }

    private int getProductionIntervalTicks(BuildingType buildingType) {
        if (buildingType == BuildingType.ARMORY) {
            // Armory and barracks convert configured seconds to ticks at 20 per second and never
            // go below 20 ticks. A setting of 0 seconds still gives a 20-tick interval.
            return Math.max(20, RexcruitsConfig.armoryProductionIntervalSeconds.get() * 20);
        }
        if (buildingType == BuildingType.BARRACKS) {
            return Math.max(20, RexcruitsConfig.barracksProductionIntervalSeconds.get() * 20);
        }
        // The other types read the tier again from data slot 0 and clamp a negative level to 0.
        // Their interval therefore follows the current tier, not the preview tier passed to the
        // kit methods.
        int tierLevel = Math.max(0, m_6262_().getData().m_6413_(0));
        StructureTier tier = StructureTier.fromLevel(tierLevel);
        if (buildingType == BuildingType.MILL) {
            return MillProductionHandler.intervalTicks(tier);
        }
        if (buildingType == BuildingType.SMELTERY) {
            return ProcessorProductionHandler.intervalTicks(tier);
        }
        if (buildingType == BuildingType.SAWMILL) {
            return SawmillProductionHandler.intervalTicks(tier);
        }
        if (buildingType == BuildingType.TOWN_HALL) {
            return TownHallProductionHandler.intervalTicks(tier);
        }
        return 0;
    }

    /**
     * Armory and barracks derive their material icons from per-tier totals. Mill and smeltery show
     * a single fixed item, and sawmill shows an example input for the tier plus a fixed item. Town
     * hall and other types show nothing.
     */
    private List<ItemStack> getKitMaterials(BuildingType buildingType, StructureTier tier) {
        if (buildingType == BuildingType.ARMORY) {
            return StructureMaterialCosts.toDisplayStacks(
                    ArmoryProductionHandler.materialTotalsForTier(tier));
        }
        if (buildingType == BuildingType.BARRACKS) {
            return StructureMaterialCosts.toDisplayStacks(
                    BarracksProductionHandler.materialTotalsForTier(tier));
        }
        if (buildingType == BuildingType.MILL) {
            return List.of(new ItemStack(Items.f_42387_));
        }
        if (buildingType == BuildingType.SMELTERY) {
            return List.of(new ItemStack(Items.f_42385_));
        }
        if (buildingType == BuildingType.SAWMILL) {
            return List.of(
                    SawmillProductionHandler.exampleInputStack(tier),
                    new ItemStack(Items.f_42386_));
        }
        return List.of();
    }

    private List<ItemStack> getKitOutputs(BuildingType buildingType, StructureTier tier) {
        if (buildingType == BuildingType.ARMORY) {
            return ArmoryProductionHandler.outputsForTier(tier);
        }
        if (buildingType == BuildingType.BARRACKS) {
            return BarracksProductionHandler.outputsForTier(tier);
        }
        // The mill lists its primary crop at the tier's output count. From level 3 on it also
        // lists the secondary crop at half that count, rounded down but at least 1: count 5 gives
        // 2, and count 1 gives 1. Both crops are read from the block entity, so the row follows
        // the current selection.
        if (buildingType == BuildingType.MILL) {
            DistrictStructureBlockEntity be = m_6262_().getBlockEntity();
            int count = MillProductionHandler.outputCount(tier);
            List<ItemStack> list = new ArrayList<>();
            list.add(new ItemStack(MillProductionHandler.getPrimaryCrop(be), count));
            if (tier.getLevel() >= 3) {
                list.add(new ItemStack(MillProductionHandler.getSecondaryCrop(be), Math.max(1, count / 2)));
            }
            return list;
        }
        // The smeltery output item comes from the block entity's current stone selection, so
        // changing the selection updates this icon once the client sees the change.
        if (buildingType == BuildingType.SMELTERY) {
            DistrictStructureBlockEntity be = m_6262_().getBlockEntity();
            return List.of(new ItemStack(ProcessorProductionHandler.getSelectedStone(be),
                    ProcessorProductionHandler.outputCount(tier)));
        }
        if (buildingType == BuildingType.SAWMILL) {
            return List.of(SawmillProductionHandler.kitOutput(tier, m_6262_().getBlockEntity()));
        }
        if (buildingType == BuildingType.TOWN_HALL) {
            return List.of(TownHallProductionHandler.kitOutput(tier));
        }
        return List.of();
    }
}
