package net.minecraft;

/**
 * Stand-in for Minecraft's ItemGroups: the creative tabs, by key.
 */
public final class class_7706 {
    public static final class_7706 field_41060 = new class_7706("field_41060");

    private final String name;

    private class_7706(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
