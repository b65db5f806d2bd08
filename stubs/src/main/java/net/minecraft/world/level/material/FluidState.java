// Stand-in for Minecraft's FluidState: the liquid in a block space, if any.
package net.minecraft.world.level.material;

public final class FluidState {
    /** Plumbing: no fluid. */
    public static final FluidState EMPTY = new FluidState(true);
    /** Plumbing: a water source. */
    public static final FluidState WATER = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    /** isEmpty */
    public boolean m_76178_() { return empty; }
}
