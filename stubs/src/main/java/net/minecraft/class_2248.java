package net.minecraft;

/**
 * Stand-in for Minecraft's Block.
 */
public class class_2248 extends class_4970 {
    /** The flags to setBlockState and updateListeners that notify neighbours and clients. */
    public static final int field_31036 = 3;

    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        this.method_9515(builder);
        this.field_10647 = builder.build();
        this.defaultState = field_10647.method_11664();
    }

    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    /** Spawns the stack at pos, on the server only. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        // Unlike the game, this stub does not check the doTileDrops game rule, and it adds the
        // stack to the world's drop list instead of spawning an item entity.
        if (!world.method_8608() && !stack.method_7960()) {
            world.spawnDrop(pos, stack);
        }
    }

    public boolean isAir() {
        return this == class_2246.AIR;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.getId(this) + "}";
    }
}
