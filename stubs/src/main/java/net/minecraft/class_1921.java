package net.minecraft;

/**
 * Stand-in for Minecraft's RenderLayer: how a block's model is drawn (solid or translucent).
 */
public final class class_1921 {
    public static final class_1921 SOLID = new class_1921("solid");
    private static final class_1921 TRANSLUCENT = new class_1921("translucent");

    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23583() {
        return TRANSLUCENT;
    }

    @Override
    public String toString() {
        return name;
    }
}
