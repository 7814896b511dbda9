/*
 * Count and components live on the stack itself, and a copy takes over every set component.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's ItemStack: an item, a count and the data components set on it.
 */
public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public int getCount() {
        return count;
    }

    public void method_7934(int amount) {
        if (this != EMPTY) {
            count -= amount;
        }
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return EMPTY;
        }
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Only components set on this stack are found; Minecraft's stacks also fall back to the
        // item's default components, so an unset type gives null here.
        return (T) components.get(type);
    }

    public <T> void method_57379(class_9331<? super T> type, T value) {
        components.put(type, value);
    }

    /** The stack's name, as the item gives it. */
    public class_2561 getName() {
        return method_7960() ? class_2561.method_43470("Air") : item.method_7864(this);
    }

    /** The stack's tooltip lines below its name, as the item gives them. */
    public List<class_2561> getTooltip(class_1836 type) {
        List<class_2561> lines = new ArrayList<>();
        if (!method_7960()) {
            item.method_7851(this, class_1792.class_9635.DEFAULT, lines, type);
        }
        return lines;
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item + (components.isEmpty() ? "" : " " + components);
    }
}
