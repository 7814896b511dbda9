package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's RotationAxis: rotations about an axis, as JOML quaternions.
 */
public final class class_7833 {
    public static final class_7833 field_40716 = new class_7833(new Vector3f(0, 1, 0));

    private final Vector3f axis;

    private class_7833(Vector3f axis) {
        this.axis = axis;
    }

    public Quaternionf rotationDegrees(float degrees) {
        return new Quaternionf().rotationAxis((float) Math.toRadians(degrees), axis);
    }
}
