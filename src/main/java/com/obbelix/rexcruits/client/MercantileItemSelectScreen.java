/*
 * Offers one button per item ID in RexcruitsConfig.governmentAllowedCurrencyItems; pressing one
 * sends a SetMercantileItemPacket with that ID and calls m_7379_. The list is vertically centered
 * when it fits; otherwise it starts at 30 and is shifted by the ScrollState offset, and m_6050_
 * rebuilds all widgets after a scroll.
 */
package com.obbelix.rexcruits.client;

import com.obbelix.rexcruits.RexcruitsConfig;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.network.SetMercantileItemPacket;
import com.obbelix.rexcruits.util.RexcruitsLang;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MercantileItemSelectScreen extends Screen {
    private final GuiFit.ScrollState scroll = new GuiFit.ScrollState();

    protected MercantileItemSelectScreen() {
        super(RexcruitsLang.t("ui.select_alternate_upkeep_item"));
    }

    @Override
    protected void m_7856_() {
        List<? extends String> allowed = RexcruitsConfig.governmentAllowedCurrencyItems.get();

        // 40 pixels above and below plus 24 per button row; 10 items give 320.
        int contentH = 40 + allowed.size() * 24 + 40;
        scroll.configure(contentH, this.f_96544_);

        int cx = this.f_96543_ / 2;
        int y = Math.max(30, (this.f_96544_ - allowed.size() * 24) / 2) - scroll.offset();
        // With f_96544_ = 240 and 10 items, 320 exceeds 220, so the list starts at 30 minus the
        // offset instead of being centered.
        if (contentH > this.f_96544_ - 20) y = 30 - scroll.offset();

        for (String itemId : allowed) {
            this.m_142416_(Button.m_253074_(Component.m_237113_(itemId), btn -> {
                RexcruitsNetwork.CHANNEL.sendToServer(new SetMercantileItemPacket(itemId));
                this.m_7379_();
            }).m_252987_(cx - 100, y, 200, 20).m_253136_());
            y += 24;
        }

        this.m_142416_(Button.m_253074_(RexcruitsLang.t("ui.cancel"), btn -> this.m_7379_())
            .m_252987_(cx - 50, y + 10, 100, 20).m_253136_());
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Widgets are cleared with m_169413_ and rebuilt by m_7856_ only when the ScrollState
        // reports the wheel moved; otherwise the event goes to super.
        if (scroll.onMouseScrolled(delta)) { this.m_169413_(); this.m_7856_(); return true; }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280137_(this.f_96547_, "Select Alternate Upkeep Item", this.f_96543_ / 2, 12, 0xFFFFD700);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (scroll.maxScroll() > 0)
            graphics.m_280137_(this.f_96547_, "Scroll for more", this.f_96543_ / 2, this.f_96544_ - 12, 0xFF888888);
    }
}
