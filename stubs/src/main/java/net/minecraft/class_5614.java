package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityRendererFactory: makes a block-entity renderer.
 */
@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** Stand-in for BlockEntityRendererFactory.Context: what the game hands a new renderer. */
    final class class_5615 {
    }
}
