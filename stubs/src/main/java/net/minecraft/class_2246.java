package net.minecraft;

/**
 * Stand-in for Minecraft's Blocks: the few plain blocks the host's worlds are made of.
 */
public final class class_2246 {
    public static final class_2248 AIR = register("air", new class_2248(class_4970.class_2251.method_9637().replaceable()));
    /**
     * The game gives stone a blast resistance of 6; this stub passes only a single strength of
     * 1.5.
     */
    public static final class_2248 STONE = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9632(1.5f)));
    public static final class_2248 SHORT_GRASS = register("short_grass", new class_2248(class_4970.class_2251.method_9637().replaceable()));

    private class_2246() {
    }

    private static class_2248 register(String path, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", path), block);
    }
}
