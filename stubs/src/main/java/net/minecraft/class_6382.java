package net.minecraft;

/**
 * Stand-in for Minecraft's NarrationMessageBuilder: takes what the narrator would say; the host
 * has no narrator, so nothing is kept.
 */
public class class_6382 {
    public void put(String part) {
    }
}
