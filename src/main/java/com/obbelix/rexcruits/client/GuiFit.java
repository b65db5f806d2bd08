package com.obbelix.rexcruits.client;

import net.minecraft.util.Mth;

/**
 * Shared helpers so GUIs always stay reachable (scroll + visible buttons) on any window size.
 */
public final class GuiFit {
    private GuiFit() {}

    /**
     * Scrollable content state. {@code offset} is the number of pixels vertical content is shifted up.
     */
    public static final class ScrollState {
        private double scrollY;
        private int contentHeight;
        private int viewHeight;

        public void configure(int contentHeight, int viewHeight) {
            this.contentHeight = contentHeight;
            this.viewHeight = viewHeight;
            // Re-clamps so shrinking content or a taller view never leaves the offset past the new
            // maximum.
            scrollY = Mth.m_14008_(scrollY, 0.0, maxScroll());
        }

        public int offset() {
            return (int) scrollY;
        }

        public int maxScroll() {
            // Adds 20 px of margin. For example, content 300 in view 240 gives 80.
            return Math.max(0, contentHeight - viewHeight + 20);
        }

        public boolean onMouseScrolled(double delta) {
            int max = maxScroll();
            if (max <= 0) return false;
            double old = scrollY;
            // Each wheel unit moves 16 px. A positive delta moves toward offset 0.
            scrollY = Mth.m_14008_(scrollY - delta * 16.0, 0.0, max);
            // Returns false at either limit, so callers can skip rebuilding.
            return scrollY != old;
        }

        public void reset() { scrollY = 0; }
    }
}
