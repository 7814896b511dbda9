package net.minecraft;

/**
 * Stand-in for Minecraft's RegistryWrapper.
 */
public interface class_7225 {
    /** Stand-in for RegistryWrapper.WrapperLookup: handed through NBT calls. */
    interface class_7874 {
        class_7874 EMPTY = new class_7874() {
        };
    }
}
