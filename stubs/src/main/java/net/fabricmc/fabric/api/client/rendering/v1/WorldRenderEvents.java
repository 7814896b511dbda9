package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_638;

/**
 * Stand-in for Fabric API's WorldRenderEvents: END fires after the world of each frame is drawn.
 */
public final class WorldRenderEvents {
    public static final Event<End> END = new Event<>(listeners -> context -> {
        for (End listener : listeners) {
            listener.onEnd(context);
        }
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface End {
        void onEnd(WorldRenderContext context);
    }

    /** What the frame's listeners are handed: the world being drawn. */
    public record WorldRenderContext(class_638 world) {
    }
}
