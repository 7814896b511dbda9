package net.minecraft;

/**
 * Stand-in for Minecraft's ComponentType: the key of one kind of data an item stack can carry.
 */
public final class class_9331<T> {
    private final String name;

    public class_9331(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
