// Stand-in for Mojang's RenderSystem: the render state the mod sets, accepted and ignored.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void setShaderColor(float r, float g, float b, float a) {}
}
