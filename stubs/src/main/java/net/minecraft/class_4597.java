package net.minecraft;

/**
 * Stand-in for Minecraft's VertexConsumerProvider: where drawn geometry goes.
 */
public interface class_4597 {
    /** Stand-in for VertexConsumerProvider.Immediate: flushes what was drawn into it. */
    class class_4598 implements class_4597 {
        private int flushes;

        public void method_22993() {
            flushes++;
        }

        public int flushes() {
            return flushes;
        }
    }
}
