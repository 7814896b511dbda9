package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's StateManager: the properties of a block and its default state.
 */
public class class_2689<O, S> {
    private final S defaultState;

    @SuppressWarnings("unchecked")
    private class_2689(O owner, Map<class_2769<?>, Comparable<?>> properties) {
        this.defaultState = (S) new class_2680((class_2248) owner, properties);
    }

    public S method_11664() {
        return defaultState;
    }

    /**
     * Stand-in for StateManager.Builder: collects the properties a block declares.
     */
    public static class class_2690<O, S> {
        private final O owner;
        private final Map<class_2769<?>, Comparable<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... added) {
            for (class_2769<?> property : added) {
                properties.put(property, property.getValues().get(0));
            }
            return this;
        }

        public class_2689<O, S> build() {
            return new class_2689<>(owner, properties);
        }
    }
}
