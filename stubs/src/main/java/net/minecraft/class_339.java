/*
 * A click needs the widget active, button 0 and the pointer inside; there is no visibility flag,
 * click sound, focus or keys as in Minecraft.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget: a rectangle on a screen with a message, a tooltip
 * shown while hovered, and a reaction to a click inside it.
 */
public abstract class class_339 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22763 = true;
    private class_2561 message;
    private class_7919 tooltip;
    private boolean hovered;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int getWidth() {
        return field_22758;
    }

    public int getHeight() {
        return field_22759;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void method_47400(class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    public class_7919 getTooltip() {
        return tooltip;
    }

    public boolean method_49606() {
        return hovered;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        method_48579(context, mouseX, mouseY, delta);
        if (hovered && tooltip != null) {
            context.drawTooltip(tooltip);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && button == 0 && isMouseOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    protected abstract void method_47399(class_6382 builder);

    protected void method_37021(class_6382 builder) {
        builder.put(message.getString());
    }
}
