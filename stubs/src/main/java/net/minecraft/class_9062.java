package net.minecraft;

/**
 * Stand-in for Minecraft's ItemActionResult: what a block answers to being used with an item.
 */
public enum class_9062 {
    field_47728,
    field_47729,
    field_47731;

    public boolean isAccepted() {
        return this != field_47731;
    }

    public class_1269 toActionResult() {
        return this == field_47728 ? class_1269.field_5812 : this == field_47729 ? class_1269.field_21466 : class_1269.field_5811;
    }
}
