package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's BlockEntityType: the kind of a block entity and the blocks it serves.
 * A world makes a block's entity through the block itself, as the game does when a block is set.
 */
public class class_2591<T extends class_2586> {
    private final Set<class_2248> blocks;

    private class_2591(Set<class_2248> blocks) {
        this.blocks = blocks;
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
        private final Set<class_2248> blocks;

        private class_2592(Set<class_2248> blocks) {
            this.blocks = blocks;
        }

        public static <T extends class_2586> class_2592<T> method_20528(Factory<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(Set.of(blocks));
        }

        public class_2591<T> build() {
            return new class_2591<>(blocks);
        }
    }
}
