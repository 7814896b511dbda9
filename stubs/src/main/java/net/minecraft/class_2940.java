package net.minecraft;

/**
 * Stand-in for Minecraft's TrackedData: the key of one value in an entity's data tracker.
 */
public final class class_2940<T> {
}
