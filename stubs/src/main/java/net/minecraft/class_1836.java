package net.minecraft;

/**
 * Stand-in for Minecraft's TooltipType: basic or advanced (F3+H) tooltips.
 */
public enum class_1836 {
    BASIC,
    ADVANCED
}
