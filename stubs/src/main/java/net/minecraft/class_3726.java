package net.minecraft;

/**
 * Stand-in for Minecraft's ShapeContext: who asks for a shape (here, nobody in particular).
 */
public interface class_3726 {
}
