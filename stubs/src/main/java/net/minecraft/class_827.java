package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityRenderer.
 */
public interface class_827<T extends class_2586> {
    void method_3569(T blockEntity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);

    default boolean method_3563(T blockEntity) {
        return false;
    }

    default int method_33893() {
        return 64;
    }
}
