package net.minecraft;

/**
 * Stand-in for Minecraft's AbstractBlock: the behaviour a block can override.
 */
public abstract class class_4970 {
    private final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_2251 settings() {
        return settings;
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return new class_265(0, 0, 0, 1, 1, 1);
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /** Called on the server when the state at pos is replaced; removes the block entity when the block changes. */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (this instanceof class_2237 && !state.method_27852(newState.method_26204())) {
            world.removeBlockEntity(pos);
        }
    }

    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_3965 hit) {
        return class_1269.field_5811;
    }

    /**
     * Stand-in for AbstractBlock.Settings. The host draws no maps, plays no sounds, breaks no
     * block by hand and culls no faces, so only whether a block can be replaced is kept.
     */
    public static class class_2251 {
        private boolean replaceable;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            return this;
        }

        public class_2251 method_9632(float strength) {
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            return this;
        }

        public class_2251 method_22488() {
            return this;
        }

        public class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }

        public boolean isReplaceable() {
            return replaceable;
        }
    }
}
