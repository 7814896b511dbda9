package net.minecraft;

/**
 * Stand-in for Minecraft's LivingEntity: an entity that falls with gravity when it ticks.
 */
public class class_1309 extends class_1297 {
    private static final double GRAVITY = 0.08;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        method_5814(method_23317(), method_23318() - GRAVITY, method_23321());
    }
}
