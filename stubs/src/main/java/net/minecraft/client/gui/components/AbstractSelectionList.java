// Stand-in for Minecraft's AbstractSelectionList: rows of entries in a scrolled box, one of them selected.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> implements GuiEventListener, Renderable {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    protected int width;
    protected int height;
    protected int y0;
    protected int y1;
    protected int x0;
    protected int x1;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private E selected;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
        this.x0 = 0;
        this.x1 = width;
    }

    protected int m_7085_(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public E m_93511_() {
        return selected;
    }

    public void m_93507_(int left) {
        x0 = left;
        x1 = left + width;
    }

    /**
     * The flag is ignored here, where the real list uses it to decide whether to draw its
     * background.
     */
    public void m_93488_(boolean renderBackground) {}

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < entries.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight < y0 || top > y1) continue;
            boolean hovering = mouseX >= x0 && mouseX < x1 && mouseY >= top && mouseY < top + itemHeight;
            // Rows span the whole list, less 2 pixels at each side, here; the real list draws rows
            // of its row width (220 by default) centred in the list.
            entries.get(i).m_6311_(graphics, i, top, x0 + 2, x1 - x0 - 4, itemHeight - 4, mouseX, mouseY, hovering, partialTick);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (mouseX < x0 || mouseX >= x1 || mouseY < y0 || mouseY >= y1) return false;
        int index = (int) Math.floor((mouseY - y0 + scrollAmount) / itemHeight);
        if (index < 0 || index >= entries.size()) return false;
        E entry = entries.get(index);
        // Here the row is selected and the click counts as handled whatever the entry's own
        // m_6375_ returns; the real list acts only when that call returns true.
        selected = entry;
        entry.m_6375_(mouseX, mouseY, button);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX < x0 || mouseX >= x1 || mouseY < y0 || mouseY >= y1) return false;
        scrollAmount = Math.max(0, Math.min(maxScroll(), scrollAmount - delta * itemHeight / 2.0));
        return true;
    }

    // Plumbing for the host: the entries, and a click on one of them as a player would make it.
    public List<E> listEntries() {
        return entries;
    }

    private int rowTop(int index) {
        return y0 + index * itemHeight - (int) scrollAmount;
    }

    public int[] clickPointFor(E entry) {
        int index = entries.indexOf(entry);
        if (index < 0) return null;
        int top = rowTop(index);
        if (top < y0 || top + itemHeight > y1) {
            scrollAmount = Math.max(0, Math.min(maxScroll(), (double) index * itemHeight));
            top = rowTop(index);
        }
        return new int[] {(x0 + x1) / 2, top + itemHeight / 2};
    }

    private double maxScroll() {
        // The real list leaves a 4-pixel margin and counts its header height, so it can scroll a
        // little further than this.
        return Math.max(0, entries.size() * itemHeight - (y1 - y0));
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        public abstract void m_6311_(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                     int mouseX, int mouseY, boolean hovering, float partialTick);
    }
}
