package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's BlockEntityType: makes the block entity of the blocks it serves.
 */
public class class_2591<T extends class_2586> {
    private final Factory<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(Factory<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public T instantiate(class_2338 pos, class_2680 state) {
        return factory.create(pos, state);
    }

    public boolean supports(class_2680 state) {
        return blocks.contains(state.method_26204());
    }

    public Set<class_2248> blocks() {
        return blocks;
    }

    /** Stand-in for BlockEntityType.BlockEntityFactory. */
    @FunctionalInterface
    public interface Factory<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    /**
     * Stand-in for BlockEntityType.Builder.
     */
    public static final class class_2592<T extends class_2586> {
        private final Factory<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(Factory<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        public static <T extends class_2586> class_2592<T> method_20528(Factory<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory, Set.of(blocks));
        }

        public class_2591<T> build() {
            return new class_2591<>(factory, blocks);
        }
    }
}
