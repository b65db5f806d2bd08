// Stand-in for Minecraft's Screen: title, size, widgets, focus and mouse routing, plus plumbing to print and drive it from the host.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen implements GuiEventListener, Renderable {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    protected void m_7856_() {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T m_7787_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_169413_() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    protected void m_232761_() {
        m_169413_();
        m_7856_();
    }

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    public void m_7522_(GuiEventListener listener) {
        focused = listener;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing here; the real method fills the screen's background.
     */
    public void m_280273_(GuiGraphics graphics) {}

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                return true;
            }
        }
        return false;
    }

    /**
     * Every child is offered the scroll in turn, wherever the mouse is; the real screen passes it
     * only to the child under the mouse.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public void m_86600_() {}

    public void m_7861_() {}

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    // Plumbing: what Minecraft.m_91152_ does to a screen it shows (size it, build its widgets, post Init.Post).
    public void initScreen(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
        // Only Init.Post is posted here; Forge also posts Init.Pre before the widgets are built,
        // and cancelling that event keeps the old widgets.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children));
    }

    // Plumbing: one frame as text: the title, each button and list row, each edit box (numbered
    // from 1 for typeInto), as that frame left them, then the text that render drew.
    public List<String> describe() {
        GuiGraphics graphics = renderFrame();
        List<String> out = new ArrayList<>();
        out.add("== " + (f_96539_ == null ? "" : f_96539_.getString()) + " ==");
        int box = 0;
        for (GuiEventListener child : children) {
            if (child instanceof Button b) {
                String flags = (b.f_93624_ ? "" : " (hidden)") + (b.f_93623_ ? "" : " (inactive)");
                out.add("[" + text(b.m_6035_()) + "]" + flags);
            } else if (child instanceof EditBox e) {
                box++;
                String hint = e.m_94155_().isEmpty() && e.hint() != null ? " (" + e.hint().getString() + ")" : "";
                out.add("box " + box + " <" + text(e.m_6035_()) + ">: " + e.m_94155_() + hint);
            } else if (child instanceof AbstractSelectionList<?> list) {
                for (Object entry : list.listEntries()) {
                    String mark = entry == list.m_93511_() ? " (selected)" : "";
                    if (entry instanceof ObjectSelectionList.Entry<?> named) {
                        out.add("row: " + text(named.m_142172_()) + mark);
                    }
                }
            }
        }
        for (GuiGraphics.DrawnText t : graphics.drawn()) out.add(t.text());
        return out;
    }

    // Plumbing: a left click on the first visible, active button or list row whose label is the
    // given text (case ignored), else on text drawn in the last frame; false if nothing matches.
    public boolean clickLabel(String label) {
        String want = label.trim();
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child instanceof AbstractWidget w && !(child instanceof EditBox)
                    && w.f_93624_ && w.f_93623_ && text(w.m_6035_()).trim().equalsIgnoreCase(want)) {
                return m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
            }
        }
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child instanceof AbstractSelectionList<?> list && clickRow(list, want)) return true;
        }
        for (GuiGraphics.DrawnText t : renderFrame().drawn()) {
            if (t.text().trim().equalsIgnoreCase(want)) {
                return m_6375_(t.x() + Math.max(1, t.width()) / 2.0, t.y() + 4, 0);
            }
        }
        return false;
    }

    // Plumbing: focus the Nth edit box (from 1) and replace its text, as typing it would.
    public boolean typeInto(int n, String text) {
        int box = 0;
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child instanceof EditBox e && ++box == n) {
                m_7522_(e);
                e.m_94144_(text);
                return true;
            }
        }
        return false;
    }

    private <E extends AbstractSelectionList.Entry<E>> boolean clickRow(AbstractSelectionList<E> list, String want) {
        for (E entry : list.listEntries()) {
            if (entry instanceof ObjectSelectionList.Entry<?> named && text(named.m_142172_()).trim().equalsIgnoreCase(want)) {
                int[] at = list.clickPointFor(entry);
                return m_6375_(at[0], at[1], 0);
            }
        }
        return false;
    }

    private GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        m_88315_(graphics, -1, -1, 0f);
        return graphics;
    }

    private static String text(Component c) {
        return c == null ? "" : c.getString();
    }
}
