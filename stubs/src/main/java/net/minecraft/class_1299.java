package net.minecraft;

/**
 * Stand-in for Minecraft's EntityType: the kind of an entity, by name.
 */
public final class class_1299<T extends class_1297> {
    private final String name;

    public class_1299(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
