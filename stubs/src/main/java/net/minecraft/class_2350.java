package net.minecraft;

/**
 * Stand-in for Minecraft's Direction.
 */
public enum class_2350 {
    field_11033(0, -1, 0),
    field_11036(0, 1, 0),
    field_11043(0, 0, -1),
    field_11035(0, 0, 1),
    field_11039(-1, 0, 0),
    field_11034(1, 0, 0);

    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;

    class_2350(int offsetX, int offsetY, int offsetZ) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    public class_2350 method_10153() {
        for (class_2350 direction : values()) {
            if (direction.offsetX == -offsetX && direction.offsetY == -offsetY && direction.offsetZ == -offsetZ) {
                return direction;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public String toString() {
        return switch (this) {
            case field_11033 -> "down";
            case field_11036 -> "up";
            case field_11043 -> "north";
            case field_11035 -> "south";
            case field_11039 -> "west";
            case field_11034 -> "east";
        };
    }

    /** The horizontal direction a yaw looks towards: 0 south, 90 west, 180 north, 270 east. */
    public static class_2350 fromRotation(double yaw) {
        class_2350[] horizontal = {field_11035, field_11039, field_11043, field_11034};
        return horizontal[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }
}
