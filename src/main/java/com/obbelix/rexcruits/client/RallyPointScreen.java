/*
 * Draws the rally point menu over the chest texture and turns the menu's group lists into at most
 * four toggle buttons. The menu's groupNames, groupOn and groupIds lists are indexed in parallel,
 * and groupScroll is the index of the first visible group. Clicking a button or scrolling over the
 * group area changes state, then calls m_169413_ followed by m_7856_, so the buttons are rebuilt
 * with fresh labels. A toggle updates groupOn locally and sends a RallyToggleGroupPacket with the
 * group's id and its new state.
 */
package com.obbelix.rexcruits.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.obbelix.rexcruits.network.RallyToggleGroupPacket;
import com.obbelix.rexcruits.network.RexcruitsNetwork;
import com.obbelix.rexcruits.rally.RallyPointMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class RallyPointScreen extends AbstractContainerScreen<RallyPointMenu> {

    private static final ResourceLocation CHEST = new ResourceLocation("minecraft",
            "textures/gui/container/generic_54.png");

    /**
     * This is the index of the first group shown. The scroll handler keeps it between 0 and
     * groupNames.size() minus 4, so 7 groups allow 0 to 3.
     */
    private int groupScroll = 0;

    public RallyPointScreen(RallyPointMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Uses the vanilla chest texture for the frame and player inventory.
        this.f_97726_ = 176;
        this.f_97727_ = 222;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97731_ = 129;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        rebuildGroupButtons();
    }

    private void rebuildGroupButtons() {
        int gx = this.f_97735_ + 8;
        int gy = this.f_97736_ + 42;
        // The button count is the number of groups left after the scroll offset, capped at four
        // and floored at zero. For example, 6 groups with groupScroll 3 give 3 buttons.
        int max = Math.min(4, Math.max(0, this.f_97732_.groupNames.size() - groupScroll));
        for (int i = 0; i < max; i++) {
            int idx = groupScroll + i;
            // A missing or null entry in groupOn reads as off, so a groupOn list shorter than
            // groupNames shows OFF rather than failing here.
            boolean on = idx < this.f_97732_.groupOn.size() && Boolean.TRUE.equals(this.f_97732_.groupOn.get(idx));
            String label = (on ? "[ON] " : "[OFF] ") + this.f_97732_.groupNames.get(idx);
            // Labels longer than 22 characters, prefix included, are cut off at the end.
            if (label.length() > 22) label = label.substring(0, 22);
            final int captured = idx;
            this.m_142416_(Button.m_253074_(Component.m_237113_(label), b -> {
                // The new state is the opposite of groupOn at click time. If the index has no
                // entry, the new state is true and groupOn is left unchanged, but the packet is
                // still sent.
                boolean next = !(captured < this.f_97732_.groupOn.size() && Boolean.TRUE.equals(this.f_97732_.groupOn.get(captured)));
                if (captured < this.f_97732_.groupOn.size()) this.f_97732_.groupOn.set(captured, next);
                RexcruitsNetwork.CHANNEL.sendToServer(new RallyToggleGroupPacket(this.f_97732_.groupIds.get(captured), next));
                // This runs before m_7856_, which adds the whole button set again so the labels
                // show the updated groupOn.
                this.m_169413_();
                this.m_7856_(); // rebuild to refresh labels immediately
            }).m_252987_(gx, gy + i * 22, 160, 20).m_253136_());
        }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // The wheel is handled here only when groups exist and the pointer's y lies from 40 up to,
        // but not including, 128 below the top offset; other wheel events go to the superclass.
        if (!this.f_97732_.groupNames.isEmpty() && my >= this.f_97736_ + 40 && my < this.f_97736_ + 140 - 12) {
            // A positive delta moves back one group and any other delta moves forward one, clamped
            // to the valid range. For example, 5 groups allow 0 to 1, and 3 groups keep it at 0.
            groupScroll = Mth.m_14045_(groupScroll + (delta > 0 ? -1 : 1), 0, Math.max(0, this.f_97732_.groupNames.size() - 4));
            this.m_169413_();
            this.m_7856_();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        int x = this.f_97735_;
        int y = this.f_97736_;

        graphics.m_280218_(CHEST, x, y, 0, 0, this.f_97726_, 17);

        // Cover the chest texture's slot area with a flat grey fill behind the
        // group buttons, keeping the texture's side borders.
        int bodyTop = y + 17;
        int bodyBot = y + 140 - 14; // stop above the player-inventory area
        // With these offsets the height is always 109 (126 minus 17); the floor at 1 only matters
        // if the offsets change.
        int bodyH = Math.max(1, bodyBot - bodyTop);
        graphics.m_280509_(x + 3, bodyTop, x + this.f_97726_ - 3, bodyBot, 0xFFC6C6C6);
        // Only the top 17 texture rows were drawn above, so these 3-pixel columns, copied from the
        // texture's left and right edges starting at row 1, supply the sides beside the grey fill.
        graphics.m_280218_(CHEST, x, bodyTop, 0, 1, 3, bodyH);
        graphics.m_280218_(CHEST, x + this.f_97726_ - 3, bodyTop, this.f_97726_ - 3, 1, 3, bodyH);

        graphics.m_280218_(CHEST, x + 79, y + 19, 7, 17, 18, 18);

        // This section starts at bodyBot, which is y + 126, and is copied from texture row 126, so
        // the lower part sits where it does in the texture.
        graphics.m_280218_(CHEST, x, bodyBot, 0, 126, this.f_97726_, 96);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and m_280072_ is called last, so whatever m_280072_ draws
        // sits above the container contents.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
