package net.minecraft;

/**
 * Stand-in for Minecraft's Registries: the registries the mod registers into.
 */
public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>("block");
    public static final class_2378<class_1792> field_41178 = new class_2378<>("item");
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>("block_entity_type");

    private class_7923() {
    }
}
