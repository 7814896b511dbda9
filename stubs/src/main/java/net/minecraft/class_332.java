/*
 * Each fill, text and tooltip is recorded in a list instead of drawn; the matrix stack never moves
 * them and nothing is clipped.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's DrawContext: keeps the fills and texts it was asked to draw.
 */
public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final class_4597.class_4598 vertexConsumers = new class_4597.class_4598();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private final List<class_2561> tooltips = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        texts.add(new Text(string, centerX - renderer.getWidth(string) / 2, y, color, true));
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color, shadow));
        return x + renderer.getWidth(text);
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public class_4597.class_4598 method_51450() {
        return vertexConsumers;
    }

    public void drawTooltip(class_7919 tooltip) {
        // Only the tooltip's message is kept; no placement or line wrapping is applied.
        tooltips.add(tooltip.message());
    }

    public List<Fill> fills() {
        return fills;
    }

    public List<Text> texts() {
        return texts;
    }

    public List<class_2561> tooltips() {
        return tooltips;
    }

    /** A filled rectangle from (x1, y1) to (x2, y2). */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** A text drawn with its left edge at x. */
    public record Text(String text, int x, int y, int color, boolean shadow) {
    }
}
