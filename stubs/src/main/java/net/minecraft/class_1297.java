/*
 * Keeps the entity's state in plain fields, with no movement, collision or world bookkeeping.
 */
package net.minecraft;

import java.util.UUID;

/**
 * Stand-in for Minecraft's Entity: a position and yaw in a world, an id, an age and its data tracker.
 */
public class class_1297 {
    private final class_1299<?> type;
    private final class_1937 world;
    protected final class_2945 field_6011 = new class_2945();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    public int field_6012;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> getType() {
        return type;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void method_5773() {
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_2561 method_5477() {
        // The name is a literal of the type's string, not a custom name or the type's translated
        // name as in Minecraft.
        return class_2561.method_43470(String.valueOf(type));
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public class_2350 method_5735() {
        return class_2350.fromRotation(yaw);
    }
}
