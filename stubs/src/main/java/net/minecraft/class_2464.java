package net.minecraft;

/**
 * Stand-in for Minecraft's BlockRenderType.
 */
public enum class_2464 {
    field_11455,
    field_11458;

    @Override
    public String toString() {
        return this == field_11455 ? "INVISIBLE" : "MODEL";
    }
}
