// Stand-in for Minecraft's ResourceLocationException: what ResourceLocation throws for an invalid id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
