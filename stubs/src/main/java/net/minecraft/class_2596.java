package net.minecraft;

/**
 * Stand-in for Minecraft's Packet: something sent to a listener on the other side.
 */
public interface class_2596<T> {
    void apply(T listener);
}
