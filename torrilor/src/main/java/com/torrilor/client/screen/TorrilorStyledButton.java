/*
 * A button that paints its own red-themed background, border, top highlight and centered label,
 * choosing colors from whether field_22763 is set, whether it was built as selected, and whether
 * it is hovered. Colors are packed ARGB ints, built by color and shifted per RGB channel by
 * lighten and darken. A tooltip handed to the setter is held back until the first frame the button
 * is drawn hovered. From then on, later tooltips go straight to the base class.
 */
package com.torrilor.client.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * Styled button with lighter red theme.
 */
@Environment(EnvType.CLIENT)
public class TorrilorStyledButton extends class_4185 {

    // Color palette - lighter red theme
    private static int color(int r, int g, int b, int a) {
        // Packs the channels as 0xAARRGGBB, so color(60, 20, 20, 255) gives 0xFF3C1414. Arguments
        // must stay within 0..255, since nothing masks them before shifting.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Adds amount to each RGB channel, clamps at 255 and keeps alpha, so lighten of (90, 30, 30)
     * by 15 gives (105, 45, 45).
     */
    private static int lighten(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Subtracts amount from each RGB channel, clamps at 0 and keeps alpha, so darken of the border
     * (110, 45, 45) by 20 gives (90, 25, 25).
     */
    private static int darken(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.max(0, ((color >> 16) & 0xFF) - amount);
        int g = Math.max(0, ((color >> 8) & 0xFF) - amount);
        int b = Math.max(0, (color & 0xFF) - amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static final int BTN_BG = color(60, 20, 20, 255);
    private static final int BTN_HOVER = color(90, 30, 30, 255);
    private static final int BTN_DISABLED = color(35, 20, 20, 255);
    private static final int BTN_ACTIVE = color(120, 35, 35, 255);

    private static final int BTN_BORDER = color(110, 45, 45, 255);
    private static final int BTN_BORDER_HOVER = color(160, 60, 60, 255);

    private static final int TEXT_PRIMARY = color(240, 235, 235, 255);
    private static final int TEXT_DIM = color(140, 120, 120, 255);

    /**
     * Fixed at construction; a selected button keeps BTN_ACTIVE whether hovered or not and skips
     * the top highlight.
     */
    private final boolean isActive; // Highlighted (selected) state
    private final class_327 font;

    public TorrilorStyledButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        this(x, y, width, height, message, onPress, false);
    }

    public TorrilorStyledButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, boolean isActive) {
        super(x, y, width, height, message, onPress, class_4185.field_40754);
        this.isActive = isActive;
        this.font = class_310.method_1551().field_1772;
    }

    /**
     * Both fields together defer the tooltip: the stored one waits in storedTooltip until
     * hasBeenHovered first turns true.
     */
    private class_7919 storedTooltip = null;
    private boolean hasBeenHovered = false;

    /**
     * Override setTooltip to store it instead of applying it immediately.
     * It is applied when the button is first hovered.
     * A tooltip set after that is applied at once.
     */
    @Override
    public void method_47400(class_7919 tooltip) {
        // Store tooltip until first hover
        this.storedTooltip = tooltip;
        if (hasBeenHovered) {
            super.method_47400(tooltip);
        }
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Check hover state
        boolean hovered = field_22763 && method_49606();

        // Apply stored tooltip on first hover
        if (hovered && !hasBeenHovered) {
            // The flag is set even when no tooltip is stored, so a tooltip set later is applied at
            // once by the setter.
            hasBeenHovered = true;
            if (storedTooltip != null) {
                super.method_47400(storedTooltip);
            }
        }

        // Background
        int bgColor = !field_22763 ? BTN_DISABLED : (isActive ? BTN_ACTIVE : (hovered ? BTN_HOVER : BTN_BG));
        // Color precedence: when field_22763 is false the disabled color wins, then the selected
        // color, and only then hover.
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, bgColor);

        // Border
        int borderColor = hovered ? BTN_BORDER_HOVER : BTN_BORDER;

        // Top and left edges use borderColor, while bottom and right are darkened by 20, which
        // gives the button a raised edge.
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + 1, borderColor);
        context.method_25294(method_46426(), method_46427() + field_22759 - 1, method_46426() + field_22758, method_46427() + field_22759, darken(borderColor, 20));
        context.method_25294(method_46426(), method_46427(), method_46426() + 1, method_46427() + field_22759, borderColor);
        context.method_25294(method_46426() + field_22758 - 1, method_46427(), method_46426() + field_22758, method_46427() + field_22759, darken(borderColor, 20));

        // Top highlight on enabled, non-selected buttons
        if (field_22763 && !isActive) {
            // A one-pixel line just inside the top border, 15 lighter than the background.
            context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1, method_46427() + 2, lighten(bgColor, 15));
        }

        // Text
        int textColor = field_22763 ? TEXT_PRIMARY : TEXT_DIM;
        // Centers the label on x + width / 2; for a height of 20 the 8-pixel text starts at y + 6.
        context.method_27534(font, method_25369(),
                method_46426() + field_22758 / 2,
                method_46427() + (field_22759 - 8) / 2,
                textColor);
    }

    @Override
    public void method_47399(class_6382 builder) {
        this.method_37021(builder);
    }
}
