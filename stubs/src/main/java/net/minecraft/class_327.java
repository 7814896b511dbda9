package net.minecraft;

/**
 * Stand-in for Minecraft's TextRenderer: a fixed-width font, 6 pixels a character and 9 high.
 */
public class class_327 {
    public final int fontHeight = 9;

    public int getWidth(String text) {
        return text.length() * 6;
    }
}
