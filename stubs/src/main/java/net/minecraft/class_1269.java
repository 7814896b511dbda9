package net.minecraft;

/**
 * Stand-in for Minecraft's ActionResult.
 */
public enum class_1269 {
    field_5812,
    field_21466,
    field_5811,
    field_5814;

    public static class_1269 method_29236(boolean isClient) {
        return isClient ? field_5812 : field_21466;
    }

    public boolean isAccepted() {
        return this == field_5812 || this == field_21466;
    }

    @Override
    public String toString() {
        return switch (this) {
            case field_5812 -> "SUCCESS";
            case field_21466 -> "CONSUME";
            case field_5811 -> "PASS";
            case field_5814 -> "FAIL";
        };
    }
}
