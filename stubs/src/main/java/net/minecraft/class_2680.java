package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's BlockState: a block and one value for each of its properties.
 */
public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property) || !property.getValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        // Each call builds a new state object here. The game returns one shared instance for each
        // property combination, so code that compares states with == behaves differently.
        return new class_2680(block, changed);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26215() {
        return block.isAir();
    }

    public boolean method_45474() {
        return block.settings().isReplaceable();
    }

    /** The block's render type for this state, as the game's chunk renderer asks it. */
    public class_2464 getRenderType() {
        return block.method_9604(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2680 state && state.block == block && state.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        // The game starts with the block's own toString; this stub starts with the registry id
        // alone.
        StringBuilder text = new StringBuilder(String.valueOf(class_7923.field_41175.getId(block)));
        if (!values.isEmpty()) {
            text.append('[');
            values.forEach((property, value) -> text.append(property).append('=')
                    .append(value).append(','));
            text.setCharAt(text.length() - 1, ']');
        }
        return text.toString();
    }
}
