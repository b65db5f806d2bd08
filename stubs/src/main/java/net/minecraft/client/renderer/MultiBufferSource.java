// Stand-in for Minecraft's MultiBufferSource: the vertex sink renderers are given; nothing is drawn.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
