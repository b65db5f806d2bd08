// Stand-in for Minecraft's EntityModelSet: passed to item renderers, holds nothing here.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
