/*
 * Shows one claim's urban state from the packet received when the screen opened, and offers
 * actions on that claim. Init lays out the action buttons from contentTop. Render draws the text
 * lines from the same contentTop, so both shift together when scrolled. Each action sends an
 * UrbanActionPacket with the claim id and closes the screen. The screen is never refreshed while
 * it is open. The rebel-controlled flag hides every action button except Back, and tier level 3
 * swaps the upgrade button for a grid of city effect choices.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.network.OpenUrbanManagementScreenPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.UrbanActionPacket;
import com.obbelix.rexcruits.urban.UrbanCityEffect;
import com.obbelix.rexcruits.urban.UrbanSettlementTier;
import com.obbelix.rexcruits.util.RexcruitsLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class UrbanManagementScreen extends Screen {

    /**
     * A fixed snapshot. Nothing here updates it after an action; the screen closes instead.
     */
    private final OpenUrbanManagementScreenPacket data;
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();
    /**
     * Written in init and read in render, so the text block and the buttons share one scroll
     * offset.
     */
    private int contentTop;

    public UrbanManagementScreen(OpenUrbanManagementScreenPacket data) {
        super(RexcruitsLang.t("ui.urban_management"));
        this.data = data;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Tier 3 reserves 30 px more for the effect grid. For example, with a height of 300 and
        // tier 1: contentH = 250, contentTop = max(20, (300-250)/2) = 25 minus the offset, and the
        // first button row sits at 175.
        int contentH = data.tierLevel() >= 3 ? 280 : 250;
        scroll.configure(contentH + 40, f_96544_);
        contentTop = Math.max(20, (f_96544_ - contentH) / 2) - scroll.offset();
        int cx = f_96543_ / 2;
        // Buttons start 150 px below contentTop, under the text lines that render draws from
        // contentTop.
        int y = contentTop + 150;

        // The upgrade button only exists below tier 3. It is shown but greyed out when the server
        // reports that the requirements are not met.
        if (!data.rebelControlled() && data.tierLevel() < 3) {
            Button up = Button.m_253074_(net.minecraft.network.chat.Component.m_237113_(
                            "Upgrade (" + data.upgradeCost() + "x currency)"), b -> {
                // Actions without an argument send the string "NONE" in the parameter slot.
                RexcruitsNetwork.CHANNEL.sendToServer(new UrbanActionPacket(data.claimId(), UrbanActionPacket.Action.UPGRADE, "NONE"));
                m_7379_();
            }).m_252987_(cx - 110, y, 220, 20).m_253136_();
            up.f_93623_ = data.canUpgrade();
            m_142416_(up);
            y += 24;
        }
        if (!data.rebelControlled()) {
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.bribe_criminals"), b -> {
                RexcruitsNetwork.CHANNEL.sendToServer(new UrbanActionPacket(data.claimId(), UrbanActionPacket.Action.BRIBE, "NONE"));
                m_7379_();
            }).m_252987_(cx - 110, y, 105, 20).m_253136_());
            m_142416_(Button.m_253074_(RexcruitsLang.t("ui.distribute_goods"), b -> {
                RexcruitsNetwork.CHANNEL.sendToServer(new UrbanActionPacket(data.claimId(), UrbanActionPacket.Action.GOODS, "NONE"));
                m_7379_();
            }).m_252987_(cx + 5, y, 105, 20).m_253136_());
            y += 26;
        }

        // City effects are laid out three per row, 75 px apart. NONE is skipped as a choice, and
        // the effect whose name equals data.cityEffect() is shown in brackets as the current one.
        if (!data.rebelControlled() && data.tierLevel() >= 3) {
            int i = 0;
            for (UrbanCityEffect effect : UrbanCityEffect.values()) {
                if (effect == UrbanCityEffect.NONE) continue;
                String label = effect.name().equals(data.cityEffect()) ? "[" + effect.getDisplayName() + "]" : effect.getDisplayName();
                final UrbanCityEffect chosen = effect;
                m_142416_(Button.m_253074_(net.minecraft.network.chat.Component.m_237113_(label), b -> {
                    RexcruitsNetwork.CHANNEL.sendToServer(new UrbanActionPacket(data.claimId(), UrbanActionPacket.Action.SET_EFFECT, chosen.name()));
                    m_7379_();
                }).m_252987_(cx - 110 + (i % 3) * 75, y + (i / 3) * 22, 70, 20).m_253136_());
                i++;
            }
            // Advances a fixed 50 px past the effect grid, whatever the number of effects.
            y += 50;
        }

        // Back is placed below the last button but never lower than 28 px above the bottom edge.
        m_142416_(Button.m_253074_(RexcruitsLang.t("ui.back"), b -> m_7379_()).m_252987_(cx - 50, Math.min(y + 8, f_96544_ - 28), 100, 20).m_253136_());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the widgets are rebuilt at the new offset. There are no edits to keep, so nothing
        // is flushed first.
        if (scroll.onMouseScrolled(delta)) {
            m_169413_();
            m_7856_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int cx = f_96543_ / 2;
        int y = contentTop;

        UrbanSettlementTier tier = UrbanSettlementTier.fromLevel(data.tierLevel());

        graphics.m_280137_(this.f_96547_, "Urban Management", cx, y, 0xFFFFD700);
        y += 14;
        graphics.m_280137_(this.f_96547_, tier.getDisplayName()
                + (data.placeName().isEmpty() ? "" : " of " + data.placeName()), cx, y, 0xFFFFFFFF);
        y += 14;
        graphics.m_280137_(this.f_96547_, "Urban: " + tier.getDisplayName()
                        + " · Dev " + data.development()
                        + " · Crime " + data.crime()
                        + " · Loy " + data.loyalty(),
                cx, y, 0xFFCCCCCC);
        y += 16;

        if (data.rebelControlled()) {
            graphics.m_280137_(this.f_96547_, "UNDER REBEL CONTROL", cx, y, 0xFFFF5555);
            y += 14;
        } else if (data.rebellionActive()) {
            graphics.m_280137_(this.f_96547_, "Rebellion timer active!", cx, y, 0xFFFFAA00);
            y += 14;
        }

        y = line(graphics, cx, y, "Development: " + data.development(), 0xFFFFFFFF);
        y = line(graphics, cx, y, "Employed: " + data.employed() + "  Unemployed: " + data.unemployed(), 0xFFAAAAAA);
        y = line(graphics, cx, y, "Houses: " + data.houses() + "  Recruits: " + data.recruits(), 0xFFAAAAAA);
        // A negative town hall tier is shown as "none".
        y = line(graphics, cx, y, "Town Hall tier: " + (data.townHallTier() < 0 ? "none" : String.valueOf(data.townHallTier())), 0xFFAAAAAA);
        // Crime turns red at 70 or more, and loyalty at 15 or less. Both are shown out of 100.
        y = line(graphics, cx, y, "Crime: " + data.crime() + " / 100", data.crime() >= 70 ? 0xFFFF5555 : 0xFF55FF55);
        y = line(graphics, cx, y, "Loyalty: " + data.loyalty() + " / 100", data.loyalty() <= 15 ? 0xFFFF5555 : 0xFF55FF55);

        // Below tier 3, the upgrade status and cost are shown; at tier 3, the current city effect
        // is shown instead.
        if (data.tierLevel() < 3) {
            y = line(graphics, cx, y, data.canUpgrade() ? "Ready to upgrade!" : "Requirements not met for next tier.",
                    data.canUpgrade() ? 0xFF55FF55 : 0xFFFF5555);
            y = line(graphics, cx, y, "Upgrade cost: " + data.upgradeCost() + "x " + data.currencyItem(), 0xFFAAAAAA);
        } else {
            y = line(graphics, cx, y, "City effect: " + data.cityEffect(), 0xFF55FFFF);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0) {
            graphics.m_280137_(this.f_96547_, "Scroll for more", cx, this.f_96544_ - 12, 0xFF888888);
        }
    }

    /**
     * Draws one centred line and returns the y for the next one, 12 px lower.
     */
    private int line(GuiGraphics g, int cx, int y, String text, int color) {
        g.m_280137_(this.f_96547_, text, cx, y, color);
        return y + 12;
    }
}
