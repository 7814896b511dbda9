/*
 * The NBT is built with an empty registry lookup, not the world's registries.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityUpdateS2CPacket: a block entity's NBT, sent to the client.
 */
public class class_2622 implements class_2596<class_2602> {
    private final class_2338 pos;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2487 nbt) {
        this.pos = pos;
        this.nbt = nbt;
    }

    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_16887(class_7225.class_7874.EMPTY));
    }

    public class_2338 getPos() {
        return pos;
    }

    public class_2487 getNbt() {
        return nbt;
    }

    @Override
    public void apply(class_2602 listener) {
        listener.onBlockEntityUpdate(this);
    }
}
