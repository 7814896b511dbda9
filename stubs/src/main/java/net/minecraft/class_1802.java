package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's Items: the game's own items that a player can hold beside the mod's,
 * here the sixteen dyes.
 */
public final class class_1802 {
    private static final Map<class_1767, class_1769> DYES = new EnumMap<>(class_1767.class);

    static {
        for (class_1767 color : class_1767.values()) {
            DYES.put(color, class_2378.method_10230(class_7923.field_41178,
                    class_2960.method_60655("minecraft", color.method_7792() + "_dye"),
                    new class_1769(color, new class_1792.class_1793())));
        }
    }

    private class_1802() {
    }

    public static class_1769 dye(class_1767 color) {
        return DYES.get(color);
    }
}
