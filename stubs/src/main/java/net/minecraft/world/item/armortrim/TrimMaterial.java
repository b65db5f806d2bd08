// Stand-in for Minecraft's TrimMaterial: an armor trim material.
package net.minecraft.world.item.armortrim;

public record TrimMaterial(String assetName) {
}
