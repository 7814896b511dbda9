package net.minecraft;

/**
 * Stand-in for Minecraft's DyeColor: the sixteen dye colours, ids 0 (white) to 15 (black).
 */
public enum class_1767 {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public int method_7789() {
        return ordinal();
    }

    public String method_7792() {
        return name().toLowerCase();
    }

    public static class_1767 method_7793(String name, class_1767 fallback) {
        for (class_1767 color : values()) {
            if (color.method_7792().equals(name)) {
                return color;
            }
        }
        return fallback;
    }

    public static class_1767 method_7791(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }
}
