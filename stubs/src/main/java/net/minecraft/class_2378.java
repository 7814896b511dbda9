/*
 * Entries sit in a linked map that is never frozen, unlike Minecraft's registries, which refuse
 * registering once frozen.
 */
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's Registry: a map from identifier to value, in the order of registration.
 */
public class class_2378<T> {
    private final String name;
    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    public class_2378(String name) {
        this.name = name;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate " + registry.name + " id " + id);
        }
        registry.entries.put(id, value);
        return value;
    }

    public T get(class_2960 id) {
        return entries.get(id);
    }

    public class_2960 getId(T value) {
        for (Map.Entry<class_2960, T> entry : entries.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Map<class_2960, T> entries() {
        return Collections.unmodifiableMap(entries);
    }
}
