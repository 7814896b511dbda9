/*
 * Holds text with no cursor, selection, length limit or typing, unlike Minecraft's text field.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's TextFieldWidget: a box holding a line of text.
 */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public void method_1852(String text) {
        this.text = text;
    }

    public String method_1882() {
        return text;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF000000);
        context.method_51433(textRenderer, text, method_46426() + 4, method_46427() + (field_22759 - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
