// Stand-in for Minecraft's GuiGraphics: fills, textures and items are accepted and ignored; text drawn is recorded with its screen position.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    // Plumbing: one piece of text drawn in this frame, at its screen rectangle.
    public record DrawnText(String text, int x, int y, int width) {}

    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> drawn = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return record(font, text, x, y);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return record(font, text, x, y);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) {
        return record(font, text, x, y);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return record(font, text == null ? null : text.getString(), x, y);
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return record(font, textOf(text), x, y);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return record(font, textOf(text), x, y);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        record(font, text, centerX - font.m_92895_(text) / 2, y);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String s = text == null ? null : text.getString();
        record(font, s, centerX - font.m_92895_(s) / 2, y);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {}

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    public void m_280588_(int x1, int y1, int x2, int y2) {}

    public void m_280618_() {}

    public void m_280480_(ItemStack stack, int x, int y) {}

    public void m_280370_(Font font, ItemStack stack, int x, int y) {}

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {}

    // Plumbing: the text drawn so far, in drawing order.
    public List<DrawnText> drawn() {
        return drawn;
    }

    public List<String> drawnText() {
        List<String> out = new ArrayList<>();
        for (DrawnText t : drawn) out.add(t.text());
        return out;
    }

    private int record(Font font, String text, double x, double y) {
        // A null font gives a width of 0 here, where the real GuiGraphics would fail when it asks
        // that font to draw.
        int w = font == null || text == null ? 0 : font.m_92895_(text);
        if (text != null && !text.isBlank()) {
            drawn.add(new DrawnText(text, pose.screenX(x), pose.screenY(y), (int) Math.round(w * pose.scaleX())));
        }
        return (int) x + w;
    }

    private static String textOf(FormattedCharSequence seq) {
        return seq == null ? null : seq.text();
    }
}
