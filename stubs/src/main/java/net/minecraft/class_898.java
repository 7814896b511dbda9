package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

/**
 * Stand-in for Minecraft's EntityRenderDispatcher: keeps what it was asked to draw (the entity,
 * the transform, the light, whether shadows were on) instead of drawing it.
 */
public class class_898 {
    private final List<Draw> draws = new ArrayList<>();
    private boolean renderShadows = true;

    public void method_3948(boolean renderShadows) {
        this.renderShadows = renderShadows;
    }

    public boolean rendersShadows() {
        return renderShadows;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        Matrix4f transform = matrices.peek().translate((float) x, (float) y, (float) z);
        draws.add(new Draw(entity, transform, light, renderShadows));
    }

    public List<Draw> draws() {
        return draws;
    }

    /** One entity drawn: with the transform it was drawn at, its light and the shadow setting. */
    public record Draw(class_1297 entity, Matrix4f transform, int light, boolean shadows) {
    }
}
