package net.minecraft;

/**
 * Stand-in for Minecraft's LightmapTextureManager: only its full-bright light value.
 */
public final class class_765 {
    public static final int field_32767 = 15728880;

    private class_765() {
    }
}
