/*
 * Clicks reach the press action the same way as in Minecraft, but drawing and narration are
 * simplified in this stub.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's ButtonWidget: calls its press action when clicked.
 */
public class class_4185 extends class_339 {
    public static final NarrationSupplier field_40754 = textSupplier -> textSupplier.getString();

    private final class_4241 onPress;
    private final NarrationSupplier narrationSupplier;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress,
            NarrationSupplier narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.narrationSupplier = narrationSupplier;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // This stub draws a flat grey box with centred white text, while Minecraft's button draws
        // its textured sprite.
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF404040);
        context.method_27534(class_310.method_1551().field_1772, method_25369(), method_46426() + field_22758 / 2,
                method_46427() + (field_22759 - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.put(narrationSupplier.createNarrationMessage(method_25369()));
    }

    /** Stand-in for ButtonWidget.PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.NarrationSupplier. */
    @FunctionalInterface
    public interface NarrationSupplier {
        String createNarrationMessage(class_2561 message);
    }
}
